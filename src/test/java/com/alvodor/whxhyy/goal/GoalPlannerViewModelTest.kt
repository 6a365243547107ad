/*
 * Checks GoalPlannerViewModel's progress, summary and week chart rules on fixed dates, so that
 * day-of-week results are known. statsOn saves the goals, initialises the view model, sets the
 * selected date and then reloads. The date has to be set before reload so the stats are computed
 * for it.
 */
package com.alvodor.whxhyy.goal

import android.content.Context
import com.alvodor.whxhyy.goal.model.GoalData
import com.alvodor.whxhyy.goal.model.GoalItem
import com.alvodor.whxhyy.goal.model.GoalTask
import com.alvodor.whxhyy.goal.viewmodel.GoalPlannerViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.GoalStorage

/** The rules the planner's summary and detail rest on, on fixed dates. */
@RunWith(RobolectricTestRunner::class)
class GoalPlannerViewModelTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance per test, so each test gets its own view model.
     */
    private val vm = GoalPlannerViewModel()

    /**
     * Each task is done or not as listed; the reminder is fixed at 20:00.
     */
    private fun goal(id: String, start: String, end: String, tasks: List<Boolean> = emptyList(), checkIns: List<String> = emptyList()) =
        GoalItem(id, id, "", start, end, 20, 0,
            tasks.mapIndexed { i, done -> GoalTask("$id$i", "t$i", done) }.toMutableList(), checkIns.toMutableList())

    /** Stats of [goals] as the planner shows them with [selected] as the current date. */
    private fun statsOn(selected: String, vararg goals: GoalItem) = run {
        GoalStorage(app).save(GoalData(goals.toMutableList()))
        vm.init(app)
        vm.selectedDate.value = selected
        vm.reload(app)
        // Relies on reload filling stats before it returns.
        vm.stats.value!!
    }

    @Test
    fun progressAveragesTasksAndCheckInsOverPlannedDays() {
        // 2 of 3 tasks (66) and 3 check-ins over 5 planned days (60) -> 63
        val mixed = goal("m", "2026-03-01", "2026-03-10", listOf(true, true, false),
            listOf("2026-03-01", "2026-03-02", "2026-03-05"))
        // (66 + 60) / 2 = 63, with each share truncated.
        assertEquals(63, vm.computeProgress(mixed, "2026-03-05"))
        // no tasks: the check-in share alone; planned days stop at the selected date (1st..4th)
        val noTasks = goal("n", "2026-03-01", "2026-03-10", checkIns = listOf("2026-03-01"))
        // One check-in over 4 planned days is 25, not averaged with any task share.
        assertEquals(25, vm.computeProgress(noTasks, "2026-03-04"))
        // planned days stop at the end date; check-ins outside the range are not counted
        val ended = goal("e", "2026-03-01", "2026-03-03", checkIns = listOf("2026-03-01", "2026-03-02", "2026-03-03", "2026-03-05"))
        // 3 of 3 planned days is 100; the check-in on 03-05 falls after the end.
        assertEquals(100, vm.computeProgress(ended, "2026-03-20"))
        // before the start there are no planned days: only the tasks' half counts
        assertEquals(50, vm.computeProgress(goal("f", "2026-04-01", "2026-04-09", listOf(true)), "2026-03-20"))
        // With no tasks and no planned days, the result is 0 rather than a division by zero.
        assertEquals(0, vm.computeProgress(goal("g", "2026-04-01", "2026-04-09"), "2026-03-20"))
    }

    @Test
    fun summaryCountsRatesAndWeekChart() {
        // 2026-03-04 is a Wednesday: its week runs from Monday 03-02 to Sunday 03-08
        val a = goal("a", "2026-03-02", "2026-03-05", checkIns = listOf("2026-03-02", "2026-03-03"))
        val b = goal("b", "2026-03-04", "2026-03-10", checkIns = listOf("2026-03-04"))
        val future = goal("c", "2026-03-10", "2026-03-12")
        val stats = statsOn("2026-03-04", a, b, future)
        assertEquals(3, stats.totalGoals)
        // a and b are under way on 03-04, while the future goal has not started.
        assertEquals(2, stats.activeGoals)
        // b, already at 100, is the one counted complete while it is also still active.
        assertEquals(1, stats.completedGoals)
        // a: 2 of 3 days (66), b: 1 of 1 (100); the future goal is not averaged
        assertEquals(83, stats.avgProgress)
        // pooled: (2 + 1) check-ins over (3 + 1) planned days
        assertEquals(75, stats.checkInRate)
        assertEquals(listOf("一", "二", "三", "四", "五", "六", "日"), stats.weekLabels)
        // Monday and Tuesday have a's check-ins; Wednesday has b's but not a's, giving 50; the
        // later days have none.
        assertEquals(listOf(100, 100, 50, 0, 0, 0, 0), stats.weekValues)
        // a Sunday belongs to the week that began the Monday before
        assertEquals(listOf(100, 100, 50, 0, 0, 0, 0), statsOn("2026-03-08", a, b).weekValues)
    }

    @Test
    fun noGoalsGiveZeroSummary() {
        // No goals are passed, so empty data is saved.
        val stats = statsOn("2026-03-04")
        // An empty list gives zeros throughout instead of failing on a division.
        assertEquals(listOf(0, 0, 0, 0, 0), listOf(stats.totalGoals, stats.activeGoals, stats.completedGoals, stats.avgProgress, stats.checkInRate))
        assertEquals(List(7) { 0 }, stats.weekValues)
    }
}
