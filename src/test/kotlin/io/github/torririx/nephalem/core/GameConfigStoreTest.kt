package io.github.torririx.nephalem.core

import java.io.File
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class GameConfigStoreTest {
    @TempDir lateinit var dir: File
    private val ini get() = File(dir, "diablo.ini")
    private val store get() = GameConfigStore(ini, File(dir, "prefs.ini"))
    private val english = GameSettings(language = Language.ENGLISH)

    @Test fun `save then load round-trips every field`() {
        val s = GameSettings(UpscaleFilter.CRT, 7, RenderScale.BALANCED, fullscreen = false, vsync = false,
            showFps = true, integerScaling = true, edition = GameEdition.HELLFIRE, skipIntro = true,
            language = Language.SPANISH)
        store.save(s, 1920, 1080)
        assertEquals(s, store.load(1920, 1080, english))
    }

    @Test fun `save keeps foreign sections, keys and comments`() {
        ini.writeText("; engine comment\n[Audio]\nSound Volume=-100\n\n[Graphics]\nWidth=800\nCustom Key = keep\n\n[Network]\nPort=6112\n")
        store.save(english.copy(language = Language.SPANISH), 1920, 1080)
        val t = ini.readText()
        listOf("; engine comment\n", "[Audio]\nSound Volume=-100\n", "Custom Key = keep\n", "[Network]\nPort=6112\n",
            "[Language]\nCode=es\n").forEach { assertTrue(it in t, "missing <$it> in:\n$t") }
        assertTrue(t.indexOf("Fit to Screen=1") in t.indexOf("[Graphics]")..t.indexOf("[Network]"), t)
        assertTrue("Width=800" !in t, t)
    }

    @Test fun `language comes from the engine ini when there are no prefs`() {
        ini.writeText("[Language]\nCode=es\n")
        assertEquals(Language.SPANISH, store.load(1920, 1080, english).language)
    }

    @Test fun `ini keys with spaces are replaced in place and missing sections appended`() {
        val f = File(dir, "x.ini")
        f.writeText("[Graphics]\n; Width=1\n Show FPS = 1 \n\n[Audio]\nVol=1\n")
        val i = IniFile.load(f)
        assertEquals(true, i.getBool("Graphics", "Show FPS"))
        i["Graphics", "Show FPS"] = false
        i["Graphics", "Width"] = 640
        i["Hellfire", "X"] = "y"
        i.save(f)
        assertEquals("[Graphics]\n; Width=1\nShow FPS=0\nWidth=640\n\n[Audio]\nVol=1\n\n[Hellfire]\nX=y\n", f.readText())
    }
}
