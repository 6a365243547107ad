/*
 * Pairs a view with the WindowInsetsCompat given to it, so both pass on as one value.
 */
package com.norvovia.bean

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.WindowInsetsCompat

@StabilityInferred(parameters = 0)
data class ApplyWindowInsetsBean(
    val v: View,
    val insets: WindowInsetsCompat
)
