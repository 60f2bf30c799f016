/*
 * Builds the app's top-level shell, with a full-window background, navigation and a screen
 * switcher. Each recomposition reads the current screen and the settings from AppState. It then
 * stacks the hero wallpaper and its tint layers, lays out a navigation rail or bottom bar around
 * an animated content area based on the window's measured size, and draws a snackbar host last so
 * it sits on top. Navigation items only pass the tapped Screen to state.go. What is shown follows
 * whatever state.current emits.
 */
package io.github.torririx.nephalem.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.ui.screens.AboutScreen
import io.github.torririx.nephalem.ui.screens.CheatsScreen
import io.github.torririx.nephalem.ui.screens.GraphicsScreen
import io.github.torririx.nephalem.ui.screens.HomeScreen
import io.github.torririx.nephalem.ui.theme.Brand
import io.github.torririx.nephalem.ui.theme.NephalemTheme

/**
 * The Nephalem shell. Layout adapts to the window's own size: a wide window
 * gets the left RAIL, a narrow one the BOTTOM bar.
 */
@Composable
fun NephalemApp(state: AppState) {
    NephalemTheme {
        // This one value drives three things: which background treatment is used, which navigation
        // item is selected, and the AnimatedContent target.
        val current by state.current.collectAsState()
        // Collected so the subtree below can be keyed on the language.
        val settings by state.settings.collectAsState()
        // Both remembers have no keys and sit outside the language key below, so each image is
        // loaded once and kept across language changes. Either may be null, and each use checks
        // for that and skips the image.
        val hero = remember { state.platform.imageResource("hero.jpg") }
        val icon = remember { state.platform.imageResource("nephalem.png") }

        // `key` forces a full recomposition of this subtree on language change.
        key(settings.language) {
        // The constraints are those given to this Box, so the layout follows the app's window
        // (split screen, resized desktop window), not the physical display.
        BoxWithConstraints(Modifier.fillMaxSize().background(Brand.Night)) {
            // Worked cases: a 600x900 dp window gives wide=false and compactHeight=false, so
            // heroInline=true. A 1000x600 dp window gives wide=true, so heroInline=false. A
            // 600x480 dp window gives compactHeight=true, so heroInline is false as well.
            val wide = maxWidth >= 760.dp
            val compactHeight = maxHeight < 520.dp
            // Narrow, tall windows show the hero INLINE on the home screen;
            // otherwise it only serves as the wallpaper.
            val heroInline = !wide && !compactHeight
            // The wallpaper is sharp only on HOME when the hero isn't inline. On any other screen,
            // or inline on HOME, it is blurred by 18 dp and drawn at 35% alpha.
            val sharpBackground = current == Screen.HOME && !heroInline
            if (hero != null) {
                Image(
                    bitmap = hero,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize().then(
                        if (sharpBackground) Modifier
                        else Modifier.blur(18.dp).alpha(0.35f),
                    ),
                    contentScale = ContentScale.Crop,
                )
            }
            // Over the sharp hero: only the brand scrim. Over the blurred,
            // dimmed wallpaper: a deep uniform veil for contrast.
            Box(Modifier.fillMaxSize().background(Brand.heroScrim))
            // Later children of the Box draw over earlier ones, so this veil lies on top of the
            // scrim and the image.
            if (!sharpBackground) {
                Box(Modifier.fillMaxSize().background(Color(0xAA0B0607)))
            }
            // Inline hero only (narrow window): a sky glow behind the home screen.
            if (current == Screen.HOME && heroInline) {
                // The glow replaces the sharp wallpaper as the home backdrop in this case, because
                // sharpBackground is false here and the wallpaper is blurred and veiled.
                Box(Modifier.fillMaxSize().background(Brand.skyGlow))
            }

            // The content takes a Modifier so the same switcher can be given weight(1f) in either
            // the Row or the Column. Only one branch below composes it.
            val content: @Composable (Modifier) -> Unit = { mod ->
                AnimatedContent(
                    targetState = current,
                    modifier = mod,
                    transitionSpec = { fadeIn() togetherWith fadeOut() },
                    label = "screen",
                ) { screen ->
                    when (screen) {
                        // The `when` switches on the lambda's `screen`, not `current`, so the
                        // outgoing screen keeps its own content while it fades out. HomeScreen
                        // receives the bitmap only when heroInline is true. Otherwise it gets
                        // null, because the image is already the full-window wallpaper.
                        Screen.HOME -> HomeScreen(state, wide, compactHeight, if (heroInline) hero else null)
                        Screen.GRAPHICS -> GraphicsScreen(state, wide)
                        Screen.CHEATS -> CheatsScreen(state, wide)
                        Screen.ABOUT -> AboutScreen(state)
                    }
                }
            }

            // In the wide layout, safeDrawing padding on every side covers the rail and the
            // content together.
            if (wide) {
                Row(Modifier.fillMaxSize().windowInsetsPadding(WindowInsets.safeDrawing)) {
                    NavigationRail(
                        modifier = Modifier.fillMaxHeight(),
                        containerColor = Color(0xCC0B0607),
                        header = {
                            // The app logo above the nav items.
                            if (icon != null) {
                                Image(
                                    bitmap = icon,
                                    contentDescription = "Nephalem",
                                    modifier = Modifier.padding(top = 12.dp, bottom = 20.dp)
                                        .size(52.dp).clip(RoundedCornerShape(12.dp)),
                                )
                            }
                        },
                    ) {
                        // The spacer separates the logo header from the first item.
                        Spacer(Modifier.height(8.dp))
                        // Item order follows Screen.entries. Any new entry gets an item here and
                        // in the bottom bar, and it also needs a branch in the `when` above.
                        Screen.entries.forEach { s ->
                            NavigationRailItem(
                                selected = current == s,
                                onClick = { state.go(s) },
                                icon = { Icon(s.icon, s.label) },
                                label = { Text(s.label) },
                                colors = NavigationRailItemDefaults.colors(
                                    selectedIconColor = Color.White,
                                    selectedTextColor = Brand.Gold,
                                    indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                                    unselectedIconColor = Brand.Ash,
                                    unselectedTextColor = Brand.Ash,
                                ),
                            )
                        }
                    }
                    // weight(1f) gives the content all the width left after the rail.
                    content(Modifier.weight(1f).fillMaxHeight())
                }
            } else {
                // In the narrow layout, the content takes the remaining height and the bar sits
                // below it.
                Column(Modifier.fillMaxSize()) {
                    // The bottom inset is left to the navigation bar.
                    content(Modifier.weight(1f).windowInsetsPadding(
                        WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
                    ))
                    // The bar's container alpha is 0xEE, which is more opaque than the rail's
                    // 0xCC, so it stays readable over the wallpaper.
                    NavigationBar(containerColor = Color(0xEE0B0607)) {
                        Screen.entries.forEach { s ->
                            NavigationBarItem(
                                selected = current == s,
                                onClick = { state.go(s) },
                                icon = { Icon(s.icon, s.label) },
                                label = { Text(s.label) },
                                colors = NavigationBarItemDefaults.colors(
                                    selectedIconColor = Color.White,
                                    selectedTextColor = Brand.Gold,
                                    indicatorColor = MaterialTheme.colorScheme.primaryContainer,
                                    unselectedIconColor = Brand.Ash,
                                    unselectedTextColor = Brand.Ash,
                                ),
                            )
                        }
                    }
                }
            }

            // Above the bottom bar in the narrow layout; near the bottom edge in the wide one.
            // The host is declared last in the Box, so snackbars draw above both layouts. The 96
            // dp bottom padding keeps them clear of the bottom bar in the narrow layout.
            SnackbarHost(
                hostState = state.snackbar,
                modifier = Modifier.align(Alignment.BottomCenter)
                    .padding(bottom = if (wide) 24.dp else 96.dp),
            )
        }
        } // key(settings.language)
    }
}
