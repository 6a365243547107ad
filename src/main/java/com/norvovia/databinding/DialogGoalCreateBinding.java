/*
 * Connects the layout R.layout.dialog_goal_create, rooted in a ScrollView, to typed fields for
 * four EditText and two TextView children. Both inflate overloads end in bind, which resolves the
 * six ids one at a time in a fixed order and builds the holder only if every one is found. The
 * first missing id stops the search and is reported by resource name, so later ids go unchecked.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

public final class DialogGoalCreateBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final EditText etGoalDesc;

  @NonNull
  public final EditText etGoalReminder;

  @NonNull
  public final EditText etGoalTasks;

  @NonNull
  public final EditText etGoalTitle;

  @NonNull
  public final TextView tvGoalEndDate;

  @NonNull
  public final TextView tvGoalStartDate;

  /**
   * Stores the given references as they are without checking them, so a direct caller of this
   * public constructor, unlike bind, must supply the right views itself.
   */
  public DialogGoalCreateBinding(@NonNull ScrollView rootView, @NonNull EditText etGoalDesc,
      @NonNull EditText etGoalReminder, @NonNull EditText etGoalTasks,
      @NonNull EditText etGoalTitle, @NonNull TextView tvGoalEndDate,
      @NonNull TextView tvGoalStartDate) {
    this.rootView = rootView;
    this.etGoalDesc = etGoalDesc;
    this.etGoalReminder = etGoalReminder;
    this.etGoalTasks = etGoalTasks;
    this.etGoalTitle = etGoalTitle;
    this.tvGoalEndDate = tvGoalEndDate;
    this.tvGoalStartDate = tvGoalStartDate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoalCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoalCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching waits for the next step; with
    // attachToParent true the parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_goal_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoalCreateBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // If both et_goal_title and tv_goal_start_date were absent, the message would name
    // et_goal_title, since it is looked up fourth and the break skips the rest.
    missingId: {
      id = R.id.et_goal_desc;
      EditText etGoalDesc = ViewBindings.findChildViewById(rootView, id);
      if (etGoalDesc == null) {
        break missingId;
      }

      id = R.id.et_goal_reminder;
      EditText etGoalReminder = ViewBindings.findChildViewById(rootView, id);
      if (etGoalReminder == null) {
        break missingId;
      }

      id = R.id.et_goal_tasks;
      EditText etGoalTasks = ViewBindings.findChildViewById(rootView, id);
      if (etGoalTasks == null) {
        break missingId;
      }

      id = R.id.et_goal_title;
      EditText etGoalTitle = ViewBindings.findChildViewById(rootView, id);
      if (etGoalTitle == null) {
        break missingId;
      }

      id = R.id.tv_goal_end_date;
      TextView tvGoalEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalEndDate == null) {
        break missingId;
      }

      id = R.id.tv_goal_start_date;
      TextView tvGoalStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvGoalStartDate == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; the cast needs the inflated root to be a
      // ScrollView, else it throws ClassCastException.
      return new DialogGoalCreateBinding((ScrollView) rootView, etGoalDesc, etGoalReminder,
          etGoalTasks, etGoalTitle, tvGoalEndDate, tvGoalStartDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
