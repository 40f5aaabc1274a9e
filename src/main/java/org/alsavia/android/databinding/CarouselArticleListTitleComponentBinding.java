/*
 * Binds the carousel title layout: a FrameLayout root holding one text view for the title. bind
 * finds that text view by id and throws a NullPointerException naming the id if it is absent. It
 * stores the root both as rootView and as carouselArticleListTitleComponent.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class CarouselArticleListTitleComponentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView carouselArticleListTitle;

  /**
   * Same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final FrameLayout carouselArticleListTitleComponent;

  private CarouselArticleListTitleComponentBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView carouselArticleListTitle,
      @NonNull FrameLayout carouselArticleListTitleComponent) {
    this.rootView = rootView;
    this.carouselArticleListTitle = carouselArticleListTitle;
    this.carouselArticleListTitleComponent = carouselArticleListTitleComponent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the caller places the returned root.
   */
  @NonNull
  public static CarouselArticleListTitleComponentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselArticleListTitleComponentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_article_list_title_component, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A single required child needs no labeled block. The id, taken from another package's R class,
   * is written out once for the search and again for the message. The cast to FrameLayout follows
   * the lookup, so a missing title is reported first even when the root has the wrong type.
   */
  @NonNull
  public static CarouselArticleListTitleComponentBinding bind(@NonNull View rootView) {
    AppCompatTextView carouselArticleListTitle = ViewBindings.findChildViewById(rootView, com.calravel.pra.kpcc.R.id.carousel_article_list_title);
    if (carouselArticleListTitle == null) {
      String missingId = rootView.getResources().getResourceName(com.calravel.pra.kpcc.R.id.carousel_article_list_title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    FrameLayout carouselArticleListTitleComponent = (FrameLayout) rootView;

    return new CarouselArticleListTitleComponentBinding((FrameLayout) rootView,
        carouselArticleListTitle, carouselArticleListTitleComponent);
  }
}
