/*
 * Renders the about screen: the app's version and repository link, the language picker and the
 * update section. The update section follows Updater.state: a check button when idle, up to date
 * or failed; progress while checking or downloading (with cancel); the download or the release
 * page when an update is available; install, or the install permission, once the file is ready.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.Language
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.AppState
import io.github.torririx.nephalem.ui.Updater
import io.github.torririx.nephalem.ui.components.ChoiceTile
import io.github.torririx.nephalem.ui.components.NephalemCard
import io.github.torririx.nephalem.ui.components.SectionTitle
import io.github.torririx.nephalem.ui.theme.Brand
import io.github.torririx.nephalem.ui.theme.LocalNephalemColors

@Composable
fun AboutScreen(state: AppState) {
    val settings by state.settings.collectAsState()
    val update by state.updater.state.collectAsState()
    val uri = LocalUriHandler.current
    val muted = LocalNephalemColors.current.muted

    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier.widthIn(max = 980.dp).fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(tr("Sobre", "About", "Acerca de"), style = MaterialTheme.typography.headlineMedium)
            NephalemCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Nephalem", style = MaterialTheme.typography.titleLarge, color = Brand.Gold)
                    Text(tr("Versão", "Version", "Versión") + " " + state.updater.currentVersion,
                        style = MaterialTheme.typography.bodyMedium)
                    Text(
                        tr("Launcher do motor livre DevilutionX.", "Launcher for the free DevilutionX engine.",
                            "Launcher del motor libre DevilutionX."),
                        style = MaterialTheme.typography.bodySmall, color = muted,
                    )
                    TextButton(onClick = { uri.openUri(state.updater.repoUrl) }) { Text(state.updater.repoUrl) }
                }
            }

            SectionTitle(tr("Idioma", "Language", "Idioma"))
            Language.entries.forEach { l ->
                ChoiceTile(
                    l.displayName,
                    l.gameCode,
                    settings.language == l,
                    Modifier.fillMaxWidth(),
                    onClick = { state.setLanguage(l) },
                )
            }

            SectionTitle(tr("Atualizações", "Updates", "Actualizaciones"))
            NephalemCard(Modifier.fillMaxWidth()) {
                Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                    UpdateSection(state.updater, update) { uri.openUri(it) }
                }
            }
        }
    }
}

@Composable
private fun UpdateSection(updater: Updater, update: Updater.State, openUri: (String) -> Unit) {
    val muted = LocalNephalemColors.current.muted
    val checkButton = @Composable {
        Button(onClick = { updater.check() }) {
            Text(tr("Verificar atualizações", "Check for updates", "Buscar actualizaciones"))
        }
    }
    when (update) {
        Updater.State.Idle -> checkButton()
        Updater.State.Checking -> {
            Text(tr("Verificando…", "Checking…", "Buscando…"), style = MaterialTheme.typography.bodyMedium)
            LinearProgressIndicator(Modifier.fillMaxWidth())
        }
        is Updater.State.UpToDate -> {
            Text(tr("Atualizado", "Up to date", "Actualizado") + ": " + update.latest,
                style = MaterialTheme.typography.bodyMedium, color = Brand.Green)
            checkButton()
        }
        is Updater.State.Failed -> {
            Text(update.message, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.error)
            checkButton()
        }
        is Updater.State.Available -> {
            Text(tr("Disponível", "Available", "Disponible") + ": " + update.release.version,
                style = MaterialTheme.typography.titleSmall, color = Brand.Gold)
            if (update.release.notes.isNotEmpty()) {
                Text(update.release.notes, style = MaterialTheme.typography.bodySmall, color = muted)
            }
            // Sem pacote para este sistema, a página da release é o caminho.
            if (update.asset != null) {
                Button(onClick = { updater.download(update.release) }) {
                    Text(tr("Baixar", "Download", "Descargar"))
                }
            } else {
                Button(onClick = { openUri(update.release.pageUrl) }) {
                    Text(tr("Abrir página da release", "Open release page", "Abrir página de la versión"))
                }
            }
        }
        is Updater.State.Downloading -> {
            Text(tr("Baixando", "Downloading", "Descargando") + " " + update.release.version + "…",
                style = MaterialTheme.typography.bodyMedium)
            val p = update.progress
            if (p == null) LinearProgressIndicator(Modifier.fillMaxWidth())
            else LinearProgressIndicator({ p }, Modifier.fillMaxWidth())
            OutlinedButton(onClick = { updater.cancel() }) { Text(tr("Cancelar", "Cancel", "Cancelar")) }
        }
        is Updater.State.Ready -> {
            Text(tr("Pronto para instalar", "Ready to install", "Listo para instalar") + ": " + update.release.version,
                style = MaterialTheme.typography.bodyMedium, color = Brand.Green)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                if (updater.canInstall()) {
                    Button(onClick = { updater.install(update.file) }) { Text(tr("Instalar", "Install", "Instalar")) }
                } else {
                    Button(onClick = { updater.requestInstallPermission() }) {
                        Text(tr("Permitir instalação", "Allow installing", "Permitir instalación"))
                    }
                }
                OutlinedButton(onClick = { updater.cancel() }) { Text(tr("Cancelar", "Cancel", "Cancelar")) }
            }
        }
    }
}
