/*
 * Binds the program_cover layout, a ConstraintLayout root holding a RoundedImageView for the cover
 * image. bind casts the root to fill container, finds program_cover among its children, and
 * returns the binding or throws with the id's resource name if it is absent.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import org.alsavia.android.R;

public final class ProgramCoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same view as rootView.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RoundedImageView programCover;

  private ProgramCoverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull RoundedImageView programCover) {
    this.rootView = rootView;
    this.container = container;
    this.programCover = programCover;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgramCoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgramCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching afterwards keeps the returned view the
    // layout root that bind expects.
    View root = inflater.inflate(R.layout.program_cover, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgramCoverBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    ConstraintLayout container = (ConstraintLayout) rootView;

    // The cast above runs before the lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before the image is checked.
    int id;
    missingId: {
      // This id comes from the second resource class, not the imported R, and must match the id
      // used in the inflated layout.
      id = com.calravel.pra.kpcc.R.id.program_cover;
      RoundedImageView programCover = ViewBindings.findChildViewById(rootView, id);
      if (programCover == null) {
        break missingId;
      }

      return new ProgramCoverBinding((ConstraintLayout) rootView, container, programCover);
    }
    // There is only one lookup, so a failure here always names program_cover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
