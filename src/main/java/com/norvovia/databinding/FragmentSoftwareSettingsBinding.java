/*
 * Binds the fragment_software_settings layout to typed public fields, so callers reach its rows,
 * labels and two switches without their own id lookups. Either inflate method inflates the layout
 * and hands the root to bind, or a caller passes an already inflated tree to bind directly. bind
 * looks up all twenty-one child ids in a fixed order and builds the instance only after every
 * lookup has succeeded, so a returned binding never holds a null field. The first id that is not
 * found ends the whole call with a NullPointerException naming that id.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

/**
 * Only stores view references: it adds no listeners and sets no text or checked state, so the
 * settings screen's behaviour lives in whoever uses the binding.
 */
public final class FragmentSoftwareSettingsBinding implements ViewBinding {
  /**
   * The same object bind received, cast to LinearLayout; getRoot hands it back on every call.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView cacheText;

  @NonNull
  public final LinearLayout cheacUpdateLayout;

  @NonNull
  public final LinearLayout clearCacheLayout;

  @NonNull
  public final LinearLayout itemOpenTbs;

  /**
   * Typed as a plain View, so callers get only View methods on it.
   */
  @NonNull
  public final View lineOpenTbsTop;

  @NonNull
  public final LinearLayout debugLayout;

  @NonNull
  public final LinearLayout debugTbsLayout;

  @NonNull
  public final LinearLayout deleteAccountLayout;

  @NonNull
  public final LinearLayout teenagerLayout;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final TextView logoutText;

  @NonNull
  public final LinearLayout privacyPolicyLayout;

  @NonNull
  public final LinearLayout selfPushSetLayout;

  @NonNull
  public final LinearLayout softwareRatingLayout;

  @NonNull
  public final Switch debugSwitch;

  @NonNull
  public final Switch tbsSwitch;

  @NonNull
  public final TextView filingsText;

