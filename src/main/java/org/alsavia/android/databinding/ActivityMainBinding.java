/*
 * Holds typed references to the views of the main activity layout, so callers do not have to
 * search by id. A caller either inflates the layout through one of the inflate overloads or passes
 * an existing view to bind. In both cases bind looks up each required child by id, stops at the
 * first missing one and throws, and otherwise passes every view to the private constructor. The
 * root must be a FrameLayout, and it is stored twice: as rootView, which getRoot returns, and as
 * the public container field.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.alsavia.android.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, and it is the same FrameLayout object as container.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  /**
   * Not searched for in bind: it is the root view itself, cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AppCompatTextView errorText;

  @NonNull
  public final ConstraintLayout errorView;

  @NonNull
  public final FragmentContainerView largeLivePlayerFragment;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final AppCompatButton retryButton;

  @NonNull
  public final FragmentContainerView smallLivePlayerFragment;

  @NonNull
  public final FrameLayout standardBottomSheet;

  @NonNull
  public final ConstraintLayout successView;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so no argument arrives null.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull FrameLayout container,
      @NonNull AppCompatTextView errorText, @NonNull ConstraintLayout errorView,
      @NonNull FragmentContainerView largeLivePlayerFragment, @NonNull ProgressBar loadingProgress,
      @NonNull ConstraintLayout loadingView, @NonNull FragmentContainerView navHostFragment,
      @NonNull AppCompatButton retryButton, @NonNull FragmentContainerView smallLivePlayerFragment,
      @NonNull FrameLayout standardBottomSheet, @NonNull ConstraintLayout successView) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.container = container;
    this.errorText = errorText;
    this.errorView = errorView;
    this.largeLivePlayerFragment = largeLivePlayerFragment;
    this.loadingProgress = loadingProgress;
    this.loadingView = loadingView;
    this.navHostFragment = navHostFragment;
    this.retryButton = retryButton;
    this.smallLivePlayerFragment = smallLivePlayerFragment;
    this.standardBottomSheet = standardBottomSheet;
    this.successView = successView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere; the caller has to place the returned root itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so it can build fitting layout parameters. The false
   * flag keeps the inflater from attaching the view, and attaching is done here with addView only
   * when attachToParent is true.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in field order. The first lookup that returns null breaks out of
   * the labeled block with id still set to that view's id. For example, if bottom_navigation
   * resolves but error_text is missing, id holds R.id.error_text and the message names that
   * resource. A root that is not a FrameLayout fails the cast with ClassCastException before
   * error_text is searched.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Declared outside the block so its last value survives the break and identifies which view
    // was missing.
    int id;
    missingId: {
      id = R.id.bottom_navigation;
      // findChildViewById searches below the root rather than the root itself, and it returns null
      // instead of throwing when nothing matches.
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      FrameLayout container = (FrameLayout) rootView;

      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.error_view;
      ConstraintLayout errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.large_live_player_fragment;
      FragmentContainerView largeLivePlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (largeLivePlayerFragment == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ConstraintLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.retry_button;
      AppCompatButton retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.small_live_player_fragment;
      FragmentContainerView smallLivePlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (smallLivePlayerFragment == null) {
        break missingId;
      }

      id = R.id.standardBottomSheet;
      FrameLayout standardBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (standardBottomSheet == null) {
        break missingId;
      }

      id = R.id.success_view;
      ConstraintLayout successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      // The root is cast again for rootView; it is the same object already held as container.
      return new ActivityMainBinding((FrameLayout) rootView, bottomNavigation, container,
          errorText, errorView, largeLivePlayerFragment, loadingProgress, loadingView,
          navHostFragment, retryButton, smallLivePlayerFragment, standardBottomSheet,
          successView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name so the message is
    // readable. The exception type is NullPointerException even though no null was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
