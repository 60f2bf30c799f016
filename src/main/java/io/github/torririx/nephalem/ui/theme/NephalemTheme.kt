/*
 * The app's dark Material 3 theme, built from the Brand palette: reds as primary, gold as
 * secondary, Night as background. It also provides the NephalemColors that cards, muted text and
 * tracks read through LocalNephalemColors.
 */
package io.github.torririx.nephalem.ui.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// Cores das cartas; fora de um NephalemTheme ficam as mesmas do tema escuro.
private val darkNephalemColors = NephalemColors(
    card = Color(0xE6180C0D),
    cardBorder = Color(0x33E8B866),
    muted = Brand.Ash,
    track = Color(0xFF3A2A2A),
)

val LocalNephalemColors = staticCompositionLocalOf { darkNephalemColors }

private val scheme = darkColorScheme(
    primary = Brand.Crimson,
    onPrimary = Color.White,
    primaryContainer = Brand.Blood,
    onPrimaryContainer = Brand.GoldLight,
    secondary = Brand.Gold,
    onSecondary = Brand.Night,
    tertiary = Brand.Ember,
    background = Brand.Night,
    onBackground = Color(0xFFF2E9E4),
    surface = Color(0xFF160C0D),
    onSurface = Color(0xFFF2E9E4),
    surfaceVariant = Color(0xFF2A1B1B),
    onSurfaceVariant = Color(0xFFC9BCB6),
    outline = Brand.GoldDark,
    outlineVariant = Color(0xFF3A2A2A),
)

@Composable
fun NephalemTheme(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalNephalemColors provides darkNephalemColors) {
        MaterialTheme(colorScheme = scheme) {
            // Texto sem cor própria fica claro sobre o fundo escuro.
            CompositionLocalProvider(LocalContentColor provides scheme.onBackground, content = content)
        }
    }
}
