/*
 * Requests an SMS code for one phone, tagging it with the running app's package name, then reports
 * success or failure through a toast and the view model's SMS flow.
 */
package com.norvovia.viewmodel

import common.AppContextHolder
import network.ApiService
import common.ToastUtils

class SendSmsCodeAction(private val phone: String, private val model: LoginViewModel) {


    suspend operator fun invoke() {
        val formViewParams = HashMap<String,String>()
        formViewParams["phone"]=phone
        formViewParams["appid"]=AppContextHolder.getApp().packageName
        val response = ApiService.sendSmsCode(formViewParams)
        model.dismissLoading()
        if (response.isok==true) {
            ToastUtils.show("验证码发送成功")
            model.smsCodeSent().emit(true)
        } else {
            // With no server message the toast is skipped, but false is still emitted.
            response.msg?.let {
                ToastUtils.show(it)
            }
            model.smsCodeSent().emit(false)
        }
    }
}
