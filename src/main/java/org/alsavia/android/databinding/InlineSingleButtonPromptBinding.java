/*
 * Binds the single-button inline prompt layout: a ConstraintLayout root with a title, a
 * description and two buttons. The inflate overloads inflate R.layout.inline_single_button_prompt,
 * optionally attach it to a parent, and pass the root to bind. bind treats the root itself as the
 * prompt container, then finds the description, first button, second button and title in that
 * order. It returns a binding only when all four exist, and otherwise throws with the resource
 * name of the first missing ID.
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

public final class InlineSingleButtonPromptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private rootView, since bind passes the cast root for both. This field
   * gives callers a named handle on the container.
   */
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

  /**
   * Private, so instances come only from bind, which has already null-checked every view it
   * passes.
   */
  private InlineSingleButtonPromptBinding(@NonNull ConstraintLayout rootView,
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
  public static InlineSingleButtonPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for an inflate with no parent and no attachment. The caller must add getRoot to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InlineSingleButtonPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand with addView rather than passed to the inflater. An
    // attaching inflate would return the parent, while this keeps bind working on the inflated
    // root.
    View root = inflater.inflate(R.layout.inline_single_button_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InlineSingleButtonPromptBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first one missing ends the block.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // before any missing-view check.
      ConstraintLayout inlinePromptContainer = (ConstraintLayout) rootView;

      // Child IDs are read from com.calravel.pra.kpcc.R while the layout comes from
      // org.alsavia.android.R; names must exist in both.
      id = com.calravel.pra.kpcc.R.id.inline_prompt_description;
      // The lookup order sets which ID the error reports when several are absent. With both
      // buttons missing, the message names inline_prompt_first_button.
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

      return new InlineSingleButtonPromptBinding((ConstraintLayout) rootView,
          inlinePromptContainer, inlinePromptDescription, inlinePromptFirstButton,
          inlinePromptSecondButton, inlinePromptTitle);
    }
    // Reachable only via break, and every break follows an assignment to id, so id is definitely
    // assigned and names the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying the full name from
    // getResourceName, in package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
