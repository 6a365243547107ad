/*
 * Connects the layout R.layout.dialog_goal_add_task to typed code: inflate builds the view tree
 * and passes it to bind, which finds the single required EditText, throws with that id's resource
 * name if it is absent, and otherwise returns a holder of the root and the field.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

public final class DialogGoalAddTaskBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etTaskTitle;

  public DialogGoalAddTaskBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etTaskTitle) {
    this.rootView = rootView;
    this.etTaskTitle = etTaskTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGoalAddTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGoalAddTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while passing false lets it build layout params from that
    // parent without attaching; the view is added by hand below, so a true attachToParent with a
    // null parent throws there.
    View root = inflater.inflate(R.layout.dialog_goal_add_task, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGoalAddTaskBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_task_title;
      EditText etTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTaskTitle == null) {
        break missingId;
      }

      return new DialogGoalAddTaskBinding((LinearLayout) rootView, etTaskTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
