/*
 * Acts as an invisible pass-through screen for opened push notifications: it reads the
 * notification JSON from the launching intent, hands its type and link to HomeActivity, reports
 * the open to JPush and closes. The window is made transparent with no dim. Empty input, a
 * successful parse and a JSON error all end in finish().
 */
package com.norvovia.jpush

import android.text.TextUtils

import cn.jpush.android.api.JPushInterface

import com.vzan.lib_base.base.BaseActivity
import com.norvovia.databinding.ActivityJpushBinding
import com.norvovia.ui.HomeActivity

import common.AppLogger

import org.json.JSONException
import org.json.JSONObject

class JPushActivity : BaseActivity<JPushViewModel, ActivityJpushBinding>() {

    override fun getViewModelClass(): Class<JPushViewModel> = JPushViewModel::class.java

    override fun createBinding(): ActivityJpushBinding =
        ActivityJpushBinding.inflate(layoutInflater)

    val msgIdKey = "msg_id"
    val romTypeKey = "rom_type"
    val extrasKey = "n_extras"

    override fun initView() {
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setDimAmount(0f)

        // The notification payload comes either as the intent data or as the JPush extra
        var data = if (intent.data != null) intent.data.toString() else null

        // The extra is read only when the intent data is null or empty.
        if (TextUtils.isEmpty(data) && intent.extras != null) {
            val extra = intent.extras!!
            data = extra.getString("JMessageExtra")
        }

        if (TextUtils.isEmpty(data)) {
            finish()
            return
        }

        try {
            // The badge is cleared before parsing, so it is reset even when the payload turns out
            // to be malformed.
            JPushInterface.setBadgeNumber(this@JPushActivity, 0)
            val jsonObject = JSONObject(data!!)
            val extrasJson = jsonObject.optString(extrasKey)
            // optInt yields 0 when rom_type is missing, and the value is narrowed to Byte for
            // reportNotificationOpened.
            val romType = jsonObject.optInt(romTypeKey).toByte()
            val messageId = jsonObject.optString(msgIdKey)

            // n_extras holds a nested JSON string. When it is missing, optString returns an empty
            // string, JSONObject rejects it with JSONException, and control goes to the catch.
            val extrasObject = JSONObject(extrasJson)
            val type = extrasObject.optString("type")
            val link = extrasObject.optString("link")
            AppLogger.debug("======link=====$link")
            HomeActivity.start(this, type, link)
            JPushInterface.reportNotificationOpened(this, messageId, romType)
            finish()
        } catch (e: JSONException) {
            AppLogger.error("TAG", "parse notification error$e")
            finish()
        }

    }

    override fun initData() {
    }
}
