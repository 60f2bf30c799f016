package io.github.torririx.nephalem.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

// Cores semânticas extras para as cartas (game panels).
@Immutable
data class NephalemColors(
    val card: Color,        // fundo das cartas
    val cardBorder: Color,  // borda das cartas
    val muted: Color,       // texto secundário
    val track: Color,       // trilho de sliders
)
