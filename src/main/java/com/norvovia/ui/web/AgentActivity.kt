/*
 * Hosts a shop web fragment in a frame container built in code. The start intent's URL and uid
 * become the fragment's URL and cookie arguments, and the start helper builds that intent.
 */
package com.norvovia.ui.web

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.norvovia.R
import com.norvovia.viewmodel.BaseWebViewViewModel
import com.vzan.lib_base.base.BaseActivity

/**
 * The agent centre: the agent's H5 page, signed in with the agent's uid as the page's user cookie.
 */
class AgentActivity : BaseActivity<BaseWebViewViewModel, ViewBinding>() {

    override fun getViewModelClass(): Class<BaseWebViewViewModel> = BaseWebViewViewModel::class.java

    override fun createBinding(): ViewBinding {
        // initView looks up the fragment by this container id.
        val container = FrameLayout(this).apply { id = R.id.web_fragment_container }
        return ViewBinding { container }
    }

    override fun initView() {
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only on first creation. commitNow attaches it before initView returns.
        if (supportFragmentManager.findFragmentById(R.id.web_fragment_container) == null) {
            val page = ShopMainFragment.newInstance(intent.getStringExtra(EXTRA_URL), intent.getStringExtra(EXTRA_UID))
            supportFragmentManager.beginTransaction()
                .replace(R.id.web_fragment_container, page)
                .commitNow()
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_UID = "uid"

        @JvmStatic
        fun start(activity: Activity, url: String, uid: String?) {
            activity.startActivity(
                Intent(activity, AgentActivity::class.java).putExtra(EXTRA_URL, url).putExtra(EXTRA_UID, uid)
            )
        }
    }
}
