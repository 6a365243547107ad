/*
 * Binds the fragment_we layout: a finish and a settings button, an inner LinearLayout, a top
 * RelativeLayout, a MarqueeTextView title and a URL label; unlike FragmentTbsWeBinding it holds no
 * WebView or ProgressBar. bind looks up the six ids in order and returns a binding only if all are
 * found, else it throws a NullPointerException naming the first missing one.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vzan.lib_base.widget.MarqueeTextView;
import com.norvovia.R;

public final class FragmentWeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView finishButton;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final MarqueeTextView titleText;

  @NonNull
  public final TextView urlText;

  /**
   * Stores references only; nothing here checks for null.
   */
  public FragmentWeBinding(@NonNull LinearLayout rootView, @NonNull ImageView finishButton,
      @NonNull ImageView settingsButton, @NonNull LinearLayout mainLayout,
      @NonNull RelativeLayout topLayout, @NonNull MarqueeTextView titleText,
      @NonNull TextView urlText) {
    this.rootView = rootView;
    this.finishButton = finishButton;
    this.settingsButton = settingsButton;
    this.mainLayout = mainLayout;
    this.topLayout = topLayout;
    this.titleText = titleText;
    this.urlText = urlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means nothing is attached and the root gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the layout root passed to bind.
    View root = inflater.inflate(R.layout.fragment_we, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    missingId: {
      id = R.id.btn_finish;
      ImageView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.btn_setting;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // mainLayout comes from R.id.ll; the shop binding uses the same id name, resolved separately
      // within its own tree.
      id = R.id.ll;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      MarqueeTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; it runs only after all six lookups
      // succeed.
      return new FragmentWeBinding((LinearLayout) rootView, finishButton, settingsButton, mainLayout,
          topLayout, titleText, urlText);
    }
    // id holds the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
