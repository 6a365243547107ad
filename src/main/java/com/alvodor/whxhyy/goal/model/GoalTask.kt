/*
 * Immutable task entry; marking it done needs copy() and replacing it in its list.
 */
package com.alvodor.whxhyy.goal.model

data class GoalTask(
    val id: String,
    val title: String,
    val done: Boolean = false
)
