/*
 * A single suspend call that touches two shared stores. It first refreshes AppStateStore's
 * visibility, then may clear AppStateHolder's zbId, and it skips the network call when the zbId is
 * empty.
 */
package com.norvovia.ui

import app.network.coroutine.requestZbidBoolean
import appstate.AppStateStore
import common.AppStateHolder

class StartupTaskCoroutine {

    /**
     * Start-up work of the home screen: reads the app's visibility, and drops the stored zbId
     * when the backend says it is no longer valid (a failed check keeps it).
     */
    suspend operator fun invoke() {
        AppStateStore.refresh()
        val zbId = AppStateHolder.zbId()
        if (zbId.isEmpty()) return
        val response = requestZbidBoolean(zbId)
        // Comparing with true and false means a null flag or null data keeps the zbId.
        if (response.isok == true && response.data == false) {
            AppStateHolder.setZbId("")
        }
    }
}
