/*
 * Deletes one key from the current page's localStorage, with the key quoted as a JSON string so
 * quotes in it stay inside the script literal.
 */
package com.norvovia.utils

import android.webkit.WebView

/**
 * Removes one key from the page's localStorage (for example the signed-out "Authorization").
 */
fun WebView.deleteLocalStorageKey(key: String) {
    val quoted = org.json.JSONObject.quote(key)
    evaluateJavascript("localStorage.removeItem($quoted);", null)
}
