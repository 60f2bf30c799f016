package io.github.torririx.nephalem.core

/** A última versão publicada de um repositório, com seus assets. */
data class ReleaseInfo(
    val version: SemVer,
    val tag: String,
    val pageUrl: String,
    val notes: String,
    val assets: List<ReleaseAsset>,
) {
    /**
     * Primeiro asset cujo nome em minúsculas casa com [predicate]. null se nada casa.
     *
     * Ex.: `asset { it.endsWith(".dmg") && "arm" in it }`
     */
    fun asset(predicate: (String) -> Boolean): ReleaseAsset? =
        assets.firstOrNull { predicate(it.name.lowercase()) }
}
