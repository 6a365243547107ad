/*
 * Drives the goal planner and detail screens the way a user would, starting them from real intents
 * under Robolectric. Goals are seeded through GoalStorage, and results are read back from storage,
 * as a fresh app start would see them. All dates are offsets from today via day, so no test
 * depends on a calendar date. Saves finish off the main thread, so tests loop with idleUntil
 * before reading the screen or storage.
 */
package com.alvodor.whxhyy.goal

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.alvodor.whxhyy.goal.model.GoalData
import com.alvodor.whxhyy.goal.model.GoalItem
import com.alvodor.whxhyy.goal.model.GoalTask
import com.alvodor.whxhyy.goal.ui.GoalDetailActivity
import com.alvodor.whxhyy.goal.ui.GoalPlannerActivity
import com.alvodor.whxhyy.goal.ui.GoalPlannerFragment
import com.norvovia.R
import com.norvovia.databinding.FragmentGoalPlannerBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import storage.GoalStorage
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** What a user does in the goal planner, each screen started the way Android starts it. */
@RunWith(RobolectricTestRunner::class)
class GoalPlannerScreensTest {
    /**
     * A getter, so each access fetches the current test's application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * Goal dates here are yyyy-MM-dd strings, the same text the screens show and storage holds.
     */
    private val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * For example, offset -2 gives the date two days before today; Calendar.add rolls over month
     * and year ends.
     */
    private fun day(offset: Int) = fmt.format(Calendar.getInstance().apply { add(Calendar.DATE, offset) }.time)

    /**
     * Builds a goal titled 目标 plus its id, with tasks titled 任务0, 任务1 and so on, and check-ins
     * given as day offsets; the reminder defaults to 20:00.
     */
    private fun goal(
        id: String, start: Int, end: Int, tasks: List<Boolean> = emptyList(), checkIns: List<Int> = emptyList(),
        desc: String = "", createdAt: Long = 1L, hour: Int = 20, minute: Int = 0,
    ) = GoalItem(
        id, "目标$id", desc, day(start), day(end), hour, minute,
        tasks.mapIndexed { i, done -> GoalTask("$id-t$i", "任务$i", done) }.toMutableList(),
        checkIns.map { day(it) }.toMutableList(), createdAt,
    )

    /**
     * Replaces everything stored with exactly these goals.
     */
    private fun seed(vararg goals: GoalItem) = GoalStorage(app).save(GoalData(goals.toMutableList()))

    /** What a fresh start of the app reads from the device. */
    private fun stored() = GoalStorage(app).load().goals

