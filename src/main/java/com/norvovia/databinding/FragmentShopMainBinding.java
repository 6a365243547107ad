/*
 * Connects R.layout.fragment_shop_main, rooted in a LinearLayout, to ten typed child fields: five
 * ImageViews, two LinearLayouts, a RelativeLayout, a MarqueeTextView and a TextView. Both inflate
 * overloads inflate the layout and pass the root to bind. bind looks up the ids in a fixed order,
 * returning the holder only when every one is found and otherwise throwing a NullPointerException
 * that names the first missing id.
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

public final class FragmentShopMainBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFinish;

  @NonNull
  public final ImageView btnQrcode;

  @NonNull
  public final ImageView btnSet;

  /**
   * Here R.id.emptyView must be an ImageView, while fragment_manage_home binds the same id as a
   * nested layout; each binding checks only its own layout.
   */
  @NonNull
  public final ImageView emptyView;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final MarqueeTextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  /**
   * Assigns the eleven references without checks; bind is the path that guarantees they come from
   * one inflated tree.
   */
  public FragmentShopMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull ImageView btnFinish, @NonNull ImageView btnQrcode, @NonNull ImageView btnSet,
      @NonNull ImageView emptyView, @NonNull LinearLayout ll, @NonNull LinearLayout llBtn,
      @NonNull RelativeLayout rlTop, @NonNull MarqueeTextView tvTitle, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.btnQrcode = btnQrcode;
    this.btnSet = btnSet;
    this.emptyView = emptyView;
    this.ll = ll;
    this.llBtn = llBtn;
    this.rlTop = rlTop;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShopMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShopMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params during inflation; the addView call below attaches, and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_shop_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShopMainBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // If btn_set and tv_url were both missing, id would hold btn_set, the fourth lookup, when the
    // break leaves this block.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_finish;
      ImageView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.btn_qrcode;
      ImageView btnQrcode = ViewBindings.findChildViewById(rootView, id);
      if (btnQrcode == null) {
        break missingId;
      }

      id = R.id.btn_set;
      ImageView btnSet = ViewBindings.findChildViewById(rootView, id);
      if (btnSet == null) {
        break missingId;
      }

      id = R.id.emptyView;
      // The generic lookup casts to ImageView on assignment, so an emptyView of another view type
      // throws ClassCastException here.
      ImageView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.ll_btn;
      LinearLayout llBtn = ViewBindings.findChildViewById(rootView, id);
      if (llBtn == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // tv_title must be a MarqueeTextView or a subclass, not just any TextView, for the same
      // assignment cast.
      MarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // Only reached once all ten lookups succeed; the root has to be a LinearLayout for this
      // cast.
      return new FragmentShopMainBinding((LinearLayout) rootView, btnBack, btnFinish, btnQrcode,
          btnSet, emptyView, ll, llBtn, rlTop, tvTitle, tvUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
