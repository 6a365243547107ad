/*
 * Binds the views of the goal detail layout so callers get typed references instead of repeated
 * lookups. Callers either inflate the layout, which hands the new root to bind, or call bind on a
 * root that is already inflated. bind resolves ten child views by id in a fixed order and fails
 * fast on the first one that is absent, so a binding returned by bind holds every view.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

public final class ActivityGoalDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the root passed to bind, not a view looked up by id.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnAddTask;

  @NonNull
  public final TextView btnBack;

  @NonNull
  public final TextView btnCheckIn;

  /**
   * Typed LinearLayout, so the view under task_container must be one, or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final LinearLayout taskContainer;

  @NonNull
  public final TextView tvCheckinCount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  public ActivityGoalDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddTask,
      @NonNull TextView btnBack, @NonNull TextView btnCheckIn, @NonNull LinearLayout taskContainer,
      @NonNull TextView tvCheckinCount, @NonNull TextView tvDate, @NonNull TextView tvDesc,
      @NonNull TextView tvEmpty, @NonNull TextView tvProgress, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAddTask = btnAddTask;
    this.btnBack = btnBack;
    this.btnCheckIn = btnCheckIn;
    this.taskContainer = taskContainer;
    this.tvCheckinCount = tvCheckinCount;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvEmpty = tvEmpty;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGoalDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root receives no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGoalDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching while parent can still supply layout params;
    // attaching is done by hand below, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_goal_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGoalDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The ten lookups run in this order, so when several views are absent the error names the
    // earliest one, e.g. btn_add_task before tv_title.
    missingId: {
      id = R.id.btn_add_task;
      TextView btnAddTask = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTask == null) {
        break missingId;
      }

      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_check_in;
      TextView btnCheckIn = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckIn == null) {
        break missingId;
      }

      id = R.id.task_container;
      LinearLayout taskContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskContainer == null) {
        break missingId;
      }

      id = R.id.tv_checkin_count;
      TextView tvCheckinCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinCount == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityGoalDetailBinding((LinearLayout) rootView, btnAddTask, btnBack, btnCheckIn,
          taskContainer, tvCheckinCount, tvDate, tvDesc, tvEmpty, tvProgress, tvTitle);
    }
    // Reached only through a break; getResourceName turns the id into a readable name such as
    // package:id/tv_date for the message.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
