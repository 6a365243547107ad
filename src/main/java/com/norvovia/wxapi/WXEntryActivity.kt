/*
 * Receives WeChat SDK callbacks through an activity that shows nothing. Each intent goes to the
 * SDK's handler, a response is forwarded over the event bus with its fixed code, and the activity
 * finishes in every case.
 */
package com.norvovia.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.vzan.lib_base.bean.MessageEvent
import common.EventBusHelper

/**
 * WeChat's entry into the app for its answers (authorization, share, mini program, business view):
 * each answer is posted as MessageEvent 655361 for the pages and AuthDialog.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Created on first use in onCreate, with the SDK's signature check turned on by the last
     * argument.
     */
    private val api by lazy { WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest delivery when the instance is reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests that WeChat starts are not handled; the activity just closes.
     */
    override fun onReq(req: BaseReq?) = finish()

    override fun onResp(resp: BaseResp?) {
        EventBusHelper.post(MessageEvent<Any?>(655361, resp))
        finish()
    }
}
