/*
 * Binds the fragment_tbs_shop_main layout to typed fields: four ImageView buttons, the emptyView
 * image, two inner LinearLayouts, a ProgressBar, a top RelativeLayout, a MarqueeTextView title, a
 * URL label and a WebView. inflate inflates the layout detached and passes it to bind, which looks
 * up the twelve child ids in order and creates the binding only when all are present; the first
 * absent id aborts with a NullPointerException naming it. Each field then keeps pointing at the
 * same view for the binding's lifetime.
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

public final class FragmentTbsShopMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView finishButton;

  @NonNull
  public final ImageView qrcodeButton;

  @NonNull
  public final ImageView settingsButton;

  @NonNull
  public final ImageView emptyView;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout topLayout;

  /**
   * MarqueeTextView comes from an imported library, so this lookup fails with ClassCastException
   * if tv_title in this layout is a plain TextView.
   */
  @NonNull
  public final MarqueeTextView titleText;

  @NonNull
  public final TextView urlText;

  /**
   * This WebView is the imported SDK's class, not android.webkit.WebView, so its settings and
   * callbacks follow that SDK's API.
   */
  @NonNull
  public final WebView webView;

  /**
   * Assigns fields without checks; argument order must match the order bind passes them in, since
   * several neighbours share a type and a swap would still compile.
   */
  public FragmentTbsShopMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView backButton,
      @NonNull ImageView finishButton, @NonNull ImageView qrcodeButton,
      @NonNull ImageView settingsButton, @NonNull ImageView emptyView,
      @NonNull LinearLayout mainLayout, @NonNull LinearLayout buttonLayout,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout topLayout,
      @NonNull MarqueeTextView titleText, @NonNull TextView urlText, @NonNull WebView webView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.finishButton = finishButton;
    this.qrcodeButton = qrcodeButton;
    this.settingsButton = settingsButton;
    this.emptyView = emptyView;
    this.mainLayout = mainLayout;
    this.buttonLayout = buttonLayout;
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
  public static FragmentTbsShopMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTbsShopMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root, which bind needs;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_tbs_shop_main, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTbsShopMainBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // id is rewritten before every lookup so that, after a break, it holds exactly the id that was
    // missing.
    missingId: {
      id = R.id.btn_back;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      ImageView finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.btn_qrcode;
      ImageView qrcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeButton == null) {
        break missingId;
      }

      id = R.id.btn_set;
      ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.emptyView;
      ImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // R.id.ll is searched for only inside rootView's subtree, so a view with the same id
      // elsewhere is not picked up.
      id = R.id.ll;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.ll_btn;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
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

      // Reached only when none of the twelve lookups broke out; the root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new FragmentTbsShopMainBinding((LinearLayout) rootView, backButton, finishButton,
          qrcodeButton, settingsButton, emptyView, mainLayout, buttonLayout, progressBar, topLayout,
          titleText, urlText, webView);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
