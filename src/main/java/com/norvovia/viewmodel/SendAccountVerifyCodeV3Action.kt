/*
 * Requests an account verification code for one phone number, then reports the result to the login
 * view model as a toast plus a true or false emission.
 */
package com.norvovia.viewmodel

import network.ApiService
import common.ToastUtils

class SendAccountVerifyCodeV3Action(
    private val phone: String,
    private val model: LoginViewModel
) {
    suspend operator fun invoke() {
        val formViewParams=HashMap<String,String>()
        formViewParams["phone"]=phone
        formViewParams["app"]="demoapp"
        val response = ApiService.sendAccountVerifyCodeV3(formViewParams)

        model.dismissLoading()
        // Comparing with true makes a null isok count as failure, and loading is hidden first in
        // both cases.
        if (response.isok==true) {
            ToastUtils.show("验证码发送成功")
            model.accountVerifyCodeSent().emit(true)
        } else {
            response.msg?.let {
                ToastUtils.show(it)
            }
            model.accountVerifyCodeSent().emit(false)
        }
    }
}
