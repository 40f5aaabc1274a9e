/*
 * Holds typed references to the views of the program detail screen so callers can reach them
 * without repeated ID lookups. Both inflate overloads build the layout and pass its root to bind.
 * bind looks up each required child in a fixed order and calls the private constructor only when
 * every lookup succeeds. At the first missing child it throws a NullPointerException that names
 * that ID. All fields are final and assigned once, so a binding stays tied to the view tree it was
 * built from.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class ProgramDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout episodesList;

  @NonNull
  public final LinearLayout favShareBtnView;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final ConstraintLayout loadingView;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final ImageView programCover;

  @NonNull
  public final TextView programDescription;

  /**
   * Filled by bind with the root view itself rather than by an ID lookup, so it is always the same
   * object as getRoot().
   */
  @NonNull
  public final ConstraintLayout programDetailContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout successView;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatImageView toolbarFavorite;

  @NonNull
  public final AppCompatImageView toolbarShare;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Private so that bind is the only way in, which guarantees every argument comes from a
   * successful lookup under the same root.
   */
  private ProgramDetailBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout episodesList,
      @NonNull LinearLayout favShareBtnView, @NonNull ProgressBar loadingProgress,
      @NonNull ConstraintLayout loadingView, @NonNull Toolbar myToolbar,
      @NonNull ImageView programCover, @NonNull TextView programDescription,
      @NonNull ConstraintLayout programDetailContainer, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout successView, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatImageView toolbarFavorite, @NonNull AppCompatImageView toolbarShare,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.episodesList = episodesList;
    this.favShareBtnView = favShareBtnView;
    this.loadingProgress = loadingProgress;
    this.loadingView = loadingView;
    this.myToolbar = myToolbar;
    this.programCover = programCover;
    this.programDescription = programDescription;
    this.programDetailContainer = programDetailContainer;
    this.scrollView = scrollView;
    this.successView = successView;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarFavorite = toolbarFavorite;
    this.toolbarShare = toolbarShare;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a container and is not attached;
   * the caller must add it to a view tree.
   */
  @NonNull
  public static ProgramDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false so that parent only supplies layout params, then adds the
   * root by hand when attachToParent is true; that path needs a non-null parent.
   */
  @NonNull
  public static ProgramDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.program_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, because it is cast both for programDetailContainer and
   * for the constructor; any other root type throws ClassCastException rather than the missing-ID
   * exception.
   */
  @NonNull
  public static ProgramDetailBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so after a break it still holds the ID that was not
    // found, and the message built after the block depends on that.
    int id;
    missingId: {
      // Some IDs come from the com.calravel.pra.kpcc R class and others from org.alsavia.android.R;
      // both must resolve to views inside this layout or bind fails.
      id = com.calravel.pra.kpcc.R.id.episodes_list;
      // findChildViewById is generic, so this assignment casts the result; a view of the wrong
      // class throws ClassCastException, while null means no view under rootView has this ID.
      LinearLayout episodesList = ViewBindings.findChildViewById(rootView, id);
      if (episodesList == null) {
        break missingId;
      }

      id = R.id.fav_share_btn_view;
      LinearLayout favShareBtnView = ViewBindings.findChildViewById(rootView, id);
      if (favShareBtnView == null) {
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

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.program_cover;
      ImageView programCover = ViewBindings.findChildViewById(rootView, id);
      if (programCover == null) {
        break missingId;
      }

      id = R.id.program_description;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      // No lookup here, so this entry cannot fail as missing, and its position in the sequence
      // does not change which ID gets reported.
      ConstraintLayout programDetailContainer = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.success_view;
      ConstraintLayout successView = ViewBindings.findChildViewById(rootView, id);
      if (successView == null) {
        break missingId;
      }

      id = R.id.toolbar_back_arrow;
      AppCompatImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_favorite;
      AppCompatImageView toolbarFavorite = ViewBindings.findChildViewById(rootView, id);
      if (toolbarFavorite == null) {
        break missingId;
      }

      id = R.id.toolbar_share;
      AppCompatImageView toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order; several parameters share a
      // type, such as three AppCompatImageView and three ConstraintLayout, so a swap would still
      // compile and bind the wrong views.
      return new ProgramDetailBinding((ConstraintLayout) rootView, episodesList, favShareBtnView,
          loadingProgress, loadingView, myToolbar, programCover, programDescription,
          programDetailContainer, scrollView, successView, toolbarBackArrow, toolbarFavorite,
          toolbarShare, toolbarTitle);
    }
    // Reached only through a break. For example, if every view up to toolbar_favorite exists but
    // toolbar_share is absent, id holds R.id.toolbar_share and the message ends with its full
    // resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
