/*
 * Holds typed references to the views of the launch_prompt layout, so callers reach them without
 * their own findViewById calls. Both inflate overloads end in bind. bind looks up each required
 * child by id in a fixed order, stops at the first one it cannot find and reports that id by its
 * resource name. Otherwise it builds the binding through the private constructor. The root view is
 * itself the launch prompt container, so it is cast rather than looked up, and every field is set
 * once in the constructor.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class LaunchPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two button rows are bound, a normal one and a large one, each with its own first and second
   * button; bind requires both rows and all four buttons, so a layout lacking any of them fails to
   * bind.
   */
  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final LinearLayout buttonBarLarge;

  /**
   * Refers to the same view as rootView, held under its layout name.
   */
  @NonNull
  public final LinearLayout launchPrompt;

  @NonNull
  public final AppCompatTextView launchPromptDescription;

  @NonNull
  public final AppCompatTextView launchPromptFirstButton;

  @NonNull
  public final AppCompatTextView launchPromptFirstButtonLarge;

  @NonNull
  public final AppCompatTextView launchPromptSecondButton;

  @NonNull
  public final AppCompatTextView launchPromptSecondButtonLarge;

  @NonNull
  public final AppCompatTextView launchPromptTitle;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Private so that instances come only from bind, after every child has been found.
   */
  private LaunchPromptBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buttonBar,
      @NonNull LinearLayout buttonBarLarge, @NonNull LinearLayout launchPrompt,
      @NonNull AppCompatTextView launchPromptDescription,
      @NonNull AppCompatTextView launchPromptFirstButton,
      @NonNull AppCompatTextView launchPromptFirstButtonLarge,
      @NonNull AppCompatTextView launchPromptSecondButton,
      @NonNull AppCompatTextView launchPromptSecondButtonLarge,
      @NonNull AppCompatTextView launchPromptTitle, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.buttonBarLarge = buttonBarLarge;
    this.launchPrompt = launchPrompt;
    this.launchPromptDescription = launchPromptDescription;
    this.launchPromptFirstButton = launchPromptFirstButton;
    this.launchPromptFirstButtonLarge = launchPromptFirstButtonLarge;
    this.launchPromptSecondButton = launchPromptSecondButton;
    this.launchPromptSecondButtonLarge = launchPromptSecondButtonLarge;
    this.launchPromptTitle = launchPromptTitle;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaunchPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaunchPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout parameters are built for it. Attaching
    // is done by hand below, because attaching during inflation would make the inflater return the
    // parent instead of this layout's root, which bind needs.
    View root = inflater.inflate(R.layout.launch_prompt, parent, false);
    // attachToParent may be true only with a non-null parent, since the parent is dereferenced
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaunchPromptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The block ends either in the return below or, through a break, at the exception after it,
    // with id still holding the lookup that failed; because the order is fixed, only the first
    // missing view is reported.
    missingId: {
      // These ids come from the com.calravel.pra.kpcc resource class while scroll_view comes from
      // org.alsavia.android.R; both must resolve to the ids used in the inflated layout.
      id = com.calravel.pra.kpcc.R.id.buttonBar;
      // findChildViewById searches the views below rootView, not rootView itself.
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.buttonBarLarge;
      LinearLayout buttonBarLarge = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarLarge == null) {
        break missingId;
      }

      // The root is the launch prompt container. The cast throws ClassCastException if the
      // inflated root is not a LinearLayout, but it runs only after both button bars were found.
      LinearLayout launchPrompt = (LinearLayout) rootView;

      id = com.calravel.pra.kpcc.R.id.launch_prompt_description;
      AppCompatTextView launchPromptDescription = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptDescription == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.launch_prompt_first_button;
      AppCompatTextView launchPromptFirstButton = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptFirstButton == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.launch_prompt_first_button_large;
      AppCompatTextView launchPromptFirstButtonLarge = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptFirstButtonLarge == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.launch_prompt_second_button;
      AppCompatTextView launchPromptSecondButton = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptSecondButton == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.launch_prompt_second_button_large;
      AppCompatTextView launchPromptSecondButtonLarge = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptSecondButtonLarge == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.launch_prompt_title;
      AppCompatTextView launchPromptTitle = ViewBindings.findChildViewById(rootView, id);
      if (launchPromptTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // rootView is passed twice, as the root and as launchPrompt, so both fields refer to the
      // same view.
      return new LaunchPromptBinding((LinearLayout) rootView, buttonBar, buttonBarLarge, launchPrompt,
          launchPromptDescription, launchPromptFirstButton, launchPromptFirstButtonLarge,
          launchPromptSecondButton, launchPromptSecondButtonLarge, launchPromptTitle, scrollView);
    }
    // getResourceName gives the full package:type/entry name. For example, if only
    // launch_prompt_title is absent, id still holds that id and the message ends in
    // id/launch_prompt_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
