/*
 * Starts the login screen's verification code requests on a scope of its own and exposes their
 * state as flows. Each send sets loading to true and runs an action object that receives this view
 * model. Nothing here sets loading back to false except dismissLoading, so something outside these
 * lines must call it.
 */
package com.norvovia.viewmodel

import com.vzan.lib_base.base.BaseViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Sends the login verification codes: loading shows while a request runs, and each request ends
 * with true (sent) or false on its flow.
 */
class LoginViewModel : BaseViewModel() {
    /**
     * This private scope shadows the lifecycle viewModelScope extension. It runs at once when
     * already on the main thread, and SupervisorJob keeps one failed request from cancelling the
     * others.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val loading = MutableStateFlow(false)
    /**
     * With a buffer of 1, one result waits for a slow collector, but results sent while nothing
     * collects are lost.
     */
    private val smsCodeSent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val accountVerifyCodeSent = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)

    fun loading(): StateFlow<Boolean> = loading
    fun smsCodeSent(): MutableSharedFlow<Boolean> = smsCodeSent
    fun accountVerifyCodeSent(): MutableSharedFlow<Boolean> = accountVerifyCodeSent

    override fun onCleared() {
        // The scope is not tied to the ViewModel's lifecycle, so it must be cancelled here to stop
        // running requests when the screen is gone.
        viewModelScope.cancel()
    }

    fun dismissLoading() {
        loading.value = false
    }

    fun sendSmsCode(phone: String) {
        loading.value = true
        viewModelScope.launch { SendSmsCodeAction(phone, this@LoginViewModel)() }
    }

    fun sendAccountVerifyCode(phone: String) {
        loading.value = true
        viewModelScope.launch { SendAccountVerifyCodeV3Action(phone, this@LoginViewModel)() }
    }
}
