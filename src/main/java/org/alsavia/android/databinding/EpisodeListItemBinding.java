/*
 * Maps the episode list item layout to a holder with its date, progress image and title views; the
 * root ConstraintLayout also serves as episodeContainer. Both inflate overloads create the tree
 * and defer to bind. bind resolves the three children by id in a fixed order and throws with the
 * resource name of the first one that is absent.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class EpisodeListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout episodeContainer;

  @NonNull
  public final AppCompatTextView episodeDate;

  @NonNull
  public final AppCompatImageView episodeProgress;

  @NonNull
  public final TextView episodeTitle;

  private EpisodeListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout episodeContainer, @NonNull AppCompatTextView episodeDate,
      @NonNull AppCompatImageView episodeProgress, @NonNull TextView episodeTitle) {
    this.rootView = rootView;
    this.episodeContainer = episodeContainer;
    this.episodeDate = episodeDate;
    this.episodeProgress = episodeProgress;
    this.episodeTitle = episodeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached root: there is no parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpisodeListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is consulted only for layout params during inflation, so attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.episode_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpisodeListItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists.
      ConstraintLayout episodeContainer = (ConstraintLayout) rootView;

      // All child ids come from com.calravel.pra.kpcc.R, not this package's R; they must match the
      // ids in episode_list_item.
      id = com.calravel.pra.kpcc.R.id.episode_date;
      AppCompatTextView episodeDate = ViewBindings.findChildViewById(rootView, id);
      if (episodeDate == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.episode_progress;
      AppCompatImageView episodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (episodeProgress == null) {
        break missingId;
      }

      // Lookup order decides which id is reported. If both episode_progress and episode_title are
      // absent, the message names episode_progress.
      id = com.calravel.pra.kpcc.R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      return new EpisodeListItemBinding((ConstraintLayout) rootView, episodeContainer, episodeDate,
          episodeProgress, episodeTitle);
    }
    // id holds whichever value was assigned last before the break, which is the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
