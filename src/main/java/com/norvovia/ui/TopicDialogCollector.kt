/*
 * Shows an H5TopicInDialog for each emitted history topic that has a URL. Topics whose url is null
 * are dropped without any dialog.
 */
package com.norvovia.ui

import com.norvovia.bean.HistoryTopicBean
import com.norvovia.dialog.H5TopicInDialog

import flow.ValueCollector

class TopicDialogCollector(
    private val activity: HomeActivity
) : ValueCollector<HistoryTopicBean> {

    override suspend fun emit(value: HistoryTopicBean) = showTopicDialog(value)

    private fun showTopicDialog(data: HistoryTopicBean) {
        data.url?.let {
            val dialog = H5TopicInDialog.newInstance(data, it)
            // The dialog is registered in the activity's fragment manager under this fixed tag.
            dialog.show(activity.supportFragmentManager, "H5TopicInDialog")
        }
    }
}
