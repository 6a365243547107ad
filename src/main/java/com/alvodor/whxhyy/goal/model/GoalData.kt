/*
 * Holds every goal in one mutable list shared by all holders.
 */
package com.alvodor.whxhyy.goal.model

data class GoalData(
    val goals: MutableList<GoalItem> = mutableListOf()
)
