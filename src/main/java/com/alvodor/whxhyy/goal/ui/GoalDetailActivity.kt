/*
 * Shows one goal, chosen by an id from the starting Intent, and lets the user check in, add
 * sub-tasks and tick them off. Every action goes to GoalPlannerViewModel. The page observes the
 * ViewModel's goals LiveData, and on each emission it looks up the goal by id again and redraws
 * the whole page. The UI is therefore rebuilt from ViewModel state rather than patched by hand
 * after each click.
 */
package com.alvodor.whxhyy.goal.ui

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.alvodor.whxhyy.goal.model.GoalItem
import com.alvodor.whxhyy.goal.viewmodel.GoalPlannerViewModel
import com.vzan.lib_base.base.BaseActivity
import com.norvovia.R
import com.norvovia.databinding.ActivityGoalDetailBinding
import common.AppLogger

/**
 * 目标详情页：展示目标周期、进度、子任务和打卡记录。
 */
class GoalDetailActivity : BaseActivity<GoalPlannerViewModel, ActivityGoalDetailBinding>  () {

    /**
     * Filled in initView. When findGoal returns null for this id, showGoal draws the "目标不存在"
     * state.
     */
    private var goalId: String = ""

    /**
     * 返回当前页面的 ViewModel 类型。目标拆分、打卡和完成状态全部交给 ViewModel 处理。
     */
    override fun getViewModelClass(): Class<GoalPlannerViewModel> {
        return GoalPlannerViewModel::class.java
    }

    /**
     * 创建详情页 ViewBinding，负责展示目标信息、子任务和打卡操作。
     */
    override fun createBinding(): ActivityGoalDetailBinding {
        return ActivityGoalDetailBinding.inflate(layoutInflater)
    }

    /**
     * 订阅目标变化，保证打卡或完成子任务后详情页立即刷新。
     */
    override fun initData() {
        getViewModel().init(this)
        // The observer is registered before reload, so the list that reload produces reaches
        // refreshDetail.
        getViewModel().goals.observe(
            this,
            Observer { list ->
                refreshDetail(list)
            },
        )
        getViewModel().reload(this)
    }

    /**
     * 读取目标 id，并绑定返回、打卡和添加子任务入口。
     */
    override fun initView() {
        // A missing extra leaves the id as "".
        goalId = intent?.getStringExtra(EXTRA_GOAL_ID).orEmpty()
        getBinding().btnBack.setOnClickListener { onBackClick(it) }
        getBinding().btnCheckIn.setOnClickListener { onCheckInClick(it) }
        getBinding().btnAddTask.setOnClickListener { onAddTaskClick(it) }
    }

    /**
     * 目标状态变化后重新读取当前目标，避免展示旧数据。
     *
     * @param items 最新目标列表，这里只通过 goalId 查找当前详情。
     */
    private fun refreshDetail(items: List<GoalItem>) {
        // The list argument is ignored. The goal is fetched again by goalId, so the page matches
        // the ViewModel's current state.
        val target = getViewModel().findGoal(goalId)
        showGoal(target)
    }

    /**
     * 返回上一页。
     *
     * @param view 返回按钮控件，方法内不直接使用，仅用于点击回调。
     */
    fun onBackClick(view: View?) {
        finish()
    }

    /**
     * 打开新增子任务弹窗。
     *
     * @param view 添加子任务按钮，方法内不直接使用，仅用于点击回调。
     */
    fun onAddTaskClick(view: View?) {
        showAddTaskDialog()
    }

    /**
     * 为当前目标打卡并重新加载目标数据。
     *
     * @param view 打卡按钮控件，方法内不直接使用，仅用于点击回调。
     */
    fun onCheckInClick(view: View?) {
        // reload after checkIn pushes a new list, and through the observer that list refreshes the
        // check-in count.
        getViewModel().checkIn(goalId, this)
        getViewModel().reload(this)
    }

