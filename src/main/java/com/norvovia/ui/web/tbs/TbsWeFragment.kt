/*
 * Loads the same personal centre path as the system-WebView tab, using the X5 base fragment with
 * its layout's WebView and progress bar. Outside the home screen it shows a top bar with close and
 * reload buttons. The bar's title and host text come from the base fragment's hooks.
 */
package com.norvovia.ui.web.tbs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.norvovia.databinding.FragmentTbsWeBinding
import com.norvovia.ui.HomeActivity
import com.norvovia.ui.web.WeFragment
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.BaseWebViewViewModel
import com.tencent.smtt.sdk.WebView

/**
 * The "we" (mine) tab in the X5 WebView.
 */
class TbsWeFragment : BaseTbsWebViewFragment<BaseWebViewViewModel, FragmentTbsWeBinding>() {

    override fun getViewModelClass(): Class<BaseWebViewViewModel> = BaseWebViewViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTbsWeBinding =
        FragmentTbsWeBinding.inflate(inflater, container, false)

    override fun findWebView(): WebView = binding.webView

    override fun findProgressBar(): ProgressBar = binding.progressBar

    override fun bindListeners() {
        binding.topLayout.visibility = if (requireActivity() is HomeActivity) View.GONE else View.VISIBLE
        binding.finishButton.setOnClickListener { requireActivity().finish() }
        // reloadPage goes through the base loadUrl, so cookies are written again before the page
        // reloads.
        binding.settingsButton.setOnClickListener { reloadPage() }
    }

    override fun initData() {
        // Taking the path from WeFragment keeps both WebView versions of this tab on the same
        // page.
        loadUrl(WebViewConfig.h5Url(WeFragment.PAGE_PATH))
    }

    override fun showTitle(title: String?) {
        binding.titleText.text = title
    }

    override fun onPageHostChanged(host: String) {
        binding.urlText.text = host
    }

    companion object {
        @JvmStatic
        fun newInstance() = TbsWeFragment()
    }
}
