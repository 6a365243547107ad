/*
 * Throttles view model refreshes. A refresh runs only when at least refreshInterval has passed
 * since the time stored under the current refresh key, and the new time is saved before the
 * refresh.
 */
package com.norvovia.ui

import common.AppStateHolder
import common.UserSession

import flow.ValueCollector

class TopicRefreshCollector(
    private val activity: HomeActivity
) : ValueCollector<Boolean> {

    override suspend fun emit(value: Boolean) = refreshIfStale(value)

    private fun refreshIfStale(liveIdChanged: Boolean) {
        try {
            val refreshKey = AppStateHolder.getRefreshKey()
            refreshKey?.let {
                val currentTime = System.currentTimeMillis()
                val lastRefreshTime = UserSession.getLastTime(it)
                // For example, a last time of 1,000 ms, a current time of 61,000 and an interval
                // of 60,000 give an elapsed time of 60,000, which triggers a refresh. A null key
                // skips everything.
                val elapsed = currentTime - lastRefreshTime
                if (elapsed >= activity.viewModel.refreshInterval()) {
                    UserSession.setLastTime(it, System.currentTimeMillis())
                    activity.viewModel.refresh(activity)
                }
            }
        } catch (_: Exception) {
        }
    }
}
