/*
 * Declares the per-platform services the shared UI relies on: file locations, screen size, bundled
 * images, game-data import, game launch and the update steps. AppState reads the directories and
 * screen size at construction, calls importGameData and launchGame from coroutines, and uses
 * isDesktop to choose default settings. The update members pick, verify and install a release
 * asset, with default no-op checks and permissions an implementation may override.
 */
package io.github.torririx.nephalem.ui

import androidx.compose.ui.graphics.ImageBitmap
import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.ReleaseAsset
import io.github.torririx.nephalem.core.ReleaseInfo
import java.io.File

/** Everything the shared UI needs that differs per platform. */
interface Platform {
    val appVersion: String
    /**
     * AppState uses this to pick the default upscale filter and render scale.
     */
    val isDesktop: Boolean
    /**
     * AppState rescans this directory at startup and after each import.
     */
    val dataDir: File               // where the game data lives
    val configDir: File             // where diablo.ini + the launcher prefs file live
    /**
     * By default the prefs file sits in configDir next to diablo.ini, unless an implementation
     * overrides it.
     */
    val launcherPrefs: File get() = File(configDir, "nephalem-launcher.ini")
    /**
     * AppState reads this once and passes first and second to every settings load and save.
     */
    fun screenSize(): Pair<Int, Int>
    /** Bundled image by name, or null if it isn't available. */
    fun imageResource(name: String): ImageBitmap?

    /**
     * Import the game data, reporting progress; returns an optional user-facing note.
     * Throws on failure.
     */
    suspend fun importGameData(onProgress: (Float?) -> Unit): String?

    /** Launch the game; on failure the result carries the reason. */
    fun launchGame(settings: GameSettings): Result<Unit>

    /** Open a folder in the OS file manager. */
    fun openFolder(dir: File)

    // ── In-app auto-update ──

    /** Directory where a downloaded release asset is kept until installed. */
    val updateDir: File

    /** Pick the release asset for this platform. */
    fun pickUpdateAsset(release: ReleaseInfo): ReleaseAsset?

    /** Verify a downloaded artifact's integrity. No-op by default. */
    fun verifyUpdate(file: File) {}

    /** Whether installing updates is currently allowed. */
    fun canInstallUpdates(): Boolean = true

    /** Ask the OS for permission to install updates (no-op by default). */
    fun requestInstallPermission() {}

    /** Hand the downloaded artifact to the OS installer. */
    fun installUpdate(file: File)
}
