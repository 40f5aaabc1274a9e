/*
 * Wraps an inflated horizontal list layout in an object that holds its ConstraintLayout root, a
 * title text view, a RecyclerView and a schedule label text view. Both inflate overloads inflate
 * R.layout.horizontal_list_component and hand the root to bind. bind looks up the three children
 * by ID and either builds the binding or throws, naming the first ID it could not find.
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

public final class HorizontalListComponentBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and reached through getRoot, while the children are
   * exposed as public final fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView horizontalListTitle;

  @NonNull
  public final RecyclerView horizontalProgramsList;

  @NonNull
  public final AppCompatTextView scheduleLabel;

  private HorizontalListComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView horizontalListTitle,
      @NonNull RecyclerView horizontalProgramsList, @NonNull AppCompatTextView scheduleLabel) {
    this.rootView = rootView;
    this.horizontalListTitle = horizontalListTitle;
    this.horizontalProgramsList = horizontalProgramsList;
    this.scheduleLabel = scheduleLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalListComponentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with false means the root gets no layout params from a parent and stays
    // detached, so the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalListComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params suited to it. Attaching is
    // left to addView below, so the returned view is always the inflated root.
    View root = inflater.inflate(R.layout.horizontal_list_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalListComponentBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first one missing ends the block.
    int id;
    missingId: {
      // These IDs come from the com.calravel.pra.kpcc R class, not org.alsavia.android.R used for the
      // layout, so both must define matching names.
      id = com.calravel.pra.kpcc.R.id.horizontal_list_title;
      // findChildViewById searches the root's descendants, and the assignment casts the result. A
      // view with this ID but another class therefore throws ClassCastException instead of giving
      // null.
      AppCompatTextView horizontalListTitle = ViewBindings.findChildViewById(rootView, id);
      if (horizontalListTitle == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.horizontal_programs_list;
      RecyclerView horizontalProgramsList = ViewBindings.findChildViewById(rootView, id);
      if (horizontalProgramsList == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.schedule_label;
      AppCompatTextView scheduleLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduleLabel == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // ConstraintLayout throws ClassCastException rather than the missing-view error.
      return new HorizontalListComponentBinding((ConstraintLayout) rootView, horizontalListTitle,
          horizontalProgramsList, scheduleLabel);
    }
    // Reached only through a break, so id still holds the ID whose lookup failed. For example, if
    // the title is found but the RecyclerView is not, the message names horizontal_programs_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
