/*
 * Pairs each edition with a display label and a flag string, arg.
 */
package io.github.torririx.nephalem.core

/** Which Diablo build to launch (Diablo vanilla or Hellfire expansion). */
enum class GameEdition(val label: String, val arg: String) {
    DIABLO("Diablo", "--diablo"),
    HELLFIRE("Hellfire", "--hellfire"),
}
