/*
 * Hosts the goal list. The Activity initializes GoalPlannerViewModel and places a new
 * GoalPlannerFragment into goal_planner_container, while the list itself is handled by that
 * fragment.
 */
package com.alvodor.whxhyy.goal.ui

import com.alvodor.whxhyy.goal.viewmodel.GoalPlannerViewModel
import com.vzan.lib_base.base.BaseActivity
import com.norvovia.R
import com.norvovia.databinding.ActivityGoalPlannerBinding

/**
 * 目标清单的 Activity 容器，把 GoalPlannerFragment 挂载到页面中。
 */
class GoalPlannerActivity : BaseActivity<GoalPlannerViewModel, ActivityGoalPlannerBinding>  () {

    /**
     * 声明当前页面的 ViewModel 类型。
     */
    override fun getViewModelClass(): Class<GoalPlannerViewModel> {
        return GoalPlannerViewModel::class.java
    }

    /**
     * 创建页面级 ViewBinding。
     */
    override fun createBinding(): ActivityGoalPlannerBinding {
        return ActivityGoalPlannerBinding.inflate(layoutInflater)
    }

    /**
     * 初始化 ViewModel。
     */
    override fun initData() {
        getViewModel().init(this)
    }

    /**
     * 把 `GoalPlannerFragment` 放入页面容器。
     */
    override fun initView() {
        // replace removes whatever occupies the container, leaving a single GoalPlannerFragment
        // there. commit is asynchronous, so the fragment attaches when the transaction runs.
        supportFragmentManager.beginTransaction()
            .replace(R.id.goal_planner_container, GoalPlannerFragment())
            .commit()
    }
}
