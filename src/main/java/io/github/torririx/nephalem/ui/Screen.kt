/*
 * Lists the app's navigation screens, each with a rounded Material icon and a label that tr builds
 * from Portuguese, English and Spanish text.
 */
package io.github.torririx.nephalem.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material.icons.rounded.Castle
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.ui.graphics.vector.ImageVector
import io.github.torririx.nephalem.core.tr

enum class Screen(val icon: ImageVector) {
    HOME(Icons.Rounded.Castle),
    GRAPHICS(Icons.Rounded.Tune),
    CHEATS(Icons.Rounded.AutoAwesome),
    ABOUT(Icons.Rounded.Info);

    /**
     * A getter, not a stored value, so tr runs again on every read; the exhaustive when makes any
     * new entry fail to compile until it gets a label.
     */
    val label: String get() = when (this) {
        HOME     -> tr("Início", "Home", "Inicio")
        GRAPHICS -> tr("Gráficos", "Graphics", "Gráficos")
        CHEATS   -> tr("Trapaças", "Cheats", "Trucos")
        ABOUT    -> tr("Sobre", "About", "Acerca de")
    }
}
