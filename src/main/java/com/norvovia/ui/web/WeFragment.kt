/*
 * Loads the personal centre page, which is the base URL joined with PAGE_PATH, into the base web
 * fragment's main layout. Outside the home screen it shows its own top bar with close and reload
 * buttons. The bar's title and host text come from the base fragment's callbacks.
 */
package com.norvovia.ui.web

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.norvovia.databinding.FragmentWeBinding
import com.norvovia.ui.HomeActivity
import com.norvovia.utils.WebViewConfig
import com.norvovia.viewmodel.BaseWebViewViewModel

/**
 * The "we" (mine) tab: the H5 personal centre page.
 */
class WeFragment : BaseWebViewFragment<BaseWebViewViewModel, FragmentWeBinding>() {

    override val webContainer: ViewGroup
        get() = binding.mainLayout

    override fun getViewModelClass(): Class<BaseWebViewViewModel> = BaseWebViewViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWeBinding =
        FragmentWeBinding.inflate(inflater, container, false)

    override fun bindListeners() {
        binding.topLayout.visibility = if (requireActivity() is HomeActivity) View.GONE else View.VISIBLE
        binding.finishButton.setOnClickListener { requireActivity().finish() }
        binding.settingsButton.setOnClickListener { toRefresh() }
    }

    override fun initData() {
        loadUrl(WebViewConfig.h5Url(PAGE_PATH))
    }

    override fun showTitle(title: String?) {
        binding.titleText.text = title
    }

    override fun onTitleChanged(title: String) {
        binding.titleText.text = title
    }

    override fun onPageHostChanged(host: String) {
        binding.urlText.text = host
    }

    companion object {
        /**
         * The X5 version of this tab uses the same path, so both load the same page.
         */
        const val PAGE_PATH = "mine"

        @JvmStatic
        fun newInstance() = WeFragment()
    }
}
