/*
 * Binds the small_player layout: a ConstraintLayout root holding three image views, an
 * ImageButton, a title TextView inside a LinearLayout, and a SeekBar. bind resolves the seven
 * children in field order and throws on the first one that is absent. The root itself serves as
 * smallPlayerContainer. Both inflate overloads end in bind, so a binding that is returned has no
 * null fields.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SmallPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView forwardButton;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final TextView programTitle;

  @NonNull
  public final LinearLayout programTitleContainer;

  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final AppCompatImageView rewindButton;

  @NonNull
  public final AppCompatImageView showCover;

  @NonNull
  public final ConstraintLayout smallPlayerContainer;

  /**
   * Only bind calls this, and only after all seven lookups have succeeded.
   */
  private SmallPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView forwardButton, @NonNull ImageButton playPauseButton,
      @NonNull TextView programTitle, @NonNull LinearLayout programTitleContainer,
      @NonNull SeekBar progressBar, @NonNull AppCompatImageView rewindButton,
      @NonNull AppCompatImageView showCover, @NonNull ConstraintLayout smallPlayerContainer) {
    this.rootView = rootView;
    this.forwardButton = forwardButton;
    this.playPauseButton = playPauseButton;
    this.programTitle = programTitle;
    this.programTitleContainer = programTitleContainer;
    this.progressBar = progressBar;
    this.rewindButton = rewindButton;
    this.showCover = showCover;
    this.smallPlayerContainer = smallPlayerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-generated layout parameters and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SmallPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout root that bind expects.
    // Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.small_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallPlayerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Each lookup writes its id first. The first null jumps to the throw with id still set to that
    // view, so later views go unchecked.
    missingId: {
      id = R.id.forwardButton;
      AppCompatImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      // This constant comes from a different R class than the other ids. The match depends only on
      // its integer value equalling the id set on the LinearLayout.
      id = com.calravel.pra.kpcc.R.id.programTitleContainer;
      LinearLayout programTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (programTitleContainer == null) {
        break missingId;
      }

      // The field is named progressBar but is a SeekBar, which the user can drag as well as use to
      // show progress.
      id = R.id.progress_bar;
      SeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      AppCompatImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.show_cover;
      AppCompatImageView showCover = ViewBindings.findChildViewById(rootView, id);
      if (showCover == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById never returns the root
      // itself.
      ConstraintLayout smallPlayerContainer = (ConstraintLayout) rootView;

      return new SmallPlayerBinding((ConstraintLayout) rootView, forwardButton, playPauseButton,
          programTitle, programTitleContainer, progressBar, rewindButton, showCover,
          smallPlayerContainer);
    }
    // Turns the failed id into its resource name for the message. This throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
