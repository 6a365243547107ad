/*
 * Binds the item_goal_plan layout: a LinearLayout root holding seven TextViews, two of them named
 * as buttons. Each inflate call creates a new view tree and a new binding for it, so a caller
 * showing many rows needs one binding per inflated row. bind finds all seven ids in order and
 * builds the binding only when every one exists; the first missing id throws a
 * NullPointerException carrying its resource name.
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

public final class ItemGoalPlanBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Declared as TextView despite the button name, so it has only TextView methods and whatever
   * click listener a caller sets.
   */
  @NonNull
  public final TextView checkinButton;

  @NonNull
  public final TextView detailButton;

  @NonNull
  public final TextView checkinText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView titleText;

  /**
   * All seven children are TextView, so a swapped argument still compiles; bind passes them in
   * field order.
   */
  public ItemGoalPlanBinding(@NonNull LinearLayout rootView, @NonNull TextView checkinButton,
      @NonNull TextView detailButton, @NonNull TextView checkinText, @NonNull TextView dateText,
      @NonNull TextView descText, @NonNull TextView progressText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.checkinButton = checkinButton;
    this.detailButton = detailButton;
    this.checkinText = checkinText;
    this.dateText = dateText;
    this.descText = descText;
    this.progressText = progressText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoalPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoalPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so inflate returns the row root rather than the parent.
    View root = inflater.inflate(R.layout.item_goal_plan, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoalPlanBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Example: if tv_goal_date is missing, the first three lookups pass, id becomes
    // R.id.tv_goal_date, the break skips the constructor and the message names tv_goal_date.
    missingId: {
      id = R.id.btn_goal_checkin;
      TextView checkinButton = ViewBindings.findChildViewById(rootView, id);
      if (checkinButton == null) {
        break missingId;
      }

      id = R.id.btn_goal_detail;
      TextView detailButton = ViewBindings.findChildViewById(rootView, id);
      if (detailButton == null) {
        break missingId;
      }

      id = R.id.tv_goal_checkin;
      TextView checkinText = ViewBindings.findChildViewById(rootView, id);
      if (checkinText == null) {
        break missingId;
      }

      id = R.id.tv_goal_date;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.tv_goal_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_goal_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tv_goal_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all seven lookups; the root cast fails if the row root is not a
      // LinearLayout.
      return new ItemGoalPlanBinding((LinearLayout) rootView, checkinButton, detailButton,
          checkinText, dateText, descText, progressText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
