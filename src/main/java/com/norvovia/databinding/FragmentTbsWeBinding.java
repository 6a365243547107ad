/*
 * Binds the fragment_tbs_we layout: a finish and a settings button, a ProgressBar, a top
 * RelativeLayout, a MarqueeTextView title, a URL label and the imported SDK's WebView. The inflate
 * methods inflate the layout detached and feed its root to bind, which checks the seven ids in
 * order and builds the binding only once all are found; otherwise it throws a NullPointerException
 * naming the first missing id.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.smtt.sdk.WebView;
import com.vzan.lib_base.widget.MarqueeTextView;
import com.norvovia.R;

public final class FragmentTbsWeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView finishButton;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final MarqueeTextView titleText;

  @NonNull
  public final TextView urlText;

  @NonNull
  public final WebView webView;

  /**
   * finishButton and settingsButton are both ImageView, so swapping them in a call would compile;
   * bind passes them in field order.
   */
  public FragmentTbsWeBinding(@NonNull LinearLayout rootView, @NonNull ImageView finishButton,
      @NonNull ImageView settingsButton, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout topLayout, @NonNull MarqueeTextView titleText,
      @NonNull TextView urlText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.finishButton = finishButton;
    this.settingsButton = settingsButton;
    this.progressBar = progressBar;
    this.topLayout = topLayout;
    this.titleText = titleText;
    this.urlText = urlText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTbsWeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTbsWeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate with attach false returns the layout root itself, which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_tbs_we, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTbsWeBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // A null lookup breaks out with id left on the missing view. Example: with web_view absent,
    // the six earlier lookups pass, id is R.id.web_view, and the message names it.
    missingId: {
      id = R.id.btn_finish;
      ImageView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      // settingsButton is looked up under btn_setting here, not btn_set as in the shop binding, so
      // each layout must keep its own id name.
      id = R.id.btn_setting;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Only reached when all seven views were found.
      return new FragmentTbsWeBinding((LinearLayout) rootView, finishButton, settingsButton,
          progressBar, topLayout, titleText, urlText, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
