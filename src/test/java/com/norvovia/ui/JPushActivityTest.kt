/*
 * Starts the push activity with a payload in the JMessageExtra extra or in the intent data, then
 * checks what it opens and what it records. The payload is JSON with msg_id, rom_type and an
 * n_extras string that holds its own JSON with type and link. Those become the home's type and
 * content extras. Each start first stores a badge of 7 in the push preferences, so the tests can
 * see whether the activity cleared it.
 */
package com.norvovia.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.norvovia.jpush.JPushActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The push trampoline, started by the push service with its payload. */
@RunWith(RobolectricTestRunner::class)
class JPushActivityTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val pushPrefs get() = app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE)

    /**
     * n_extras is put as a JSON string inside the JSON, not as a nested object, and is left out
     * when null.
     */
    private fun payload(extras: String?) = JSONObject().put("msg_id", "m-42").put("rom_type", 2)
        .apply { if (extras != null) put("n_extras", extras) }.toString()

    private fun start(intent: Intent): JPushActivity {
        pushPrefs.edit().putInt("badge", 7).commit()
        return Robolectric.buildActivity(JPushActivity::class.java, intent).setup().get()
    }

    @Test
    fun payloadOpensHomeWithTypeAndLinkThenFinishes() {
        val extras = JSONObject().put("type", "order").put("link", "https://h5.example/order/9").toString()
        val byExtra = start(Intent(app, JPushActivity::class.java).putExtra("JMessageExtra", payload(extras)))
        val home = shadowOf(byExtra).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals("order", home.getStringExtra("type"))
        assertEquals("https://h5.example/order/9", home.getStringExtra("content"))
        assertTrue(byExtra.isFinishing)
        // Opening a message clears the badge to 0 and records its msg_id and rom_type.
        assertEquals(0, pushPrefs.getInt("badge", -1))
        assertEquals("m-42", pushPrefs.getString("last_opened_msg_id", null))
        assertEquals(2, pushPrefs.getInt("last_opened_rom", -1))

        // The payload may also come as the intent's data, which wins over the extra.
        val byData = start(Intent(app, JPushActivity::class.java).setData(Uri.parse(payload(
            JSONObject().put("type", "h5").put("link", "https://h5.example/t").toString())))
            .putExtra("JMessageExtra", payload(extras)))
        assertEquals("h5", shadowOf(byData).nextStartedActivity.getStringExtra("type"))
    }

    @Test
    fun emptyOrMalformedPayloadsJustFinish() {
        val empty = start(Intent(app, JPushActivity::class.java))
        assertTrue(empty.isFinishing)
        assertNull(shadowOf(empty).nextStartedActivity)
        // With no payload at all the badge keeps its 7, unlike the cases below.
        assertEquals(7, pushPrefs.getInt("badge", -1))

        // Missing n_extras and broken JSON: the badge is cleared first, nothing opens.
        for (bad in listOf(payload(null), "{not json", payload("[1,2]"))) {
            val activity = start(Intent(app, JPushActivity::class.java).putExtra("JMessageExtra", bad))
            assertTrue(activity.isFinishing)
            assertNull(shadowOf(activity).nextStartedActivity)
            assertEquals(0, pushPrefs.getInt("badge", -1))
        }
    }
}
