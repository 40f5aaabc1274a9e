/*
 * Binds one carousel card layout: a ConstraintLayout root holding a CardView and text views for
 * category, publish time, synopsis and title. The inflate overloads inflate the item layout and
 * hand its root to bind, which finds each child in turn, throws on the first missing one, and
 * builds the binding. The root is kept both as rootView and as carouselArticleListItem. Child ids
 * come from two R classes other than the one imported here, and one of them supplies only the
 * title id.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class CarouselArticleListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView carouselArticleCard;

  /**
   * Same object as rootView, set by casting rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout carouselArticleListItem;

  @NonNull
  public final AppCompatTextView category;

  @NonNull
  public final AppCompatTextView publishedAt;

  @NonNull
  public final AppCompatTextView synopsis;

  @NonNull
  public final AppCompatTextView title;

  private CarouselArticleListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView carouselArticleCard,
      @NonNull ConstraintLayout carouselArticleListItem, @NonNull AppCompatTextView category,
      @NonNull AppCompatTextView publishedAt, @NonNull AppCompatTextView synopsis,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.carouselArticleCard = carouselArticleCard;
    this.carouselArticleListItem = carouselArticleListItem;
    this.category = category;
    this.publishedAt = publishedAt;
    this.synopsis = synopsis;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselArticleListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselArticleListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_article_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so a break out of the labeled block leaves id naming the
   * missing child. For example, with the card and category present but published_at absent, id
   * holds that id and the exception names it; synopsis and title are then never searched. The cast
   * to ConstraintLayout sits after the card lookup, so a wrong root type is reported only once the
   * card is found.
   */
  @NonNull
  public static CarouselArticleListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.calravel.pra.kpcc.R.id.carousel_article_card;
      CardView carouselArticleCard = ViewBindings.findChildViewById(rootView, id);
      if (carouselArticleCard == null) {
        break missingId;
      }

      ConstraintLayout carouselArticleListItem = (ConstraintLayout) rootView;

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

      id = com.calravel.pra.kpcc.R.id.synopsis;
      AppCompatTextView synopsis = ViewBindings.findChildViewById(rootView, id);
      if (synopsis == null) {
        break missingId;
      }

      // The title id is read from a different R class than the other children, so the layout must
      // contain a view carrying that exact id value.
      id = com.onesignal.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CarouselArticleListItemBinding((ConstraintLayout) rootView, carouselArticleCard,
          carouselArticleListItem, category, publishedAt, synopsis, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
