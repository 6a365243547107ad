/*
 * Only logs, at debug level, whether a WeChat send request finished successfully.
 */
package com.norvovia.viewmodel

import com.tencent.mm.opensdk.openapi.SendReqCallback
import common.AppLogger

class WeChatSendReqCallback : SendReqCallback {
    override fun onSendFinish(success: Boolean) {
        AppLogger.debug("========onSendFinish=======$success")
    }
}
