/*
 * Wraps a separator layout whose only bound view is its root FrameLayout, so bind makes no ID
 * lookups and cannot fail because a view is missing. inflate creates the layout and passes it to
 * bind. separatorComponentContainer and getRoot return the same object.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.alsavia.android.R;

public final class SeparatorComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout separatorComponentContainer;

  private SeparatorComponentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout separatorComponentContainer) {
    this.rootView = rootView;
    this.separatorComponentContainer = separatorComponentContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SeparatorComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the root is added to parent after inflation, which needs a non-null
   * parent; with false, parent only supplies layout params.
   */
  @NonNull
  public static SeparatorComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.separator_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SeparatorComponentBinding bind(@NonNull View rootView) {
    // A null root fails here with the message "rootView"; with no lookups, this and the cast below
    // are the only failures bind can produce.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException here.
    FrameLayout separatorComponentContainer = (FrameLayout) rootView;

    return new SeparatorComponentBinding((FrameLayout) rootView, separatorComponentContainer);
  }
}
