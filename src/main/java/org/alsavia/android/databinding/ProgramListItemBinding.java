/*
 * Binds the one cover image of a program list item layout. inflate creates the layout and hands
 * its root to bind, which returns the binding or throws a NullPointerException naming the missing
 * ID.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class ProgramListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView programCover;

  private ProgramListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView programCover) {
    this.rootView = rootView;
    this.programCover = programCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and adds the root to parent only when attachToParent is true, which then
   * needs a non-null parent.
   */
  @NonNull
  public static ProgramListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.program_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramListItemBinding bind(@NonNull View rootView) {
    int id;
    // The single lookup is the only way to reach the error path, so any missing-ID exception from
    // this method names the cover ID.
    missingId: {
      // This ID comes from the com.calravel.pra.kpcc R class, not from org.alsavia.android.R.
      id = com.calravel.pra.kpcc.R.id.program_cover;
      ImageView programCover = ViewBindings.findChildViewById(rootView, id);
      if (programCover == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the cover lookup succeeds; any other root
      // type throws ClassCastException here.
      return new ProgramListItemBinding((ConstraintLayout) rootView, programCover);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
