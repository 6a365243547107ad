/*
 * Connects R.layout.fragment_h5_topic_live_full_screen_origin, rooted in a LinearLayout, to twelve
 * typed child fields: ImageViews, layouts, a ProgressBar, a VideoView, a MarqueeTextView and
 * TextViews. Both inflate overloads inflate the layout and pass the root to bind, which looks up
 * every id in a fixed order. The holder is built only when all twelve are present; the first
 * missing one ends the search and is named in a NullPointerException.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vzan.lib_base.widget.MarqueeTextView;
import com.norvovia.R;

public final class FragmentH5TopicLiveFullScreenOriginBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView btnFinish;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final ImageView ivPlayPause;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final MarqueeTextView tvTitle;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final VideoView videoView;

  /**
   * Stores the thirteen references unchanged; callers bypassing bind take on the job of passing
   * views that really are the required children.
   */
  public FragmentH5TopicLiveFullScreenOriginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnBack, @NonNull ImageView btnFinish, @NonNull ImageView btnRefresh,
      @NonNull FrameLayout flVideoContainer, @NonNull ImageView ivPlayPause,
      @NonNull LinearLayout ll, @NonNull ProgressBar progressBar, @NonNull RelativeLayout rlTop,
      @NonNull TextView tvLogout, @NonNull MarqueeTextView tvTitle, @NonNull TextView tvUrl,
      @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.btnRefresh = btnRefresh;
    this.flVideoContainer = flVideoContainer;
    this.ivPlayPause = ivPlayPause;
    this.ll = ll;
    this.progressBar = progressBar;
    this.rlTop = rlTop;
    this.tvLogout = tvLogout;
    this.tvTitle = tvTitle;
    this.tvUrl = tvUrl;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentH5TopicLiveFullScreenOriginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentH5TopicLiveFullScreenOriginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation; attaching happens below, which with
    // a null parent and attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_h5_topic_live_full_screen_origin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentH5TopicLiveFullScreenOriginBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id, which is reported below.
    int id;
    // With both tv_logout and video_view absent, id stops at tv_logout, the ninth lookup, and the
    // last three checks never run.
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

      id = R.id.btn_refresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.fl_video_container;
      FrameLayout flVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (flVideoContainer == null) {
        break missingId;
      }

      id = R.id.iv_play_pause;
      ImageView ivPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayPause == null) {
        break missingId;
      }

      id = R.id.ll;
      LinearLayout ll = ViewBindings.findChildViewById(rootView, id);
      if (ll == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_top;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.tv_logout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tv_title;
      // The generic lookup casts the found view to MarqueeTextView, so a tv_title of a plain
      // TextView type throws ClassCastException rather than breaking out.
      MarqueeTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.video_view;
      // Last lookup: reaching the constructor below means all twelve ids resolved with matching
      // types.
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast; ll is looked up under the root, so
      // it and rootView are held as separate fields.
      return new FragmentH5TopicLiveFullScreenOriginBinding((LinearLayout) rootView, btnBack,
          btnFinish, btnRefresh, flVideoContainer, ivPlayPause, ll, progressBar, rlTop, tvLogout,
          tvTitle, tvUrl, videoView);
    }
    // Converts the numeric id into its resource name so the exception says which child the layout
    // lacks; nothing is returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
