package io.github.torririx.nephalem.core

/** Versão `major.minor.patch`, lida de uma tag como `v1.3.0` ou `1.3.0`. */
data class SemVer(val major: Int, val minor: Int, val patch: Int) : Comparable<SemVer> {
    override fun compareTo(other: SemVer): Int =
        compareValuesBy(this, other, SemVer::major, SemVer::minor, SemVer::patch)

    override fun toString() = "$major.$minor.$patch"

    companion object {
        private val pattern = Regex("""[vV]?(\d+)(?:\.(\d+))?(?:\.(\d+))?""")

        /** null quando [text] não é uma versão. */
        fun parse(text: String): SemVer? {
            val m = pattern.matchEntire(text.trim()) ?: return null
            val (major, minor, patch) = m.destructured
            return SemVer(major.toInt(), minor.toIntOrNull() ?: 0, patch.toIntOrNull() ?: 0)
        }
    }
}
