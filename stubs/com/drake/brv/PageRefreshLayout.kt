// Stand-in for com.drake.brv.PageRefreshLayout (BRV, not served): a SmartRefreshLayout with a
// text header and footer, whose refresh and load-more listeners are set with onRefresh {} /
// onLoadMore {}.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent

open class PageRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SmartRefreshLayout(context, attrs) {

    init {
        setRefreshHeader(Header(label(context, "正在刷新…")))
        setRefreshFooter(Footer(label(context, "")))
    }

    /**
     * Only sets the listener, whereas BRV's layout also resets its page index on refresh and
     * advances it on load more.
     */
    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        setOnRefreshListener { block() }
        return this
    }

    fun onLoadMore(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        setOnLoadMoreListener { block() }
        return this
    }

    private fun label(context: Context, text: String) = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 24, 0, 24)
        this.text = text
    }

    private class Header(view: TextView) : SimpleComponent(view), RefreshHeader

    /** Shows "没有更多了" once the last page has loaded. */
    private class Footer(private val view: TextView) : SimpleComponent(view), RefreshFooter {
        override fun setNoMoreData(noMoreData: Boolean): Boolean {
            view.text = if (noMoreData) "没有更多了" else ""
            return true
        }
    }
}
