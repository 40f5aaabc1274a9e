/*
 * Provides typed access to the views of the schedule layout: a toolbar, a paging view, a dots
 * indicator and a separator. bind finds six required children by id and uses the root itself as
 * the schedule container. A missing child stops it with an exception. Both inflate methods build
 * the root and then call bind, so every returned instance has all fields set.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.make.dots.dotsindicator.DotsIndicator;

import org.alsavia.android.R;

public final class FragmentScheduleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar myToolbar;

  /**
   * The same object as the private root, filled by casting the bound view rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout scheduleFragment;

  @NonNull
  public final ViewPager schedulePager;

  /**
   * Typed as plain View, so any view class carrying the separator id is accepted, unlike the other
   * fields, which need their exact class.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final DotsIndicator viewPagerIndicator;

  /**
   * Private, so bind, after it has null-checked each child, is the only way to obtain an instance.
   */
  private FragmentScheduleBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar myToolbar,
      @NonNull ConstraintLayout scheduleFragment, @NonNull ViewPager schedulePager,
      @NonNull View separator, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatTextView toolbarTitle, @NonNull DotsIndicator viewPagerIndicator) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.scheduleFragment = scheduleFragment;
    this.schedulePager = schedulePager;
    this.separator = separator;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no layout parameters are made from the root's layout_ attributes until a
    // container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the new root. When attachToParent is true the
    // parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.my_toolbar;
      // findChildViewById looks only below rootView, and returns null if rootView is not a
      // ViewGroup. A non-container root therefore fails here, on the first id.
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      // The root stands in for the schedule container without a lookup. A root that is not a
      // ConstraintLayout throws ClassCastException here, after the toolbar was found.
      ConstraintLayout scheduleFragment = (ConstraintLayout) rootView;

      id = R.id.schedule_pager;
      ViewPager schedulePager = ViewBindings.findChildViewById(rootView, id);
      if (schedulePager == null) {
        break missingId;
      }

      // This id is read from a different package's R class than the other ids. A failure here is
      // reported under the name that id resolves to.
      id = com.calravel.pra.kpcc.R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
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

      id = R.id.view_pager_indicator;
      // The indicator's class comes from an outside library. A view with this id must be exactly
      // that class or one of its subclasses.
      DotsIndicator viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      return new FragmentScheduleBinding((ConstraintLayout) rootView, myToolbar,
          scheduleFragment, schedulePager, separator, toolbarBackArrow, toolbarTitle,
          viewPagerIndicator);
    }
    // Reached only by a break, with id naming the lookup that failed. getResourceName renders it
    // as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
