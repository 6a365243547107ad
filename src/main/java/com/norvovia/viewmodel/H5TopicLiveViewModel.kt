/*
 * Shares the topic live screen's URL, full screen flag and latest window insets between its
 * activity and the page fragment.
 */
package com.norvovia.viewmodel

import com.norvovia.bean.ApplyWindowInsetsBean
import com.vzan.lib_base.base.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * State of the H5 topic live screen, shared by the activity and its page fragment: the URL it was
 * opened with, whether the page runs full screen, and the window insets the activity receives.
 */
class H5TopicLiveViewModel : BaseViewModel() {
    var url: String? = null
    private var fullScreen = false

    /**
     * Replay 1 keeps the last insets, so a fragment that starts collecting after the activity
     * received them still gets them.
     */
    val mApplyWindowInsetsFlow = MutableSharedFlow<ApplyWindowInsetsBean>(replay = 1)

    fun isFullScreen(): Boolean = fullScreen

    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }
}
