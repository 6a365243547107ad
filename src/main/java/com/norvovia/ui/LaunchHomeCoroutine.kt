package com.norvovia.ui

import core.ActivityStack

class LaunchHomeCoroutine {

    suspend operator fun invoke() {
        // Finishes every activity except HomeActivity.
        ActivityStack.finishOthers(HomeActivity::class.java)
    }

}
