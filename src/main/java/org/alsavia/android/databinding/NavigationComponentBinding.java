/*
 * Binds the navigation_component layout, whose ConstraintLayout root holds an image and a title.
 * bind casts the root to fill navigationComponent, then looks up the image and then the title. It
 * returns the binding when both exist, and otherwise throws with the resource name of the first
 * one missing.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class NavigationComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final ConstraintLayout navigationComponent;

  @NonNull
  public final AppCompatImageView navigationComponentImage;

  @NonNull
  public final AppCompatTextView navigationComponentTitle;

  private NavigationComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout navigationComponent,
      @NonNull AppCompatImageView navigationComponentImage,
      @NonNull AppCompatTextView navigationComponentTitle) {
    this.rootView = rootView;
    this.navigationComponent = navigationComponent;
    this.navigationComponentImage = navigationComponentImage;
    this.navigationComponentTitle = navigationComponentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; adding the view afterwards keeps the returned
    // view the layout root that bind expects.
    View root = inflater.inflate(R.layout.navigation_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationComponentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root is itself the navigation component, so it is cast rather than searched for. The
      // cast runs before any lookup, so a root of the wrong type fails with ClassCastException
      // even when children are also missing.
      ConstraintLayout navigationComponent = (ConstraintLayout) rootView;

      id = R.id.navigation_component_image;
      AppCompatImageView navigationComponentImage = ViewBindings.findChildViewById(rootView, id);
      if (navigationComponentImage == null) {
        break missingId;
      }

      // The title id comes from the second resource class while the image id comes from the
      // imported R, and each must match the id used in the inflated layout.
      id = com.calravel.pra.kpcc.R.id.navigation_component_title;
      AppCompatTextView navigationComponentTitle = ViewBindings.findChildViewById(rootView, id);
      if (navigationComponentTitle == null) {
        break missingId;
      }

      return new NavigationComponentBinding((ConstraintLayout) rootView, navigationComponent,
          navigationComponentImage, navigationComponentTitle);
    }
    // For example, with the image present and the title absent, id still holds the title's id, so
    // the message names navigation_component_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
