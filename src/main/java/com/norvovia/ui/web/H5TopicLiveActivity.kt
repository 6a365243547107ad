/*
 * Hosts the full-screen topic live fragment in a container built in code and keeps the start URL
 * in the view model. The URL is loaded into the fragment once, on the first start.
 * setTopicPageMode flips the view model's full-screen flag and asks for insets again. Incoming
 * insets go into the view model's flow for the fragment side to apply.
 */
package com.norvovia.ui.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewbinding.ViewBinding
import com.norvovia.R
import com.norvovia.bean.ApplyWindowInsetsBean
import com.norvovia.viewmodel.H5TopicLiveViewModel
import com.vzan.lib_base.base.BaseActivity

/**
 * The H5 topic live screen: the full-screen page fragment (video under a transparent web layer)
 * with the URL it was started with; without one it shows the bundled test page.
 */
class H5TopicLiveActivity : BaseActivity<H5TopicLiveViewModel, ViewBinding>() {

    override fun getViewModelClass(): Class<H5TopicLiveViewModel> = H5TopicLiveViewModel::class.java

    override fun createBinding(): ViewBinding {
        val container = FrameLayout(this).apply { id = R.id.web_fragment_container }
        return ViewBinding { container }
    }

    override fun initView() {
        // The URL is stored in the view model so onStart can read it. A missing or blank extra
        // means onStart loads nothing.
        viewModel.url = intent.getStringExtra(EXTRA_URL)
        if (supportFragmentManager.findFragmentById(R.id.web_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.web_fragment_container, H5TopicLiveFullScreenFragmentOrigin())
                .commitNow()
        }
    }

    private var urlShown = false

    /** The page's view exists once the activity has started: then it loads the URL. */
    override fun onStart() {
        super.onStart()
        val url = viewModel.url
        // urlShown stops later starts, such as coming back from another screen, from loading the
        // page again.
        if (!urlShown && !url.isNullOrBlank()) {
            urlShown = true
            // The cast gives null if a different fragment is in the container, and then nothing is
            // loaded.
            page()?.loadUrl(url)
        }
    }

    private fun page() =
        supportFragmentManager.findFragmentById(R.id.web_fragment_container) as? H5TopicLiveFullScreenFragmentOrigin

    /** Topic pages run full screen (no status bar padding); other pages keep it. */
    fun setTopicPageMode(isTopicPage: Boolean) {
        // If the mode is unchanged, no new insets pass are requested.
        if (viewModel.isFullScreen() == isTopicPage) return
        viewModel.setFullScreen(isTopicPage)
        ViewCompat.requestApplyInsets(binding.root)
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // The insets are returned unchanged, so they still reach the child views.
        viewModel.mApplyWindowInsetsFlow.tryEmit(ApplyWindowInsetsBean(v, insets))
        return insets
    }

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String?) {
            val intent = Intent(context, H5TopicLiveActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity has no task to start into, so the new-task flag is
            // needed.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
