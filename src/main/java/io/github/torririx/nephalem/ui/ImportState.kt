/*
 * The import's state: idle, or running with an optional progress value.
 */
package io.github.torririx.nephalem.ui

sealed interface ImportState {
    data object Idle : ImportState
    /** [progress] of the import, or null if not known. */
    data class Running(val progress: Float?) : ImportState
}
