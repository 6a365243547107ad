/*
 * Hosts an X5 shop fragment for the start intent's URL in a container built in code, and also
 * keeps the URL in the view model. The start helper builds the intent.
 */
package com.norvovia.ui.web.tbs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.norvovia.R
import com.norvovia.viewmodel.H5TopicLiveViewModel
import com.vzan.lib_base.base.BaseActivity

/**
 * The H5 topic live screen in the X5 WebView (UserSession.isTbsEnabled()): the page of the URL
 * it was started with.
 */
class H5TopicLiveTbsActivity : BaseActivity<H5TopicLiveViewModel, ViewBinding>() {

    override fun getViewModelClass(): Class<H5TopicLiveViewModel> = H5TopicLiveViewModel::class.java

    override fun createBinding(): ViewBinding {
        val container = FrameLayout(this).apply { id = R.id.web_fragment_container }
        return ViewBinding { container }
    }

    override fun initView() {
        // A missing extra gives null, and the fragment then loads the shop page path instead.
        viewModel.url = intent.getStringExtra(EXTRA_URL)
        // Only first creation adds a fragment. After recreation the restored one, with its saved
        // URL argument, is kept.
        if (supportFragmentManager.findFragmentById(R.id.web_fragment_container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.web_fragment_container, TbsShopMainFragment.newInstance(viewModel.url))
                .commitNow()
        }
    }

    companion object {
        const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, url: String?) {
            val intent = Intent(context, H5TopicLiveTbsActivity::class.java).putExtra(EXTRA_URL, url)
            // A context that is not an activity needs the new-task flag to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
