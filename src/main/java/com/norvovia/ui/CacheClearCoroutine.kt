/*
 * A suspending callable that clears cached data through CacheCleaner, using the held HomeActivity.
 */
package com.norvovia.ui

import core.CacheCleaner

class CacheClearCoroutine(
    private val activity: HomeActivity
) {

    suspend operator fun invoke() {
        CacheCleaner.clear(activity)
    }
}
