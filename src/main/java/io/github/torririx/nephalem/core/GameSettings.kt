package io.github.torririx.nephalem.core

/** The game settings the launcher stores. */
data class GameSettings(
    val filter: UpscaleFilter = UpscaleFilter.FSR,
    val sharpness: Int = 2,
    val renderScale: RenderScale = RenderScale.QUALITY,
    val fullscreen: Boolean = true,
    val vsync: Boolean = true,
    val showFps: Boolean = false,
    val integerScaling: Boolean = false,
    val edition: GameEdition = GameEdition.DIABLO,
    val skipIntro: Boolean = false,
    /** The in-game language; the system language by default. */
    val language: Language = Language.system(),
)
