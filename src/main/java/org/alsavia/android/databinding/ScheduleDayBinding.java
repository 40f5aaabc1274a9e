/*
 * Binds a schedule day's heading text, its recycler list and a separator view. inflate creates the
 * layout and hands the root to bind. bind resolves the three children in order and builds the
 * binding only if all are present, otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class ScheduleDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView scheduleDay;

  @NonNull
  public final RecyclerView scheduleList;

  /**
   * Held as a plain View, so callers get only View methods on it and need their own cast for
   * anything more specific.
   */
  @NonNull
  public final View separator;

  private ScheduleDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView scheduleDay, @NonNull RecyclerView scheduleList,
      @NonNull View separator) {
    this.rootView = rootView;
    this.scheduleDay = scheduleDay;
    this.scheduleList = scheduleList;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached so parent only contributes layout params, then attaches by hand when
   * requested; parent must be non-null in that case.
   */
  @NonNull
  public static ScheduleDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.schedule_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleDayBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so when a lookup fails the label break leaves id
    // holding that failing ID for the message below.
    missingId: {
      id = R.id.schedule_day;
      // The assignment casts the found view to AppCompatTextView, so a view of another class with
      // this ID throws ClassCastException rather than the missing-ID exception.
      AppCompatTextView scheduleDay = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDay == null) {
        break missingId;
      }

      id = R.id.schedule_list;
      RecyclerView scheduleList = ViewBindings.findChildViewById(rootView, id);
      if (scheduleList == null) {
        break missingId;
      }

      // The separator ID comes from the com.calravel.pra.kpcc R class; it is typed as a plain View,
      // so any view type with this ID will bind.
      id = com.calravel.pra.kpcc.R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // three lookups succeeded.
      return new ScheduleDayBinding((ConstraintLayout) rootView, scheduleDay, scheduleList,
          separator);
    }
    // For example, if schedule_day and schedule_list exist but separator does not, id holds the
    // separator ID and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
