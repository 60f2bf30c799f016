/*
 * Central brand palette: fixed colours grouped as reds, golds and base tones, plus gradient
 * brushes built from them for reuse.
 */
package io.github.torririx.nephalem.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object Brand {
    // Vermelhos / chamas
    val Blood   = Color(0xFF8E0E16)
    val Crimson = Color(0xFFC8202B)
    val Ember   = Color(0xFFFF5A1F)
    val Flame   = Color(0xFFFF9A3C)

    // Ouro
    val Gold      = Color(0xFFE8B866)
    val GoldLight = Color(0xFFF7DCA0)
    val GoldDark  = Color(0xFF9C7334)

    // Base
    val Night = Color(0xFF0B0607)
    val Ash   = Color(0xFF8C7F7A)
    val Green = Color(0xFF4CC38A)

    // Gradientes reutilizaveis
    val fireGradient = Brush.horizontalGradient(listOf(Blood, Crimson, Ember, Flame))
    val goldGradient = Brush.verticalGradient(listOf(GoldLight, Gold, GoldDark))
    /**
     * Starts transparent, passes a translucent black at 45% height and ends in Night, so the lower
     * part turns dark.
     */
    val heroScrim    = Brush.verticalGradient(
        0f   to Color.Transparent,
        0.45f to Color(0x66000000),
        1f   to Night,
    )
    /**
     * Runs the other way from heroScrim: dark red at the top fading to transparent.
     */
    val skyGlow = Brush.verticalGradient(
        0f    to Color(0xFF3A0A0D),
        0.22f to Color(0xCC2A0709),
        0.50f to Color(0x33140405),
        1f    to Color.Transparent,
    )
}
