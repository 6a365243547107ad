/*
 * Binds the web error page. inflate builds it and attaches it on request, and bind finds the
 * open-in-browser button and the error text below the LinearLayout root. Only the three-argument
 * inflate exists here, so callers pass a parent, or null with false.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norvovia.R;

/**
 * Holds the views of web_error_page: the error text and the "open in browser" button.
 */
public final class WebErrorPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button btnOpenBrowser;

  @NonNull
  public final TextView tvErrorMessage;

  public WebErrorPageBinding(@NonNull LinearLayout rootView, @NonNull Button btnOpenBrowser,
      @NonNull TextView tvErrorMessage) {
    this.rootView = rootView;
    this.btnOpenBrowser = btnOpenBrowser;
    this.tvErrorMessage = tvErrorMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebErrorPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.web_error_page, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebErrorPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_open_browser;
      // If this id is absent below the root, binding stops here and the message names
      // btn_open_browser.
      Button btnOpenBrowser = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBrowser == null) {
        break missingId;
      }

      id = R.id.tv_error_message;
      TextView tvErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorMessage == null) {
        break missingId;
      }

      // Reached only when both children were found, and the cast needs a LinearLayout root.
      return new WebErrorPageBinding((LinearLayout) rootView, btnOpenBrowser, tvErrorMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
