/*
 * Turns a chosen scale into a virtual gameplay resolution and maps a saved resolution back to a
 * scale. Each scaled entry divides the screen height by its factor, takes the width from the
 * screen's aspect ratio, applies a 640-wide and 480-tall floor, and rounds both sides down to even
 * numbers. CLASSIC skips all of this. detect calls resolution for every scaled entry on the
 * current screen, so which scale a saved size maps to depends on that screen.
 */
package io.github.torririx.nephalem.core

import kotlin.math.roundToInt

/**
 * Escala de renderização da gameplay.
 *
 * Quanto MAIOR o [factor], MENOR a resolução virtual. A razão de aspecto da tela é preservada,
 * com mínimo de 640 de largura e 480 de altura.
 *
 * [CLASSIC] é o caso especial 640×480: nada é alterado.
 */
enum class RenderScale(val factor: Float?) {
    /** Igual ao original: 640×480, interface intacta. */
    CLASSIC(null),

    /** Renderiza a 1/1,3 da tela. Mais campo de visão. */
    ULTRA_QUALITY(1.3f),

    /** Renderiza a 1/1,5 da tela. Equilíbrio recomendado. */
    QUALITY(1.5f),

    /** Renderiza a 1/1,7 da tela. */
    BALANCED(1.7f),

    /** Renderiza na metade da tela. Visual mais próximo do original. */
    PERFORMANCE(2.0f),

    /** Renderiza na resolução nativa da tela, sem upscale. */
    NATIVE(1.0f);

    /**
     * This getter builds the text on every read instead of storing it. Because when is used as an
     * expression here, a new entry needs a branch here and in description.
     */
    val label: String
        get() = when (this) {
            CLASSIC -> tr("Clássico 640×480", "Classic 640×480", "Clásico 640×480")
            ULTRA_QUALITY -> tr("FSR Ultra Qualidade", "FSR Ultra Quality", "FSR Ultra Calidad")
            QUALITY -> tr("FSR Qualidade", "FSR Quality", "FSR Calidad")
            BALANCED -> tr("FSR Equilibrado", "FSR Balanced", "FSR Equilibrado")
            PERFORMANCE -> tr("FSR Desempenho", "FSR Performance", "FSR Rendimiento")
            NATIVE -> tr("Nativa", "Native", "Nativa")
        }

    val description: String
        get() =
            when (this) {
                CLASSIC -> tr(
                    "A resolução original de 1996, com interface intacta.",
                    "The original 1996 resolution, untouched interface.",
                    "La resolución original de 1996, con la interfaz intacta.",
                )
                ULTRA_QUALITY -> tr(
                    "Renderiza a 1/1,3 da tela. Mais campo de visão.",
                    "Renders at 1/1.3 of the screen. Wider field of view.",
                    "Renderiza a 1/1,3 de la pantalla. Más campo de visión.",
                )
                QUALITY -> tr(
                    "Renderiza a 1/1,5 da tela. Equilíbrio recomendado.",
                    "Renders at 1/1.5 of the screen. Recommended balance.",
                    "Renderiza a 1/1,5 de la pantalla. Equilibrio recomendado.",
                )
                BALANCED -> tr("Renderiza a 1/1,7 da tela.", "Renders at 1/1.7 of the screen.", "Renderiza a 1/1,7 de la pantalla.")
                PERFORMANCE -> tr(
                    "Renderiza na metade da tela. Visual mais próximo do original.",
                    "Renders at half the screen. Closest to the original look.",
                    "Renderiza a la mitad de la pantalla. Aspecto más cercano al original.",
                )
                NATIVE -> tr(
                    "Renderiza na resolução da tela, sem upscale.",
                    "Renders at screen resolution, no upscaling.",
                    "Renderiza a la resolución de la pantalla, sin escalado.",
                )
            }

    /** Resolução virtual para a tela [screenW]×[screenH]. [CLASSIC] mantém 640×480. */
    fun resolution(
        screenW: Int,
        screenH: Int,
    ): Pair<Int, Int> {
        // A null factor marks CLASSIC, which returns before either screen dimension is used.
        val f = factor ?: return 640 to 480
        // The zero guard keeps this division from dividing by zero.
        val aspect = screenW.toFloat() / screenH.coerceAtLeast(1)
        // Height is scaled first and raised to at least 480, then width follows from the aspect
        // ratio. For example, a 1280×720 screen with PERFORMANCE gives 720/2 = 360, which is
        // raised to 480, and a width of 480 × 1.778 ≈ 853, which is returned as 852×480.
        var h = (screenH / f).roundToInt().coerceAtLeast(480)
        var w = (h * aspect).roundToInt()
        // Tall screens can leave the width under 640. In that case width is pinned at 640 and
        // height is recomputed from the aspect ratio: a 1080×1920 screen with PERFORMANCE gives
        // height 960 and width 540, so the result becomes 640×1138.
        if (w < 640) {
            w = 640
            h = (w / aspect).roundToInt().coerceAtLeast(480)
        }
        // largura e altura arredondadas para baixo até um valor par
        return (w and 1.inv()) to (h and 1.inv())
    }

    companion object {
        /**
         * Detecta a escala pela resolução gravada: 640×480 é [CLASSIC]; caso contrário, a escala
         * cuja resolução é a mais próxima (soma das diferenças de largura e altura). Sem
         * resolução, [QUALITY].
         */
        fun detect(
            width: Int?,
            height: Int?,
            screenW: Int,
            screenH: Int,
        ): RenderScale {
            // If either dimension is missing, the scale falls back to QUALITY.
            if (width == null || height == null) return QUALITY
            if (width == 640 && height == 480) return CLASSIC
            // Distance is the sum of the width and height differences from what each scaled entry
            // yields on this screen. minByOrNull keeps the first of any tied entries, so
            // declaration order decides ties. For example, a saved 1280×720 on a 1920×1080 screen
            // matches QUALITY exactly.
            return entries
                .filter { it.factor != null }
                .minByOrNull { s ->
                    val (sw, sh) = s.resolution(screenW, screenH)
                    kotlin.math.abs(sw - width) + kotlin.math.abs(sh - height)
                }
                ?: QUALITY
        }
    }
}
