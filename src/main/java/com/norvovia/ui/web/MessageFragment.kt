/*
 * Points the shared shop web fragment at the message page and shows its tab only when the session
 * holds a token.
 */
package com.norvovia.ui.web

import common.UserSession

/**
 * The message tab: the H5 message centre. It needs a signed-in user (a session token).
 */
class MessageFragment : ShopMainFragment() {
    override val pagePath: String = "message"

    companion object {
        @JvmStatic
        fun newInstance() = MessageFragment()

        /** Messages belong to an account: the tab is there once the user has signed in. */
        @JvmStatic
        fun isEnabled(): Boolean = UserSession.token.isNotEmpty()

        /**
         * Tab visibility uses the same token test as isEnabled.
         */
        @JvmStatic
        fun isTabEnabled(): Boolean = isEnabled()
    }
}