    /**
     * 弹出子任务输入框，保存后写入当前目标详情。
     */
    private fun showAddTaskDialog() {
        // The layout is inflated with a null parent because AlertDialog supplies the container
        // through setView.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_goal_add_task, null)
        val etTitle = view.findViewById<TextView>(R.id.et_task_title)
        // Saving passes the typed text to addTask exactly as entered, even when blank. Any
        // filtering is left to the ViewModel.
        AlertDialog.Builder(this)
            .setTitle("新增子任务")
            .setView(view)
            .setNegativeButton("取消", null)
            .setPositiveButton("保存") { _, _ ->
                getViewModel().addTask(goalId, etTitle.text.toString(), this)
            }
            .show()
    }

    /**
     * 渲染目标详情和复选框列表；勾选后交给 ViewModel 更新子任务状态。
     *
     * @param detail 当前要展示的目标，可能为空；为空时展示“目标不存在”兜底状态。
     */
    private fun showGoal(detail: GoalItem?) {
        // Only the title, description and task rows are reset here. The date, progress and
        // check-in labels keep whatever they last showed.
        if (detail == null) {
            getBinding().tvTitle.text = "目标不存在"
            getBinding().tvDesc.text = ""
            getBinding().taskContainer.removeAllViews()
            return
        }
        getBinding().tvTitle.text = detail.title
        val desc = detail.description
        getBinding().tvDesc.text = if (desc.isBlank()) {
            "没有备注描述"
        } else {
            desc
        }
        getBinding().tvDate.text = "${detail.startDate} - ${detail.endDate}"
        // Integer division truncates the percentage: with 1 of 3 tasks done, 1*100/3 gives 33. An
        // empty task list returns 0 before any division by zero can happen.
        val progress = if (detail.tasks.isEmpty()) {
            0
        } else {
            detail.tasks.count { it.done } * 100 / detail.tasks.size
        }
        getBinding().tvProgress.text = "当前进度 $progress%"
        getBinding().tvCheckinCount.text = "累计打卡 ${detail.checkInDates.size} 次"
        getBinding().tvEmpty.visibility = if (detail.tasks.isEmpty()) View.VISIBLE else View.GONE

        // The container is cleared before rows are added, so repeated refreshes do not stack
        // duplicate checkboxes.
        getBinding().taskContainer.removeAllViews()
        detail.tasks.forEach { task ->
            val checkBox = CheckBox(this).apply {
                text = task.title
                isChecked = task.done
                textSize = 16f
                setPadding(4, 12, 4, 12)
                // The listener is attached after isChecked is set, so building the row does not
                // call setTaskDone. Only user toggles do, using the ids captured at render time.
                setOnCheckedChangeListener { _, checked ->
                    getViewModel().setTaskDone(detail.id, task.id, checked, this@GoalDetailActivity)
                }
            }
            getBinding().taskContainer.addView(checkBox)
        }
    }

    /**
     * 根据系统栏和输入法的 inset 给根布局设置内边距。
     *
     * @param v 接收 inset 的视图。
     * @param insets 系统返回的窗口 inset 信息。
     */
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        AppLogger.log("=====left==onApplyWindowInsets")
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val navBarTop = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).top
        AppLogger.log("=====left==" + systemBars.left + "===" + systemBars.right+"=====navBarbottom="+navBarHeight+"navBarTop:"+navBarTop+"========"+getDebugInfo())
        // While the keyboard shows, bottom padding is the IME inset minus the navigation bar
        // inset. For example, 900 and 120 give 780. Otherwise the navigation bar's top inset is
        // used.
        getBinding().root.setPadding(
            systemBars.left,
            systemBars.top,
            systemBars.right,
           if(imeVisible) imeHeight -navBarHeight else navBarTop ,
        )
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    /**
     * Used only in the log line above.
     */
    private fun getDebugInfo(): String = "goalId=$goalId sdk=${android.os.Build.VERSION.SDK_INT}"

    companion object {
        const val EXTRA_GOAL_ID: String = "goal_id"
    }
}
