/*
 * Gives typed access to the article viewer layout: a toolbar with back and share icons, a
 * ViewPager2 of articles, and a navigation row with previous and next icons and a position label.
 * The inflate overloads inflate the layout and hand the root to bind. bind finds each child by id,
 * throws on the first one missing, and builds the binding. The root must be a ConstraintLayout and
 * is held both as rootView and as articleViewerContainer.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import org.alsavia.android.R;

public final class ArticleViewerBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as articleViewerContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout articleNav;

  @NonNull
  public final AppCompatTextView articlePosition;

  @NonNull
  public final ViewPager2 articleViewPager;

  /**
   * Set from the root itself by a cast rather than found by id.
   */
  @NonNull
  public final ConstraintLayout articleViewerContainer;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final AppCompatImageView nextArticle;

  @NonNull
  public final AppCompatImageView previousArticle;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatImageView toolbarShare;

  /**
   * Called only from bind, once every view has been found.
   */
  private ArticleViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout articleNav, @NonNull AppCompatTextView articlePosition,
      @NonNull ViewPager2 articleViewPager, @NonNull ConstraintLayout articleViewerContainer,
      @NonNull Toolbar myToolbar, @NonNull AppCompatImageView nextArticle,
      @NonNull AppCompatImageView previousArticle, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatImageView toolbarShare) {
    this.rootView = rootView;
    this.articleNav = articleNav;
    this.articlePosition = articlePosition;
    this.articleViewPager = articleViewPager;
    this.articleViewerContainer = articleViewerContainer;
    this.myToolbar = myToolbar;
    this.nextArticle = nextArticle;
    this.previousArticle = previousArticle;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarShare = toolbarShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the returned root
   * itself.
   */
  @NonNull
  public static ArticleViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater derive layout parameters. The view is attached with addView
   * only when attachToParent is true, and never by the inflater.
   */
  @NonNull
  public static ArticleViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the children in field order and breaks out of the labeled block at the first null,
   * leaving id set to that child's id. For example, with article_nav, article_position and
   * article_view_pager present but my_toolbar missing, id equals R.id.my_toolbar and that name
   * appears in the exception.
   */
  @NonNull
  public static ArticleViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.article_nav;
      ConstraintLayout articleNav = ViewBindings.findChildViewById(rootView, id);
      if (articleNav == null) {
        break missingId;
      }

      id = R.id.article_position;
      AppCompatTextView articlePosition = ViewBindings.findChildViewById(rootView, id);
      if (articlePosition == null) {
        break missingId;
      }

      id = R.id.article_view_pager;
      ViewPager2 articleViewPager = ViewBindings.findChildViewById(rootView, id);
      if (articleViewPager == null) {
        break missingId;
      }

      // The cast happens between lookups, so a root of another type throws ClassCastException only
      // after the first three children were found.
      ConstraintLayout articleViewerContainer = (ConstraintLayout) rootView;

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.next_article;
      AppCompatImageView nextArticle = ViewBindings.findChildViewById(rootView, id);
      if (nextArticle == null) {
        break missingId;
      }

      id = R.id.previous_article;
      AppCompatImageView previousArticle = ViewBindings.findChildViewById(rootView, id);
      if (previousArticle == null) {
        break missingId;
      }

      id = R.id.toolbar_back_arrow;
      AppCompatImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_share;
      AppCompatImageView toolbarShare = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShare == null) {
        break missingId;
      }

      return new ArticleViewerBinding((ConstraintLayout) rootView, articleNav, articlePosition,
          articleViewPager, articleViewerContainer, myToolbar, nextArticle, previousArticle,
          toolbarBackArrow, toolbarShare);
    }
    // Reached only by a break. id is the id of the lookup that failed, shown as its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
