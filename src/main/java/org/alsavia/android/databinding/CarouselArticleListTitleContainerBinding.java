/*
 * Binds a layout whose only view is its FrameLayout root. There is no child to look up, so
 * rootView and carouselArticleListTitleContainer both refer to that root.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.alsavia.android.R;

public final class CarouselArticleListTitleContainerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout carouselArticleListTitleContainer;

  private CarouselArticleListTitleContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout carouselArticleListTitleContainer) {
    this.rootView = rootView;
    this.carouselArticleListTitleContainer = carouselArticleListTitleContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarouselArticleListTitleContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarouselArticleListTitleContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.carousel_article_list_title_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Unlike the other bind methods, this one finds no children, so it checks for a null root
   * explicitly and throws with the parameter name. A non-null root that is not a FrameLayout
   * throws ClassCastException at the cast.
   */
  @NonNull
  public static CarouselArticleListTitleContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout carouselArticleListTitleContainer = (FrameLayout) rootView;

    return new CarouselArticleListTitleContainerBinding((FrameLayout) rootView,
        carouselArticleListTitleContainer);
  }
}
