/*
 * Binds the notifications_settings layout: a ConstraintLayout root with a toolbar holding a back
 * arrow and a title, plus a LinearLayout container for the settings content. inflate hands the new
 * root to bind. bind finds the four children in a fixed order and either builds the binding or
 * throws, naming the first missing id. The container's own children get no fields here.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class NotificationsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * Only the container itself is referenced; any views declared inside it or added to it later are
   * not bound by this class.
   */
  @NonNull
  public final LinearLayout notificationsSettingsContainer;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private NotificationsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar myToolbar, @NonNull LinearLayout notificationsSettingsContainer,
      @NonNull AppCompatImageView toolbarBackArrow, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.notificationsSettingsContainer = notificationsSettingsContainer;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching afterwards, instead of during inflation, makes the inflater return this layout's
    // root, which bind needs.
    View root = inflater.inflate(R.layout.notifications_settings, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsSettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id at the failed lookup and skips the return, so the code falls through to
    // the throw.
    missingId: {
      // All four ids here come from the imported R class.
      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.notifications_settings_container;
      LinearLayout notificationsSettingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSettingsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_back_arrow;
      AppCompatImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every lookup succeeds.
      return new NotificationsSettingsBinding((ConstraintLayout) rootView, myToolbar,
          notificationsSettingsContainer, toolbarBackArrow, toolbarTitle);
    }
    // For example, if the container is missing but the toolbar exists, id holds the container's id
    // and the message ends in id/notifications_settings_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
