/*
 * Binds the notifications_prompt layout: a LinearLayout root with a scrolling description, a
 * separator, and a button bar with positive and negative buttons. The inflate overloads build the
 * root and pass it to bind. bind looks up six children in a fixed order, stops at the first
 * missing one and throws with its resource name; otherwise it constructs the binding. Unlike the
 * other children, the separator is typed as a plain View.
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

public final class NotificationsPromptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonBar;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView negativeButton;

  @NonNull
  public final AppCompatTextView positiveButton;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed as View, so any view class carrying the separator id satisfies the binding.
   */
  @NonNull
  public final View separator;

  /**
   * Private; instances come only from bind, once every child has been found.
   */
  private NotificationsPromptBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonBar, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView negativeButton, @NonNull AppCompatTextView positiveButton,
      @NonNull ScrollView scrollView, @NonNull View separator) {
    this.rootView = rootView;
    this.buttonBar = buttonBar;
    this.description = description;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.scrollView = scrollView;
    this.separator = separator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationsPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return this layout's root rather than the
    // parent; the parent is still used to build the root's layout parameters.
    View root = inflater.inflate(R.layout.notifications_prompt, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsPromptBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id on the failed lookup and jumps past the return to the throw.
    missingId: {
      id = com.calravel.pra.kpcc.R.id.buttonBar;
      LinearLayout buttonBar = ViewBindings.findChildViewById(rootView, id);
      if (buttonBar == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.negative_button;
      AppCompatTextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.positive_button;
      AppCompatTextView positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // scroll_view is taken from org.alsavia.android.R while the other ids use
      // com.calravel.pra.kpcc.R.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout; it runs only after
      // all six lookups succeed.
      return new NotificationsPromptBinding((LinearLayout) rootView, buttonBar, description,
          negativeButton, positiveButton, scrollView, separator);
    }
    // For example, if only the separator is missing, the first five lookups succeed, id is left at
    // the separator's id and the message names separator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
