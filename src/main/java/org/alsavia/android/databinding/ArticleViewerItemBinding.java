/*
 * Binds the single-page article layout, whose ConstraintLayout root holds one WebView. bind finds
 * the WebView by id and throws a NullPointerException naming the id if it is absent; otherwise it
 * wraps the root and the WebView.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class ArticleViewerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView article;

  private ArticleViewerItemBinding(@NonNull ConstraintLayout rootView, @NonNull WebView article) {
    this.rootView = rootView;
    this.article = article;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArticleViewerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ArticleViewerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_viewer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With only one required child, no labeled block is needed: the id is written out directly, both
   * for the search and for the error message. The root is cast to ConstraintLayout only after the
   * lookup succeeds, so a missing WebView is reported before a wrong root type.
   */
  @NonNull
  public static ArticleViewerItemBinding bind(@NonNull View rootView) {
    WebView article = ViewBindings.findChildViewById(rootView, R.id.article);
    if (article == null) {
      String missingId = rootView.getResources().getResourceName(R.id.article);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ArticleViewerItemBinding((ConstraintLayout) rootView, article);
  }
}
