/*
 * Shows a goal-planning screen: it observes the view model's summary stats and goal list, fills
 * the summary numbers, ring and weekly bar chart, and builds one inflated row per goal with detail
 * and check-in buttons. The view model is asked to reload both when observers are attached and on
 * every resume, so data changed elsewhere, such as in the detail screen, appears on return. A
 * create dialog collects title, description, date range, reminder time and newline-separated
 * subtasks, then passes them to the view model's addGoal. One shared yyyy-MM-dd formatter both
 * prints and parses dates for the dialog and date picker.
 */
package com.alvodor.whxhyy.goal.ui

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alvodor.whxhyy.goal.model.GoalItem
import com.alvodor.whxhyy.goal.viewmodel.GoalPlannerViewModel
import com.vzan.lib_base.base.BaseFragment
import com.norvovia.R
import com.norvovia.databinding.FragmentGoalPlannerBinding
import common.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class GoalPlannerFragment : BaseFragment<GoalPlannerViewModel, FragmentGoalPlannerBinding>() {
    override fun getViewModelClass(): Class<GoalPlannerViewModel> = GoalPlannerViewModel::class.java

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentGoalPlannerBinding {
        return FragmentGoalPlannerBinding.inflate(inflater, container, false)
    }

    override fun requireHostActivity(): FragmentActivity = requireActivity()

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    override fun onResume() {
        super.onResume()
        showSkeleton(false)
        // Runs on every resume, so the first display can trigger a reload here and another from
        // observeData.
        getViewModel().reload(requireContext())
    }

    override fun observeData() {
        // Bound to viewLifecycleOwner so updates stop once the fragment's view is destroyed and
        // never touch a stale binding.
        getViewModel().stats.observe(viewLifecycleOwner) {
            getBinding().tvTotalGoals.text = it.totalGoals.toString()
            getBinding().tvActiveGoals.text = it.activeGoals.toString()
            getBinding().tvCompletedGoals.text = it.completedGoals.toString()
            getBinding().tvCheckinRate.text = "打卡率 ${it.checkInRate}%"
            getBinding().tvAvgProgress.text = "平均进度 ${it.avgProgress}%"
            getBinding().ringProgress.progress = it.avgProgress
            getBinding().barChart.setData(it.weekLabels, it.weekValues)
        }
        getViewModel().goals.observe(viewLifecycleOwner) { list -> renderGoals(list) }
        getViewModel().reload(requireContext())
    }

    override fun bindListeners() {
        getBinding().btnCreateGoal.setOnClickListener { showCreateDialog() }
    }

    fun renderGoals(list: List<GoalItem>) {
        // Rows are rebuilt from scratch on each emission; without clearing, every reload would
        // append duplicate rows.
        getBinding().goalContainer.removeAllViews()
        getBinding().tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        list.forEach { goal ->
            val item = LayoutInflater.from(requireContext()).inflate(R.layout.item_goal_plan, getBinding().goalContainer, false)
            item.findViewById<TextView>(R.id.tv_goal_title).text = goal.title
            item.findViewById<TextView>(R.id.tv_goal_desc).text = goal.description.ifBlank { "未填写描述" }
            item.findViewById<TextView>(R.id.tv_goal_date).text = "${goal.startDate} - ${goal.endDate}"
            // Integer percentage that truncates rather than rounds, e.g. 2 of 3 done gives 200 / 3
            // = 66; a goal with no subtasks shows 0 instead of dividing by zero.
            val progress = if (goal.tasks.isEmpty()) 0 else goal.tasks.count { it.done } * 100 / goal.tasks.size
            item.findViewById<TextView>(R.id.tv_goal_progress).text = "进度 $progress% · 子任务 ${goal.tasks.count { it.done }}/${goal.tasks.size}"
            item.findViewById<TextView>(R.id.tv_goal_checkin).text = "已打卡 ${goal.checkInDates.size} 次"
            item.findViewById<View>(R.id.btn_goal_detail).setOnClickListener {
                startActivity(Intent(requireContext(), GoalDetailActivity::class.java).putExtra(GoalDetailActivity.EXTRA_GOAL_ID, goal.id))
            }
            item.findViewById<View>(R.id.btn_goal_checkin).setOnClickListener {
                // checkIn's boolean selects the message: true means today's check-in was recorded,
                // false means one already existed for today.
                ToastUtils.show(if (getViewModel().checkIn(goal.id, requireContext())) "今日打卡成功" else "今日已打卡")
            }
            getBinding().goalContainer.addView(item)
        }
    }

    fun showCreateDialog() {
        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        val dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_goal_create, null)
        val et_title = dialogView.findViewById<TextView>(R.id.et_goal_title)
        val et_desc = dialogView.findViewById<TextView>(R.id.et_goal_desc)
        val tv_start = dialogView.findViewById<TextView>(R.id.tv_goal_start_date)
        val tv_end = dialogView.findViewById<TextView>(R.id.tv_goal_end_date)
        val et_reminder = dialogView.findViewById<TextView>(R.id.et_goal_reminder)
        val et_tasks = dialogView.findViewById<TextView>(R.id.et_goal_tasks)
        // Both dates default to today, so an untouched dialog creates a one-day goal.
        val today = dateFormat.format(Date())
        tv_start.setText(today)
        tv_end.setText(today)
        et_reminder.setText("20:00")
        tv_start.setOnClickListener { showDatePicker(tv_start.text.toString()) { tv_start.setText(it) } }
        tv_end.setOnClickListener { showDatePicker(tv_end.text.toString()) { tv_end.setText(it) } }
        AlertDialog.Builder(requireContext())
            .setTitle("新建目标")
            .setView(dialogView)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                val hhmm = et_reminder.text.toString().ifBlank { "20:00" }.split(":")
                val hour = hhmm.getOrNull(0)?.toIntOrNull() ?: 20
                val minute = hhmm.getOrNull(1)?.toIntOrNull() ?: 0
                // One subtask per line, trimmed, with blank lines dropped, e.g. " a \n\nb" yields
                // ["a", "b"].
                val tasks = et_tasks.text.toString().split("\n").map { it.trim() }.filter { it.isNotBlank() }
                // The title check runs inside the button listener, so an empty title only shows a
                // toast and skips addGoal.
                if (et_title.text.isNullOrBlank()) {
                    ToastUtils.show("请填写目标名称")
                    return@setPositiveButton
                }
                getViewModel().addGoal(
                    title = et_title.text.toString(),
                    description = et_desc.text.toString(),
                    startDate = tv_start.text.toString(),
                    endDate = tv_end.text.toString(),
                    reminderHour = hour,
                    reminderMinute = minute,
                    taskTitles = tasks,
                    context = requireContext()
                )
            }
            .show()
    }

    fun showDatePicker(initial: String, onPick: (String) -> Unit) {
        val cal = Calendar.getInstance()
        if (initial.isNotBlank()) {
            // Text the formatter cannot parse is ignored and the picker opens on today's date.
            runCatching { dateFormat.parse(initial) }.getOrNull()?.let { cal.time = it }
        }
        DatePickerDialog(
            requireContext(),
            { _, y, m, d ->
                val picked = Calendar.getInstance().apply {
                    set(Calendar.YEAR, y); set(Calendar.MONTH, m); set(Calendar.DAY_OF_MONTH, d)
                }
                onPick(dateFormat.format(picked.time))
            },
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH),
            cal.get(Calendar.DAY_OF_MONTH)
        ).show()
    }
}
