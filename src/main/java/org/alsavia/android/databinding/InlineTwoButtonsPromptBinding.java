/*
 * Binds the two-button inline prompt layout, holding its ConstraintLayout root as both rootView
 * and inlinePromptContainer, plus a title, a description and first and second buttons. Callers
 * either go through an inflate overload, which inflates R.layout.inline_two_buttons_prompt and
 * then calls bind, or call bind directly on a view they already have. bind resolves the four
 * children in a fixed order and throws a NullPointerException naming the first one it cannot find.
 * A returned binding therefore has every field set.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class InlineTwoButtonsPromptBinding implements ViewBinding {
  /**
   * Returned by getRoot; it holds the same view as inlinePromptContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout inlinePromptContainer;

  @NonNull
  public final AppCompatTextView inlinePromptDescription;

  @NonNull
  public final AppCompatButton inlinePromptFirstButton;

  @NonNull
  public final AppCompatButton inlinePromptSecondButton;

  @NonNull
  public final AppCompatTextView inlinePromptTitle;

  private InlineTwoButtonsPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout inlinePromptContainer,
      @NonNull AppCompatTextView inlinePromptDescription,
      @NonNull AppCompatButton inlinePromptFirstButton,
      @NonNull AppCompatButton inlinePromptSecondButton,
      @NonNull AppCompatTextView inlinePromptTitle) {
    this.rootView = rootView;
    this.inlinePromptContainer = inlinePromptContainer;
    this.inlinePromptDescription = inlinePromptDescription;
    this.inlinePromptFirstButton = inlinePromptFirstButton;
    this.inlinePromptSecondButton = inlinePromptSecondButton;
    this.inlinePromptTitle = inlinePromptTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InlineTwoButtonsPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither given parent layout params nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlineTwoButtonsPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root pick up layout params for that
    // parent. The returned view stays the inflated root itself.
    View root = inflater.inflate(R.layout.inline_two_buttons_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is shared by both inflate paths and by callers binding an existing view, so the
    // missing-view checks apply to all of them.
    return bind(root);
  }

  @NonNull
  public static InlineTwoButtonsPromptBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first one missing ends the block.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with ClassCastException, before any child
      // is searched.
      ConstraintLayout inlinePromptContainer = (ConstraintLayout) rootView;

      // These IDs are taken from com.calravel.pra.kpcc.R, unlike the layout ID, so the names must
      // line up across both R classes.
      id = com.calravel.pra.kpcc.R.id.inline_prompt_description;
      // A null result means no descendant has this ID. That sends control to the throw below with
      // id still set to the description ID.
      AppCompatTextView inlinePromptDescription = ViewBindings.findChildViewById(rootView, id);
      if (inlinePromptDescription == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.inline_prompt_first_button;
      AppCompatButton inlinePromptFirstButton = ViewBindings.findChildViewById(rootView, id);
      if (inlinePromptFirstButton == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.inline_prompt_second_button;
      AppCompatButton inlinePromptSecondButton = ViewBindings.findChildViewById(rootView, id);
      if (inlinePromptSecondButton == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.inline_prompt_title;
      AppCompatTextView inlinePromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (inlinePromptTitle == null) {
        break missingId;
      }

      // The root is cast a second time here, so the value passed as rootView is the same object as
      // inlinePromptContainer.
      return new InlineTwoButtonsPromptBinding((ConstraintLayout) rootView,
          inlinePromptContainer, inlinePromptDescription, inlinePromptFirstButton,
          inlinePromptSecondButton, inlinePromptTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
