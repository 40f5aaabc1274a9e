/*
 * Binds the up_next layout, whose root ConstraintLayout holds a data container, a header, program
 * start time and title text views, and a schedule icon. Inflation always routes through bind,
 * which checks the five children one after another and stops at the first missing one, reporting
 * its resource name in a NullPointerException. The root itself also serves as the container field,
 * so container and getRoot return the same object.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class UpNextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView and is not looked up as a child.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final TextView header;

  @NonNull
  public final TextView programStartTime;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final AppCompatImageView scheduleIcon;

  private UpNextBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container,
      @NonNull ConstraintLayout dataContainer, @NonNull TextView header,
      @NonNull TextView programStartTime, @NonNull TextView programTitle,
      @NonNull AppCompatImageView scheduleIcon) {
    this.rootView = rootView;
    this.container = container;
    this.dataContainer = dataContainer;
    this.header = header;
    this.programStartTime = programStartTime;
    this.programTitle = programTitle;
    this.scheduleIcon = scheduleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpNextBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpNextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attachToRoot false so the binding, not the inflater, decides about attaching;
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.up_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpNextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly rather than searched for, because findChildViewById only looks
      // below rootView and would not find the root itself.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Lookups run in this order, so if several ids are absent only the first one is reported;
      // for example, dataContainer is reported before header.
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, R.id.dataContainer);
      if (dataContainer == null) {
        id = R.id.dataContainer;
        break missingId;
      }
      TextView header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      TextView programStartTime = ViewBindings.findChildViewById(rootView, R.id.programStartTime);
      if (programStartTime == null) {
        id = R.id.programStartTime;
        break missingId;
      }
      TextView programTitle = ViewBindings.findChildViewById(rootView, R.id.programTitle);
      if (programTitle == null) {
        id = R.id.programTitle;
        break missingId;
      }
      AppCompatImageView scheduleIcon = ViewBindings.findChildViewById(rootView, R.id.schedule_icon);
      if (scheduleIcon == null) {
        id = R.id.schedule_icon;
        break missingId;
      }
      return new UpNextBinding((ConstraintLayout) rootView, container, dataContainer, header,
          programStartTime, programTitle, scheduleIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
