/*
 * Converts between a GameSettings value and two ini-style files: the engine's config and a
 * launcher preferences file. load reads both files and resolves each setting from a stored value
 * or the caller's default. save reloads the current ini, overwrites the keys it manages, writes
 * the ini back, and then does the same for the preferences. The screen size is passed into both
 * calls so that a render scale can be turned into pixel Width/Height and back. Nothing is cached,
 * so every call reads the files again.
 */
package io.github.torririx.nephalem.core

import java.io.File

/**
 * Loads/saves the in-game configuration file together with a small launcher preferences
 * file (render scale, edition, language, skip-intro). The engine's ini is loaded first and only
 * the Graphics/Language/StartUp keys below are patched through [IniFile] before it is saved again.
 */
class GameConfigStore(
    private val iniFile: File,
    private val prefsFile: File,
) {
    /** Reads the stored settings, applying defaults for anything missing or unrecognized. */
    fun load(screenW: Int, screenH: Int, defaults: GameSettings = GameSettings()): GameSettings {
        // Each lookup below falls back through ?: whenever it yields null, so a missing file or
        // key simply produces the default.
        val ini = IniFile.load(iniFile)
        val prefs = IniFile.load(prefsFile)

        // If UpscaleFilter.of returns null for the stored number, the default filter is used, just
        // as when the key is absent.
        val filter = ini.getInt(Section.GRAPHICS, Key.UPSCALE_FILTER)
            ?.let { UpscaleFilter.of(it) } ?: defaults.filter
        // The stored integer is taken as is, with no clamping here.
        val sharpness = ini.getInt(Section.GRAPHICS, Key.UPSCALE_SHARPNESS) ?: defaults.sharpness

        // Render resolution: prefer the launcher's named preference, fall back to inferring it from
        // the saved Width/Height, then to defaults when there is no ini file yet.
        val renderScale = prefs.get(Section.LAUNCHER, Key.RENDER_SCALE)
            ?.let { name -> RenderScale.entries.firstOrNull { it.name == name } }
            ?: if (iniFile.isFile) {
                // Reached only when the preferences hold no RenderScale name matching an entry.
                // Width and Height are passed even when they are null, alongside the current
                // screen size.
                RenderScale.detect(
                    ini.getInt(Section.GRAPHICS, Key.WIDTH),
                    ini.getInt(Section.GRAPHICS, Key.HEIGHT),
                    screenW,
                    screenH,
                )
            } else {
                defaults.renderScale
            }

        val fullscreen = ini.getBool(Section.GRAPHICS, Key.FULLSCREEN) ?: defaults.fullscreen
        // Only the value 1 means vsync is on. The 2 that save writes for off, or any other number,
        // reads back as false.
        val vsync = ini.getInt(Section.GRAPHICS, Key.FRAME_RATE_CONTROL)?.let { it == 1 } ?: defaults.vsync
        val showFps = ini.getBool(Section.GRAPHICS, Key.SHOW_FPS) ?: defaults.showFps
        val integerScaling = ini.getBool(Section.GRAPHICS, Key.INTEGER_SCALING) ?: defaults.integerScaling
        // Names must match an enum constant exactly, including case: "hellfire" matches no entry
        // and falls back to the default edition.
        val edition = prefs.get(Section.LAUNCHER, Key.EDITION)
            ?.let { name -> GameEdition.entries.firstOrNull { it.name == name } } ?: defaults.edition
        val skipIntro = prefs.getBool(Section.LAUNCHER, Key.SKIP_INTRO) ?: defaults.skipIntro

        // Game language: prefs override, else the engine's own ini, else the caller's default.
        val language = Language.fromCode(prefs.get(Section.LAUNCHER, Key.LANGUAGE))
            ?: Language.fromCode(ini.get(Section.LANGUAGE, "Code"))
            ?: defaults.language

        return GameSettings(
            filter = filter,
            sharpness = sharpness,
            renderScale = renderScale,
            fullscreen = fullscreen,
            vsync = vsync,
            showFps = showFps,
            integerScaling = integerScaling,
            edition = edition,
            skipIntro = skipIntro,
            language = language,
        )
    }

    /** Writes the settings back into the engine's ini and the launcher preferences file. */
    fun save(settings: GameSettings, screenW: Int, screenH: Int) {
        val ini = IniFile.load(iniFile)
        // The pixels depend on the current screen, so saving the same scale on a different display
        // writes a different Width/Height.
        val (w, h) = settings.renderScale.resolution(screenW, screenH)
        ini[Section.GRAPHICS, Key.WIDTH] = w
        ini[Section.GRAPHICS, Key.HEIGHT] = h
        // Always upscale and fit to the screen.
        ini[Section.GRAPHICS, Key.UPSCALE] = true
        ini[Section.GRAPHICS, Key.FIT_TO_SCREEN] = true
        ini[Section.GRAPHICS, Key.FULLSCREEN] = settings.fullscreen
        ini[Section.GRAPHICS, Key.INTEGER_SCALING] = settings.integerScaling
        ini[Section.GRAPHICS, Key.UPSCALE_FILTER] = settings.filter.id
        ini[Section.GRAPHICS, Key.UPSCALE_SHARPNESS] = settings.sharpness
        // Writes 1 for on and 2 for off, which load maps back to the same Boolean.
        ini[Section.GRAPHICS, Key.FRAME_RATE_CONTROL] = if (settings.vsync) 1 else 2
        ini[Section.GRAPHICS, Key.SHOW_FPS] = settings.showFps
        // The engine ini gets the language's gameCode, while the preferences below store its enum
        // name.
        ini[Section.LANGUAGE, "Code"] = settings.language.gameCode

        // Skip the intro/splash movies (the engine's own "StartUp" switches). They are only ever
        // switched off here, never forced back on.
        if (settings.skipIntro) {
            ini[Section.STARTUP, "Diablo Intro"] = 0
            ini[Section.STARTUP, "Hellfire Intro"] = 0
            ini[Section.STARTUP, "Splash"] = 0
        }

        // The ini is written before the preferences, so if the second save throws, the engine file
        // already holds the new values.
        ini.save(iniFile)

        val prefs = IniFile.load(prefsFile)
        // Enum names are stored so that load can match them against entries. Renaming a constant
        // makes the stored value unmatched, and load then falls back.
        prefs[Section.LAUNCHER, Key.RENDER_SCALE] = settings.renderScale.name
        prefs[Section.LAUNCHER, Key.EDITION] = settings.edition.name
        prefs[Section.LAUNCHER, Key.SKIP_INTRO] = settings.skipIntro
        prefs[Section.LAUNCHER, Key.LANGUAGE] = settings.language.name
        prefs.save(prefsFile)
    }

    // ini keys/sections the launcher owns.
    private object Section {
        const val GRAPHICS = "Graphics"
        const val LANGUAGE = "Language"
        const val STARTUP = "StartUp"
        const val LAUNCHER = "Launcher"
    }

    private object Key {
        const val WIDTH = "Width"
        const val HEIGHT = "Height"
        const val UPSCALE = "Upscale"
        const val FIT_TO_SCREEN = "Fit to Screen"
        const val FULLSCREEN = "Fullscreen"
        const val INTEGER_SCALING = "Integer Scaling"
        const val UPSCALE_FILTER = "Upscale Filter"
        const val UPSCALE_SHARPNESS = "Upscale Sharpness"
        const val FRAME_RATE_CONTROL = "Frame Rate Control"
        const val SHOW_FPS = "Show FPS"
        const val RENDER_SCALE = "RenderScale"
        const val EDITION = "Edition"
        const val SKIP_INTRO = "SkipIntro"
        const val LANGUAGE = "Language"
    }
}
