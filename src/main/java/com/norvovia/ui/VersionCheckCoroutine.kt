/*
 * Waits through DelayUtils.delay(500), then asks VersionUpdateUtils to check for a new version in
 * the held scope.
 */
package com.norvovia.ui

import com.norvovia.utils.VersionUpdateUtils

import kotlinx.coroutines.CoroutineScope

import timing.DelayUtils

class VersionCheckCoroutine(
    private val scope: CoroutineScope
) {

    suspend operator fun invoke() {
        DelayUtils.delay(500)
        VersionUpdateUtils.checkHasNewVersion(scope, false)
    }
}
