/*
 * Renders the graphics settings screen from the settings flow in AppState, and writes every change
 * back through state.update with a copy of the settings that alters one field. The content sits in
 * a centered, width-capped, scrolling column. It holds the upscale filter and internal resolution
 * choices (side by side on wide layouts), a card with the sharpness slider and the toggles, and a
 * note on HD textures. Each control reads the same collected snapshot, so any update recomposes
 * the screen with the new values. Sharpness is stored as one of a fixed list of values; the slider
 * moves over their indices, and sharpnessLabel turns the stored value into a word.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.RenderScale
import io.github.torririx.nephalem.core.UpscaleFilter
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.AppState
import io.github.torririx.nephalem.ui.components.ChoiceTile
import io.github.torririx.nephalem.ui.components.NephalemCard
import io.github.torririx.nephalem.ui.components.SectionTitle
import io.github.torririx.nephalem.ui.components.SwitchRow
import io.github.torririx.nephalem.ui.theme.Brand

/**
 * The wide flag sets the outer padding (32dp or 16dp) and decides whether the two choice lists
 * share a row or stack.
 */
@Composable
fun GraphicsScreen(state: AppState, wide: Boolean) {
    // collectAsState recomposes the screen on each new settings emission, and every control below
    // reads from this snapshot.
    val s by state.settings.collectAsState()
    // The screen size is split into width and height only so each render scale can show the
    // resolution it would produce.
    val (screenW, screenH) = state.screenSize

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // widthIn caps the column at 980dp and the Box centers it horizontally. Padding comes
        // after verticalScroll, so it sits inside the scrolled area and scrolls away with the
        // content.
        Column(
            Modifier.widthIn(max = 980.dp).fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(if (wide) 32.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(tr("Gráficos", "Graphics", "Gráficos"), style = MaterialTheme.typography.headlineMedium)
            Text(
                tr("Os filtros rodam na GPU dentro do motor. O FSR 1.0 da AMD reconstrói a imagem " +
                        "a partir da resolução interna até a da sua tela, com bordas nítidas e sem serrilhado.",
                    "Filters run on the GPU inside the engine. AMD FSR 1.0 rebuilds the " +
                            "image from the internal resolution up to your screen's, with " +
                            "sharp edges and no jaggies.",
                    "Los filtros se ejecutan en la GPU dentro del motor. AMD FSR 1.0 " +
                            "reconstruye la imagen desde la resolución interna hasta la de " +
                            "tu pantalla, con bordes nítidos y sin dientes de sierra."),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // Side by side on wide layouts, stacked otherwise.
            val columns: @Composable (@Composable () -> Unit, @Composable () -> Unit) -> Unit = { left, right ->
                if (wide) {
                    // Both inner columns take weight 1f, so the filter list and the resolution
                    // list split the row width evenly, with 16dp between them.
                    Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) { left() }
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(12.dp)) { right() }
                    }
                } else {
                    // On narrow layouts both lists emit straight into the outer Column, so they
                    // share its 12dp spacing instead of their own.
                    left()
                    right()
                }
            }

            columns(
                {
                    SectionTitle(tr("Filtro de upscale", "Upscale filter", "Filtro de escalado"))
                    // One tile is made per filter, in enum order. A tile is selected when it
                    // equals s.filter, and only FSR carries the recommended badge. Tapping a tile
                    // stores that filter, which also decides below whether the sharpness slider is
                    // enabled.
                    UpscaleFilter.entries.forEach { f ->
                        ChoiceTile(
                            f.label,
                            f.description,
                            s.filter == f,
                            Modifier.fillMaxWidth(),
                            if (f == UpscaleFilter.FSR) tr("RECOMENDADO", "RECOMMENDED", "RECOMENDADO") else null,
                        ) { state.update { it.copy(filter = f) } }
                    }
                },
                {
                    SectionTitle(tr("Resolução interna", "Internal resolution", "Resolución interna"))
                    RenderScale.entries.forEach { r ->
                        val (w, h) = r.resolution(screenW, screenH)
                        ChoiceTile(
                            "${r.label}  ·  $w×$h",
                            r.description,
                            s.renderScale == r,
                            Modifier.fillMaxWidth(),
                            onClick = { state.update { it.copy(renderScale = r) } },
                        )
                    }
                },
            )

            SectionTitle(tr("Ajustes", "Settings", "Ajustes"))
            NephalemCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(horizontal = 18.dp, vertical = 14.dp)) {
                    // The header pairs the title with the word from sharpnessLabel, for example a
                    // stored 6 shows "Sharpness (RCAS): medium" in English.
                    Text(tr("Nitidez (RCAS)", "Sharpness (RCAS)", "Nitidez (RCAS)") + ": " + sharpnessLabel(s.sharpness),
                        style = MaterialTheme.typography.titleSmall)
                    Text(tr("Usada pelos filtros FSR e Nitidez. Valores menores deixam a imagem mais nítida.",
                        "Used by the FSR and Sharpen filters. Lower values give a sharper image.",
                        "La usan los filtros FSR y Nitidez. Valores menores dan una imagen más nítida."),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                    // The slider moves over indices into these sharpness values.
                    val steps = listOf(0, 2, 4, 6, 8, 10, 15, 20)
                    // The slider works on indices 0 to 7 and converts them to stored values. steps
                    // = size - 2 = 6 gives six stops between the ends, so there are eight snap
                    // positions, one per list entry. A stored value of 15 shows the thumb at index
                    // 6. A stored value missing from the list gives indexOf -1, which
                    // coerceAtLeast turns into the first position. On change, toInt truncates, so
                    // 3.4 becomes index 3 and stores 6, and coerceIn keeps the index within the
                    // list. The slider is enabled only for the FSR and SHARPEN filters.
                    Slider(
                        value = steps.indexOf(s.sharpness).coerceAtLeast(0).toFloat(),
                        onValueChange = { v ->
                            state.update { it.copy(sharpness = steps[v.toInt().coerceIn(0, steps.lastIndex)]) }
                        },
                        enabled = s.filter == UpscaleFilter.FSR || s.filter == UpscaleFilter.SHARPEN,
                        valueRange = 0f..steps.lastIndex.toFloat(),
                        steps = steps.size - 2,
                        colors = SliderDefaults.colors(
                            thumbColor = Brand.Gold,
                            activeTrackColor = MaterialTheme.colorScheme.primary,
                        ),
                    )
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                // The fullscreen row and the divider after it appear only on desktop. Keeping the
                // divider inside the if means non-desktop layouts never show two dividers in a
                // row.
                if (state.platform.isDesktop) {
                    SwitchRow(
                        tr("Tela cheia", "Fullscreen", "Pantalla completa"),
                        tr("Ocupa o monitor inteiro sem bordas.", "Fills the whole monitor, borderless.",
                            "Ocupa todo el monitor sin bordes."),
                        s.fullscreen,
                    ) { v -> state.update { it.copy(fullscreen = v) } }
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                }
                // Each SwitchRow shows one boolean from the snapshot, and its callback copies the
                // settings with only that field changed. Vsync, integer scaling, FPS display and
                // skipping the intro all follow this pattern.
                SwitchRow(
                    tr("Sincronização vertical (VSync)", "Vertical sync (VSync)", "Sincronización vertical (VSync)"),
                    tr("Evita cortes na imagem; desligue para limitar FPS pela CPU.",
                        "Prevents tearing; turn off to cap FPS on the CPU.",
                        "Evita cortes en la imagen; desactívalo para limitar los FPS por CPU."),
                    s.vsync,
                ) { v -> state.update { it.copy(vsync = v) } }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                SwitchRow(
                    tr("Escala inteira", "Integer scaling", "Escalado entero"),
                    tr("Apenas múltiplos exatos (pixel perfeito, pode deixar bordas).",
                        "Exact multiples only (pixel perfect, may leave borders).",
                        "Solo múltiplos exactos (píxel perfecto, puede dejar bordes)."),
                    s.integerScaling,
                ) { v -> state.update { it.copy(integerScaling = v) } }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                SwitchRow(
                    tr("Mostrar FPS", "Show FPS", "Mostrar FPS"),
                    tr("Exibe os quadros por segundo no canto da tela.",
                        "Shows frames per second in the corner.",
                        "Muestra los fotogramas por segundo en la esquina."),
                    s.showFps,
                ) { v -> state.update { it.copy(showFps = v) } }
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                SwitchRow(
                    tr("Pular vídeos de abertura", "Skip intro videos", "Saltar vídeos de introducción"),
                    tr("Vai direto ao menu principal.", "Goes straight to the main menu.",
                        "Va directo al menú principal."),
                    s.skipIntro,
                ) { v -> state.update { it.copy(skipIntro = v) } }
            }

            SectionTitle(tr("Texturas HD", "HD textures", "Texturas HD"))
            // This card is text only and has no control, so it neither reads nor changes any
            // setting.
            NephalemCard(Modifier.fillMaxWidth(), texturePacksNote)

            // The spacer adds empty room after the last card, inside the scrolled area, so that
            // card can scroll clear of the bottom edge.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * The branches are tested in order, so each value gets the first band it fits. With the slider's
 * values, 0 gives maximum, 2 and 4 give high, 6, 8 and 10 give medium, and 15 and 20 give soft,
 * matching the rule that lower values are sharper. A negative value skips the first branch and
 * lands in high.
 */
private fun sharpnessLabel(v: Int) = when {
    v == 0    -> tr("máxima", "maximum", "máxima")
    v <= 4    -> tr("alta", "high", "alta")
    v <= 10   -> tr("média", "medium", "media")
    else      -> tr("suave", "soft", "suave")
}
