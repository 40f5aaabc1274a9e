/*
 * Gives typed access to a form layout with a toolbar (back arrow and title), a description, three
 * headers, three editable text entries, a send view and six SeparatorComponent dividers. Both
 * inflate overloads build the layout and pass the root to bind. bind looks up all seventeen
 * children by id and constructs the holder only after every one is found, so no holder ever exists
 * with a missing view. If an id is absent, bind instead throws a NullPointerException naming it.
 * The fields are public final and fixed at construction, and getRoot returns the ConstraintLayout
 * root.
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

public final class FragmentAirTalkFeedbackNameEmailLocationEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView feedbackHeader1;

  @NonNull
  public final AppCompatTextView feedbackHeader2;

  @NonNull
  public final AppCompatTextView feedbackHeader3;

  @NonNull
  public final AppCompatTextView feedbackNameEmailLocationDescription;

  /**
   * The send control is typed as a text view, not a Button, so any click handling attaches to it
   * as a plain View.
   */
  @NonNull
  public final AppCompatTextView feedbackSendBtn;

  /**
   * The three entries are AppCompatEditText fields, so whoever holds this binding reads their text
   * from them.
   */
  @NonNull
  public final AppCompatEditText feedbackTextEntry1;

  @NonNull
  public final AppCompatEditText feedbackTextEntry2;

  @NonNull
  public final AppCompatEditText feedbackTextEntry3;

  /**
   * Separators are declared and looked up in the alphabetical order of their field names (fifth,
   * first, forth, second, sixth, third), not in ordinal order.
   */
  @NonNull
  public final SeparatorComponent fifthSeparator;

  @NonNull
  public final SeparatorComponent firstSeparator;

  @NonNull
  public final SeparatorComponent forthSeparator;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SeparatorComponent secondSeparator;

  @NonNull
  public final SeparatorComponent sixthSeparator;

  @NonNull
  public final SeparatorComponent thirdSeparator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Parameter order matches the argument list in bind. Swapping two parameters of the same type,
   * such as two headers, would still compile but would bind the wrong views.
   */
  private FragmentAirTalkFeedbackNameEmailLocationEntryBinding(
      @NonNull ConstraintLayout rootView, @NonNull AppCompatTextView feedbackHeader1,
      @NonNull AppCompatTextView feedbackHeader2, @NonNull AppCompatTextView feedbackHeader3,
      @NonNull AppCompatTextView feedbackNameEmailLocationDescription,
      @NonNull AppCompatTextView feedbackSendBtn, @NonNull AppCompatEditText feedbackTextEntry1,
      @NonNull AppCompatEditText feedbackTextEntry2, @NonNull AppCompatEditText feedbackTextEntry3,
      @NonNull SeparatorComponent fifthSeparator, @NonNull SeparatorComponent firstSeparator,
      @NonNull SeparatorComponent forthSeparator, @NonNull Toolbar myToolbar,
      @NonNull SeparatorComponent secondSeparator, @NonNull SeparatorComponent sixthSeparator,
      @NonNull SeparatorComponent thirdSeparator, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.feedbackHeader1 = feedbackHeader1;
    this.feedbackHeader2 = feedbackHeader2;
    this.feedbackHeader3 = feedbackHeader3;
    this.feedbackNameEmailLocationDescription = feedbackNameEmailLocationDescription;
    this.feedbackSendBtn = feedbackSendBtn;
    this.feedbackTextEntry1 = feedbackTextEntry1;
    this.feedbackTextEntry2 = feedbackTextEntry2;
    this.feedbackTextEntry3 = feedbackTextEntry3;
    this.fifthSeparator = fifthSeparator;
    this.firstSeparator = firstSeparator;
    this.forthSeparator = forthSeparator;
    this.myToolbar = myToolbar;
    this.secondSeparator = secondSeparator;
    this.sixthSeparator = sixthSeparator;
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
  public static FragmentAirTalkFeedbackNameEmailLocationEntryBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAirTalkFeedbackNameEmailLocationEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root, so attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_air_talk_feedback_name_email_location_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAirTalkFeedbackNameEmailLocationEntryBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in field-name order. If feedback_header_2 and toolbar_title are both missing,
      // the message names feedback_header_2 because its check comes first.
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

      id = R.id.feedback_header_3;
      AppCompatTextView feedbackHeader3 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHeader3 == null) {
        break missingId;
      }

      id = R.id.feedback_name_email_location_description;
      AppCompatTextView feedbackNameEmailLocationDescription = ViewBindings.findChildViewById(rootView, id);
      if (feedbackNameEmailLocationDescription == null) {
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

      id = R.id.feedback_text_entry_3;
      AppCompatEditText feedbackTextEntry3 = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextEntry3 == null) {
        break missingId;
      }

      // If first_separator and fifth_separator are both absent, fifth_separator is reported,
      // because its lookup runs before first_separator's.
      id = R.id.fifth_separator;
      SeparatorComponent fifthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (fifthSeparator == null) {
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

      // Every id is searched among all descendants of the root, so toolbarBackArrow and
      // toolbarTitle are found whether or not they sit inside this toolbar.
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

      id = R.id.sixth_separator;
      SeparatorComponent sixthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (sixthSeparator == null) {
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

      // The cast to ConstraintLayout happens only after all seventeen lookups, so a wrong root
      // type shows up as a ClassCastException only when every child was found.
      return new FragmentAirTalkFeedbackNameEmailLocationEntryBinding((ConstraintLayout) rootView,
          feedbackHeader1, feedbackHeader2, feedbackHeader3, feedbackNameEmailLocationDescription,
          feedbackSendBtn, feedbackTextEntry1, feedbackTextEntry2, feedbackTextEntry3,
          fifthSeparator, firstSeparator, forthSeparator, myToolbar, secondSeparator,
          sixthSeparator, thirdSeparator, toolbarBackArrow, toolbarTitle);
    }
    // A missing sixth_separator, for example, gives a message ending in ":id/sixth_separator". An
    // id with no resource name would make getResourceName throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
