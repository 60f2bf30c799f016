package io.github.torririx.nephalem.desktop

/** Build stamp for the desktop app. */
object BuildInfo {
    const val VERSION = "1.3.0"
}
