/*
 * Renders the cheats screen: its title and a card holding the multiplayer notice, in the same
 * centered, width-capped, scrolling column as the other screens.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.AppState
import io.github.torririx.nephalem.ui.components.NephalemCard

@Composable
fun CheatsScreen(@Suppress("UNUSED_PARAMETER") state: AppState, wide: Boolean) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier.widthIn(max = 980.dp).fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(if (wide) 32.dp else 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(tr("Trapaças", "Cheats", "Trucos"), style = MaterialTheme.typography.headlineMedium)
            NephalemCard(Modifier.fillMaxWidth(), multiplayerNotice)
        }
    }
}
