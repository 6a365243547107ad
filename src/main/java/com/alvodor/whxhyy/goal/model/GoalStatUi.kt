/*
 * Bundles precomputed goal counts, average progress, check-in rate and weekly label and value
 * lists.
 */
package com.alvodor.whxhyy.goal.model

data class GoalStatUi(
    val totalGoals: Int,
    val activeGoals: Int,
    val completedGoals: Int,
    val avgProgress: Int,
    val checkInRate: Int,
    val weekLabels: List<String>,
    val weekValues: List<Int>
)
