package com.norvovia.jpush

import com.vzan.lib_base.base.BaseViewModel

/**
 * JPushActivity only routes its payload, so its ViewModel holds no state.
 */
class JPushViewModel : BaseViewModel()
