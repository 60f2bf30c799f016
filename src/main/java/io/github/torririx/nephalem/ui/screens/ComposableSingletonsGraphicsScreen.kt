/*
 * Builds a composable content block for a ColumnScope slot that explains texture packs: a short
 * title over a paragraph saying no free HD pack is ready to download, that the app improves the
 * image with FSR and GPU filters, and that compatible .mpq mods go in the game data's "mods"
 * folder. It holds no state; the top-level value is created once and reads typography and colors
 * from MaterialTheme each time it is composed.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.tr

internal val texturePacksNote: @Composable (ColumnScope.() -> Unit) =
    @Composable
    {
        // The inner Column brings its own 18 dp padding and a fixed 6 dp gap, so title and body
        // keep the same spacing whatever parent column hosts the block.
        Column(
            Modifier.padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // titleSmall sets the heading apart from the bodySmall paragraph beneath it.
            Text(
                tr("Pacotes de texturas", "Texture packs", "Paquetes de texturas"),
                style = MaterialTheme.typography.titleSmall,
            )
            // Each string escapes the quotes around mods so the folder name appears quoted; the
            // three versions go to tr in Portuguese, English, Spanish order.
            Text(
                tr(
                    "Não há um pacote HD pronto e livre para download: os projetos de arte HD (ex.: diablo1-4k, diablo-hd-bundle) geram as texturas por IA a partir da sua própria cópia do jogo e usam forks com carregador próprio. O Nephalem melhora a imagem com FSR e filtros na GPU; mods .mpq compatíveis com o DevilutionX (sons, fontes, interface) vão na pasta \"mods\" dos dados do jogo.",
                    "There is no ready, free HD pack to download: HD art projects (e.g. diablo1-4k, diablo-hd-bundle) AI-generate textures from your own copy of the game and use forks with their own loader. Nephalem improves the image with FSR and GPU filters; .mpq mods compatible with DevilutionX (sounds, fonts, interface) go in the \"mods\" folder of the game data.",
                    "No hay un paquete HD listo y libre para descargar: los proyectos de arte HD (p. ej. diablo1-4k, diablo-hd-bundle) generan las texturas con IA a partir de tu propia copia del juego y usan forks con cargador propio. Nephalem mejora la imagen con FSR y filtros en la GPU; los mods .mpq compatibles con DevilutionX (sonidos, fuentes, interfaz) van en la carpeta \"mods\" de los datos del juego.",
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
