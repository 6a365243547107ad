/*
 * A view binding with no child views. inflate builds the layout and attaches it on request, and
 * bind wraps the root. inflate(inflater) has no parent, so the root's layout params are not
 * resolved against a container.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.norvovia.R;

/**
 * Binding for the activity_jpush layout: an empty FrameLayout, since the push trampoline shows
 * nothing while it routes the payload.
 */
public final class ActivityJpushBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public ActivityJpushBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJpushBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJpushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and added afterwards if asked. Inflating attached would return the
    // parent, so this way bind gets the layout's own root.
    View root = inflater.inflate(R.layout.activity_jpush, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJpushBinding bind(@NonNull View rootView) {
    // This check makes a null argument fail with a named exception, since @NonNull is not enforced
    // at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast assumes the layout's root is a FrameLayout.
    return new ActivityJpushBinding((FrameLayout) rootView);
  }
}