    /** Runs the main looper (and waits for the background saves) until [done] holds. */
    private fun idleUntil(done: () -> Boolean) {
        // Five seconds of real time at most; on timeout it returns quietly and the next assertion
        // reports the failure.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            // Runs queued main-thread work; the sleep below gives the background saves time to
            // land.
            shadowOf(Looper.getMainLooper()).idle()
            if (done() || System.currentTimeMillis() > end) return
            Thread.sleep(10)
        }
    }

    /** Starts the planner from its launcher entry in the manifest. */
    private fun launchPlanner(): GoalPlannerActivity {
        // Going through the launcher query checks that the manifest declares the planner as a
        // launcher entry; single fails unless exactly one match is found.
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val name = app.packageManager.queryIntentActivities(launch, 0).map { it.activityInfo.name }
            .single { it == GoalPlannerActivity::class.java.name }
        return Robolectric.buildActivity(GoalPlannerActivity::class.java, Intent(launch).setClassName(app, name)).setup().get()
    }

    /**
     * The cast fails if anything other than the planner fragment sits in the container.
     */
    private fun GoalPlannerActivity.planner(): FragmentGoalPlannerBinding =
        (supportFragmentManager.findFragmentById(R.id.goal_planner_container) as GoalPlannerFragment).getBinding()

    private fun View.text(id: Int) = requireViewById<TextView>(id).text.toString()

    private fun openDetail(id: String) = Robolectric.buildActivity(
        GoalDetailActivity::class.java, Intent(app, GoalDetailActivity::class.java).putExtra("goal_id", id),
    ).setup().get()

    @Test
    fun openPlannerShowsSummaryListOrEmptyText() {
        val empty = launchPlanner().planner()
        assertEquals(View.VISIBLE, empty.tvEmpty.visibility)
        assertEquals(0, empty.goalContainer.childCount)
        assertEquals("0", empty.tvTotalGoals.text.toString())

        // a: 1 of 2 tasks, 2 check-ins over 3 planned days -> (50 + 66) / 2 = 58; b: ended, 3 of 3 days -> 100
        seed(goal("a", -2, 5, listOf(true, false), listOf(-1, 0), "读书", createdAt = 2),
            goal("b", -3, -1, checkIns = listOf(-3, -2, -1), createdAt = 1))
        // A second launch reads the goals seeded after the first one.
        val ui = launchPlanner().planner()
        assertEquals(View.GONE, ui.tvEmpty.visibility)
        assertEquals("2", ui.tvTotalGoals.text.toString())
        assertEquals("1", ui.tvActiveGoals.text.toString())
        assertEquals("1", ui.tvCompletedGoals.text.toString())
        // (58 + 100) / 2 = 79, matching the ring's value.
        assertEquals("平均进度 79%", ui.tvAvgProgress.text.toString())
        assertEquals(79, ui.ringProgress.progress)
        // Check-ins are pooled: (2 + 3) over (3 + 3) planned days is 83%.
        assertEquals("打卡率 83%", ui.tvCheckinRate.text.toString())
        // DAY_OF_WEEK runs Sunday=1 to Saturday=7; adding 5 modulo 7 maps Monday to 0 and Sunday
        // to 6.
        val todayIndex = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7
        // Only goal a is still running today and it has checked in today, so the bar for today is
        // 100.
        assertEquals(100, ui.barChart.values[todayIndex])
        assertEquals(2, ui.goalContainer.childCount)
        // Goal a, with the larger createdAt, comes first.
        val row = ui.goalContainer.getChildAt(0)
        assertEquals("目标a", row.text(R.id.tv_goal_title))
        assertEquals("读书", row.text(R.id.tv_goal_desc))
        assertEquals("${day(-2)} - ${day(5)}", row.text(R.id.tv_goal_date))
        // The row's percentage is the task share, 1 of 2, not the 58 used in the summary.
        assertEquals("进度 50% · 子任务 1/2", row.text(R.id.tv_goal_progress))
        assertEquals("已打卡 2 次", row.text(R.id.tv_goal_checkin))
    }

    private fun openCreateDialog(ui: FragmentGoalPlannerBinding): AlertDialog {
        ui.btnCreateGoal.performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun createGoalIsSavedAndSurvivesRestart() {
        val ui = launchPlanner().planner()
        val dialog = openCreateDialog(ui)
        // The start date defaults to today.
        assertEquals(day(0), dialog.requireViewById<TextView>(R.id.tv_goal_start_date).text.toString())
        // Padded with spaces so the saved title shows the trimming.
        dialog.requireViewById<EditText>(R.id.et_goal_title).setText("  学英语 ")
        dialog.requireViewById<EditText>(R.id.et_goal_desc).setText("每天背单词")
        dialog.requireViewById<TextView>(R.id.tv_goal_end_date).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        val end = Calendar.getInstance().apply { add(Calendar.DATE, 6) }
        // Calendar.MONTH and the picker's month are both zero-based, so the value passes straight
        // through.
        picker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the date-set callback write the chosen end date into the form.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(day(6), dialog.requireViewById<TextView>(R.id.tv_goal_end_date).text.toString())
        dialog.requireViewById<EditText>(R.id.et_goal_reminder).setText("07:30")
        // Blank lines are dropped and entries are trimmed, leaving two tasks.
        dialog.requireViewById<EditText>(R.id.et_goal_tasks).setText("单词\n\n 听力 \n")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waits for both the new row and the background save.
        idleUntil { ui.goalContainer.childCount == 1 && stored().isNotEmpty() }

        val saved = stored().single()
        assertEquals("学英语", saved.title)
        assertEquals("每天背单词", saved.description)
        assertEquals(day(0) to day(6), saved.startDate to saved.endDate)
        assertEquals(7 to 30, saved.reminderHour to saved.reminderMinute)
        assertEquals(listOf("单词", "听力"), saved.tasks.map { it.title })
        // A new launch reads only from storage, which shows the goal was persisted.
        val restarted = launchPlanner().planner()
        assertEquals("学英语", restarted.goalContainer.getChildAt(0).text(R.id.tv_goal_title))
    }

    @Test
    fun blankTitleShowsHintAndSavesNothing() {
        val ui = launchPlanner().planner()
        val dialog = openCreateDialog(ui)
        // Tasks are filled in, so only the missing title can block the save.
        dialog.requireViewById<EditText>(R.id.et_goal_tasks).setText("任务")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("请填写目标名称", ShadowToast.getTextOfLatestToast())
        assertTrue(stored().isEmpty())
        assertEquals(0, ui.goalContainer.childCount)
    }

    @Test
    fun checkInFromListOncePerDate() {
        // The goal began yesterday and already has yesterday's check-in.
        seed(goal("a", -1, 3, checkIns = listOf(-1)))
        val ui = launchPlanner().planner()
        ui.goalContainer.getChildAt(0).requireViewById<View>(R.id.btn_goal_checkin).performClick()
        // The toast appears at once, before the save finishes.
        assertEquals("今日打卡成功", ShadowToast.getTextOfLatestToast())
        idleUntil { ui.goalContainer.getChildAt(0).text(R.id.tv_goal_checkin) == "已打卡 2 次" }
        assertEquals("已打卡 2 次", ui.goalContainer.getChildAt(0).text(R.id.tv_goal_checkin))
        // Two check-ins over the two planned days, yesterday and today, give 100%.
        assertEquals("打卡率 100%", ui.tvCheckinRate.text.toString())

        // A second tap on the same day.
        ui.goalContainer.getChildAt(0).requireViewById<View>(R.id.btn_goal_checkin).performClick()
        idleUntil { stored().single().checkInDates.size == 2 }
        // Today's date is stored once, not twice.
        assertEquals(listOf(day(-1), day(0)), stored().single().checkInDates)
        assertEquals("已打卡 2 次", ui.goalContainer.getChildAt(0).text(R.id.tv_goal_checkin))
    }

    @Test
    fun openDetailFromListAndUnknownId() {
        seed(goal("a", -1, 3, listOf(true, false), listOf(-1)))
        val planner = launchPlanner()
        planner.planner().goalContainer.getChildAt(0).requireViewById<View>(R.id.btn_goal_detail).performClick()
        // Captures the intent the list fired without starting the activity.
        val started = shadowOf(planner).nextStartedActivity
        assertEquals(GoalDetailActivity::class.java.name, started.component?.className)

        // Built from that captured intent, so the goal id arrives exactly as the list put it.
        val detail = Robolectric.buildActivity(GoalDetailActivity::class.java, started).setup().get().getBinding()
        assertEquals("目标a", detail.tvTitle.text.toString())
        // An empty description shows this placeholder.
        assertEquals("没有备注描述", detail.tvDesc.text.toString())
        assertEquals("${day(-1)} - ${day(3)}", detail.tvDate.text.toString())
        // One of two tasks done gives 50.
        assertEquals("当前进度 50%", detail.tvProgress.text.toString())
        assertEquals("累计打卡 1 次", detail.tvCheckinCount.text.toString())
        val boxes = (0 until detail.taskContainer.childCount).map { detail.taskContainer.getChildAt(it) as CheckBox }
        assertEquals(listOf("任务0" to true, "任务1" to false), boxes.map { it.text.toString() to it.isChecked })

        // An unknown id shows a placeholder title instead of failing.
        assertEquals("目标不存在", openDetail("missing").getBinding().tvTitle.text.toString())
    }

    @Test
    fun detailAddTaskTickUntickAndCheckIn() {
        seed(goal("a", -1, 3, listOf(true, false), listOf(-1)))
        val ui = openDetail("a").getBinding()
        ui.btnAddTask.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.requireViewById<EditText>(R.id.et_task_title).setText("复盘")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { ui.taskContainer.childCount == 3 }
        // The detail screen's figure is the task share: 1 of 3 is 33.
        assertEquals("当前进度 33%", ui.tvProgress.text.toString())

        (ui.taskContainer.getChildAt(2) as CheckBox).performClick()
        // 2 of 3 shows as 66, so the percentage is truncated, not rounded.
        idleUntil { ui.tvProgress.text.toString() == "当前进度 66%" }
        assertEquals("当前进度 66%", ui.tvProgress.text.toString())
        (ui.taskContainer.getChildAt(0) as CheckBox).performClick()
        idleUntil { ui.tvProgress.text.toString() == "当前进度 33%" }
        assertEquals("当前进度 33%", ui.tvProgress.text.toString())

        ui.btnCheckIn.performClick()
        idleUntil { stored().single().checkInDates.size == 2 }
        assertEquals("累计打卡 2 次", ui.tvCheckinCount.text.toString())
        // Task order is kept and the new task is appended at the end.
        assertEquals(listOf(false, false, true), stored().single().tasks.map { it.done })
        assertEquals(listOf("任务0", "任务1", "复盘"), stored().single().tasks.map { it.title })
    }

    @Test
    fun remindersForOpenGoalsPostNotification() {
        val now = Calendar.getInstance()
        // One hour ahead, wrapping 23 to 0.
        val hour = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24
        seed(
            goal("open", -1, 5, listOf(false), hour = hour, minute = 15),
            goal("ended", -5, -1),
            goal("done", 0, 3, checkIns = listOf(0)),
        )
        // Launching the planner schedules the reminders.
        launchPlanner()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
        // Neither the goal past its end date nor the one already checked in today gets an alarm.
        assertEquals(1, alarms.size)
        val expected = (now.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 15); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            // If that time has already passed today, for example now 23:40 with hour 0, the alarm
            // is due tomorrow.
            if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DATE, 1)
        }
        assertEquals(expected.timeInMillis, alarms[0].triggerAtMs)

        shadowOf(app.getSystemService(AlarmManager::class.java)).fireAlarm(alarms[0])
        // Lets the alarm's receiver post the notification.
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("goal_planner_channel", posted.channelId)
        assertTrue(shadowOf(posted).contentText.toString().contains("目标open"))
    }
}
