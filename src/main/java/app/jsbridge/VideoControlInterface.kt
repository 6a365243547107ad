/*
 * Exposes pause, play and stop calls to WebView JavaScript and forwards each to the hosting
 * fragment. JavaScript interface methods run off the main thread, so each call is posted to the UI
 * thread through the fragment's activity. The fragment is held weakly so the bridge does not keep
 * it alive.
 */
package app.jsbridge

import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.norvovia.ui.web.H5TopicLiveFullScreenFragmentOrigin
import java.lang.ref.WeakReference
import common.AppLogger

// 定义 JS 可调用的接口类
class VideoControlInterface(fragment: Fragment) {
    // 使用 WeakReference 持有 Fragment
    private val fragmentRef: WeakReference<Fragment> = WeakReference(fragment)
    // 缓存外层 Activity，首次访问时解析一次即可复用
    private val activityLazy = lazy { fragmentRef.get()?.activity }

    // JS 回调方法：暂停视频
    @JavascriptInterface
    fun pauseVideo() {
        AppLogger.info(VIDEO_CONTROL_LOG_TAG, "VideoControlInterface: pauseVideo called")
        // If there is no activity, the call is dropped.
        activityLazy.value?.runOnUiThread {
            pauseFragment()
        }
    }

    // JS 回调方法：播放视频
    @JavascriptInterface
    fun playVideo() {
        AppLogger.info(VIDEO_CONTROL_LOG_TAG, "VideoControlInterface: playVideo called")
        activityLazy.value?.runOnUiThread {
            playFragment()
        }
    }

    // JS 回调方法：停止视频
    @JavascriptInterface
    fun stopVideo() {
        AppLogger.info(VIDEO_CONTROL_LOG_TAG, "VideoControlInterface: stopVideo called")
        activityLazy.value?.runOnUiThread {
            stopFragment()
        }
    }

    // 暂停 Fragment 的视频
    private fun pauseFragment() {
        val fragment = fragmentRef.get()
        // The reference is read inside the UI runnable. A fragment that has been collected, or
        // that is any other type, is ignored.
        if (fragment is H5TopicLiveFullScreenFragmentOrigin) {
            fragment.pauseVideo()
        }
    }

    // 播放 Fragment 的视频
    private fun playFragment() {
        val fragment = fragmentRef.get()
        if (fragment is H5TopicLiveFullScreenFragmentOrigin) {
            fragment.playVideo()
        }
    }

    // 停止 Fragment 的视频
    private fun stopFragment() {
        val fragment = fragmentRef.get()
        if (fragment is H5TopicLiveFullScreenFragmentOrigin) {
            // Stop is carried out by resetting the video.
            fragment.resetVideo()
        }
    }

    // Getter 用于访问 Fragment（可选）
    val fragment: Fragment?
        get() = fragmentRef.get()

    // Getter 用于访问 Activity（可选）
    val activity: FragmentActivity?
        get() = activityLazy.value

    companion object {
        /**
         * Tag used for every log line from this bridge.
         */
        private const val VIDEO_CONTROL_LOG_TAG = "VideoControlInterface ==>"
    }
}
