/*
 * Connects the layout R.layout.fragment_goal_planner, rooted in a ScrollView, to typed fields for
 * ten children, among them a GoalBarChartView, a GoalRingProgressView, a LinearLayout and seven
 * TextViews. Both inflate overloads inflate the layout and hand the root to bind. bind resolves
 * each id in turn under the root and returns the holder only when all ten exist; otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvodor.whxhyy.goal.widget.GoalBarChartView;
import com.alvodor.whxhyy.goal.widget.GoalRingProgressView;
import com.norvovia.R;

public final class FragmentGoalPlannerBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final GoalBarChartView barChart;

  @NonNull
  public final TextView btnCreateGoal;

  @NonNull
  public final LinearLayout goalContainer;

  @NonNull
  public final GoalRingProgressView ringProgress;

  @NonNull
  public final TextView tvActiveGoals;

  @NonNull
  public final TextView tvAvgProgress;

  @NonNull
  public final TextView tvCheckinRate;

  @NonNull
  public final TextView tvCompletedGoals;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTotalGoals;

  /**
   * Only assigns fields; nothing here verifies the views come from one tree, which bind ensures by
   * finding them all under a single root.
   */
  public FragmentGoalPlannerBinding(@NonNull ScrollView rootView,
      @NonNull GoalBarChartView barChart, @NonNull TextView btnCreateGoal,
      @NonNull LinearLayout goalContainer, @NonNull GoalRingProgressView ringProgress,
      @NonNull TextView tvActiveGoals, @NonNull TextView tvAvgProgress,
      @NonNull TextView tvCheckinRate, @NonNull TextView tvCompletedGoals,
      @NonNull TextView tvEmpty, @NonNull TextView tvTotalGoals) {
    this.rootView = rootView;
    this.barChart = barChart;
    this.btnCreateGoal = btnCreateGoal;
    this.goalContainer = goalContainer;
    this.ringProgress = ringProgress;
    this.tvActiveGoals = tvActiveGoals;
    this.tvAvgProgress = tvAvgProgress;
    this.tvCheckinRate = tvCheckinRate;
    this.tvCompletedGoals = tvCompletedGoals;
    this.tvEmpty = tvEmpty;
    this.tvTotalGoals = tvTotalGoals;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoalPlannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoalPlannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater derive layout params from it, while false defers
    // attaching to addView below; attachToParent true with a null parent therefore throws.
    View root = inflater.inflate(R.layout.fragment_goal_planner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoalPlannerBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // The lookups run in field order, so with both ring_progress and tv_empty absent, id ends at
    // ring_progress and that name is the one reported.
    missingId: {
      id = R.id.bar_chart;
      // findChildViewById is generic, so the result is cast to GoalBarChartView on assignment; a
      // view with this id of another type throws ClassCastException here instead of breaking out.
      GoalBarChartView barChart = ViewBindings.findChildViewById(rootView, id);
      if (barChart == null) {
        break missingId;
      }

      id = R.id.btn_create_goal;
      TextView btnCreateGoal = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateGoal == null) {
        break missingId;
      }

      id = R.id.goal_container;
      LinearLayout goalContainer = ViewBindings.findChildViewById(rootView, id);
      if (goalContainer == null) {
        break missingId;
      }

      id = R.id.ring_progress;
      GoalRingProgressView ringProgress = ViewBindings.findChildViewById(rootView, id);
      if (ringProgress == null) {
        break missingId;
      }

      id = R.id.tv_active_goals;
      TextView tvActiveGoals = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveGoals == null) {
        break missingId;
      }

      id = R.id.tv_avg_progress;
      TextView tvAvgProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAvgProgress == null) {
        break missingId;
      }

      id = R.id.tv_checkin_rate;
      TextView tvCheckinRate = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinRate == null) {
        break missingId;
      }

      id = R.id.tv_completed_goals;
      TextView tvCompletedGoals = ViewBindings.findChildViewById(rootView, id);
      if (tvCompletedGoals == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_total_goals;
      TextView tvTotalGoals = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGoals == null) {
        break missingId;
      }

      // Reached only when all ten views were found; the root must itself be a ScrollView for this
      // cast to succeed.
      return new FragmentGoalPlannerBinding((ScrollView) rootView, barChart, btnCreateGoal,
          goalContainer, ringProgress, tvActiveGoals, tvAvgProgress, tvCheckinRate,
          tvCompletedGoals, tvEmpty, tvTotalGoals);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name for the
    // message; no holder is returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
