/*
 * Binds the carousel container layout: a HorizontalScrollView root wrapping a LinearLayout. bind
 * finds the LinearLayout by its id, throws when it is absent, and stores the root both as rootView
 * and as horizontalScrollView. The child id comes from another package's R class, not the one
 * imported for the layout.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class CarouselArticleListContainerBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout carouselArticleListContainer;

  /**
   * Same object as rootView, reached by casting the root rather than by lookup.
   */
  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  private CarouselArticleListContainerBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout carouselArticleListContainer,
      @NonNull HorizontalScrollView horizontalScrollView) {
    this.rootView = rootView;
    this.carouselArticleListContainer = carouselArticleListContainer;
    this.horizontalScrollView = horizontalScrollView;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselArticleListContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselArticleListContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_article_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The LinearLayout is searched for first, so a missing child throws before the cast. A root of
   * the wrong type therefore surfaces as ClassCastException only when the child exists. The lookup
   * and the error message use the same id, so the message names exactly the view that was not
   * found.
   */
  @NonNull
  public static CarouselArticleListContainerBinding bind(@NonNull View rootView) {
    LinearLayout carouselArticleListContainer = ViewBindings.findChildViewById(rootView, com.calravel.pra.kpcc.R.id.carousel_article_list_container);
    if (carouselArticleListContainer == null) {
      String missingId = rootView.getResources().getResourceName(com.calravel.pra.kpcc.R.id.carousel_article_list_container);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) rootView;

    return new CarouselArticleListContainerBinding((HorizontalScrollView) rootView,
        carouselArticleListContainer, horizontalScrollView);
  }
}
