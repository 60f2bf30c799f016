/*
 * Resolves per-user storage directories and finds the game executable once, when the object is
 * first accessed. At that point mkdirs creates home, data and saves on disk.
 */
package io.github.torririx.nephalem.desktop

import java.io.File

/**
 * Platform-appropriate paths.
 *
 *  - [home] is the per-user root ([%APPDATA%\Nephalem] on Windows, [~/.local/share/nephalem]
 *    otherwise).
 *  - [gameDir] is the first directory containing the game executable: next to the packaged app
 *    (`compose.application.resources.dir/game`), from `NEPHALEM_GAME_DIR`, or `../../build-win`.
 *    If none contains it, the game isn't installed yet.
 */
object Paths {
    /** True when running on Windows. */
    val isWindows: Boolean =
        System.getProperty("os.name").lowercase().contains("windows")

    /**
     * On Windows, a missing or blank APPDATA falls back to the home-relative path, so APPDATA=""
     * gives ~/.local/share/nephalem.
     */
    val home: File = ((
        if (isWindows) System.getenv("APPDATA")?.takeIf { it.isNotBlank() }
            ?.let { File(it, "Nephalem") }
        else null
    ) ?: File(System.getProperty("user.home"), ".local/share/nephalem"))
        .also { it.mkdirs() }

    val data: File = File(home, "data").also { it.mkdirs() }
    val saves: File = File(home, "saves").also { it.mkdirs() }

    /**
     * An unset property or variable yields null and that candidate is dropped. Candidates are
     * checked in order and the first match wins. The relative path resolves against the working
     * directory.
     */
    val gameDir: File? = sequenceOf(
        System.getProperty("compose.application.resources.dir")?.let { File(it, "game") },
        System.getenv("NEPHALEM_GAME_DIR")?.let { File(it) },
        File("../../build-win"), // dev: running from the repo
    ).filterNotNull().firstOrNull { File(it, exeName()).isFile }

    /**
     * The file name that gameDir looks for in each candidate directory.
     */
    fun exeName() = if (isWindows) "devilutionx.exe" else "devilutionx"

    /** True when running as the packaged native installer (jpackage sets this system property). */
    val installed: Boolean
        get() = System.getProperty("jpackage.app-path") != null
}
