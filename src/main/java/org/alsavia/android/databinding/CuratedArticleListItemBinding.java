/*
 * Turns the curated article list item layout into a holder of typed references to its card, image,
 * synopsis and title views. Both inflate overloads build the view tree and hand its root to bind.
 * bind looks up each required child by id and either returns a new holder or throws, naming the
 * first id it could not find. Callers read the public final fields directly, and getRoot returns
 * the same FrameLayout that curatedArticleContainer holds.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class CuratedArticleListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView curatedArticleCard;

  @NonNull
  public final FrameLayout curatedArticleContainer;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView synopsis;

  @NonNull
  public final AppCompatTextView title;

  private CuratedArticleListItemBinding(@NonNull FrameLayout rootView,
      @NonNull CardView curatedArticleCard, @NonNull FrameLayout curatedArticleContainer,
      @NonNull AppCompatImageView image, @NonNull AppCompatTextView synopsis,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.curatedArticleCard = curatedArticleCard;
    this.curatedArticleContainer = curatedArticleContainer;
    this.image = image;
    this.synopsis = synopsis;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CuratedArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false yields a detached root whose layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CuratedArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root's layout params fit it. Attaching
    // happens just below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.curated_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CuratedArticleListItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.curated_article_card;
      CardView curatedArticleCard = ViewBindings.findChildViewById(rootView, id);
      if (curatedArticleCard == null) {
        break missingId;
      }

      // The container is the root itself, cast to FrameLayout. A root of another type fails here
      // with ClassCastException, but only after the card lookup has succeeded, so a missing card
      // is reported first.
      FrameLayout curatedArticleContainer = (FrameLayout) rootView;

      id = com.onesignal.R.id.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.synopsis;
      AppCompatTextView synopsis = ViewBindings.findChildViewById(rootView, id);
      if (synopsis == null) {
        break missingId;
      }

      id = com.onesignal.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CuratedArticleListItemBinding((FrameLayout) rootView, curatedArticleCard,
          curatedArticleContainer, image, synopsis, title);
    }
    // getResourceName returns the "package:type/entry" form, so a missing title gives a message
    // ending in ":id/title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
