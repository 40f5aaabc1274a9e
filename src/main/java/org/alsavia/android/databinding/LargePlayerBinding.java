/*
 * Binds the large player layout, whose LinearLayout root contains image, text, progress, seek bar,
 * pager, DotsIndicator and nested layout children. Both inflate overloads inflate
 * R.layout.large_player and pass the root to bind. bind resolves twenty child views one after
 * another and either builds the binding or throws a NullPointerException naming the first ID it
 * could not find. The root is held twice: as the private rootView returned by getRoot and as the
 * public largePlayerFragment. Every field is final and set once by the private constructor, so a
 * binding keeps pointing at the same views for its whole life.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.make.dots.dotsindicator.DotsIndicator;

import org.alsavia.android.R;

public final class LargePlayerBinding implements ViewBinding {
  /**
   * The inflated LinearLayout itself. getRoot returns it, and bind also stores it as
   * largePlayerFragment.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView adCover;

  @NonNull
  public final ProgressBar adProgress;

  @NonNull
  public final ConstraintLayout adsView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatTextView continueButton;

  /**
   * Typed as the external DotsIndicator class. The assignment in bind casts the found view to it,
   * so the layout must declare that class or a subclass at this ID.
   */
  @NonNull
  public final DotsIndicator dotsIndicator;

  @NonNull
  public final AppCompatImageView forwardButton;

  /**
   * Not a child: bind fills it with the root view cast to LinearLayout, so this field and getRoot
   * return the same object.
   */
  @NonNull
  public final LinearLayout largePlayerFragment;

  @NonNull
  public final ViewPager livePlayerPager;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final TextView playerCurrentTime;

  @NonNull
  public final TextView playerRemainingTime;

  @NonNull
  public final TextView playerReturnToLive;

  @NonNull
  public final TextView playerSeekTime;

  @NonNull
  public final RelativeLayout playerUi;

  @NonNull
  public final TextView programTitle;

  /**
   * Held as an AppCompatSeekBar. A view at this ID of any other class makes bind throw
   * ClassCastException when it assigns the lookup result.
   */
  @NonNull
  public final AppCompatSeekBar progressBar;

  @NonNull
  public final ConstraintLayout progressView;

  @NonNull
  public final AppCompatImageView rewindButton;

  @NonNull
  public final AppCompatImageView shareIcon;

  @NonNull
  public final AppCompatTextView skipText;

  /**
   * Private; bind is the only caller, passing views it has already null-checked, in the same order
   * as these parameters.
   */
  private LargePlayerBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView adCover,
      @NonNull ProgressBar adProgress, @NonNull ConstraintLayout adsView,
      @NonNull ConstraintLayout container, @NonNull AppCompatTextView continueButton,
      @NonNull DotsIndicator dotsIndicator, @NonNull AppCompatImageView forwardButton,
      @NonNull LinearLayout largePlayerFragment, @NonNull ViewPager livePlayerPager,
      @NonNull ImageButton playPauseButton, @NonNull TextView playerCurrentTime,
      @NonNull TextView playerRemainingTime, @NonNull TextView playerReturnToLive,
      @NonNull TextView playerSeekTime, @NonNull RelativeLayout playerUi,
      @NonNull TextView programTitle, @NonNull AppCompatSeekBar progressBar,
      @NonNull ConstraintLayout progressView, @NonNull AppCompatImageView rewindButton,
      @NonNull AppCompatImageView shareIcon, @NonNull AppCompatTextView skipText) {
    this.rootView = rootView;
    this.adCover = adCover;
    this.adProgress = adProgress;
    this.adsView = adsView;
    this.container = container;
    this.continueButton = continueButton;
    this.dotsIndicator = dotsIndicator;
    this.forwardButton = forwardButton;
    this.largePlayerFragment = largePlayerFragment;
    this.livePlayerPager = livePlayerPager;
    this.playPauseButton = playPauseButton;
    this.playerCurrentTime = playerCurrentTime;
    this.playerRemainingTime = playerRemainingTime;
    this.playerReturnToLive = playerReturnToLive;
    this.playerSeekTime = playerSeekTime;
    this.playerUi = playerUi;
    this.programTitle = programTitle;
    this.progressBar = progressBar;
    this.progressView = progressView;
    this.rewindButton = rewindButton;
    this.shareIcon = shareIcon;
    this.skipText = skipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LargePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no parent layout params and the caller must attach
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LargePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout resource comes from org.alsavia.android.R, as do all child IDs below except one.
    View root = inflater.inflate(R.layout.large_player, parent, false);
    // Attachment is done after inflating so the binding wraps the LinearLayout root. Passing true
    // to the inflater would make it return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LargePlayerBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first one missing ends the block.
    int id;
    missingId: {
      // Checks run in the listed order and stop at the first null. A layout missing both ad_cover
      // and skip_text reports only ad_cover.
      id = R.id.ad_cover;
      AppCompatImageView adCover = ViewBindings.findChildViewById(rootView, id);
      if (adCover == null) {
        break missingId;
      }

      id = R.id.ad_progress;
      ProgressBar adProgress = ViewBindings.findChildViewById(rootView, id);
      if (adProgress == null) {
        break missingId;
      }

      id = R.id.ads_view;
      ConstraintLayout adsView = ViewBindings.findChildViewById(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.continue_button;
      AppCompatTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      // Only this ID comes from com.calravel.pra.kpcc.R; the others use org.alsavia.android.R, so this
      // name must exist in that other R class.
      id = com.calravel.pra.kpcc.R.id.dotsIndicator;
      DotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dotsIndicator == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      AppCompatImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // The root cast sits between the forwardButton and livePlayerPager lookups. A root that is
      // not a LinearLayout passes the first seven lookups and then fails with ClassCastException,
      // not the missing-view error.
      LinearLayout largePlayerFragment = (LinearLayout) rootView;

      id = R.id.livePlayerPager;
      ViewPager livePlayerPager = ViewBindings.findChildViewById(rootView, id);
      if (livePlayerPager == null) {
        break missingId;
      }

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.playerCurrentTime;
      TextView playerCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (playerCurrentTime == null) {
        break missingId;
      }

      id = R.id.playerRemainingTime;
      TextView playerRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (playerRemainingTime == null) {
        break missingId;
      }

      id = R.id.playerReturnToLive;
      TextView playerReturnToLive = ViewBindings.findChildViewById(rootView, id);
      if (playerReturnToLive == null) {
        break missingId;
      }

      id = R.id.playerSeekTime;
      TextView playerSeekTime = ViewBindings.findChildViewById(rootView, id);
      if (playerSeekTime == null) {
        break missingId;
      }

      id = R.id.player_ui;
      RelativeLayout playerUi = ViewBindings.findChildViewById(rootView, id);
      if (playerUi == null) {
        break missingId;
      }

      id = R.id.programTitle;
      TextView programTitle = ViewBindings.findChildViewById(rootView, id);
      if (programTitle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      // A view with this ID that is not an AppCompatSeekBar raises ClassCastException at this
      // assignment instead of reaching the null check.
      AppCompatSeekBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressView;
      ConstraintLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rewindButton;
      AppCompatImageView rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.shareIcon;
      AppCompatImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.skip_text;
      AppCompatTextView skipText = ViewBindings.findChildViewById(rootView, id);
      if (skipText == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several neighbours share a
      // type, such as the five TextView, four AppCompatImageView and three ConstraintLayout
      // arguments, so a swap among them would still compile.
      return new LargePlayerBinding((LinearLayout) rootView, adCover, adProgress, adsView,
          container, continueButton, dotsIndicator, forwardButton, largePlayerFragment,
          livePlayerPager, playPauseButton, playerCurrentTime, playerRemainingTime,
          playerReturnToLive, playerSeekTime, playerUi, programTitle, progressBar, progressView,
          rewindButton, shareIcon, skipText);
    }
    // Reached only through a break, so id holds the last ID assigned, which is the one whose
    // lookup returned null. getResourceName turns it into a package:type/entry string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
