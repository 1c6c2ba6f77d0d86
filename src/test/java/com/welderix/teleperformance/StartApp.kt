/*
 * Walks the app screen by screen under Robolectric with native graphics, starting from Splash. For
 * each screen it runs the main looper for 2.5 s, then prints the activity name and its texts and
 * saves a PNG. It then polls for up to 8 s for an activity the screen started, and builds that
 * activity next. The walk ends at the first screen that starts nothing.
 */
package com.welderix.teleperformance

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.welderix.teleperformance.views.Splash
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (not part of the test run): launches Splash against the backend stand-in,
 * follows each screen it opens, prints the screen's activity and visible texts, and saves a PNG of it
 * under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp : AppTest() {

    @Test
    fun start() {
        println("Backend stand-in: ${backend.baseUrl()}")
        var activity: Activity = start(Splash::class.java)
        var n = 1
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
            show(activity, n++)
            val end = System.currentTimeMillis() + 8000
            var intent = shadowOf(activity).nextStartedActivity
            // The loop steps the looper by 50 ms and also sleeps 5 ms of real time, so that
            // replies handled on other threads can arrive before the deadline.
            while (intent == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(5)
                intent = shadowOf(activity).nextStartedActivity
            }
            if (intent == null) break
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
        }
    }

    private fun show(activity: Activity, n: Int) {
        val root = activity.window.decorView
        println("== Screen $n: ${activity.javaClass.name}")
        texts(root).forEach { println("   $it") }
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp-xhdpi qualifier
        // fixes; the file name is prefixed with the step number, so screens keep their order.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val file = File("target/screens/$n-${activity.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }
}
