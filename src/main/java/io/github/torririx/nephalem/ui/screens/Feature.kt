/*
 * Holds one feature entry's icon, title, accent colour, text and tags, visible only inside this
 * file.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

private data class Feature(
    val icon: ImageVector,
    val title: String,
    val accent: Color,
    val text: String,
    val tags: List<String>,
)
