/*
 * Holds the launcher's shared UI state as flows: the current screen, settings loaded from and
 * saved to the config store, the scanned game-data status and import progress. Settings changes go
 * through update, which applies the language, publishes the new value and saves it in the
 * background. Import and launch are handed to the platform, and their outcomes reach the user as
 * snackbar messages through message. Building an instance loads settings, scans the data folder
 * and starts an update check at once.
 */
package io.github.torririx.nephalem.ui

import androidx.compose.material3.SnackbarHostState
import io.github.torririx.nephalem.core.GameConfigStore
import io.github.torririx.nephalem.core.GameData
import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.I18n
import io.github.torririx.nephalem.core.Language
import io.github.torririx.nephalem.core.RenderScale
import io.github.torririx.nephalem.core.UpscaleFilter
import io.github.torririx.nephalem.core.tr
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Thin app-level holder: screen navigation + settings + game-data status + updater + snackbar.
 * Import and launch are delegated to [Platform]; settings are persisted through [GameConfigStore].
 */
class AppState(val platform: Platform, private val scope: CoroutineScope) {
    val updater = Updater(platform, scope)

    private val store = GameConfigStore(File(platform.configDir, "diablo.ini"), platform.launcherPrefs)
    /** Saves to the store's files run one at a time. */
    private val saveLock = Mutex()
    /**
     * Read once at construction; every load and save below uses these same dimensions, so a later
     * display change is not picked up.
     */
    private val screen = platform.screenSize()
    val screenSize: Pair<Int, Int> get() = screen

    private val _current = MutableStateFlow(Screen.HOME)
    val current: StateFlow<Screen> = _current.asStateFlow()

    /**
     * The starting settings come from the store, given the screen dimensions and the per-platform
     * defaults built below.
     */
    private val _settings = MutableStateFlow(store.load(screen.first, screen.second, defaultSettings()))
    val settings: StateFlow<GameSettings> = _settings.asStateFlow()

    /**
     * Scans on the constructing thread; refreshData repeats the same scan later.
     */
    private val _data = MutableStateFlow(GameData.scan(platform.dataDir))
    val data: StateFlow<GameData> = _data.asStateFlow()

    private val _import = MutableStateFlow<ImportState>(ImportState.Idle)
    val import: StateFlow<ImportState> = _import.asStateFlow()

    val snackbar = SnackbarHostState()

    init {
        // Apply the saved language; update() keeps it in sync on later changes.
        I18n.setLanguage(_settings.value.language)
        updater.check(true)   // update check once on startup
    }
    /** Per-platform defaults passed to [GameConfigStore.load]. */
    private fun defaultSettings() = GameSettings(
        filter = if (platform.isDesktop) UpscaleFilter.FSR else UpscaleFilter.SHARPEN,
        renderScale = if (platform.isDesktop) RenderScale.QUALITY else RenderScale.CLASSIC,
    )

    fun go(screen: Screen) { _current.value = screen }

    /**
     * The language and the in-memory settings change at once, while the save runs later on IO,
     * one at a time, writing the newest settings. A failed save only shows a message, so the flow
     * can hold settings that were never written.
     */
    fun update(transform: (GameSettings) -> GameSettings) {
        val updated = transform(_settings.value)
        I18n.setLanguage(updated.language)
        _settings.value = updated
        scope.launch(Dispatchers.IO) {
            runCatching { saveLock.withLock { store.save(_settings.value, screen.first, screen.second) } }
                .onFailure { message(tr("Não foi possível salvar", "Could not save", "No se pudo guardar") + ": ${it.message}") }
        }
    }

    fun setLanguage(language: Language) = update { it.copy(language = language) }

    fun refreshData() { _data.value = GameData.scan(platform.dataDir) }

    fun importData() {
        // Returns early while an import is already marked Running.
        if (_import.value is ImportState.Running) return
        scope.launch {
            _import.value = ImportState.Running(null)
            // Each progress report replaces Running with the new value, and runCatching captures
            // anything importGameData throws.
            val result = runCatching { platform.importGameData { p -> _import.value = ImportState.Running(p) } }
            // Resets to Idle and rescans on both success and failure, so the data status matches
            // whatever reached the disk.
            _import.value = ImportState.Idle
            refreshData()
            result.onSuccess { note -> if (note != null) message(note) }
                .onFailure { message(tr("Falha ao importar", "Import failed", "Error al importar") + ": ${it.message}") }
        }
    }

    fun play() {
        // Captured before launching, so the save and the launch both use the settings as they were
        // at the call.
        val s = _settings.value
        scope.launch {
            // Persist the current settings before launching; a failed save doesn't block the launch.
            withContext(Dispatchers.IO) { runCatching { saveLock.withLock { store.save(s, screen.first, screen.second) } } }
            // Checked after the save, so settings are still persisted when the launch is refused.
            if (!_data.value.ready) {
                message(tr("Importe o DIABDAT.MPQ antes de jogar.", "Import DIABDAT.MPQ before playing.", "Importa DIABDAT.MPQ antes de jugar."))
                return@launch
            }
            platform.launchGame(s).onFailure {
                message(tr("Não foi possível iniciar o jogo", "Could not start the game", "No se pudo iniciar el juego") + ": ${it.message}")
            }
        }
    }

    /**
     * showSnackbar suspends until the message is dismissed, so each message runs in its own
     * coroutine and callers never wait.
     */
    fun message(text: String) { scope.launch { snackbar.showSnackbar(text) } }
}
