/*
 * Boots the app under Robolectric with native graphics and a paused main looper, picks a launcher
 * activity from the package manager, renders its window to a PNG and prints the texts it shows. A
 * local backend server starts first, and its URL is published through a system property so the
 * screen's network calls reach it. The finally block stops the server whatever happens. Control
 * runs in this order: launch, idle the looper, follow any activity the first one started, idle
 * again, then measure, lay out and draw the decor view.
 */
package com.norvovia.start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vzan.lib_base.network.NetWorkHttpManager
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File

/**
 * The app's start (not a test): Robolectric, the app's host here, starts a launcher entry of
 * the manifest with the backend stand-in running on this machine, writes target/start-<activity>.png
 * of the first screen and prints the texts it shows.
 * `mvn -q test -Dtest=StartApp [-Dlauncher=GoalPlannerActivity]` (default: HomeActivity, set in pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
class StartApp {
    @Test
    fun start() {
        val backend = backend.BackendServer.start(0)
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, backend.baseUrl())
        try {
            val context = RuntimeEnvironment.getApplication()
            val launchers = context.packageManager.queryIntentActivities(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0
            ).map { it.activityInfo.name }
            val wanted = System.getProperty("launcher").orEmpty()
            // A match needs a non-empty launcher property and a class name ending in a dot plus
            // that name, so -Dlauncher=Home does not pick HomeActivity. With no match the first
            // launcher entry is used, and first() throws if the query returned none.
            val name = launchers.firstOrNull { wanted.isNotEmpty() && it.endsWith(".$wanted") } ?: launchers.first()
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(context, name)
            @Suppress("UNCHECKED_CAST")
            val controller = Robolectric.buildActivity(Class.forName(name) as Class<android.app.Activity>, intent).setup()
            // With the looper paused, posted work only runs when it is idled, so work posted
            // during set-up, including a hand-over startActivity, happens before the started
            // activity is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // The first run may hand over to another screen (the guide): show the one in front.
            val next = shadowOf(controller.get()).nextStartedActivity
            val activity = if (next != null) {
                // Robolectric only records a started intent, so the target activity is built and
                // set up by hand from the intent's component class name.
                Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<android.app.Activity>, next).setup().get()
            } else controller.get()
            shadowOf(android.os.Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            val width = 1080
            val height = 1920
            // The decor view is sized explicitly to a fixed 1080x1920 portrait frame before
            // drawing, so the bitmap has the same dimensions as the measured and laid-out window.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, width, height)
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            val out = File("target/start-${activity.javaClass.simpleName}.png")
            out.parentFile?.mkdirs()
            out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Started ${activity.javaClass.name}; screenshot: ${out.absolutePath}")
            texts(root).forEach { println("  text: $it") }
        } finally {
            backend.stop()
        }
    }

    /**
     * Collects non-blank texts depth first in child order and skips any view that is not shown,
     * which by Android's isShown also drops views under a hidden ancestor.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
