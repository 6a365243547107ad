/*
 * Shows browsed history topics in a list by binding each HistoryTopicBean to one row: convert
 * loads its cover with Glide into cover_iv, with a placeholder, and writes its title into name_tv.
 */
package com.norvovia.adapter

import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvovia.R
import com.norvovia.bean.HistoryTopicBean

/**
 * 游览过的话题
 */
@StabilityInferred(parameters = 0)
class HistoricalTopicListAdapter(
    layoutResId: Int, list: MutableList<HistoryTopicBean>
) : BaseQuickAdapter<HistoryTopicBean, BaseViewHolder>(
    layoutResId, list
) {
    /**
     * items points to the same list object the constructor passed to the base adapter.
     */
    var items = list
    public override fun convert(helper: BaseViewHolder , item: HistoryTopicBean) {
        Glide.with(mContext)
            .load(item.cover)
            .placeholder(R.drawable.moren_pic)
            .into(helper.getView<View>(R.id.cover_iv) as ImageView)
        helper.setText(R.id.name_tv, item.title)
    }
}
