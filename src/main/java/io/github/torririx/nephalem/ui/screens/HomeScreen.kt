/*
 * Renders the home screen: the game-data status scanned by AppState, the import button with its
 * progress, the edition choice, the Play button and a shortcut to the data folder. Wide windows
 * put the data card and the edition choice side by side; narrow, tall ones show the hero image
 * inline above them. Every action goes through AppState or its Platform.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.Download
import androidx.compose.material.icons.rounded.FolderOpen
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.GameEdition
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.AppState
import io.github.torririx.nephalem.ui.ImportState
import io.github.torririx.nephalem.ui.components.ChoiceTile
import io.github.torririx.nephalem.ui.components.NephalemCard
import io.github.torririx.nephalem.ui.components.SectionTitle
import io.github.torririx.nephalem.ui.theme.Brand
import io.github.torririx.nephalem.ui.theme.LocalNephalemColors

/**
 * [wide] and [compactHeight] set the padding and whether the data card and the edition choice
 * share a row; [hero] is drawn inline only when given (narrow, tall windows).
 */
@Composable
fun HomeScreen(state: AppState, wide: Boolean, compactHeight: Boolean, hero: ImageBitmap?) {
    val s by state.settings.collectAsState()
    val data by state.data.collectAsState()
    val import by state.import.collectAsState()

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier.widthIn(max = 980.dp).fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(if (wide) 32.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(if (compactHeight) 8.dp else 12.dp),
        ) {
            if (hero != null) {
                Image(
                    bitmap = hero,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(16.dp)),
                    contentScale = ContentScale.Crop,
                )
            }
            Text("Nephalem", style = MaterialTheme.typography.displaySmall, color = Brand.Gold)
            Text(
                tr("Launcher do DevilutionX. Traga seus próprios arquivos do jogo.",
                    "DevilutionX launcher. Bring your own game files.",
                    "Launcher de DevilutionX. Trae tus propios archivos del juego."),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            val dataCard: @Composable (Modifier) -> Unit = { mod ->
                Column(mod, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionTitle(tr("Dados do jogo", "Game data", "Datos del juego"))
                    NephalemCard(Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            StatusRow("Diablo (DIABDAT.MPQ / spawn.mpq)", data.ready)
                            StatusRow("Hellfire (hellfire.mpq)", data.hasHellfire)
                            StatusRow(tr("Pacote HD (mods)", "HD pack (mods)", "Paquete HD (mods)"), data.hdPack != null)
                        }
                        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                        Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            val running = import as? ImportState.Running
                            if (running != null) {
                                // Sem progresso conhecido, a barra fica indeterminada.
                                val p = running.progress
                                if (p == null) LinearProgressIndicator(Modifier.fillMaxWidth())
                                else LinearProgressIndicator({ p }, Modifier.fillMaxWidth())
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Button(onClick = { state.importData() }, enabled = running == null) {
                                    Icon(Icons.Rounded.Download, null)
                                    Spacer(Modifier.width(6.dp))
                                    Text(tr("Importar dados", "Import data", "Importar datos"))
                                }
                                OutlinedButton(onClick = { state.platform.openFolder(state.platform.dataDir) }) {
                                    Icon(Icons.Rounded.FolderOpen, null)
                                    Spacer(Modifier.width(6.dp))
                                    Text(tr("Abrir pasta", "Open folder", "Abrir carpeta"))
                                }
                            }
                        }
                    }
                }
            }
            val editionCard: @Composable (Modifier) -> Unit = { mod ->
                Column(mod, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    SectionTitle(tr("Edição", "Edition", "Edición"))
                    // Hellfire só pode ser escolhido quando o hellfire.mpq está presente.
                    GameEdition.entries.forEach { e ->
                        ChoiceTile(
                            e.label,
                            if (e == GameEdition.HELLFIRE) tr("Expansão; requer hellfire.mpq.",
                                "Expansion; needs hellfire.mpq.", "Expansión; requiere hellfire.mpq.")
                            else tr("O jogo original.", "The original game.", "El juego original."),
                            s.edition == e,
                            Modifier.fillMaxWidth(),
                            enabled = e != GameEdition.HELLFIRE || data.hasHellfire,
                            onClick = { state.update { it.copy(edition = e) } },
                        )
                    }
                }
            }
            if (wide) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    dataCard(Modifier.weight(1f))
                    editionCard(Modifier.weight(1f))
                }
            } else {
                dataCard(Modifier.fillMaxWidth())
                editionCard(Modifier.fillMaxWidth())
            }

            Spacer(Modifier.height(4.dp))
            Button(
                onClick = { state.play() },
                modifier = Modifier.fillMaxWidth().height(56.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
            ) {
                Icon(Icons.Rounded.PlayArrow, null)
                Spacer(Modifier.width(8.dp))
                Text(tr("Jogar", "Play", "Jugar") + " · " + s.edition.label, style = MaterialTheme.typography.titleMedium)
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

/** Um arquivo encontrado (verde) ou ausente (cinza). */
@Composable
private fun StatusRow(label: String, present: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(
            if (present) Icons.Rounded.CheckCircle else Icons.Rounded.RadioButtonUnchecked,
            null,
            Modifier.size(20.dp),
            tint = if (present) Brand.Green else LocalNephalemColors.current.muted,
        )
        Spacer(Modifier.width(10.dp))
        Text(label, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
        Text(
            if (present) tr("encontrado", "found", "encontrado") else tr("ausente", "missing", "ausente"),
            style = MaterialTheme.typography.labelMedium,
            color = if (present) Brand.Green else LocalNephalemColors.current.muted,
        )
    }
}
