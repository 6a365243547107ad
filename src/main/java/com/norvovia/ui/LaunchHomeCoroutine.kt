/*
 * A suspending callable that passes HomeActivity's class to ActivityStack.finishOthers.
 */
package com.norvovia.ui

import common.ActivityStack

class LaunchHomeCoroutine {

    suspend operator fun invoke() {
        ActivityStack.finishOthers(HomeActivity::class.java)
    }

}
