/*
 * Binds the slim_button layout, whose FrameLayout root holds one required TextView. inflate passes
 * the root to bind, which either returns both references or throws an exception naming the missing
 * id.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SlimButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnTitle;

  @NonNull
  public final FrameLayout slimButton;

  private SlimButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView btnTitle,
      @NonNull FrameLayout slimButton) {
    this.rootView = rootView;
    this.btnTitle = btnTitle;
    this.slimButton = slimButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlimButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlimButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand, so bind receives the layout root and not
    // parent.
    View root = inflater.inflate(R.layout.slim_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlimButtonBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This id constant comes from another package's R class. The lookup compares only its
      // integer value with the ids of the children.
      id = com.calravel.pra.kpcc.R.id.btn_title;
      TextView btnTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnTitle == null) {
        break missingId;
      }

      // The root serves as the slimButton container, so it is cast rather than looked up. A root
      // that is not a FrameLayout throws ClassCastException.
      FrameLayout slimButton = (FrameLayout) rootView;

      return new SlimButtonBinding((FrameLayout) rootView, btnTitle, slimButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
