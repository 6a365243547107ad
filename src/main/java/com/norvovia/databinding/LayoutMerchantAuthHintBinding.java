/*
 * Binds the merchant authorisation hint card. bind casts the root to AnsenConstraintLayout as cl,
 * then finds the image, the tips text, the title and the title icon beneath it. It throws with the
 * name of the first missing id. inflate makes a detached copy and attaches it only on request.
 */
package com.norvovia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ansen.shape.AnsenConstraintLayout;
import com.norvovia.R;

/**
 * Binding for the layout_merchant_auth_hint layout. The root has the id cl, so cl is the root
 * itself, not a looked-up child: an include that renames the root still binds it.
 */
public final class LayoutMerchantAuthHintBinding implements ViewBinding {
  /**
   * Private, but the same object is public as cl, so callers can reach the root either way.
   */
  @NonNull
  private final AnsenConstraintLayout rootView;

  @NonNull
  public final AnsenConstraintLayout cl;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView titleIcon;

  public LayoutMerchantAuthHintBinding(@NonNull AnsenConstraintLayout rootView,
      @NonNull AnsenConstraintLayout cl, @NonNull ImageView iv, @NonNull TextView tips,
      @NonNull TextView title, @NonNull ImageView titleIcon) {
    this.rootView = rootView;
    this.cl = cl;
    this.iv = iv;
    this.tips = tips;
    this.title = title;
    this.titleIcon = titleIcon;
  }

  @Override
  @NonNull
  public AnsenConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMerchantAuthHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMerchantAuthHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_merchant_auth_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMerchantAuthHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken before any lookup, so a root of the wrong type throws ClassCastException before any
      // missing child can be reported.
      AnsenConstraintLayout cl = (AnsenConstraintLayout) rootView;

      // Ids such as iv, tips and title are app-wide ints that other layouts may reuse. The lookup
      // runs only beneath this root, so matches in other layouts are never picked up.
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_icon;
      ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
      if (titleIcon == null) {
        break missingId;
      }

      return new LayoutMerchantAuthHintBinding((AnsenConstraintLayout) rootView, cl, iv, tips,
          title, titleIcon);
    }
    // id holds the last id tried; for example it is the title_icon id when only the title icon is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
