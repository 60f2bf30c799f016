/*
 * Builds a composable content block, typed to run inside a ColumnScope, that shows one notice row:
 * a warning icon beside text saying cheats are off in multiplayer while edited characters still
 * save. It holds no state and, as a top-level value, is created once, so it can be handed to any
 * composable that takes a ColumnScope content lambda.
 */
package io.github.torririx.nephalem.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.torririx.nephalem.core.tr
import io.github.torririx.nephalem.ui.theme.Brand

internal val multiplayerNotice: @Composable (ColumnScope.() -> Unit) =
    @Composable
    {
        // Vertical centering keeps the icon level with the middle of the text when the message
        // wraps onto several lines.
        Row(
            Modifier.padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description marks the icon as decorative, so the text beside it
            // carries the meaning for screen readers.
            Icon(
                Icons.Rounded.WarningAmber,
                null,
                tint = Brand.Flame,
            )
            Spacer(Modifier.width(14.dp))
            // tr receives the message in Portuguese, English and Spanish, in that order.
            Text(
                tr(
                    "As trapaças ficam desativadas no multijogador para não dessincronizar a partida dos outros jogadores. Personagens alterados continuam salvos normalmente.",
                    "Cheats are disabled in multiplayer so other players' games do not go out of sync. Modified characters are saved as usual.",
                    "Los trucos se desactivan en multijugador para no desincronizar la partida de los demás jugadores. Los personajes modificados se guardan con normalidad.",
                ),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
