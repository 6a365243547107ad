/*
 * Robolectric test of LoginViewModel's two verification-code requests. For each request it checks
 * the boolean emitted on that request's flow, the loading state and the latest toast. Three sends
 * run in order on shared collectors: a success, a refused five-digit number and a connection
 * failure. Later checks therefore index into lists that the earlier steps filled.
 */
package com.norvovia.viewmodel

import app.network.StandInBackend
import app.network.StandInBackend.waitFor
import com.vzan.lib_base.network.NetWorkHttpManager
import com.vzan.lib_base.network.RequestResponseCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginViewModelTest {
    @Test
    fun verificationCodesArePostedAndReported() {
        StandInBackend.use()
        val model = LoginViewModel()
        val sms = mutableListOf<Boolean>()
        val account = mutableListOf<Boolean>()
        // Main.immediate starts both collectors at once on the calling thread, so they are
        // subscribed before the first send rather than after it.
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { model.smsCodeSent().collect { sms += it } }
        scope.launch { model.accountVerifyCodeSent().collect { account += it } }

        model.sendSmsCode("13800138000")
        // This is checked before any waiting, so loading has to turn true within the sendSmsCode
        // call itself.
        assertTrue(model.loading().value)
        assertTrue(waitFor { sms.isNotEmpty() })
        assertEquals(listOf(true), sms)
        assertFalse(model.loading().value)
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast())

        model.sendAccountVerifyCode("12345")
        assertTrue(waitFor { account.isNotEmpty() })
        assertEquals(listOf(false), account)
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())

        // With the base URL pointing at a port that has nothing listening, the second SMS send
        // cannot connect, and the test expects false as the second sms entry along with the
        // connect-error toast.
        System.setProperty(NetWorkHttpManager.BASE_URL_KEY, "http://127.0.0.1:${StandInBackend.closedPort()}/")
        model.sendSmsCode("13800138000")
        assertTrue(waitFor { sms.size == 2 })
        assertEquals(false, sms[1])
        assertFalse(model.loading().value)
        assertEquals(RequestResponseCode.ERROR_CONNECT_MSG, ShadowToast.getTextOfLatestToast())
        scope.cancel()
        StandInBackend.use()
    }
}
