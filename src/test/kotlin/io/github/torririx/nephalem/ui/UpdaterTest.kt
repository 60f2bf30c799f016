package io.github.torririx.nephalem.ui

import androidx.compose.ui.graphics.ImageBitmap
import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.I18n
import io.github.torririx.nephalem.core.Language
import io.github.torririx.nephalem.core.ReleaseInfo
import io.github.torririx.nephalem.core.releaseJson
import io.github.torririx.nephalem.core.send
import io.github.torririx.nephalem.core.startServer
import io.github.torririx.nephalem.ui.Updater.State
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

// Updater reads its API base only from NEPHALEM_RELEASES_API, which surefire must set to this.
private const val BASE = "http://127.0.0.1:18765"

class UpdaterTest {
    @TempDir lateinit var dir: File
    @Volatile private var tag = "v1.4.0"
    private val server = startServer(18765) { ex ->
        when (ex.requestURI.path) {
            "/repos/$GITHUB_REPO/releases/latest" -> ex.send(releaseJson(BASE, tag, "big.zip"))
            "/dl/big.zip" -> { // 64 MiB at ~3 MiB/s, so a cancel lands mid-download
                ex.sendResponseHeaders(200, 64L shl 20)
                repeat(1024) { ex.responseBody.write(ByteArray(64 shl 10)); ex.responseBody.flush(); Thread.sleep(20) }
            }
            else -> ex.send(null)
        }
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val updater = Updater(object : Platform {
        override val appVersion = "1.3.0"
        override val isDesktop = true
        override val dataDir get() = dir
        override val configDir get() = dir
        override val updateDir get() = File(dir, "updates").apply { mkdirs() }
        override fun screenSize() = 1920 to 1080
        override fun imageResource(name: String): ImageBitmap? = null
        override suspend fun importGameData(onProgress: (Float?) -> Unit): String? = null
        override fun launchGame(settings: GameSettings) = Result.success(Unit)
        override fun openFolder(dir: File) {}
        override fun pickUpdateAsset(release: ReleaseInfo) = release.asset { it == "big.zip" }
        override fun installUpdate(file: File) {}
    }, scope)

    @BeforeEach fun setUp() {
        I18n.setLanguage(Language.ENGLISH)
    }

    @AfterEach fun tearDown() { scope.cancel(); server.stop(0) }

    private fun await(done: (State) -> Boolean): State {
        val end = System.currentTimeMillis() + 10_000
        while (!done(updater.state.value) && System.currentTimeMillis() < end) Thread.sleep(20)
        return updater.state.value.also { assertTrue(done(it), "unexpected state $it") }
    }

    private fun checked(): State { updater.check(); return await { it !is State.Idle && it !is State.Checking } }

    @Test fun `newer tag is available with the platform's asset`() {
        val s = checked() as State.Available
        assertEquals("v1.4.0" to "big.zip", s.release.tag to s.asset?.name)
    }

    @Test fun `same tag is up to date`() {
        tag = "v1.3.0"
        assertEquals(State.UpToDate("1.3.0"), checked())
    }

    @Test fun `server down fails with no connection`() {
        server.stop(0)
        assertEquals("No connection to GitHub", (checked() as State.Failed).message)
    }

    @Test fun `cancel during download ends idle and removes the file`() {
        updater.download((checked() as State.Available).release)
        await { it is State.Downloading && (it.progress ?: 0f) > 0f }
        updater.cancel()
        Thread.sleep(1500)
        assertEquals(State.Idle, updater.state.value)
        assertTrue(File(dir, "updates").list().isNullOrEmpty())
    }
}
