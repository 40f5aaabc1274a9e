/*
 * Binds the views of a segment navigator: the root container, an inner data container, text fields
 * for the episode and segment, and back and forward buttons. inflate creates the layout and hands
 * its root to bind. bind takes the root as container, then resolves each child in a fixed order,
 * returning the binding only when all are found and otherwise throwing a NullPointerException
 * naming the first missing ID.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SegmentNavigatorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set by bind from the root view, not by lookup, so it is the same object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Found by the ID dataContainer, a child of the root, so it is a separate object from container.
   */
  @NonNull
  public final ConstraintLayout dataContainer;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final AppCompatImageView segmentBackwardsButton;

  @NonNull
  public final TextView segmentDescription;

  @NonNull
  public final AppCompatTextView segmentDuration;

  @NonNull
  public final AppCompatImageView segmentForwardsButton;

  @NonNull
  public final TextView segmentIndicator;

  private SegmentNavigatorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ConstraintLayout dataContainer,
      @NonNull TextView episodeTitle, @NonNull AppCompatImageView segmentBackwardsButton,
      @NonNull TextView segmentDescription, @NonNull AppCompatTextView segmentDuration,
      @NonNull AppCompatImageView segmentForwardsButton, @NonNull TextView segmentIndicator) {
    this.rootView = rootView;
    this.container = container;
    this.dataContainer = dataContainer;
    this.episodeTitle = episodeTitle;
    this.segmentBackwardsButton = segmentBackwardsButton;
    this.segmentDescription = segmentDescription;
    this.segmentDuration = segmentDuration;
    this.segmentForwardsButton = segmentForwardsButton;
    this.segmentIndicator = segmentIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentNavigatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates detached and attaches by hand only when attachToParent is true, which then requires a
   * non-null parent.
   */
  @NonNull
  public static SegmentNavigatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.segment_navigator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentNavigatorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once and is never reported as a missing ID.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.dataContainer;
      ConstraintLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      // The title ID comes from the com.calravel.pra.kpcc R class, not from org.alsavia.android.R like
      // the others here.
      id = com.calravel.pra.kpcc.R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      // The backwards and forwards buttons share a type, so swapping these two IDs would compile
      // and still bind, with the buttons crossed.
      id = R.id.segment_backwards_button;
      AppCompatImageView segmentBackwardsButton = ViewBindings.findChildViewById(rootView, id);
      if (segmentBackwardsButton == null) {
        break missingId;
      }

      id = R.id.segment_description;
      TextView segmentDescription = ViewBindings.findChildViewById(rootView, id);
      if (segmentDescription == null) {
        break missingId;
      }

      id = R.id.segment_duration;
      AppCompatTextView segmentDuration = ViewBindings.findChildViewById(rootView, id);
      if (segmentDuration == null) {
        break missingId;
      }

      id = R.id.segment_forwards_button;
      AppCompatImageView segmentForwardsButton = ViewBindings.findChildViewById(rootView, id);
      if (segmentForwardsButton == null) {
        break missingId;
      }

      id = R.id.segment_indicator;
      TextView segmentIndicator = ViewBindings.findChildViewById(rootView, id);
      if (segmentIndicator == null) {
        break missingId;
      }

      // The arguments must match the constructor's parameter order; it has two ConstraintLayout
      // and three TextView-typed parameters, so a reordering would compile silently and bind the
      // wrong views.
      return new SegmentNavigatorBinding((ConstraintLayout) rootView, container, dataContainer,
          episodeTitle, segmentBackwardsButton, segmentDescription, segmentDuration,
          segmentForwardsButton, segmentIndicator);
    }
    // For example, if every view up to segment_description exists but segment_duration is missing,
    // id holds R.id.segment_duration and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
