/*
 * Connects the shared UI's Platform interface to the JVM desktop: screen size, classpath images,
 * folders taken from Paths, importing game archives, launching the game engine and handing off to
 * an update installer. The file dialog, minimising during play and restoring afterwards all go
 * through frame, which the caller sets. The caller also sets onQuit, which runs once an installer
 * has started. Import picks a file on the Main dispatcher, then copies on the IO dispatcher.
 */
package io.github.torririx.nephalem.desktop

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap

import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.ReleaseAsset
import io.github.torririx.nephalem.core.ReleaseInfo
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.Platform

import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.io.File

import javax.imageio.ImageIO

import kotlin.concurrent.thread

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Desktop (JVM) implementation of [Platform]. */
class DesktopPlatform : Platform {

    override val appVersion = BuildInfo.VERSION

    override val isDesktop = true

    /**
     * Any failure to query the display, such as in a headless environment, falls back to
     * 1920x1080.
     */
    override fun screenSize(): Pair<Int, Int> = runCatching {
        val mode = GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.displayMode
        mode.width to mode.height
    }.getOrDefault(1920 to 1080)

    /**
     * The name is resolved from the classpath root; a missing resource or a failed decode yields
     * null.
     */
    override fun imageResource(name: String): ImageBitmap? = runCatching {
        DesktopPlatform::class.java.getResourceAsStream("/$name")?.use { ImageIO.read(it).toComposeImageBitmap() }
    }.getOrNull()

    override val dataDir: File get() = Paths.data
    override val configDir: File get() = Paths.home

    /** Main window; anchors the file dialog and is minimised while the game runs. */
    var frame: Frame? = null

    /** Called after the update installer has been started. */
    var onQuit: () -> Unit = {}

    /**
     * Returns null if the dialog is cancelled; otherwise returns a status message naming the
     * copied files. Copy errors propagate to the caller.
     */
    override suspend fun importGameData(onProgress: (Float?) -> Unit): String? {
        val chosen = withContext(Dispatchers.Main) {
            val fd = FileDialog(frame, tr("Selecione o DIABDAT.MPQ (ou hellfire.mpq)", "Select DIABDAT.MPQ (or hellfire.mpq)", "Selecciona DIABDAT.MPQ (o hellfire.mpq)"), FileDialog.LOAD).apply {
                setFilenameFilter { _, name -> name.endsWith(".mpq", true) }
                file = "*.mpq"
            }
            fd.isVisible = true
            val name = fd.file ?: return@withContext null
            File(fd.directory, name)
        } ?: return null

        return withContext(Dispatchers.IO) {
            val known = listOf("diabdat.mpq", "spawn.mpq", "hellfire.mpq", "hfmonk.mpq", "hfmusic.mpq", "hfvoice.mpq", "hfbard.mpq", "hfbarb.mpq")
            // Every recognised archive beside the chosen file is imported, matched
            // case-insensitively, so picking hellfire.mpq next to DIABDAT.MPQ and hfmusic.mpq
            // imports all three. If none is recognised, only the chosen file is copied.
            val sources = chosen.parentFile.listFiles()
                ?.filter { it.isFile && it.name.lowercase() in known }
                ?.ifEmpty { listOf(chosen) }
                ?: listOf(chosen)
            // The floor of 1 avoids dividing by zero when every source is empty.
            val total = sources.sumOf { it.length() }.coerceAtLeast(1L)
            var done = 0L

            sources.forEach { src ->
                val target = File(Paths.data, src.name.lowercase().let { if (it == "diabdat.mpq") "DIABDAT.MPQ" else it })
                // A source that is already the destination is skipped, so it is never opened for
                // writing and truncated.
                if (target.canonicalPath == src.canonicalPath) return@forEach
                src.inputStream().use { input ->
                    target.outputStream().use { output ->
                        val buf = ByteArray(1 shl 20)
                        while (true) {
                            val n = input.read(buf); if (n < 0) break
                            output.write(buf, 0, n)
                            done += n
                            // Progress is reported once per chunk of up to 1 MiB, on the IO
                            // thread.
                            onProgress(done.toFloat() / total)
                        }
                    }
                }
            }
            "${tr("Importado", "Imported", "Importado")}: ${sources.joinToString { it.name }}"
        }
    }

    override fun launchGame(settings: GameSettings): Result<Unit> = runCatching {
        // A missing engine directory throws here, and runCatching turns it into a failed Result.
        val dir = Paths.gameDir ?: error(tr("motor do jogo não encontrado na instalação", "game engine not found in the installation", "motor del juego no encontrado en la instalación"))
        val cmd = listOf(
            File(dir, Paths.exeName()).absolutePath,
            "--data-dir", Paths.data.absolutePath,
            "--config-dir", Paths.home.absolutePath,
            "--save-dir", Paths.saves.absolutePath,
            settings.edition.arg,
            "--lang", settings.language.gameCode,
        )
        // Stdout and stderr are merged into game.log in the config directory, replacing the
        // previous log on each launch.
        val proc = ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
            .redirectOutput(File(Paths.home, "game.log")).start()
        // Hide while playing; restore (un-minimise + focus) when the game exits.
        javax.swing.SwingUtilities.invokeLater { frame?.state = Frame.ICONIFIED }
        // The thread is a daemon so it never keeps the JVM alive; window changes go back to the
        // Swing event thread.
        thread(name = "game-watch", isDaemon = true) {
            proc.waitFor()
            javax.swing.SwingUtilities.invokeLater { frame?.apply { state = Frame.NORMAL; toFront() } }
        }
        // Makes the block's value Unit so the result is Result<Unit>.
        Unit
    }

    override fun openFolder(dir: File) {
        // Runs off the caller's thread, so failures to open the folder are not reported back.
        thread {
            dir.mkdirs()
            if (Paths.isWindows) ProcessBuilder("explorer.exe", dir.absolutePath).start()
            else Desktop.getDesktop().open(dir)
        }
    }

    /**
     * The directory is created on each access.
     */
    override val updateDir: File get() = File(Paths.home, "updates").apply { mkdirs() }

    /**
     * Only installed Windows builds get an update asset; null elsewhere means there is nothing to
     * install.
     */
    override fun pickUpdateAsset(release: ReleaseInfo): ReleaseAsset? =
        if (Paths.isWindows && Paths.installed) release.asset { it.endsWith("-windows-setup.exe") } else null

    override fun installUpdate(file: File) {
        // The installer is not awaited, so onQuit lets the app exit while it runs.
        ProcessBuilder(file.absolutePath).directory(file.parentFile).start()
        onQuit()
    }
}
