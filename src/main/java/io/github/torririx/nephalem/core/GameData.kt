/*
 * Finds the game's archives in a data folder: scan probes fixed file names and an HD pack under
 * "mods", and the properties report what was found.
 */
package io.github.torririx.nephalem.core

import java.io.File

/** Which game-data files the launcher found in the data folder. */
data class GameData(
    val diabdat: File?,
    val hellfire: File?,
    val hdPack: File?,
) {
    /** True when the base game data is present — the minimum needed to start Diablo. */
    val ready get() = diabdat != null

    val hasHellfire get() = hellfire != null

    companion object {
        /** Scans the data folder for the game's archives and an HD pack under "mods". */
        fun scan(dir: File): GameData {
            // Exact names first, then any file in the folder matching one of them ignoring case.
            fun find(vararg names: String): File? =
                names.asSequence().map { File(dir, it) }.firstOrNull { it.isFile }
                    ?: dir.listFiles()?.firstOrNull { f -> names.any { it.equals(f.name, ignoreCase = true) } }

            // Names are tried in order, so DIABDAT.MPQ wins over spawn.mpq when both exist.
            val diabdat = find("DIABDAT.MPQ", "diabdat.mpq", "spawn.mpq")
            val hellfire = find("hellfire.mpq", "HELLFIRE.MPQ")
            // Picks the first entry in listing order whose name contains "hd" in any case, whether
            // file or folder. If there is no mods directory, listFiles returns null and the result
            // is null.
            val hd = File(dir, "mods").listFiles()?.firstOrNull { it.name.contains("hd", ignoreCase = true) }
            return GameData(diabdat, hellfire, hd)
        }
    }
}
