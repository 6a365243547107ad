/*
 * Hosts a full-screen page that layers a looping VideoView under a WebView, keeping the WebView
 * hidden until the video has played for three seconds. initObservers starts loading the bundled
 * asset page and the video. The prepared listener starts playback and later reveals the WebView.
 * When that asset page finishes loading, sendVideoContainerArea reports the video container's size
 * in dp to the page's setVideoContainerArea function, and pauseVideo, playVideo and resetVideo
 * report play state through updatePlayStatus. Root padding follows window insets, taken either
 * from a listener on the root view or from the activity-scoped ViewModel's insets flow.
 */
package com.norvovia.ui.web

import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.MediaController
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import com.norvovia.databinding.FragmentH5TopicLiveFullScreenOriginBinding
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.H5TopicLiveViewModel
import extensions.setVisible
import com.norvovia.utils.StatusBarUtil
import common.AppLogger
import common.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 全屏 H5 专题直播页面：WebView 与 VideoView 组合播放
 */
internal class H5TopicLiveFullScreenFragmentOrigin :
    BaseWebViewFragment<H5TopicLiveViewModel, FragmentH5TopicLiveFullScreenOriginBinding>() {

    /**
     * The ViewModel is scoped to the host activity, so the activity and any other component using
     * the same owner share one instance.
     */
    override fun getViewModelStoreOwner(): ViewModelStoreOwner
        = requireActivity()

    override fun getViewModelClass(): Class<H5TopicLiveViewModel> {
        return H5TopicLiveViewModel::class.java
    }

    override fun useTransparentBackground(): Boolean {
        return true
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentH5TopicLiveFullScreenOriginBinding {
        return FragmentH5TopicLiveFullScreenOriginBinding.inflate(inflater, container, false)
    }

    /**
     * 初始化 VideoView
     */
    fun bindVideoControls() {
        val videoView = binding.videoView
        // 设置 MediaController
        val mediaController = MediaController(requireContext())
        mediaController.setAnchorView(videoView)
        // The controller is anchored to the VideoView so its overlay appears over the video area.
        videoView.setMediaController(mediaController)

        // 设置准备监听器
        videoView.setOnPreparedListener { mp ->
            // 隐藏加载圈
            binding.progressBar.visibility = View.GONE
            binding.ivPlayPause.visibility = View.GONE
            // 视频准备好后立即开始播放
            mp.isLooping = true
            videoView.start()

            // 播放3秒后显示 WebView
            lifecycleScope.launch(Dispatchers.IO) {
                delay(3000)
                lifecycleScope.launch(Dispatchers.Main) {
                    webView?.setVisible(true)
                }
            }
        }

        // 设置错误监听器（显示错误日志）
        videoView.setOnErrorListener { mp, what, extra ->
            AppLogger.log("VideoView Error: what=$what, extra=$extra")
            binding.progressBar.visibility = View.GONE
            // Returning true marks the error as handled, so VideoView skips its default error
            // handling. Only the spinner is hidden, and the play/pause icon keeps whatever state
            // it had.
            true
        }

        // 设置播放完成监听器
        videoView.setOnCompletionListener {
            AppLogger.log("Video playback completed")
        }

        // 点击视频区域切换播放/暂停
        videoView.setOnClickListener {
            // Tapping the video toggles playback. Pausing shows the play icon, and resuming hides
            // it again.
            if (videoView.isPlaying) {
                videoView.pause()
                binding.ivPlayPause.visibility = View.VISIBLE
                binding.ivPlayPause.setImageResource(android.R.drawable.ic_media_play)
            } else {
                videoView.start()
                binding.ivPlayPause.visibility = View.GONE
            }
        }

        // Unlike the video tap, pausing here only switches the icon image and relies on the icon
        // already being visible.
        binding.ivPlayPause.setOnClickListener {
            binding.videoView.apply {
                if (isPlaying) {
                    pause()
                    binding.ivPlayPause.setImageResource(android.R.drawable.ic_media_play)
                } else {
                    start()
                    binding.ivPlayPause.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Supplies binding.ll to the base class as the web container.
     */
    override val webContainer: ViewGroup
        get() = binding.ll

    /**
     * 加载默认视频
     */
    fun loadDefaultVideo() {
        // 使用一个公开的测试视频
        val videoUrl = "https://www.w3school.com.cn/example/html5/mov_bbb.mp4"
        val uri = Uri.parse(videoUrl)
        binding.videoView.setVideoURI(uri)
        // The spinner stays visible until the prepared or error listener hides it.
        binding.progressBar.visibility = View.VISIBLE
    }

    /**
     * 页面 加载监听  检查当前网页是否为specifiedPage
     */
    override fun onPageFinishedHook(view: WebView?, url: String?) {
        super.onPageFinishedHook(view, url)
        AppLogger.log("onPageFinished: url=$url, mAgentWeb=$webViewAgent, mWebView=$webView")
        // Only the bundled test page gets the video-area report. The 500 ms delay gives layout a
        // chance to run before the sizes are read.
        if (url?.contains("dynamic_loading_test.html") == true ) {
            // 设置网页中视频容器的占位区域
            webView?.postDelayed({
                // 发送视频容器区域信息
                sendVideoContainerArea()
            }, 500) // 延迟500ms
        }
    }

    override fun onPageStartedHook(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStartedHook(view, url, favicon)
        url?.let {
            val isTopicWebPage = WebViewConfig.isTopicPageUrl(it)
            AppLogger.log("=====left=isTopic=${!isTopicWebPage}")
            (requireActivity() as H5TopicLiveActivity).setTopicPageMode(isTopicWebPage)
            // The top bar is shown only for pages that are not topic pages.
            binding.rlTop.setVisible(!isTopicWebPage)
        }
    }

    /**
     * 暂停视频
     */
    fun pauseVideo() {
        AppLogger.log("VideoControlInterface: pauseVideo called")
        if (binding.videoView.isPlaying) {
            ToastUtils.show("点击暂停")
            binding.videoView.pause()
            // 通知 JavaScript 更新状态
            webView?.evaluateJavascript("javascript:updatePlayStatus(false)", null)
        } else {
            ToastUtils.show("已经暂停...")
        }
    }

    /**
     * 播放视频
     */
    fun playVideo() {
        if (!binding.videoView.isPlaying) {
            ToastUtils.show("点击播放")
            binding.videoView.start()
            // 通知 JavaScript 更新状态
            webView?.evaluateJavascript("javascript:updatePlayStatus(true)", null)
        } else {
            ToastUtils.show("正在播放中...")
        }
    }

    /**
     * 获取当前视频区域信息并发送到网页
     */
    fun sendVideoContainerArea() {
        // Any exception is logged and swallowed, so a failed report never propagates to the
        // caller.
        try {
            // 获取视频容器信息
            val videoContainer = binding.flVideoContainer
            
            // 获取 WebView 引用
            val webView = this.webView ?: return

            // 获取屏幕密度
            val density = resources.displayMetrics.density

            // Fall back to the measured height if the WebView has not been laid out yet
            val webViewHeight = if (webView.height == 0) {
                webView.measuredHeight
            } else {
                webView.height
            }

            // A WebView with no height yet is retried every 100 ms, with no cap, until it has a
            // non-zero height.
            if (webViewHeight == 0) {
                AppLogger.log("WebView height is 0, retrying...")
                webView.postDelayed({ sendVideoContainerArea() }, 100)
                return
            }

            // 获取视频容器的尺寸（像素）
            val videoHeightPx = videoContainer.height
            val videoWidthPx = videoContainer.width
            
            // 转换为 dp
            val videoTopDp = 0f
            // Pixels are divided by density to get dp. For example, a 1080×608 px container at
            // density 2.75 becomes about 392.7×221.1 dp.
            val videoHeightDp = videoHeightPx.toFloat() / density
            val videoLeftDp = 0f
            val videoWidthDp = videoWidthPx.toFloat() / density
            
            AppLogger.log("Density=$density, WebView=${webViewHeight}px->${webViewHeight/density}dp, Video=${videoHeightPx}px->${videoHeightDp}dp, Y=${videoTopDp}")

            // 调用网页的方法设置视频区域（传递 dp 值）
            val jsCode = "javascript:setVideoContainerArea('$videoLeftDp', '$videoTopDp', '$videoWidthDp', '$videoHeightDp')"
            this.webView?.evaluateJavascript(jsCode) { result ->
                AppLogger.log("JS call result: $result")
            }
        } catch (e: Exception) {
            AppLogger.log("Error sending video container area: ${e.message}")
        }
    }

    /**
     * 重置视频
     */
    fun resetVideo() {
        // The player is stopped, then the same source is set again and the spinner shown. When it
        // prepares, the prepared listener restarts playback and schedules the WebView reveal
        // again.
        binding.videoView.stopPlayback()
        loadDefaultVideo()
        webView?.evaluateJavascript("javascript:updatePlayStatus(false)", null)
    }

    /**
     * 根据系统栏与输入法的 insets 设置根布局内边距
     */
    fun initWindowInsetsListener() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val isImeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val navigationBarBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val navigationBarTop = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).top
            // Top padding is dropped in full-screen mode and otherwise equals the status-bar
            // inset.
            val top = if (mViewModel.isFullScreen()) 0 else systemBars.top
            AppLogger.log("=====left==${systemBars.left}===${systemBars.right}" + "=====navBarbottom=${navigationBarBottom}navBarTop:$navigationBarTop" +
                    "========${StatusBarUtil.getStatusBarHeight(requireActivity())}==${mViewModel.isFullScreen()}=statusBarPadding=$top")
            // When the keyboard is visible, bottom padding is its inset minus the navigation-bar
            // inset. For example, 900 − 126 gives 774 px, the keyboard height above the navigation
            // bar. Otherwise the navigation bar's top inset is used.
            binding.root.setPadding(systemBars.left, top, systemBars.right, if (isImeVisible) imeBottom - navigationBarBottom else navigationBarTop)
            // The insets are returned unchanged, so child views still receive them.
            insets
        }
    }

    override fun bindViewModel() {
        // Back button
        binding.btnFinish.setOnClickListener {
            requireActivity().finish()
        }
        binding.btnRefresh.setOnClickListener {
            toRefresh(true)
        }
        // Setup video controls
        bindVideoControls()
        lifecycleScope.launch {
            // The collector applies the same calculation as the listener above, but always with
            // zero top padding.
            mViewModel.mApplyWindowInsetsFlow.collect {
                AppLogger.log("=====left==mApplyWindowInsetsFlow=====insets===${it.insets}")
                val systemBars = it.insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val isImeVisible = it.insets.isVisible(WindowInsetsCompat.Type.ime())
                val imeBottom = it.insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                val navigationBarBottom = it.insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                val navigationBarTop = it.insets.getInsets(WindowInsetsCompat.Type.navigationBars()).top
                val top = if (mViewModel.isFullScreen()) 0 else systemBars.top
                AppLogger.log("=====left==${systemBars.left}===${systemBars.right}" + "=====navBarbottom=${navigationBarBottom}navBarTop:$navigationBarTop" +
                        "========${StatusBarUtil.getStatusBarHeight(requireActivity())}==${mViewModel.isFullScreen()}=statusBarPadding=$top")
                binding.root.setPadding(systemBars.left, 0, systemBars.right, if (isImeVisible) imeBottom - navigationBarBottom else navigationBarTop)
            }
        }
    }

    /**
     * The WebView is hidden before loading, and only the prepared listener's delayed task makes it
     * visible again.
     */
    override fun initObservers() {
        super.initObservers()
        webView?.setVisible(false)
        loadUrl("file:///android_asset/dynamic_loading_test.html")
        // Load default video
        loadDefaultVideo()
    }

    /**
     * This suffix is appended to the user agent.
     */
    override val userAgentSuffix: String get() = " FullScreen"

    override fun onPageHostChanged(host: String) {
        binding.tvUrl.text = host
    }

    override fun onTitleChanged(title: String) {
        binding.tvTitle.text = title
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Playback stops here, while the binding is still reachable after the base teardown.
        binding.videoView.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        // The video pauses whenever the fragment pauses.
        binding.videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        // resume() is called on every return to the foreground, to restore the video after
        // onPause.
        binding.videoView.resume()
    }
}
