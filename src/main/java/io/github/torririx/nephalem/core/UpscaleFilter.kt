/*
 * Lists the post-processing filters used when gameplay is upscaled, each tied to a numeric id. of
 * turns a stored id back into an entry and falls back to FSR for anything it does not recognise.
 * Label and description text is picked per entry in three languages, except the FSR label, which
 * is one fixed string.
 */
package io.github.torririx.nephalem.core

/**
 * Filtro de pós-processamento aplicado quando há upscale. Cada item é identificado por [id].
 */
enum class UpscaleFilter(val id: Int) {
    /** Escala simples da GPU, sem pós-processamento. */
    OFF(0),

    /** AMD FSR 1.0: EASU + RCAS. */
    FSR(1),

    /** Apenas RCAS (nitidez adaptativa), sem reconstrução EASU. */
    SHARPEN(2),

    /** Pixels nítidos: pixel art fiel em escalas fracionárias. */
    SHARP_PIXELS(3),

    /** CRT retrô com scanlines e máscara de fósforo. */
    CRT(4),
    ;

    /**
     * This getter is evaluated on every read. Only the FSR branch returns a literal instead of
     * going through tr.
     */
    val label: String
        get() =
            when (this) {
                OFF -> tr("Desligado", "Off", "Desactivado")
                FSR -> "AMD FSR 1.0"
                SHARPEN -> tr("Nitidez (RCAS)", "Sharpen (RCAS)", "Nitidez (RCAS)")
                SHARP_PIXELS -> tr("Pixels nítidos", "Sharp pixels", "Píxeles nítidos")
                CRT -> tr("CRT retrô", "Retro CRT", "CRT retro")
            }

    /**
     * Since when is used as an exhaustive expression, adding an entry forces a new branch here and
     * in label.
     */
    val description: String
        get() =
            when (this) {
                OFF -> tr(
                    "Escala simples da GPU, sem pós-processamento.",
                    "Plain GPU scaling, no post-processing.",
                    "Escalado simple de la GPU, sin posprocesado.",
                )
                FSR -> tr(
                    "EASU + RCAS: upscale com detecção de bordas e nitidez adaptativa.",
                    "EASU + RCAS: edge-aware upscaling with adaptive sharpening.",
                    "EASU + RCAS: escalado con detección de bordes y nitidez adaptativa.",
                )
                SHARPEN -> tr(
                    "Escala bilinear com a nitidez adaptativa do FSR.",
                    "Bilinear scaling with FSR adaptive sharpening.",
                    "Escalado bilineal con la nitidez adaptativa de FSR.",
                )
                SHARP_PIXELS -> tr(
                    "Pixel art fiel, sem serrilhado em escalas fracionárias.",
                    "Faithful pixel art, no shimmering at fractional scales.",
                    "Pixel art fiel, sin dientes de sierra en escalas fraccionarias.",
                )
                CRT -> tr(
                    "Linhas de varredura e máscara de fósforo de monitor de tubo.",
                    "Scanlines and phosphor mask of a tube monitor.",
                    "Líneas de barrido y máscara de fósforo de monitor de tubo.",
                )
            }

    companion object {
        /**
         * Ids are unique, so at most one entry can match. A null id or one outside 0–4 gives FSR,
         * so of(7) and of(null) both return FSR, while of(0) returns OFF.
         */
        fun of(id: Int?): UpscaleFilter = entries.firstOrNull { it.id == id } ?: FSR
    }
}
