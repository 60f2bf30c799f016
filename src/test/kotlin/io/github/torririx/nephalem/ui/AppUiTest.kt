package io.github.torririx.nephalem.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.GameConfigStore
import io.github.torririx.nephalem.core.GameEdition
import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.ReleaseInfo
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AppUiTest {
    @get:Rule val ui = createComposeRule()
    @get:Rule val tmp = TemporaryFolder()

    /** Fake platform: files under a temp folder, records launches and opened folders. */
    inner class FakePlatform : Platform {
        override val appVersion = "1.3.0"
        override val isDesktop = true
        override val dataDir: File by lazy { tmp.newFolder("data") }
        override val configDir: File by lazy { tmp.newFolder("config") }
        override val updateDir: File by lazy { tmp.newFolder("update") }
        val launched = mutableListOf<GameSettings>()
        val opened = mutableListOf<File>()
        override fun screenSize() = 1920 to 1080
        override fun imageResource(name: String): ImageBitmap? = null
        override suspend fun importGameData(onProgress: (Float?) -> Unit): String {
            onProgress(0.5f)
            File(dataDir, "DIABDAT.MPQ").writeText("mpq")
            return "Imported: DIABDAT.MPQ"
        }
        override fun launchGame(settings: GameSettings): Result<Unit> { launched += settings; return Result.success(Unit) }
        override fun openFolder(dir: File) { opened += dir }
        override fun pickUpdateAsset(release: ReleaseInfo) = null
        override fun installUpdate(file: File) {}
    }

    private val platform = FakePlatform()

    /** Starts the real app in English, forced to [w]x[h] dp (>= 760 wide shows the rail). */
    private fun start(w: Int = 1000, h: Int = 760) {
        File(platform.configDir, "nephalem-launcher.ini").writeText("[Launcher]\nLanguage=ENGLISH\n")
        ui.setContent {
            val scope = rememberCoroutineScope()
            val state = remember { AppState(platform, scope) }
            Box(Modifier.requiredSize(w.dp, h.dp)) { NephalemApp(state) }
        }
    }

    private fun text(t: String, substring: Boolean = false) = ui.onNodeWithText(t, substring)
    /** Clicks [node] with the clock held, so the snackbar's timeout doesn't run the frames out. */
    private fun clickForSnackbar(node: SemanticsNodeInteraction, message: String) {
        ui.mainClock.autoAdvance = false
        node.performClick()
        waitFrames { ui.onAllNodesWithText(message).fetchSemanticsNodes().isNotEmpty() }
    }
    private fun waitFrames(done: () -> Boolean) = ui.waitUntil(5_000) { ui.mainClock.advanceTimeByFrame(); done() }
    private fun waitFile(name: String, line: String) =
        ui.waitUntil(5_000) { File(platform.configDir, name).let { it.isFile && line in it.readLines() } }

    @Test fun railSwitchesScreens() {
        start()
        text("Graphics").performClick(); text("Upscale filter").assertExists()
        text("Cheats").performClick(); text("Cheats are disabled in multiplayer", substring = true).assertExists()
        text("About").performClick(); text("Version 1.3.0").assertExists(); text("Check for updates").assertExists()
        text("Home").performClick(); text("Game data").assertExists()
    }

    @Test fun bottomBarSwitchesScreensWhenNarrow() {
        start(w = 420)
        text("Cheats").performClick()
        text("Cheats are disabled in multiplayer", substring = true).assertExists()
    }

    @Test fun pickingPortugueseRelabelsAndSaves() {
        start()
        text("About").performClick()
        text("Português").performClick()
        text("Início").assertExists(); text("Verificar atualizações").assertExists()
        waitFile("nephalem-launcher.ini", "Language=PORTUGUESE")
    }

    @Test fun playWithoutDataIsRefused() {
        start()
        ui.onAllNodesWithText("missing").assertCountEquals(3)
        ui.onNode(hasText("Expansion; needs hellfire.mpq.") and hasClickAction()).assertIsNotEnabled()
        clickForSnackbar(text("Play", substring = true), "Import DIABDAT.MPQ before playing.")
        assertTrue(platform.launched.isEmpty())
    }

    @Test fun importThenPlayLaunches() {
        start()
        clickForSnackbar(text("Import data"), "Imported: DIABDAT.MPQ")
        ui.onAllNodesWithText("found").assertCountEquals(1)
        text("Play · Diablo").performClick()
        waitFrames { platform.launched.isNotEmpty() }
        assertEquals(GameEdition.DIABLO, platform.launched.single().edition)
    }

    @Test fun openFolderOpensDataDir() {
        start()
        text("Open folder").performClick()
        assertEquals(listOf(platform.dataDir), platform.opened)
    }

    @Test fun showFpsSwitchWritesIni() {
        start()
        text("Graphics").performClick()
        text("Texture packs").assertExists()
        // The row has no semantics of its own: the switch is the toggleable level with the title.
        val title = text("Show FPS").performScrollTo().fetchSemanticsNode().boundsInRoot
        ui.onAllNodes(isToggleable())
            .filter(SemanticsMatcher("beside Show FPS") { title.center.y in it.boundsInRoot.top..it.boundsInRoot.bottom })
            .apply { assertCountEquals(1) }.onFirst().performClick()
        waitFile("diablo.ini", "Show FPS=1")
    }

    @Test fun quickSettingsChangesLeaveTheNewestSaved() {
        val job = Job()
        val state = AppState(platform, CoroutineScope(job))
        (1..200).forEach { n -> state.update { it.copy(sharpness = n) } }
        runBlocking { withTimeout(20_000) { job.children.forEach { it.join() } } }
        val store = GameConfigStore(File(platform.configDir, "diablo.ini"), platform.launcherPrefs)
        assertEquals(200, store.load(1920, 1080).sharpness)
    }
}
