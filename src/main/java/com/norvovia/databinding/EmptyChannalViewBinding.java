/*
 * Binds the empty-state layout. inflate creates it, and bind requires the tv_no_data text under
 * the LinearLayout root and wraps both, or throws with the name of the missing id. Callers set
 * tvNoData's text and show getRoot().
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

/**
 * Binding for the empty_channal_view layout: the empty-list text in a vertical LinearLayout.
 */
public final class EmptyChannalViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvNoData;

  public EmptyChannalViewBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNoData) {
    this.rootView = rootView;
    this.tvNoData = tvNoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyChannalViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyChannalViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached only afterwards, so bind receives the layout's root rather
    // than the parent.
    View root = inflater.inflate(R.layout.empty_channal_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyChannalViewBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves this block with id set to the lookup that failed, and the exception below
    // names that id.
    missingId: {
      id = R.id.tv_no_data;
      TextView tvNoData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoData == null) {
        break missingId;
      }

      // When included, the root carries the include's id; it is taken as the root, not looked up.
      return new EmptyChannalViewBinding((LinearLayout) rootView, tvNoData);
    }
    // getResourceName turns the int id into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
