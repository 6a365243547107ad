/*
 * Binds the home layout, a FrameLayout root holding content containers and a bottom tab bar, to
 * typed fields. inflate builds the layout without attaching it, optionally adds it to a parent,
 * then passes the root to bind. bind resolves 43 child views by id in a fixed order and throws on
 * the first missing one, then builds the binding through the 45-argument constructor. Each tab
 * contributes a matching trio of icon, row and label views, so adding a tab means a new field,
 * constructor parameter, assignment and lookup, with the argument order kept in step.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ansen.shape.AnsenTextView;
import com.norvovia.R;

public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same object here and to contentFrame.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Found by R.id.container among the root's descendants, so it is a separate view from the root.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Typed as plain View, so any widget class under container_bottom_line satisfies the lookup.
   */
  @NonNull
  public final View containerBottomLine;

  /**
   * Never looked up by id; when built by bind it always refers to the root, so it equals rootView.
   */
  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Looked up like container; a missing h5_home_container id makes bind throw, as for every other
   * child field.
   */
  @NonNull
  public final FrameLayout h5HomeContainer;

  /**
   * First of 13 icon fields; each tab name appears in one ImageView, one LinearLayout and one
   * AnsenTextView field.
   */
  @NonNull
  public final ImageView ivTabLive;

  @NonNull
  public final ImageView ivTabMall;

  @NonNull
  public final ImageView ivTabMessage;

  @NonNull
  public final ImageView ivTabMgBusiness;

  /**
   * The five Mg tabs (Business, Home, Introduction, Me, Work) follow the same trio pattern as the
   * other tabs.
   */
  @NonNull
  public final ImageView ivTabMgHome;

  @NonNull
  public final ImageView ivTabMgIntroduction;

  @NonNull
  public final ImageView ivTabMgMe;

  @NonNull
  public final ImageView ivTabMgWork;

  /**
   * Review1 and Review2 are two distinct tabs, each with its own icon, row and label.
   */
  @NonNull
  public final ImageView ivTabReview1;

  @NonNull
  public final ImageView ivTabReview2;

  @NonNull
  public final ImageView ivTabShop;

  @NonNull
  public final ImageView ivTabShortPlay;

  @NonNull
  public final ImageView ivTabWe;

  /**
   * The only LinearLayout without icon and label partners, which is why there are 14 row fields
   * for 13 tabs.
   */
  @NonNull
  public final LinearLayout llTabBottom;

  /**
   * Row for the live tab, paired with ivTabLive and tvTabLive by their shared suffix.
   */
  @NonNull
  public final LinearLayout llTabLive;

  @NonNull
  public final LinearLayout llTabMall;

  @NonNull
  public final LinearLayout llTabMessage;

  @NonNull
  public final LinearLayout llTabMgBusiness;

  @NonNull
  public final LinearLayout llTabMgHome;

  @NonNull
  public final LinearLayout llTabMgIntroduction;

  @NonNull
  public final LinearLayout llTabMgMe;

  @NonNull
  public final LinearLayout llTabMgWork;

  @NonNull
  public final LinearLayout llTabReview1;

  @NonNull
  public final LinearLayout llTabReview2;

  @NonNull
  public final LinearLayout llTabShop;

  @NonNull
  public final LinearLayout llTabShortPlay;

  @NonNull
  public final LinearLayout llTabWe;

  /**
   * Labels use AnsenTextView; if the layout declares a different class for tv_tab_live, the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AnsenTextView tvTabLive;

  @NonNull
  public final AnsenTextView tvTabMall;

  @NonNull
  public final AnsenTextView tvTabMessage;

  @NonNull
  public final AnsenTextView tvTabMgBusiness;

  @NonNull
  public final AnsenTextView tvTabMgHome;

  @NonNull
  public final AnsenTextView tvTabMgIntroduction;

  @NonNull
  public final AnsenTextView tvTabMgMe;

  @NonNull
  public final AnsenTextView tvTabMgWork;

  @NonNull
  public final AnsenTextView tvTabReview1;

  @NonNull
  public final AnsenTextView tvTabReview2;

  @NonNull
  public final AnsenTextView tvTabShop;

  @NonNull
  public final AnsenTextView tvTabShortPlay;

  /**
   * Last label field; We is also the final tab in every group's lookup order.
   */
  @NonNull
  public final AnsenTextView tvTabWe;

  /**
   * Parameter order differs from field order: contentFrame comes second and container third, so
   * callers must follow this signature, not the field list.
   */
  public ActivityHomeBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentFrame,
      @NonNull FrameLayout container, @NonNull View containerBottomLine,
      @NonNull FrameLayout h5HomeContainer, @NonNull ImageView ivTabLive,
      @NonNull ImageView ivTabMall, @NonNull ImageView ivTabMessage,
      @NonNull ImageView ivTabMgBusiness, @NonNull ImageView ivTabMgHome,
      @NonNull ImageView ivTabMgIntroduction, @NonNull ImageView ivTabMgMe,
      @NonNull ImageView ivTabMgWork, @NonNull ImageView ivTabReview1,
      @NonNull ImageView ivTabReview2, @NonNull ImageView ivTabShop,
      @NonNull ImageView ivTabShortPlay, @NonNull ImageView ivTabWe,
      @NonNull LinearLayout llTabBottom, @NonNull LinearLayout llTabLive,
      @NonNull LinearLayout llTabMall, @NonNull LinearLayout llTabMessage,
      @NonNull LinearLayout llTabMgBusiness, @NonNull LinearLayout llTabMgHome,
      @NonNull LinearLayout llTabMgIntroduction, @NonNull LinearLayout llTabMgMe,
      @NonNull LinearLayout llTabMgWork, @NonNull LinearLayout llTabReview1,
      @NonNull LinearLayout llTabReview2, @NonNull LinearLayout llTabShop,
      @NonNull LinearLayout llTabShortPlay, @NonNull LinearLayout llTabWe,
      @NonNull AnsenTextView tvTabLive, @NonNull AnsenTextView tvTabMall,
      @NonNull AnsenTextView tvTabMessage, @NonNull AnsenTextView tvTabMgBusiness,
      @NonNull AnsenTextView tvTabMgHome, @NonNull AnsenTextView tvTabMgIntroduction,
      @NonNull AnsenTextView tvTabMgMe, @NonNull AnsenTextView tvTabMgWork,
      @NonNull AnsenTextView tvTabReview1, @NonNull AnsenTextView tvTabReview2,
      @NonNull AnsenTextView tvTabShop, @NonNull AnsenTextView tvTabShortPlay,
      @NonNull AnsenTextView tvTabWe) {
    // Fields are set by name, so declaration order does not matter; @NonNull is only an annotation
    // and no null checks run here.
    this.rootView = rootView;
    this.container = container;
    this.containerBottomLine = containerBottomLine;
    this.contentFrame = contentFrame;
    this.h5HomeContainer = h5HomeContainer;
    this.ivTabLive = ivTabLive;
    this.ivTabMall = ivTabMall;
    this.ivTabMessage = ivTabMessage;
    this.ivTabMgBusiness = ivTabMgBusiness;
    this.ivTabMgHome = ivTabMgHome;
    this.ivTabMgIntroduction = ivTabMgIntroduction;
    this.ivTabMgMe = ivTabMgMe;
    this.ivTabMgWork = ivTabMgWork;
    this.ivTabReview1 = ivTabReview1;
    this.ivTabReview2 = ivTabReview2;
    this.ivTabShop = ivTabShop;
    this.ivTabShortPlay = ivTabShortPlay;
    this.ivTabWe = ivTabWe;
    this.llTabBottom = llTabBottom;
    this.llTabLive = llTabLive;
    this.llTabMall = llTabMall;
    this.llTabMessage = llTabMessage;
    this.llTabMgBusiness = llTabMgBusiness;
    this.llTabMgHome = llTabMgHome;
    this.llTabMgIntroduction = llTabMgIntroduction;
    this.llTabMgMe = llTabMgMe;
    this.llTabMgWork = llTabMgWork;
    this.llTabReview1 = llTabReview1;
    this.llTabReview2 = llTabReview2;
    this.llTabShop = llTabShop;
    this.llTabShortPlay = llTabShortPlay;
    this.llTabWe = llTabWe;
    this.tvTabLive = tvTabLive;
    this.tvTabMall = tvTabMall;
    this.tvTabMessage = tvTabMessage;
    this.tvTabMgBusiness = tvTabMgBusiness;
    this.tvTabMgHome = tvTabMgHome;
    this.tvTabMgIntroduction = tvTabMgIntroduction;
    this.tvTabMgMe = tvTabMgMe;
    this.tvTabMgWork = tvTabMgWork;
    this.tvTabReview1 = tvTabReview1;
    this.tvTabReview2 = tvTabReview2;
    this.tvTabShop = tvTabShop;
    this.tvTabShortPlay = tvTabShortPlay;
    // After this the binding holds 45 references that never change, since every field is final.
    this.tvTabWe = tvTabWe;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root typed as FrameLayout, narrowing the View return type of ViewBinding.
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root: with a null parent, the inflater applies no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching while parent, when given, still supplies layout
    // params; attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Manual attach after inflation; attachToParent true requires a non-null parent, or addView
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing view throws only once the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * Lookups follow the field groups: containers, then icons, rows and labels, each group in
   * alphabetical id order.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException before a missing-view error can arise.
      FrameLayout rootView1 = (FrameLayout) rootView;

      id = R.id.container;
      // findChildViewById searches the root's children and their subtrees, not the root itself, so
      // the root's own id would not match here; contentFrame is taken from the root instead.
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_bottom_line;
      View containerBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (containerBottomLine == null) {
        break missingId;
      }

      id = R.id.h5_home_container;
      // A view with this id nested inside container is also found, since the search covers whole
      // subtrees.
      FrameLayout h5HomeContainer = ViewBindings.findChildViewById(rootView, id);
      if (h5HomeContainer == null) {
        break missingId;
      }

      id = R.id.iv_tab_live;
      // Icon lookups start here; the local type ImageView decides the cast applied to the found
      // view.
      ImageView ivTabLive = ViewBindings.findChildViewById(rootView, id);
      if (ivTabLive == null) {
        break missingId;
      }

      id = R.id.iv_tab_mall;
      ImageView ivTabMall = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMall == null) {
        break missingId;
      }

      id = R.id.iv_tab_message;
      ImageView ivTabMessage = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMessage == null) {
        break missingId;
      }

      id = R.id.iv_tab_mg_business;
      // Ids with the mg_ prefix are looked up in the same sequence as the other tabs,
      // alphabetically between message and review1.
      ImageView ivTabMgBusiness = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMgBusiness == null) {
        break missingId;
      }

      id = R.id.iv_tab_mg_home;
      ImageView ivTabMgHome = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMgHome == null) {
        break missingId;
      }

      id = R.id.iv_tab_mg_introduction;
      ImageView ivTabMgIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMgIntroduction == null) {
        break missingId;
      }

      id = R.id.iv_tab_mg_me;
      ImageView ivTabMgMe = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMgMe == null) {
        break missingId;
      }

      id = R.id.iv_tab_mg_work;
      ImageView ivTabMgWork = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMgWork == null) {
        break missingId;
      }

      id = R.id.iv_tab_review1;
      ImageView ivTabReview1 = ViewBindings.findChildViewById(rootView, id);
      if (ivTabReview1 == null) {
        break missingId;
      }

      id = R.id.iv_tab_review2;
      ImageView ivTabReview2 = ViewBindings.findChildViewById(rootView, id);
      if (ivTabReview2 == null) {
        break missingId;
      }

      id = R.id.iv_tab_shop;
      ImageView ivTabShop = ViewBindings.findChildViewById(rootView, id);
      if (ivTabShop == null) {
        break missingId;
      }

      id = R.id.iv_tab_short_play;
      ImageView ivTabShortPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivTabShortPlay == null) {
        break missingId;
      }

      id = R.id.iv_tab_we;
      // Last icon lookup; a failure here means all twelve earlier icons and all three containers
      // were found.
      ImageView ivTabWe = ViewBindings.findChildViewById(rootView, id);
      if (ivTabWe == null) {
        break missingId;
      }

      id = R.id.ll_tab_bottom;
      // Row lookups start with the bar itself, ll_tab_bottom, then the 13 tab rows.
      LinearLayout llTabBottom = ViewBindings.findChildViewById(rootView, id);
      if (llTabBottom == null) {
        break missingId;
      }

      id = R.id.ll_tab_live;
      LinearLayout llTabLive = ViewBindings.findChildViewById(rootView, id);
      if (llTabLive == null) {
        break missingId;
      }

      id = R.id.ll_tab_mall;
      LinearLayout llTabMall = ViewBindings.findChildViewById(rootView, id);
      if (llTabMall == null) {
        break missingId;
      }

      id = R.id.ll_tab_message;
      LinearLayout llTabMessage = ViewBindings.findChildViewById(rootView, id);
      if (llTabMessage == null) {
        break missingId;
      }

      id = R.id.ll_tab_mg_business;
      LinearLayout llTabMgBusiness = ViewBindings.findChildViewById(rootView, id);
      if (llTabMgBusiness == null) {
        break missingId;
      }

      id = R.id.ll_tab_mg_home;
      LinearLayout llTabMgHome = ViewBindings.findChildViewById(rootView, id);
      if (llTabMgHome == null) {
        break missingId;
      }

      id = R.id.ll_tab_mg_introduction;
      LinearLayout llTabMgIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (llTabMgIntroduction == null) {
        break missingId;
      }

      id = R.id.ll_tab_mg_me;
      LinearLayout llTabMgMe = ViewBindings.findChildViewById(rootView, id);
      if (llTabMgMe == null) {
        break missingId;
      }

      id = R.id.ll_tab_mg_work;
      LinearLayout llTabMgWork = ViewBindings.findChildViewById(rootView, id);
      if (llTabMgWork == null) {
        break missingId;
      }

      id = R.id.ll_tab_review1;
      LinearLayout llTabReview1 = ViewBindings.findChildViewById(rootView, id);
      if (llTabReview1 == null) {
        break missingId;
      }

      id = R.id.ll_tab_review2;
      LinearLayout llTabReview2 = ViewBindings.findChildViewById(rootView, id);
      if (llTabReview2 == null) {
        break missingId;
      }

      id = R.id.ll_tab_shop;
      LinearLayout llTabShop = ViewBindings.findChildViewById(rootView, id);
      if (llTabShop == null) {
        break missingId;
      }

      id = R.id.ll_tab_short_play;
      LinearLayout llTabShortPlay = ViewBindings.findChildViewById(rootView, id);
      if (llTabShortPlay == null) {
        break missingId;
      }

      id = R.id.ll_tab_we;
      // Last row lookup; labels are only searched once all 14 rows exist.
      LinearLayout llTabWe = ViewBindings.findChildViewById(rootView, id);
      if (llTabWe == null) {
        break missingId;
      }

      id = R.id.tv_tab_live;
      // Label lookups come last, so a missing label is reported only when every icon and row is
      // present.
      AnsenTextView tvTabLive = ViewBindings.findChildViewById(rootView, id);
      if (tvTabLive == null) {
        break missingId;
      }

      id = R.id.tv_tab_mall;
      AnsenTextView tvTabMall = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMall == null) {
        break missingId;
      }

      id = R.id.tv_tab_message;
      AnsenTextView tvTabMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMessage == null) {
        break missingId;
      }

      id = R.id.tv_tab_mg_business;
      AnsenTextView tvTabMgBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMgBusiness == null) {
        break missingId;
      }

      id = R.id.tv_tab_mg_home;
      AnsenTextView tvTabMgHome = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMgHome == null) {
        break missingId;
      }

      id = R.id.tv_tab_mg_introduction;
      AnsenTextView tvTabMgIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMgIntroduction == null) {
        break missingId;
      }

      id = R.id.tv_tab_mg_me;
      AnsenTextView tvTabMgMe = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMgMe == null) {
        break missingId;
      }

      id = R.id.tv_tab_mg_work;
      AnsenTextView tvTabMgWork = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMgWork == null) {
        break missingId;
      }

      id = R.id.tv_tab_review1;
      AnsenTextView tvTabReview1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTabReview1 == null) {
        break missingId;
      }

      id = R.id.tv_tab_review2;
      AnsenTextView tvTabReview2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTabReview2 == null) {
        break missingId;
      }

      id = R.id.tv_tab_shop;
      AnsenTextView tvTabShop = ViewBindings.findChildViewById(rootView, id);
      if (tvTabShop == null) {
        break missingId;
      }

      id = R.id.tv_tab_short_play;
      AnsenTextView tvTabShortPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvTabShortPlay == null) {
        break missingId;
      }

      id = R.id.tv_tab_we;
      // Final lookup; passing it means all 43 child views exist with compatible types.
      AnsenTextView tvTabWe = ViewBindings.findChildViewById(rootView, id);
      if (tvTabWe == null) {
        break missingId;
      }

      // rootView1 and the second cast are the same object, filling rootView and contentFrame; the
      // remaining 43 arguments follow the constructor's parameter order.
      return new ActivityHomeBinding(rootView1, (FrameLayout) rootView, container, containerBottomLine,
          h5HomeContainer, ivTabLive, ivTabMall, ivTabMessage, ivTabMgBusiness, ivTabMgHome,
          ivTabMgIntroduction, ivTabMgMe, ivTabMgWork, ivTabReview1, ivTabReview2, ivTabShop,
          ivTabShortPlay, ivTabWe, llTabBottom, llTabLive, llTabMall, llTabMessage, llTabMgBusiness,
          llTabMgHome, llTabMgIntroduction, llTabMgMe, llTabMgWork, llTabReview1, llTabReview2,
          llTabShop, llTabShortPlay, llTabWe, tvTabLive, tvTabMall, tvTabMessage, tvTabMgBusiness,
          tvTabMgHome, tvTabMgIntroduction, tvTabMgMe, tvTabMgWork, tvTabReview1, tvTabReview2,
          tvTabShop, tvTabShortPlay, tvTabWe);
    }
    // Reached only through a break, with id holding the first missing view; e.g. if everything up
    // to iv_tab_we exists but ll_tab_bottom does not, the message names package:id/ll_tab_bottom.
    String missingId2 = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers need no catch clause; it also propagates out
    // of inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
