/*
 * Builds AppApi through NetWorkHttpManager on every call.
 */
package api

import com.vzan.lib_base.network.NetWorkHttpManager

object NetProvider {
    /** A service on the base URL the setting holds now. */
    fun createApiService(): AppApi = NetWorkHttpManager.create(AppApi::class.java)
}
