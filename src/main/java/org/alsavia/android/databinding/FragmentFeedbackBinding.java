/*
 * Binds the feedback screen layout: a toolbar with back arrow, share icon and title, plus an intro
 * text, a separator and a LinearLayout container. Both inflate overloads build the tree and end in
 * bind. bind finds the seven children by id in field-name order and builds the holder only when
 * all of them are present; otherwise it throws, naming the first missing id.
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
import org.alsavia.android.ui.views.SeparatorComponent;

public final class FragmentFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView feedbackIntro;

  /**
   * A LinearLayout that callers can add child views to at runtime; this binding adds none itself.
   */
  @NonNull
  public final LinearLayout feedbacksContainer;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SeparatorComponent separator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatImageView toolbarShare;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private FragmentFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView feedbackIntro, @NonNull LinearLayout feedbacksContainer,
      @NonNull Toolbar myToolbar, @NonNull SeparatorComponent separator,
      @NonNull AppCompatImageView toolbarBackArrow, @NonNull AppCompatImageView toolbarShare,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.feedbackIntro = feedbackIntro;
    this.feedbacksContainer = feedbacksContainer;
    this.myToolbar = myToolbar;
    this.separator = separator;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarShare = toolbarShare;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. With attachToParent true, the parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.feedback_intro;
      AppCompatTextView feedbackIntro = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIntro == null) {
        break missingId;
      }

      id = R.id.feedbacks_container;
      // findChildViewById's result is cast to the declared type at this assignment, so a view with
      // this id that is not a LinearLayout throws ClassCastException.
      LinearLayout feedbacksContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedbacksContainer == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      // separator comes from com.calravel.pra.kpcc.R while the other ids use this package's R; both
      // must match ids in the inflated layout.
      id = com.calravel.pra.kpcc.R.id.separator;
      SeparatorComponent separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.toolbar_back_arrow;
      AppCompatImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      // toolbar_share is required like the other ids, so a layout without a share icon cannot be
      // bound and fails here.
      id = R.id.toolbar_share;
      AppCompatImageView toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The root is cast only after every lookup, so a missing child is reported before a wrong
      // root type would be.
      return new FragmentFeedbackBinding((ConstraintLayout) rootView, feedbackIntro,
          feedbacksContainer, myToolbar, separator, toolbarBackArrow, toolbarShare, toolbarTitle);
    }
    // toolbar_title is checked last, so it is reported only when all six earlier ids were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
