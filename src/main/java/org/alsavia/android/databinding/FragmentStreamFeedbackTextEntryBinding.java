/*
 * Holds typed references to the views of the stream feedback text-entry layout. Either inflate
 * method hands its fresh root to bind. bind looks up nine children by id, uses the root itself as
 * the entry container, and passes all ten to the private constructor. Lookup stops at the first
 * absent id and throws. Any binding that is returned therefore has every field non-null.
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

public final class FragmentStreamFeedbackTextEntryBinding implements ViewBinding {
  /**
   * Shares its object with feedbackTextEntryContainer, since bind fills both from the bound view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView feedbackContinueBtn;

  @NonNull
  public final AppCompatTextView feedbackDescription;

  @NonNull
  public final AppCompatTextView feedbackHeader;

  @NonNull
  public final AppCompatEditText feedbackTextEntry;

  /**
   * Not found by id. It is the root cast to ConstraintLayout, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout feedbackTextEntryContainer;

  @NonNull
  public final SeparatorComponent firstSeparator;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SeparatorComponent secondSeparator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Stores what bind found without re-checking it. Only bind calls this constructor, once every
   * lookup has passed.
   */
  private FragmentStreamFeedbackTextEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView feedbackContinueBtn,
      @NonNull AppCompatTextView feedbackDescription,
      @NonNull AppCompatTextView feedbackHeader,
      @NonNull AppCompatEditText feedbackTextEntry,
      @NonNull ConstraintLayout feedbackTextEntryContainer,
      @NonNull SeparatorComponent firstSeparator, @NonNull Toolbar myToolbar,
      @NonNull SeparatorComponent secondSeparator, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.feedbackContinueBtn = feedbackContinueBtn;
    this.feedbackDescription = feedbackDescription;
    this.feedbackHeader = feedbackHeader;
    this.feedbackTextEntry = feedbackTextEntry;
    this.feedbackTextEntryContainer = feedbackTextEntryContainer;
    this.firstSeparator = firstSeparator;
    this.myToolbar = myToolbar;
    this.secondSeparator = secondSeparator;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStreamFeedbackTextEntryBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The null parent leaves the root's layout_ attributes without layout parameters for now.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStreamFeedbackTextEntryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate hands back the root and not the parent.
    // attachToParent set to true with a null parent fails at the addView call below.
    View root = inflater.inflate(R.layout.fragment_stream_feedback_text_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStreamFeedbackTextEntryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Only descendants of rootView are searched. A rootView that is not a ViewGroup makes this
      // first lookup return null, which triggers the missing-view error.
      id = R.id.feedback_continue_btn;
      AppCompatTextView feedbackContinueBtn = ViewBindings.findChildViewById(rootView, id);
      if (feedbackContinueBtn == null) {
        break missingId;
      }

      id = R.id.feedback_description;
      AppCompatTextView feedbackDescription = ViewBindings.findChildViewById(rootView, id);
      if (feedbackDescription == null) {
        break missingId;
      }

      id = R.id.feedback_header;
      AppCompatTextView feedbackHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedbackHeader == null) {
        break missingId;
      }

      id = R.id.feedback_text_entry;
      // The typed assignment also checks the class, so this id must belong to an AppCompatEditText
      // or a subclass of it.
      AppCompatEditText feedbackTextEntry = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTextEntry == null) {
        break missingId;
      }

      // The root serves as the container, so no null check is needed. If the root is not a
      // ConstraintLayout, ClassCastException is thrown here, after four children have been found.
      ConstraintLayout feedbackTextEntryContainer = (ConstraintLayout) rootView;

      id = R.id.first_separator;
      SeparatorComponent firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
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

      // The same root is cast again for the rootView field, so two fields refer to one view.
      return new FragmentStreamFeedbackTextEntryBinding((ConstraintLayout) rootView,
          feedbackContinueBtn, feedbackDescription, feedbackHeader, feedbackTextEntry,
          feedbackTextEntryContainer, firstSeparator, myToolbar, secondSeparator, toolbarBackArrow,
          toolbarTitle);
    }
    // getResourceName expands the failing id into its package:type/entry name. For example, a
    // missing continue button is reported as the id/feedback_continue_btn entry.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent required view always ends in this exception, so a binding with missing parts is
    // never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
