/*
 * Binds the summary_article_list_item layout: a FrameLayout root wrapping a CardView, plus
 * category, publication and title text views. bind resolves the card and the three texts and uses
 * the root as summaryArticleContainer. It throws an exception naming the first id it cannot find,
 * so a returned binding has all six references set.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SummaryArticleListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView category;

  @NonNull
  public final AppCompatTextView publishedAt;

  @NonNull
  public final CardView summaryArticleCard;

  @NonNull
  public final FrameLayout summaryArticleContainer;

  @NonNull
  public final AppCompatTextView title;

  private SummaryArticleListItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView category, @NonNull AppCompatTextView publishedAt,
      @NonNull CardView summaryArticleCard, @NonNull FrameLayout summaryArticleContainer,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.category = category;
    this.publishedAt = publishedAt;
    this.summaryArticleCard = summaryArticleCard;
    this.summaryArticleContainer = summaryArticleContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind receives the item root, not parent. When
    // attachToParent is true, a non-null parent is required.
    View root = inflater.inflate(R.layout.summary_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryArticleListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The ids here come from R classes outside this package, and title's from yet another one.
      // Each lookup succeeds only if the constant's integer value equals the id a descendant
      // carries in this layout.
      id = com.calravel.pra.kpcc.R.id.category;
      AppCompatTextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.published_at;
      AppCompatTextView publishedAt = ViewBindings.findChildViewById(rootView, id);
      if (publishedAt == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.summary_article_card;
      CardView summaryArticleCard = ViewBindings.findChildViewById(rootView, id);
      if (summaryArticleCard == null) {
        break missingId;
      }

      // The root is used as the container by cast, because findChildViewById searches only below
      // the root.
      FrameLayout summaryArticleContainer = (FrameLayout) rootView;

      // title is looked up after the cast, so a root of the wrong type fails before this lookup
      // runs.
      id = com.onesignal.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SummaryArticleListItemBinding((FrameLayout) rootView, category, publishedAt,
          summaryArticleCard, summaryArticleContainer, title);
    }
    // id still holds whichever of the four lookups failed. Its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
