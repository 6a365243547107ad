/*
 * Holds a user's goals, each with tasks and dated check-ins, and turns them into LiveData for a
 * screen: a goal list, summary statistics and a Monday-to-Sunday check-in chart, all measured
 * against a selected date rather than the clock. init must run first, since it creates the storage
 * that every later save goes through; it loads the data, sets the selected date to today and
 * publishes. Each editing method changes goalData in place and then calls saveGoals. saveGoals
 * stores the data, republishes the list and stats, and reschedules one AlarmManager reminder per
 * goal.
 */
package com.alvodor.whxhyy.goal.viewmodel

import storage.GoalStorage
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alvodor.whxhyy.goal.model.GoalData
import com.alvodor.whxhyy.goal.model.GoalItem
import com.alvodor.whxhyy.goal.model.GoalStatUi
import com.alvodor.whxhyy.goal.model.GoalTask
import com.alvodor.whxhyy.goal.reminder.GoalReminderReceiver
import com.vzan.lib_base.base.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GoalPlannerViewModel : BaseViewModel() {
    private lateinit var storage: GoalStorage
    private val _goals = MutableLiveData<List<GoalItem>>(emptyList())
    val goals = _goals
    /**
     * Seven labels and zero values in the same Monday-first order that buildWeekProgress produces,
     * so the chart has a row to draw before any data is loaded.
     */
    private val _stats = MutableLiveData(
        GoalStatUi(
            totalGoals = 0,
            activeGoals = 0,
            completedGoals = 0,
            avgProgress = 0,
            checkInRate = 0,
            weekLabels = listOf("一", "二", "三", "四", "五", "六", "日"),
            weekValues = listOf(0, 0, 0, 0, 0, 0, 0)
        )
    )
    val stats = _stats
    /**
     * Holds text in the yyyy-MM-dd form of dateFormat. It stays empty until init runs; parseDate
     * would read an empty string as today.
     */
    private val _selectedDate = MutableLiveData("")
    val selectedDate = _selectedDate
    private var goalData = GoalData()
    // The day the selected date was last set to today: while it still shows that day, it follows
    // the calendar, so a screen resumed after midnight checks in and counts on the new day.
    private var defaultDay = ""
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Returns at once on any later call, so a second screen sharing this view model neither
     * reloads the data nor resets a date the user picked.
     */
    fun init(context: Context) {
        if(::storage.isInitialized) return
        storage = GoalStorage(context.applicationContext)
        goalData = storage.load()
        defaultDay = dateFormat.format(Date())
        _selectedDate.value = defaultDay
        publishGoals()
        scheduleReminders(context)
    }

    /**
     * Both launches use Dispatchers.Main rather than the immediate variant, so a call from the
     * main thread returns before anything is saved. The LiveData values therefore change only
     * after addGoal, checkIn and the other editing methods have returned.
     */
    fun saveGoals(context: Context) {
        // The data is serialized on the main thread, where every change to it is made, so no change
        // lands while it is written; the preferences file itself is written in the background.
        viewModelScope.launch(Dispatchers.Main) {
            storage.save(goalData)
            launch(Dispatchers.Main) {
                publishGoals()
                scheduleReminders(context)
            }
        }
    }

    /**
     * Newest goals come first. The stats read _selectedDate, so that value must be set before this
     * runs.
     */
    private fun publishGoals() {
        val sorted = goalData.goals.sortedByDescending { it.createdAt }
        _goals.value = sorted
        _stats.value = buildStats(sorted)
    }

    /**
     * The selected date moves to today only when it still equals defaultDay; a date the user
     * picked stays as it is.
     */
    fun reload(context: Context) {
        if(!::storage.isInitialized) {
            init(context)
        }
        goalData = storage.load()
        if (_selectedDate.value == defaultDay) {
            defaultDay = dateFormat.format(Date())
            _selectedDate.value = defaultDay
        }
        publishGoals()
        scheduleReminders(context)
    }

    /**
     * Text that fails to parse falls back to the current moment, so a malformed or empty date
     * counts as today. The result is local midnight, which lets other methods compare dates as
     * whole days by their millisecond values.
     */
    private fun parseDate(text: String): Calendar {
        val date = runCatching { dateFormat.parse(text) }.getOrNull() ?: Date()
        val calendar = Calendar.getInstance()
        calendar.time = date
        clearTime(calendar)
        return calendar
    }

    /**
     * Both ends are inclusive. If the start date is after the end date, no day matches.
     */
    private fun isDateInRange(selected: String, startDate: String, endDate: String): Boolean {
        val current = parseDate(selected).timeInMillis
        val start = parseDate(startDate).timeInMillis
        val end = parseDate(endDate).timeInMillis
        return current in start..end
    }

    private fun clearTime(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    /**
     * The date checked against each goal's end is the selected date, not the real day. Only the
     * next occurrence is booked: with a reminder at 08:30 and the clock at 09:00, it fires
     * tomorrow at 08:30, and it is booked again the next time data is published.
     */
    private fun scheduleReminders(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val today = _selectedDate.value ?: dateFormat.format(Date())
        goalData.goals.forEach { goal ->
            // A finished or ended goal gets no reminder, and the one set earlier is cancelled.
            if (getProgress(goal) == 100) {
                cancelReminder(context, alarmManager, goal)
                return@forEach
            }
            // Only the end date is checked, so a goal whose start date is still ahead is scheduled
            // as well.
            val targetDate = parseDate(today)
            if (targetDate.timeInMillis > parseDate(goal.endDate).timeInMillis) {
                cancelReminder(context, alarmManager, goal)
                return@forEach
            }
            val intent = Intent(context, GoalReminderReceiver::class.java).apply {
                putExtra(GoalReminderReceiver.GOAL_CONTENT_EXTRA, "目标「${goal.title}」还有待办，记得按计划推进。")
            }
            // The request code comes from the goal id, so each goal has one pending intent.
            // FLAG_UPDATE_CURRENT swaps in the current title text when the alarm is rebooked.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                goal.id.hashCode(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val triggerAt = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                set(Calendar.HOUR_OF_DAY, goal.reminderHour)
                set(Calendar.MINUTE, goal.reminderMinute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis <= System.currentTimeMillis()) {
                    add(Calendar.DATE, 1)
                }
            }
            // Exact alarms can be refused without the exact-alarm permission on newer Android
            // versions; the fallback books an inexact alarm for the same time instead.
            try {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAt.timeInMillis,
                    pendingIntent
                )
            } catch (_: SecurityException) {
                alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    triggerAt.timeInMillis,
                    pendingIntent
                )
            }
        }
    }

    /**
     * The intent here has no extra, yet it still matches the one booked by scheduleReminders,
     * because intent matching ignores extras. FLAG_NO_CREATE returns null when nothing was booked,
     * and then nothing is cancelled.
     */
    private fun cancelReminder(context: Context, alarmManager: AlarmManager, goal: GoalItem) {
        PendingIntent.getBroadcast(
            context,
            goal.id.hashCode(),
            Intent(context, GoalReminderReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )?.let { alarmManager.cancel(it) }
    }

    /**
     * A blank title or date drops the whole call silently. Dates are not checked for format, so
     * unreadable text is treated as today later. Blank task titles are skipped, the rest are
     * trimmed, and the reminder time is clamped, so an hour of 25 becomes 23.
     */
    fun addGoal(
        title: String,
        description: String,
        startDate: String,
        endDate: String,
        reminderHour: Int,
        reminderMinute: Int,
        taskTitles: List<String>,
        context: Context
    ) {
        if (title.isBlank() || startDate.isBlank() || endDate.isBlank()) return
        val taskItems = taskTitles.filter { it.isNotBlank() }.map {
            GoalTask(id = UUID.randomUUID().toString(), title = it.trim(), done = false)
        }.toMutableList()
        goalData.goals.add(
            GoalItem(
                id = UUID.randomUUID().toString(),
                title = title.trim(),
                description = description.trim(),
                startDate = startDate,
                endDate = endDate,
                reminderHour = reminderHour.coerceIn(0, 23),
                reminderMinute = reminderMinute.coerceIn(0, 59),
                tasks = taskItems,
            )
        )
        saveGoals(context)
    }

    fun addTask(goalId: String, title: String, context: Context) {
        if (title.isBlank()) return
        val index = goalData.goals.indexOfFirst { it.id == goalId }
        if (index == -1) return
        val goal = goalData.goals[index]
        // The task list is changed in place, so the next line writes back the same goal object.
        goal.tasks.add(GoalTask(id = UUID.randomUUID().toString(), title = title.trim(), done = false))
        goalData.goals[index] = goal
        saveGoals(context)
    }

    /** True when the check-in was taken, false when the goal is unknown or already checked in. */
    fun checkIn(goalId: String, context: Context): Boolean {
        val index = goalData.goals.indexOfFirst { it.id == goalId }
        if (index == -1) return false
        // A check-in is recorded on the selected date, which may be a past day. It is not checked
        // against the goal's start and end dates.
        val today = _selectedDate.value ?: dateFormat.format(Date())
        val goal = goalData.goals[index]
        if (today !in goal.checkInDates) {
            goal.checkInDates.add(today)
            goalData.goals[index] = goal
            saveGoals(context)
            return true
        }
        return false
    }

    /**
     * Unknown goal or task ids return without saving. A matched task is replaced by a copy with
     * the new flag.
     */
    fun setTaskDone(goalId: String, taskId: String, done: Boolean, context: Context) {
        val goalIndex = goalData.goals.indexOfFirst { it.id == goalId }
        if (goalIndex == -1) return
        val goal = goalData.goals[goalIndex]
        val taskIndex = goal.tasks.indexOfFirst { it.id == taskId }
        if (taskIndex == -1) return
        goal.tasks[taskIndex] = goal.tasks[taskIndex].copy(done = done)
        goalData.goals[goalIndex] = goal
        saveGoals(context)
    }

    fun findGoal(goalId: String): GoalItem? = goalData.goals.find { it.id == goalId }

    /**
     * Integer division truncates. Example: 3 of 4 tasks done gives 75. A goal started ten days
     * before the selected date spans 11 planned days, and with 5 check-ins that gives 500/11 = 45.
     * The progress is then (75 + 45) / 2 = 60. A goal with no tasks uses the check-in percent
     * alone.
     */
    fun computeProgress(goal: GoalItem, selectedDate: String): Int {
        val taskPercent = if (goal.tasks.isEmpty()) 0 else (goal.tasks.count { it.done } * 100 / goal.tasks.size).coerceIn(0, 100)
        val totalDays = countPlannedDays(goal, selectedDate)
        val checkInPercent = if (totalDays == 0) 0 else (countCheckInsInRange(goal, selectedDate) * 100 / totalDays).coerceIn(0, 100)
        return if (goal.tasks.isEmpty()) checkInPercent else ((taskPercent + checkInPercent) / 2).coerceIn(0, 100)
    }

    /**
     * scheduleReminders treats a result of 100 from here as finished.
     */
    fun getProgress(goal: GoalItem): Int {
        val selectedDate = _selectedDate.value ?: dateFormat.format(Date())
        return computeProgress(goal, selectedDate)
    }

    /**
     * The average covers only goals that have started by the selected date. The completed count
     * runs over all goals, but a goal that has not started has zero planned days, so it reaches 50
     * at most.
     */
    private fun buildStats(goals: List<GoalItem>): GoalStatUi {
        if (goals.isEmpty()) {
            return GoalStatUi(
                totalGoals = 0,
                activeGoals = 0,
                completedGoals = 0,
                avgProgress = 0,
                checkInRate = 0,
                weekLabels = listOf("一", "二", "三", "四", "五", "六", "日"),
                weekValues = listOf(0, 0, 0, 0, 0, 0, 0)
            )
        }
        val today = _selectedDate.value ?: dateFormat.format(Date())
        val selectedCalendar = parseDate(today)
        val startedGoals = goals.filter { goal ->
            val start = parseDate(goal.startDate).timeInMillis
            selectedCalendar.timeInMillis >= start
        }
        val progressList = startedGoals.map { goal -> computeProgress(goal, today) }
        val doneGoals = goals.count { getProgress(it) == 100 }
        val todayGoalsCount = goals.count { goal ->
            val start = parseDate(goal.startDate).timeInMillis
            val end = parseDate(goal.endDate).timeInMillis
            selectedCalendar.timeInMillis in start..end
        }
        val totalCheckIns = startedGoals.sumOf { countCheckInsInRange(it, today) }
        val totalDays = startedGoals.sumOf { countPlannedDays(it, today) }
        // Check-ins and planned days are pooled before dividing, so longer goals weigh more. With
        // 2 of 4 days and 6 of 6 days, the rate is 8 * 100 / 10 = 80, not the average of 50 and
        // 100.
        val checkInRate = if (totalDays == 0) 0 else (totalCheckIns * 100 / totalDays).coerceIn(0, 100)
        val labels = listOf("一", "二", "三", "四", "五", "六", "日")
        val weekProgress = buildWeekProgress(goals)
        return GoalStatUi(
            totalGoals = goals.size,
            activeGoals = todayGoalsCount,
            completedGoals = doneGoals,
            avgProgress = if (progressList.isEmpty()) 0 else progressList.average().toInt().coerceIn(0, 100),
            checkInRate = checkInRate,
            weekLabels = labels,
            weekValues = weekProgress
        )
    }

    private fun buildWeekProgress(goals: List<GoalItem>): List<Int> {
        val selected = _selectedDate.value ?: dateFormat.format(Date())
        val calendar = parseDate(selected).clone() as Calendar
        calendar.firstDayOfWeek = Calendar.MONDAY
        val day = calendar.get(Calendar.DAY_OF_WEEK)
        // This moves back to the Monday of the selected week. MONDAY is 2, so a Wednesday (4)
        // moves by -2, and a Sunday (1) moves by -6. Setting firstDayOfWeek does not change this
        // sum.
        calendar.add(Calendar.DAY_OF_MONTH, if (day == Calendar.SUNDAY) -6 else (Calendar.MONDAY - day))
        clearTime(calendar)
        return (0..6).map { offset ->
            val date = calendar.clone() as Calendar
            date.add(Calendar.DAY_OF_MONTH, offset)
            val dateText = dateFormat.format(date.time)
            val relevantGoals = goals.filter { isDateInRange(dateText, it.startDate, it.endDate) }
            // Check-ins are matched as text, so they must use the same yyyy-MM-dd form. Days later
            // than the selected date are still filled in.
            if (relevantGoals.isEmpty()) 0 else relevantGoals.count { dateText in it.checkInDates }.let { count ->
                (count * 100 / relevantGoals.size).coerceIn(0, 100)
            }
        }
    }

    /**
     * The count is inclusive from the start date to the earlier of the end date and the selected
     * date. It is 0 before the start date, and 0 when the end date is before the start date.
     */
    private fun countPlannedDays(goal: GoalItem, selectedDate: String): Int {
        val start = parseDate(goal.startDate)
        val end = parseDate(goal.endDate)
        val selected = parseDate(selectedDate)
        val endClip = min(selected.timeInMillis, end.timeInMillis)
        if (selected.timeInMillis < start.timeInMillis) return 0
        // Rounded, as a day across a daylight-saving switch is 23 or 25 hours long.
        val days = Math.round((endClip - start.timeInMillis) / (24.0 * 60 * 60 * 1000)).toInt() + 1
        return days.coerceAtLeast(0)
    }

    /**
     * The count is inclusive of both ends and never less than 1, so equal dates give 1, and so
     * does an end date before the start date.
     */
    private fun countDays(startDate: String, endDate: String): Int {
        val start = parseDate(startDate)
        val end = parseDate(endDate)
        val days = Math.round((end.timeInMillis - start.timeInMillis) / (24.0 * 60 * 60 * 1000)).toInt()
        return days.coerceAtLeast(0) + 1
    }

    /**
     * The window is the same one countPlannedDays uses. A stored check-in that fails to parse
     * counts as today through parseDate.
     */
    private fun countCheckInsInRange(goal: GoalItem, selectedDate: String): Int {
        val start = parseDate(goal.startDate).timeInMillis
        val end = min(parseDate(goal.endDate).timeInMillis, parseDate(selectedDate).timeInMillis)
        return goal.checkInDates.asSequence().map { parseDate(it).timeInMillis }.filter { it in start..end }.count()
    }
}
