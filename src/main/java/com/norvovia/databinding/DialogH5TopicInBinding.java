/*
 * Binds the topic dialog's layout. inflate creates it, and bind finds the title, the close button
 * and the WebView by id and wraps them with the LinearLayout root. The fields are final, so they
 * stay fixed for the binding's life. H5TopicInDialog inflates it in createBinding and reaches the
 * views through these fields.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

/**
 * Binding for the dialog_h5_topic_in layout: the topic's title, its close button and the WebView
 * that shows the topic page.
 */
public final class DialogH5TopicInBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTopicTitle;

  @NonNull
  public final TextView tvTopicClose;

  @NonNull
  public final WebView wvTopic;

  public DialogH5TopicInBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTopicTitle,
      @NonNull TextView tvTopicClose, @NonNull WebView wvTopic) {
    this.rootView = rootView;
    this.tvTopicTitle = tvTopicTitle;
    this.tvTopicClose = tvTopicClose;
    this.wvTopic = wvTopic;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogH5TopicInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogH5TopicInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_h5_topic_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogH5TopicInBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each lookup break out at the first missing view. id still holds the
    // id just tried, so the error below names the right view.
    missingId: {
      id = R.id.tv_topic_title;
      // findChildViewById searches only below the root, so the root itself never matches.
      TextView tvTopicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTitle == null) {
        break missingId;
      }

      id = R.id.tv_topic_close;
      TextView tvTopicClose = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicClose == null) {
        break missingId;
      }

      id = R.id.wv_topic;
      WebView wvTopic = ViewBindings.findChildViewById(rootView, id);
      if (wvTopic == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; any other root type throws ClassCastException here.
      return new DialogH5TopicInBinding((LinearLayout) rootView, tvTopicTitle, tvTopicClose,
          wvTopic);
    }
    // Example: with the close button missing, the message ends with the full resource name of
    // tv_topic_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