  /**
   * A plain TextView under tv_title, while the other bindings expect a MarqueeTextView under that
   * id name; this works because each bind searches only its own tree.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final LinearLayout userAgreementLayout;

  public FragmentSoftwareSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull TextView cacheText,
      @NonNull LinearLayout cheacUpdateLayout, @NonNull LinearLayout clearCacheLayout,
      @NonNull LinearLayout itemOpenTbs, @NonNull View lineOpenTbsTop,
      @NonNull LinearLayout debugLayout, @NonNull LinearLayout debugTbsLayout,
      @NonNull LinearLayout deleteAccountLayout, @NonNull LinearLayout teenagerLayout,
      @NonNull LinearLayout logoutLayout, @NonNull TextView logoutText,
      @NonNull LinearLayout privacyPolicyLayout, @NonNull LinearLayout selfPushSetLayout,
      @NonNull LinearLayout softwareRatingLayout, @NonNull Switch debugSwitch,
      @NonNull Switch tbsSwitch, @NonNull TextView filingsText, @NonNull TextView titleText,
      @NonNull TextView versionText, @NonNull LinearLayout userAgreementLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cacheText = cacheText;
    this.cheacUpdateLayout = cheacUpdateLayout;
    this.clearCacheLayout = clearCacheLayout;
    this.itemOpenTbs = itemOpenTbs;
    this.lineOpenTbsTop = lineOpenTbsTop;
    this.debugLayout = debugLayout;
    this.debugTbsLayout = debugTbsLayout;
    this.deleteAccountLayout = deleteAccountLayout;
    this.teenagerLayout = teenagerLayout;
    this.logoutLayout = logoutLayout;
    this.logoutText = logoutText;
    this.privacyPolicyLayout = privacyPolicyLayout;
    this.selfPushSetLayout = selfPushSetLayout;
    this.softwareRatingLayout = softwareRatingLayout;
    this.debugSwitch = debugSwitch;
    this.tbsSwitch = tbsSwitch;
    this.filingsText = filingsText;
    this.titleText = titleText;
    this.versionText = versionText;
    this.userAgreementLayout = userAgreementLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the LayoutInflater has no parent to build the root's layout
    // parameters from, and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, which makes inflate return the layout's own root
    // rather than the parent; the parent, when given, only supplies layout parameters, and
    // attaching happens in the next step.
    View root = inflater.inflate(R.layout.fragment_software_settings, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true; a null one throws
      // NullPointerException here, before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoftwareSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each found view falls through to the next lookup; a null breaks out of this labeled block
    // with id still set to the lookup that failed, skipping the constructor. Example: if cache_tv
    // is absent, back_iv is found, id becomes R.id.cache_tv, the break fires and the error below
    // names cache_tv.
    missingId: {
      id = R.id.back_iv;
      // The view's class is checked by the assignment, so a view under back_iv that is not an
      // ImageView throws ClassCastException instead of the missing-view error.
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cache_tv;
      TextView cacheText = ViewBindings.findChildViewById(rootView, id);
      if (cacheText == null) {
        break missingId;
      }

      id = R.id.cheac_update_ll;
      LinearLayout cheacUpdateLayout = ViewBindings.findChildViewById(rootView, id);
      if (cheacUpdateLayout == null) {
        break missingId;
      }

      id = R.id.clear_cache_ll;
      LinearLayout clearCacheLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheLayout == null) {
        break missingId;
      }

      id = R.id.itemOpenTBS;
      LinearLayout itemOpenTbs = ViewBindings.findChildViewById(rootView, id);
      if (itemOpenTbs == null) {
        break missingId;
      }

      id = R.id.lineOpenTBSTop;
      View lineOpenTbsTop = ViewBindings.findChildViewById(rootView, id);
      if (lineOpenTbsTop == null) {
        break missingId;
      }

      id = R.id.ll_debug;
      LinearLayout debugLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugLayout == null) {
        break missingId;
      }

      id = R.id.llDebugTBS;
      LinearLayout debugTbsLayout = ViewBindings.findChildViewById(rootView, id);
      if (debugTbsLayout == null) {
        break missingId;
      }

      id = R.id.llDeleteAccount;
      LinearLayout deleteAccountLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountLayout == null) {
        break missingId;
      }

      id = R.id.ll_teenager;
      LinearLayout teenagerLayout = ViewBindings.findChildViewById(rootView, id);
      if (teenagerLayout == null) {
        break missingId;
      }

      id = R.id.logout_ll;
      LinearLayout logoutLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoutLayout == null) {
        break missingId;
      }

      id = R.id.logout_tv;
      TextView logoutText = ViewBindings.findChildViewById(rootView, id);
      if (logoutText == null) {
        break missingId;
      }

      id = R.id.privacy_policy_ll;
      LinearLayout privacyPolicyLayout = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyLayout == null) {
        break missingId;
      }

      id = R.id.self_push_set;
      LinearLayout selfPushSetLayout = ViewBindings.findChildViewById(rootView, id);
      if (selfPushSetLayout == null) {
        break missingId;
      }

      id = R.id.software_rating_ll;
      LinearLayout softwareRatingLayout = ViewBindings.findChildViewById(rootView, id);
      if (softwareRatingLayout == null) {
        break missingId;
      }

      id = R.id.switch_debug;
      Switch debugSwitch = ViewBindings.findChildViewById(rootView, id);
      if (debugSwitch == null) {
        break missingId;
      }

      id = R.id.switch_tbs;
      Switch tbsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tbsSwitch == null) {
        break missingId;
      }

      id = R.id.tv_filings;
      TextView filingsText = ViewBindings.findChildViewById(rootView, id);
      if (filingsText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.user_agreement_ll;
      LinearLayout userAgreementLayout = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementLayout == null) {
        break missingId;
      }

      // The root cast runs only after all child lookups, so a root that is not a LinearLayout
      // fails with ClassCastException even when every child was found.
      return new FragmentSoftwareSettingsBinding((LinearLayout) rootView, backButton, cacheText,
          cheacUpdateLayout, clearCacheLayout, itemOpenTbs, lineOpenTbsTop, debugLayout,
          debugTbsLayout, deleteAccountLayout, teenagerLayout, logoutLayout, logoutText,
          privacyPolicyLayout, selfPushSetLayout, softwareRatingLayout, debugSwitch, tbsSwitch,
          filingsText, titleText, versionText, userAgreementLayout);
    }
    // getResourceName returns the full package:type/entry name for the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
