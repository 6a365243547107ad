/*
 * Connects R.layout.fragment_manage_home, rooted in an AnsenConstraintLayout, to typed fields, two
 * of which are themselves bindings for nested layouts rather than plain views. bind finds each id
 * in order; for emptyView and ll_certification it passes the found view to that layout's own bind
 * and keeps the result. The holder is returned only after all seven ids resolve, and the first
 * missing id is reported in a NullPointerException.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ansen.shape.AnsenConstraintLayout;
import com.ansen.shape.AnsenImageView;
import com.ansen.shape.AnsenLinearLayout;
import com.drake.brv.PageRefreshLayout;
import com.norvovia.R;

public final class FragmentManageHomeBinding implements ViewBinding {
  @NonNull
  public final AnsenConstraintLayout rootView;

  @NonNull
  public final EmptyChannalViewBinding emptyView;

  @NonNull
  public final ImageView ivCustomerService;

  @NonNull
  public final AnsenImageView ivLogo;

  @NonNull
  public final AnsenImageView ivLogoTitle;

  @NonNull
  public final LayoutMerchantAuthHintBinding llCertification;

  @NonNull
  public final AnsenLinearLayout llSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final PageRefreshLayout refreshLayout;

  /**
   * Takes the two nested bindings already built, so a direct caller must bind those sub-layouts
   * before constructing.
   */
  public FragmentManageHomeBinding(@NonNull AnsenConstraintLayout rootView,
      @NonNull EmptyChannalViewBinding emptyView, @NonNull ImageView ivCustomerService,
      @NonNull AnsenImageView ivLogo, @NonNull AnsenImageView ivLogoTitle,
      @NonNull LayoutMerchantAuthHintBinding llCertification, @NonNull AnsenLinearLayout llSearch,
      @NonNull RecyclerView recyclerView, @NonNull PageRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.ivCustomerService = ivCustomerService;
    this.ivLogo = ivLogo;
    this.ivLogoTitle = ivLogoTitle;
    this.llCertification = llCertification;
    this.llSearch = llSearch;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public AnsenConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, and attachToParent true
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_manage_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageHomeBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.emptyView;
      // Typed as plain View because only the nested binding needs the concrete type; the raw view
      // is not kept as a field.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before ivCustomerService is checked, so whatever it does on bad input
      // happens ahead of the remaining lookups in this method.
      EmptyChannalViewBinding emptyViewBinding = EmptyChannalViewBinding.bind(emptyView);

      id = R.id.ivCustomerService;
      ImageView ivCustomerService = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomerService == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AnsenImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivLogoTitle;
      AnsenImageView ivLogoTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoTitle == null) {
        break missingId;
      }

      id = R.id.ll_certification;
      View llCertification = ViewBindings.findChildViewById(rootView, id);
      if (llCertification == null) {
        break missingId;
      }
      // Same pattern as emptyView: the view found under ll_certification is wrapped by
      // LayoutMerchantAuthHintBinding.bind and only the wrapper is stored.
      LayoutMerchantAuthHintBinding llCertificationBinding = LayoutMerchantAuthHintBinding.bind(llCertification);

      id = R.id.llSearch;
      AnsenLinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      PageRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // Reached when all seven ids resolved; the root must be an AnsenConstraintLayout for the
      // cast, otherwise ClassCastException.
      return new FragmentManageHomeBinding((AnsenConstraintLayout) rootView, emptyViewBinding,
          ivCustomerService, ivLogo, ivLogoTitle, llCertificationBinding, llSearch, recyclerView,
          refreshLayout);
    }
    // With ivLogo and refreshLayout both absent the message names ivLogo, the third lookup, since
    // the break skips the rest.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
