/*
 * Tests several small app parts under Robolectric. SampleDialog subclasses BaseFragmentDialog to
 * record the order of its hooks. The other tests cover the SDK detector's observer event, the
 * historical-topic adapter's rows, the coroutine start helpers with a cancelled job, the linked
 * list, and the WeChat callback's log line.
 */
package com.norvovia.base

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver
import com.bytedance.sdk.djx.proguard3.detector.SdkDetector
import com.google.gson.Gson
import com.norvovia.R
import com.norvovia.adapter.HistoricalTopicListAdapter
import com.norvovia.bean.HistoryTopicBean
import com.norvovia.databinding.EmptyChannalViewBinding
import com.norvovia.viewmodel.WeChatSendReqCallback
import coroutines.cancellable.startCoroutineCancellable
import coroutines.cancellable.startCoroutineCancellableWithReceiver
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import util.linkedlist.ListHead
import util.linkedlist.ListNode

/** A dialog built on BaseFragmentDialog, as the app's dialogs are. */
class SampleDialog : BaseFragmentDialog<EmptyChannalViewBinding>() {
    /**
     * Records the hook order for the check after show.
     */
    val calls = mutableListOf<String>()
    /**
     * Not attached to the container here; the dialog machinery adds the root view itself.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) = EmptyChannalViewBinding.inflate(inflater, container, false)
    override fun initView() { calls += "initView" }
    override fun initData() { calls += "initData" }
}

@RunWith(RobolectricTestRunner::class)
class RemainingPartsTest {
    /**
     * Runs the main-thread work that is already queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun sdkDetectorListsWeChatOnlyAndNotifiesItsObservers() {
        val detector = SdkDetector()
        val events = mutableListOf<IAPSdkEvent>()
        // The observer list is private, so it is reached by reflection; the cast assumes the field
        // holds a mutable list.
        @Suppress("UNCHECKED_CAST")
        (SdkDetector::class.java.getDeclaredField("observers").apply { isAccessible = true }.get(detector) as MutableList<IIAPObserver>)
            .add(IIAPObserver { events += it })
        assertEquals(listOf(IAPSdkEvent.IAPSdk.IAP_SDK_WX), detector.detectSdks())
        // One detect call fires exactly one event to the observer.
        assertEquals(2001, events.single().eventId)
        assertEquals(listOf(IAPSdkEvent.IAPSdk.IAP_SDK_WX), events.single().data["sdk_list"])
    }

    @Test
    fun historicalTopicsShowCoverAndTitle() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val gson = Gson()
        val topics = mutableListOf(
            gson.fromJson("{\"title\":\"话题一\",\"cover\":\"http://127.0.0.1:9/cover.png\"}", HistoryTopicBean::class.java),
            gson.fromJson("{\"title\":\"话题二\"}", HistoryTopicBean::class.java)
        )
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = HistoricalTopicListAdapter(R.layout.item_historical_topic_list, topics)
        }
        activity.setContentView(list)
        // RecyclerView creates its view holders only during layout, so the list is measured and
        // laid out at a fixed size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        idle()
        // This topic has no cover, so the row falls back to the default drawable.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("话题二", row.requireViewById<TextView>(R.id.name_tv).text.toString())
        assertEquals(R.drawable.moren_pic, shadowOf(row.requireViewById<android.widget.ImageView>(R.id.cover_iv).drawable).createdFromResId)
        assertEquals("话题一", list.findViewHolderForAdapterPosition(0)!!.itemView.requireViewById<TextView>(R.id.name_tv).text.toString())
    }

    @Test
    fun baseFragmentDialogShowsImmersiveWrapContentAndRunsItsHooks() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = SampleDialog()
        // Called before show, this must not throw.
        dialog.dismissSafely() // not added: nothing happens
        dialog.show(activity.supportFragmentManager, "sample")
        // Runs the fragment transaction queued by show, which creates the view and calls the
        // hooks.
        idle()
        assertEquals(listOf("initView", "initData"), dialog.calls)
        val window = dialog.dialog!!.window!!
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.attributes.width)
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, window.attributes.height)
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, window.insetsController!!.systemBarsBehavior)
        assertTrue(dialog.mViewBinding.root.isAttachedToWindow)
        dialog.dismissSafely()
        // Lets the removal transaction run before isAdded is checked.
        idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    @OptIn(InternalCoroutinesApi::class)
    fun coroutineHelpersListAndWeChatCallback() {
        var result: Result<Int>? = null
        // The block never suspends, so result is set before the next line runs.
        suspend { 42 }.startCoroutineCancellable(Continuation(EmptyCoroutineContext) { result = it })
        assertEquals(42, result!!.getOrThrow())
        // Started in a cancelled job: the cancellation handler runs and the coroutine ends with it.
        var cancelledWith: Throwable? = null
        var ended: Result<Int>? = null
        val block: suspend String.() -> Int = { length }
        // The job is cancelled before the start, so the handler gets the CancellationException and
        // the completion receives it too.
        block.startCoroutineCancellableWithReceiver("abc", Continuation(Job().apply { cancel() }) { ended = it }) { cancelledWith = it }
        assertTrue(cancelledWith is CancellationException)
        assertTrue(ended!!.exceptionOrNull() is CancellationException)

        val head = ListHead()
        val a = ListNode()
        val b = ListNode()
        assertTrue(head.isEmpty)
        head.addLast(a)
        head.addLast(b)
        // Removing b unlinks it from the head, so iteration sees only a.
        b.removeOrNull()
        val seen = mutableListOf<ListNode>()
        head.forEach<ListNode> { seen += it }
        assertEquals(listOf(a), seen)

        WeChatSendReqCallback().onSendFinish(true)
        // ShadowLog records android.util.Log calls, so the exact message can be matched.
        assertTrue(ShadowLog.getLogs().any { it.msg == "========onSendFinish=======true" })
    }
}
