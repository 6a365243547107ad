/*
 * A dialog fragment that reads its url and title from the arguments set by newInstance. initView
 * fills the title and the close button and sets up the WebView, and initData loads the resolved
 * URL. The WebView is destroyed when the dialog's view is torn down.
 */
package com.norvovia.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebViewClient
import com.norvovia.base.BaseFragmentDialog
import com.norvovia.bean.HistoryTopicBean
import com.norvovia.databinding.DialogH5TopicInBinding
import common.UserSession

/**
 * Shows an H5 topic page in a dialog over the home screen: its title, a close button and the page.
 * A path without a scheme is taken relative to the H5 base URL.
 */
class H5TopicInDialog : BaseFragmentDialog<DialogH5TopicInBinding>() {

    /**
     * Recomputed from the arguments on every read. A missing url yields the base URL followed by a
     * single slash.
     */
    val topicUrl: String
        get() = resolveUrl(arguments?.getString(KEY_URL).orEmpty())

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DialogH5TopicInBinding =
        DialogH5TopicInBinding.inflate(inflater, container, false)

    override fun initView() {
        mViewBinding.tvTopicTitle.text = arguments?.getString(KEY_TITLE).orEmpty()
        mViewBinding.tvTopicClose.setOnClickListener { dismissSafely() }
        mViewBinding.wvTopic.settings.javaScriptEnabled = true
        mViewBinding.wvTopic.settings.domStorageEnabled = true
        // A plain WebViewClient makes link clicks load inside this WebView instead of being handed
        // to another app.
        mViewBinding.wvTopic.webViewClient = WebViewClient()
    }

    override fun initData() {
        mViewBinding.wvTopic.loadUrl(topicUrl)
    }

    override fun onDestroyView() {
        mViewBinding.wvTopic.destroy()
        super.onDestroyView()
    }

    companion object {
        const val TAG = "H5TopicInDialog"
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"

        fun newInstance(data: HistoryTopicBean?, url: String): H5TopicInDialog = H5TopicInDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_URL, url)
                // A null data leaves the title unset, and initView then shows an empty title.
                putString(KEY_TITLE, data?.title)
            }
        }

        fun resolveUrl(path: String): String {
            if (path.startsWith("http://") || path.startsWith("https://")) return path
            return UserSession.h5BaseUrl().trimEnd('/') + "/" + path.trimStart('/')
        }
    }
}
