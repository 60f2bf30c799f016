/*
 * Drives the app's self-update flow: `check` fetches the latest release off the main thread,
 * compares its SemVer with the installed version and publishes the outcome as a `State`.
 * `download` fetches the package the platform picks, checks its SHA-256 and the platform's own
 * verification, then reports `Ready` with the file. `install` hands that file to the platform
 * installer. All progress flows through one `StateFlow`. `job` holds the last launched coroutine,
 * so `download` and `cancel` can stop it. The expected order is check, then download with the
 * release from `Available`, then install with the file from `Ready`.
 */
package io.github.torririx.nephalem.ui

import io.github.torririx.nephalem.core.ReleaseAsset
import io.github.torririx.nephalem.core.ReleaseClient
import io.github.torririx.nephalem.core.ReleaseInfo
import io.github.torririx.nephalem.core.SemVer
import io.github.torririx.nephalem.core.tr
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

// "usuario/repositorio" do app no GitHub.
const val GITHUB_REPO = "sample-dev/Nephalem"

/**
 * Orquestra o ciclo de atualização:
 *   check → comparação semver → download verificado (SHA-256 e
 *   [Platform.verifyUpdate]) → instalador do SO.
 *
 * O pacote de cada release é escolhido por [Platform.pickUpdateAsset].
 */
class Updater(
    private val platform: Platform,
    private val scope: CoroutineScope
) {

    /**
     * The user agent joins the app version and platform kind, e.g. "Nephalem/1.2.0 (android)".
     */
    private val client = ReleaseClient(
        repo = GITHUB_REPO,
        userAgent = "Nephalem/${platform.appVersion} (${if (platform.isDesktop) "desktop" else "android"})",
    )

    /**
     * `Available.asset` is null when the platform finds no package for this system. `Failed` keeps
     * the release when the failure happened during a download.
     */
    sealed interface State {
        data object Idle : State
        data object Checking : State
        data class UpToDate(val latest: String) : State
        data class Available(val release: ReleaseInfo, val asset: ReleaseAsset?) : State
        data class Downloading(val release: ReleaseInfo, val progress: Float?) : State
        data class Ready(val release: ReleaseInfo, val file: File) : State
        data class Failed(val message: String, val release: ReleaseInfo? = null) : State
    }

    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state.asStateFlow()

    val currentVersion: String get() = platform.appVersion
    val repoUrl: String get() = "https://github.com/$GITHUB_REPO"

    /**
     * `check` overwrites this reference without cancelling the previous job.
     */
    private var job: Job? = null

    /**
     * @param silent true = checagem automática em segundo plano: não emite
     * [State.Checking] e só sai de [State.Idle] quando há atualização
     * (Available). Sem rede, sem release, ou já na última versão, volta a
     * [State.Idle].
     */
    fun check(silent: Boolean = false) {
        // A new check is ignored while checking, downloading or holding a ready file, so it cannot
        // overwrite that progress.
        if (_state.value is State.Checking ||
            _state.value is State.Downloading ||
            _state.value is State.Ready) return

        job = scope.launch {
            if (!silent) _state.value = State.Checking
            val result = withContext(Dispatchers.IO) {
                // Network errors become a failed result instead of escaping the coroutine. A
                // successful null result means nothing was published.
                runCatching { client.latest() }
            }
            val release = result.getOrNull()
            val current = SemVer.parse(currentVersion)
            _state.value = when {
                release == null ->
                    // Em silêncio, nunca expõe erro de rede (ou "nada publicado").
                    if (silent) State.Idle
                    else State.Failed(
                        if (result.isFailure)
                            tr("Sem conexão com o GitHub",
                               "No connection to GitHub",
                               "Sin conexión con GitHub")
                        else
                            tr("Nenhuma release publicada ainda",
                               "No release published yet",
                               "Aún no hay versiones publicadas")
                    )

                // Only a parseable current version is compared. For example, 1.2.0 against 1.3.0
                // gives `Available`, while 1.2.0 against 1.2.0 or 1.1.0 falls through.
                current != null && release.version > current ->
                    State.Available(release, platform.pickUpdateAsset(release))

                // Sem versão mais nova (ou versão atual ilegível): não oferece downgrade.
                silent -> State.Idle
                else -> State.UpToDate(release.version.toString())
            }
        }
    }

    fun download(release: ReleaseInfo) {
        // The asset is picked again here rather than read from `Available`, so this works from any
        // state that has a release.
        val asset = platform.pickUpdateAsset(release)
        if (asset == null) {
            // Sem pacote para este sistema: falha.
            _state.value = State.Failed(tr(
                "A release não tem pacote para este sistema",
                "The release has no package for this system",
                "La versión no tiene paquete para este sistema"
            ), release)
            return
        }

        // Stops a running check or an earlier download before starting.
        job?.cancel()
        job = scope.launch {
            _state.value = State.Downloading(release, null)
            runCatching {
                withContext(Dispatchers.IO) {
                    // Clearing `updateDir` first leaves only this package on disk.
                    cleanup() // remove pacotes baixados antes
                    val target = File(platform.updateDir, asset.name)
                    // The context is captured so the client's `isCancelled` callback can poll
                    // whether this job was cancelled.
                    val ctx = coroutineContext
                    client.download(
                        asset = asset,
                        target = target,
                        isCancelled = { !ctx.isActive },
                        onProgress = { p -> _state.value = State.Downloading(release, p) }
                    )
                    // Any of these steps that throws ends in `onFailure`. The file is returned
                    // only after both checks pass.
                    client.verifySha256(release, asset, target)
                    platform.verifyUpdate(target)
                    target
                }
            }.onSuccess { file ->
                _state.value = State.Ready(release, file)
            }.onFailure { err ->
                if (err is CancellationException) throw err
                if (!isActive) return@launch // cancel() já voltou a Idle
                // Cancellation was rethrown above, and a download that `cancel()` stopped returns,
                // so `cancel()` keeps `Idle` instead of showing an error. Other errors show their own message or a generic text.
                _state.value = State.Failed(
                    err.message
                        ?: tr("Falha no download", "Download failed", "La descarga falló"),
                    release
                )
            }
        }
    }

    /**
     * Resets to `Idle` from any state and deletes any downloaded package.
     */
    fun cancel() {
        job?.cancel()
        cleanup()
        _state.value = State.Idle
    }

    /**
     * Success leaves the state unchanged. A failure sets `Failed` without a release.
     */
    fun install(file: File) {
        runCatching { platform.installUpdate(file) }
            .onFailure {
                _state.value = State.Failed(
                    it.message ?: tr("Não foi possível abrir o instalador",
                        "Could not open the installer", "No se pudo abrir el instalador")
                )
            }
    }

    /** Se este dispositivo permite instalar pacotes. */
    fun canInstall(): Boolean = platform.canInstallUpdates()

    fun requestInstallPermission() = platform.requestInstallPermission()

    /** Remove todos os pacotes baixados. */
    fun cleanup() {
        // A missing directory makes `listFiles` return null, so nothing is deleted. Deletion
        // errors are ignored.
        runCatching {
            platform.updateDir.listFiles()?.forEach { it.delete() }
        }
    }
}
