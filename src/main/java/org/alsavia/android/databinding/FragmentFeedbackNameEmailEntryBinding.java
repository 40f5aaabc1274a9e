/*
 * Gives typed access to the views of the feedback name-and-email layout, so callers can use them
 * without repeated lookups. Both inflate methods funnel into bind, which finds each of the
 * thirteen required children and hands them to the private constructor. Since bind is the only
 * caller of that constructor, every instance holds non-null references for all fields. A layout
 * that lacks any one of the ids throws an exception instead of returning a partly filled binding.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;
import org.alsavia.android.ui.views.SeparatorComponent;

public final class FragmentFeedbackNameEmailEntryBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the bound view, so the
   * layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView feedbackHeader1;

  @NonNull
  public final AppCompatTextView feedbackHeader2;

  @NonNull
  public final AppCompatTextView feedbackNameEmailDescription;

  @NonNull
  public final AppCompatTextView feedbackSendBtn;

  @NonNull
  public final AppCompatEditText feedbackTextEntry1;

  @NonNull
  public final AppCompatEditText feedbackTextEntry2;

  @NonNull
  public final SeparatorComponent firstSeparator;

  @NonNull
  public final SeparatorComponent forthSeparator;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SeparatorComponent secondSeparator;

  @NonNull
  public final SeparatorComponent thirdSeparator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Stores the references without checking them. The non-null promise of the public fields
   * therefore rests on bind passing only views it has already null-checked.
   */
  private FragmentFeedbackNameEmailEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView feedbackHeader1, @NonNull AppCompatTextView feedbackHeader2,
      @NonNull AppCompatTextView feedbackNameEmailDescription,
      @NonNull AppCompatTextView feedbackSendBtn, @NonNull AppCompatEditText feedbackTextEntry1,
      @NonNull AppCompatEditText feedbackTextEntry2, @NonNull SeparatorComponent firstSeparator,
      @NonNull SeparatorComponent forthSeparator, @NonNull Toolbar myToolbar,
      @NonNull SeparatorComponent secondSeparator, @NonNull SeparatorComponent thirdSeparator,
      @NonNull AppCompatImageView toolbarBackArrow, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.feedbackHeader1 = feedbackHeader1;
    this.feedbackHeader2 = feedbackHeader2;
    this.feedbackNameEmailDescription = feedbackNameEmailDescription;
    this.feedbackSendBtn = feedbackSendBtn;
    this.feedbackTextEntry1 = feedbackTextEntry1;
    this.feedbackTextEntry2 = feedbackTextEntry2;
    this.firstSeparator = firstSeparator;
    this.forthSeparator = forthSeparator;
    this.myToolbar = myToolbar;
    this.secondSeparator = secondSeparator;
    this.thirdSeparator = thirdSeparator;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeedbackNameEmailEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the inflater builds no layout parameters from the root element's
    // layout_ attributes. Whatever container adds the view later decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeedbackNameEmailEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the new root rather than the parent.
    // Attaching is done by hand just below. The parent is still passed so that its layout
    // parameters apply to the root.
    View root = inflater.inflate(R.layout.fragment_feedback_name_email_entry, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeedbackNameEmailEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // findChildViewById searches only below rootView and returns null when rootView is not a
      // ViewGroup. A root that is not a container therefore fails here, on the first id, with the
      // missing-view error.
      id = R.id.feedback_header_1;
      AppCompatTextView feedbackHeader1 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHeader1 == null) {
        break missingId;
      }

      id = R.id.feedback_header_2;
      AppCompatTextView feedbackHeader2 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHeader2 == null) {
        break missingId;
      }

      id = R.id.feedback_name_email_description;
      AppCompatTextView feedbackNameEmailDescription = ViewBindings.findChildViewById(rootView, id);
      if (feedbackNameEmailDescription == null) {
        break missingId;
      }

      id = R.id.feedback_send_btn;
      AppCompatTextView feedbackSendBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackSendBtn == null) {
        break missingId;
      }

      id = R.id.feedback_text_entry_1;
      AppCompatEditText feedbackTextEntry1 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextEntry1 == null) {
        break missingId;
      }

      id = R.id.feedback_text_entry_2;
      AppCompatEditText feedbackTextEntry2 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextEntry2 == null) {
        break missingId;
      }

      id = R.id.first_separator;
      SeparatorComponent firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = R.id.forth_separator;
      SeparatorComponent forthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (forthSeparator == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.second_separator;
      SeparatorComponent secondSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondSeparator == null) {
        break missingId;
      }

      id = R.id.third_separator;
      SeparatorComponent thirdSeparator = ViewBindings.findChildViewById(rootView, id);
      if (thirdSeparator == null) {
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

      // The cast runs only after all thirteen lookups have succeeded. A root of another class
      // therefore throws ClassCastException here and not the missing-view error.
      return new FragmentFeedbackNameEmailEntryBinding((ConstraintLayout) rootView, feedbackHeader1,
          feedbackHeader2, feedbackNameEmailDescription, feedbackSendBtn, feedbackTextEntry1,
          feedbackTextEntry2, firstSeparator, forthSeparator, myToolbar, secondSeparator,
          thirdSeparator, toolbarBackArrow, toolbarTitle);
    }
    // Reached only through a break, with id still holding the id of the failed lookup.
    // getResourceName turns that number into the package:type/entry form. For example, a missing
    // send button is reported as the id/feedback_send_btn entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so callers of bind or inflate never get a binding with
    // absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
