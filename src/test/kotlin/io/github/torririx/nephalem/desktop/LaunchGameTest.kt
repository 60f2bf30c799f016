package io.github.torririx.nephalem.desktop

import io.github.torririx.nephalem.core.GameConfigStore
import io.github.torririx.nephalem.core.GameEdition
import io.github.torririx.nephalem.core.GameSettings
import io.github.torririx.nephalem.core.Language
import java.io.File
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class LaunchGameTest {
    @Test fun `launch passes data dir, edition, language and the saved ini to the engine`() {
        val s = GameSettings(edition = GameEdition.HELLFIRE, language = Language.SPANISH)
        GameConfigStore(File(Paths.home, "diablo.ini"), File(Paths.home, "nephalem-launcher.ini")).save(s, 1920, 1080)
        val log = File(Paths.home, "game.log").apply { delete() }
        assertTrue(DesktopPlatform().launchGame(s).isSuccess)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && "end of diablo.ini" !in log.takeIf { it.isFile }?.readText().orEmpty()) {
            Thread.sleep(100)
        }
        val t = log.readText()
        listOf("--data-dir\n  ${Paths.data.absolutePath}\n", "--hellfire\n", "--lang\n  es\n", "Upscale Filter=1\n")
            .forEach { assertTrue(it in t, "missing <$it> in:\n$t") }
    }
}
