/*
 * Describes one goal: string dates, reminder hour and minute, mutable task and check-in lists, and
 * creation time in milliseconds.
 */
package com.alvodor.whxhyy.goal.model

data class GoalItem(
    val id: String,
    val title: String,
    val description: String,
    val startDate: String,
    val endDate: String,
    val reminderHour: Int,
    val reminderMinute: Int,
    val tasks: MutableList<GoalTask> = mutableListOf(),
    val checkInDates: MutableList<String> = mutableListOf(),
    val createdAt: Long = System.currentTimeMillis()
)
