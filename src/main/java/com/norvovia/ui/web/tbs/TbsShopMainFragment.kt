/*
 * Gives the X5 base fragment its WebView and progress bar from the layout. It loads the URL
 * argument, or the H5 base URL joined with pagePath when there is none. Outside the home screen a
 * top bar goes back through the page's history, closes, scans through the JS bridge and reloads.
 * The bar also shows the page's title and host.
 */
package com.norvovia.ui.web.tbs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.norvovia.databinding.FragmentTbsShopMainBinding
import com.norvovia.ui.HomeActivity
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.BaseWebViewViewModel
import com.tencent.smtt.sdk.WebView

/**
 * The shop tab in the X5 WebView. Its subclasses are the other X5 tabs (they differ in
 * [pagePath]); given a URL it is the page of an activity, with the top bar shown.
 */
open class TbsShopMainFragment : BaseTbsWebViewFragment<BaseWebViewViewModel, FragmentTbsShopMainBinding>() {

    protected open val pagePath: String = "shop"

    override fun getViewModelClass(): Class<BaseWebViewViewModel> = BaseWebViewViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTbsShopMainBinding =
        FragmentTbsShopMainBinding.inflate(inflater, container, false)

    override fun findWebView(): WebView = binding.webView

    override fun findProgressBar(): ProgressBar = binding.progressBar

    override fun bindListeners() {
        binding.topLayout.visibility = if (requireActivity() is HomeActivity) View.GONE else View.VISIBLE
        binding.backButton.setOnClickListener {
            val view = webView
            // With no WebView or no page history, back goes to the activity's dispatcher instead.
            if (view != null && view.canGoBack()) view.goBack() else requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.finishButton.setOnClickListener { requireActivity().finish() }
        binding.qrcodeButton.setOnClickListener { androidBridge.scanQrCode() }
        binding.settingsButton.setOnClickListener { reloadPage() }
    }

    override fun initData() {
        // No cookie argument is read here, unlike in the system-WebView shop fragment.
        loadUrl(arguments?.getString(ARG_URL) ?: WebViewConfig.h5Url(pagePath))
    }

    override fun showTitle(title: String?) {
        binding.titleText.text = title
    }

    override fun onPageHostChanged(host: String) {
        binding.urlText.text = host
    }

    companion object {
        const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(url: String? = null) = TbsShopMainFragment().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
