/*
 * Binds the home group tab layout by finding its two required children, a LinearLayout and a
 * ScrollView, under a ConstraintLayout root. Both inflate paths end in bind. bind returns a filled
 * instance or throws on the first id that is absent.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class FragmentHomeGroupTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout homeGroupTabContainer;

  @NonNull
  public final ScrollView scrollView;

  private FragmentHomeGroupTabBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout homeGroupTabContainer, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.homeGroupTabContainer = homeGroupTabContainer;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeGroupTabBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes produce no layout parameters at this
    // point.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeGroupTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the root itself. The manual addView below
    // then needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_group_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeGroupTabBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.home_group_tab_container;
      // Only the descendants of rootView are searched, and a rootView that is not a ViewGroup
      // makes this return null.
      LinearLayout homeGroupTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeGroupTabContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The cast runs after both lookups, so a root of another class fails here with
      // ClassCastException.
      return new FragmentHomeGroupTabBinding((ConstraintLayout) rootView, homeGroupTabContainer,
          scrollView);
    }
    // id still holds the lookup that failed. getResourceName gives its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
