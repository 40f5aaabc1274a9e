/*
 * Binds the views of one schedule row: a seek bar, a cover image, and time and title texts, plus
 * the row's root container. inflate creates the layout and passes its root to bind. bind looks up
 * each child in a fixed order, takes the container from the root itself, and throws a
 * NullPointerException naming the first ID that has no view.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class ScheduleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The ID is progress_bar but the field is a SeekBar, so the view behind that ID must be a
   * SeekBar or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SeekBar progressBar;

  /**
   * Not found by ID; bind sets it to the root view, so it and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout scheduleContainer;

  @NonNull
  public final AppCompatImageView scheduleCover;

  @NonNull
  public final AppCompatTextView scheduleTime;

  @NonNull
  public final AppCompatTextView scheduleTitle;

  private ScheduleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SeekBar progressBar, @NonNull ConstraintLayout scheduleContainer,
      @NonNull AppCompatImageView scheduleCover, @NonNull AppCompatTextView scheduleTime,
      @NonNull AppCompatTextView scheduleTitle) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.scheduleContainer = scheduleContainer;
    this.scheduleCover = scheduleCover;
    this.scheduleTime = scheduleTime;
    this.scheduleTitle = scheduleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the root is added to parent after inflation, which needs a
   * non-null parent; otherwise parent only supplies layout params.
   */
  @NonNull
  public static ScheduleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.schedule_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order progress_bar, schedule_cover, schedule_time, schedule_title, and
      // that order decides which ID an exception names when several are absent.
      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The cast happens after the progress bar lookup, so a root that is not a ConstraintLayout
      // throws ClassCastException only once the seek bar has been found.
      ConstraintLayout scheduleContainer = (ConstraintLayout) rootView;

      id = R.id.schedule_cover;
      AppCompatImageView scheduleCover = ViewBindings.findChildViewById(rootView, id);
      if (scheduleCover == null) {
        break missingId;
      }

      id = R.id.schedule_time;
      AppCompatTextView scheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTime == null) {
        break missingId;
      }

      id = R.id.schedule_title;
      AppCompatTextView scheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTitle == null) {
        break missingId;
      }

      // scheduleContainer and the root cast are the same object passed twice, once for getRoot and
      // once for the public field.
      return new ScheduleItemBinding((ConstraintLayout) rootView, progressBar, scheduleContainer,
          scheduleCover, scheduleTime, scheduleTitle);
    }
    // For example, if the seek bar and cover exist but schedule_time is absent, id holds
    // R.id.schedule_time and the message names that ID, not schedule_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
