/*
 * Binds one list row. bind looks up the flag view, the icon, the tag container and two texts
 * beneath the LinearLayout root, and fails with the name of the first one absent. The fields are
 * final, so one binding serves its row view for life. Callers fill the texts and the icon and may
 * add tag views to textTagContainer.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

/**
 * Binding for one item_manage_home_list row. The root has the id ll_item_root (the row's click
 * target), so llItemRoot is the root itself. textTagContainer receives the tag views at bind time.
 */
public final class ItemManageHomeListBinding implements ViewBinding {
  /**
   * Private, unlike the other fields. Outside code reaches the root through getRoot() or
   * llItemRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed only as View, so any view type may carry this id. Callers can change its visibility but
   * need a cast for subclass methods.
   */
  @NonNull
  public final View iAnotherFlag;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llItemRoot;

  @NonNull
  public final LinearLayout textTagContainer;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  public ItemManageHomeListBinding(@NonNull LinearLayout rootView, @NonNull View iAnotherFlag,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llItemRoot,
      @NonNull LinearLayout textTagContainer, @NonNull TextView tvContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iAnotherFlag = iAnotherFlag;
    this.ivIcon = ivIcon;
    this.llItemRoot = llItemRoot;
    this.textTagContainer = textTagContainer;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManageHomeListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManageHomeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_manage_home_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManageHomeListBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order. The first missing view breaks out with id still set to it, so
    // the message names that view.
    missingId: {
      id = R.id.i_another_flag;
      View iAnotherFlag = ViewBindings.findChildViewById(rootView, id);
      if (iAnotherFlag == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // There is no lookup here, because findChildViewById never matches the root itself.
      LinearLayout llItemRoot = (LinearLayout) rootView;

      id = R.id.text_tag_container;
      // findChildViewById casts to whatever type the variable has. A view with this id that is not
      // a LinearLayout fails at this assignment with ClassCastException.
      LinearLayout textTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (textTagContainer == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // llItemRoot and the root are the same object, so a click listener set on either lands on
      // the same view.
      return new ItemManageHomeListBinding((LinearLayout) rootView, iAnotherFlag, ivIcon,
          llItemRoot, textTagContainer, tvContent, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
