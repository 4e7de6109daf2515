package callfilter.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import callfilter.app.stub.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app in its host (README): brings up the backend stand-in, opens MainActivity as the
 * phone's launcher would and saves what it shows to target/screens/main.png. Not a test; the test
 * command does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun start() {
        // Started first so the backend is up before MainActivity is created.
        BackendStandIn.start()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // Runs the main looper's pending tasks so the screen is drawn in its settled state.
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // coerceAtLeast(1) is needed because createBitmap throws on a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // FileOutputStream does not create directories, so they are made first.
        File("target/screens").mkdirs()
        FileOutputStream("target/screens/main.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screens/main.png")
    }
}
