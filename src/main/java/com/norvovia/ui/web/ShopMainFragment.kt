/*
 * Runs an H5 page inside the base web fragment's container. It loads the URL argument, or the base
 * URL joined with pagePath when there is none, and puts an optional cookie override into the view
 * model before the load. Outside the home screen a top bar goes back in the page, closes the
 * activity, starts a scan through the JS bridge and reloads. The title and host callbacks fill the
 * bar's text views.
 */
package com.norvovia.ui.web

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.databinding.FragmentShopMainBinding
import com.norvovia.ui.HomeActivity
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.BaseWebViewViewModel

/**
 * The shop tab: the H5 shop page in a WebView. Its subclasses are the other H5 tabs (they differ
 * in [pagePath]); given a URL (and an account cookie) it is the page of an activity, which then
 * shows the top bar with back, close, scan and refresh.
 */
open class ShopMainFragment : BaseWebViewFragment<BaseWebViewViewModel, FragmentShopMainBinding>() {

    /** The page under the H5 base URL setting. */
    protected open val pagePath: String = "shop"

    override val webContainer: ViewGroup
        get() = binding.ll

    override fun getViewModelClass(): Class<BaseWebViewViewModel> = BaseWebViewViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentShopMainBinding =
        FragmentShopMainBinding.inflate(inflater, container, false)

    override fun bindListeners() {
        binding.rlTop.visibility = if (requireActivity() is HomeActivity) View.GONE else View.VISIBLE
        binding.btnBack.setOnClickListener {
            // When the page has no history left, the press goes to the activity's back dispatcher,
            // which can close the screen.
            if (webViewAgent?.handleBack(KeyEvent.KEYCODE_BACK) != true) requireActivity().onBackPressedDispatcher.onBackPressed()
        }
        binding.btnFinish.setOnClickListener { requireActivity().finish() }
        binding.btnQrcode.setOnClickListener { androidBridge.scanQrCode() }
        binding.btnSet.setOnClickListener { toRefresh() }
    }

    override fun initData() {
        // The cookie is set before loadUrl runs. Without the argument, the view model's value is
        // left as it was.
        arguments?.getString(ARG_COOKIE)?.let { viewModel.extraCookie = it }
        loadUrl(arguments?.getString(ARG_URL) ?: WebViewConfig.h5Url(pagePath))
    }

    override fun showTitle(title: String?) {
        binding.tvTitle.text = title
    }

    override fun onTitleChanged(title: String) {
        binding.tvTitle.text = title
    }

    override fun onPageHostChanged(host: String) {
        binding.tvUrl.text = host
    }

    companion object {
        const val ARG_URL = "url"
        const val ARG_COOKIE = "cookie"

        @JvmStatic
        fun newInstance(url: String? = null, cookie: String? = null) = ShopMainFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_URL, url)
                putString(ARG_COOKIE, cookie)
            }
        }
    }
}
