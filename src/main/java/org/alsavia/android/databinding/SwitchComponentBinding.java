/*
 * Binds the switch_component layout: a ConstraintLayout root containing a SwitchCompat and a title
 * text view. The inflate overloads create the view tree and pass its root to bind, which must find
 * both children before a binding is created. The first child that is missing ends the lookup and
 * causes a NullPointerException naming that id. The fields are final and are set once at
 * construction.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SwitchComponentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat switchComponentSwitch;

  @NonNull
  public final AppCompatTextView switchComponentTitle;

  /**
   * Private, so every instance comes from bind, which has already checked that both child
   * references are non-null.
   */
  private SwitchComponentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat switchComponentSwitch,
      @NonNull AppCompatTextView switchComponentTitle) {
    this.rootView = rootView;
    this.switchComponentSwitch = switchComponentSwitch;
    this.switchComponentTitle = switchComponentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchComponentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SwitchComponentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added by hand only when attachToParent is true, in
    // which case parent must not be null.
    View root = inflater.inflate(R.layout.switch_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchComponentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches below rootView, so the switch may sit at any depth under the
      // root.
      SwitchCompat switchComponentSwitch = ViewBindings.findChildViewById(rootView,
          com.calravel.pra.kpcc.R.id.switch_component_switch);
      if (switchComponentSwitch == null) {
        id = com.calravel.pra.kpcc.R.id.switch_component_switch;
        break missingId;
      }
      AppCompatTextView switchComponentTitle = ViewBindings.findChildViewById(rootView,
          com.calravel.pra.kpcc.R.id.switch_component_title);
      if (switchComponentTitle == null) {
        id = com.calravel.pra.kpcc.R.id.switch_component_title;
        break missingId;
      }
      // The cast requires the inflated root to be a ConstraintLayout; any other root type fails
      // here with a ClassCastException.
      return new SwitchComponentBinding((ConstraintLayout) rootView, switchComponentSwitch,
          switchComponentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
