/*
 * Probes the classpath by reflection for two payment SDK entry classes and reports what it finds.
 * detectSdks runs both probes and collects the matching IAPSdk values. When at least one is found,
 * it sends each stored observer an IAPSdkEvent holding the list under the "sdk_list" key.
 */
package com.bytedance.sdk.djx.proguard3.detector

import android.text.TextUtils
import com.bytedance.sdk.commonsdk.api.detector_api.IAPSdkEvent
import com.bytedance.sdk.commonsdk.api.detector_api.IIAPObserver

/**
 * 检测指定的三方 SDK 是否存在
 */
class SdkDetector {
    private val observers: MutableList<IIAPObserver> = mutableListOf<IIAPObserver>()

    /**
     * 检测微信 SDK 是否存在
     * @return 微信 SDK 是否存在
     */
    private fun isWeChatSdkPresent(): Boolean {
        // isClassPresent handles only ClassNotFoundException, so any other Exception raised while
        // loading is turned into false here.
        return try {
            isClassPresent("com.tencent.mm.opensdk.openapi.WXAPIFactory")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检测支付宝 SDK 是否存在
     * @return 支付宝 SDK 是否存在
     */
    private fun isAlipaySdkPresent(): Boolean {
        return try {
            isClassPresent("com.alipay.sdk.app.OpenAuthTask")
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 检测 SDK，检测到时通知观察者
     * @return 检测到的 SDK 列表
     */
    fun detectSdks(): List<IAPSdkEvent.IAPSdk> {
        val detected = mutableListOf<IAPSdkEvent.IAPSdk>()
        // 2002 survives only when neither class loads; for example, Alipay absent but WeChat
        // present goes 2002 then back to 2001, so observers still fire.
        var eventId = 2001
        // 检测支付宝
        if (isAlipaySdkPresent()) {
            detected.add(IAPSdkEvent.IAPSdk.IAP_SDK_ALIPAY)
            eventId = 2001
        } else {
            eventId = 2002
        }

        // 检测微信
        if (isWeChatSdkPresent()) {
            detected.add(IAPSdkEvent.IAPSdk.IAP_SDK_WX)
            eventId = 2001
        }
        val map = mapOf("sdk_list" to detected)
        if (eventId == 2001) {
            // Each observer gets its own event instance, but all of them share the same map and
            // list.
            observers.forEach {
                it.onIAPSdkDetectedEvent(IAPSdkEvent(eventId, map))
            }
        }
        return detected
    }

    /**
     * 检测类是否存在的辅助方法
     */
    private fun isClassPresent(className: String): Boolean {
        if (TextUtils.isEmpty(className)) return false
        return try {
            // forName also initializes the class, which runs its static initializers.
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    companion object
}
