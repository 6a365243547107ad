/*
 * Logs page start and finish through the holder, and shows the holder's error view when a
 * main-frame request fails, whether by network error or by HTTP error status.
 */
package webagent

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient of a [WebPageHolder]: a failed main-frame load shows the holder's error view, the
 * next load hides it again.
 */
open class ExtendedWebViewClient : WebViewClient() {
    internal var holder: WebPageHolder? = null

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Only logs; the error view is hidden again by WebPageHolder.loadUrl.
        holder?.log("onPageStarted $url")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        holder?.log("onPageFinished $url")
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // A null request counts as the main frame; failures of subresources such as images leave
        // the page as it is.
        if (request == null || request.isForMainFrame) holder?.showErrorView(true)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        // Any HTTP error status the main frame receives, e.g. 404, shows the error view.
        if (request == null || request.isForMainFrame) holder?.showErrorView(true)
    }
}
