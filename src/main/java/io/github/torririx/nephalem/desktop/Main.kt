/*
 * Starts the desktop app by setting the Swing system look and feel, loading the window icon from a
 * classpath resource, and then running a Compose application with one window that shows
 * NephalemApp backed by an AppState. A single DesktopPlatform instance is shared: AppState
 * receives it, it gets a quit callback that exits the application, and it holds the window's AWT
 * frame only while the window is composed.
 */
package io.github.torririx.nephalem.desktop

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import io.github.torririx.nephalem.ui.AppState
import io.github.torririx.nephalem.ui.NephalemApp
import java.awt.Dimension
import javax.imageio.ImageIO
import javax.swing.UIManager

fun main() {
    // If the native look and feel cannot be applied, the failure is ignored and startup continues
    // with the default.
    runCatching { UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()) }
    val nativePlatform = DesktopPlatform()
    val icon = ImageIO.read(DesktopPlatform::class.java.getResourceAsStream("/nephalem.png"))
        .toComposeImageBitmap().let(::BitmapPainter)
    application {
        val scope = rememberCoroutineScope()
        // remember keeps one AppState across recompositions, bound to this composition's coroutine
        // scope.
        val state = remember { AppState(nativePlatform, scope) }
        // The window opens at 1280x800 dp, while the effect below enforces a 420x640 minimum.
        val windowState = rememberWindowState(size = DpSize(1280.dp, 800.dp))
        // Lets the platform layer quit the application.
        nativePlatform.onQuit = { exitApplication() }
        Window(
            onCloseRequest = { exitApplication() }, state = windowState, title = "Nephalem", icon = icon,
        ) {
            // Hand the AWT frame to the platform while the window exists and keep the window
            // from shrinking below a usable size.
            DisposableEffect(Unit) {
                nativePlatform.frame = window
                window.minimumSize = Dimension(420, 640)
                onDispose { nativePlatform.frame = null }
            }
            NephalemApp(state)
        }
    }
}
