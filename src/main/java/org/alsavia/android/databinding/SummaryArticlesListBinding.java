/*
 * Wraps the summary_articles_list layout, whose root is a ScrollView holding a LinearLayout, so
 * callers get a typed reference instead of repeated lookups. Both inflate overloads build the view
 * tree and pass it to bind, which either builds the binding or throws naming the missing id.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SummaryArticlesListBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout summaryArticlesList;

  private SummaryArticlesListBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout summaryArticlesList) {
    this.rootView = rootView;
    this.summaryArticlesList = summaryArticlesList;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryArticlesListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryArticlesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params, and attaching is done separately below,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.summary_articles_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryArticlesListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout summaryArticlesList = ViewBindings.findChildViewById(rootView,
          com.calravel.pra.kpcc.R.id.summary_articles_list);
      if (summaryArticlesList == null) {
        id = com.calravel.pra.kpcc.R.id.summary_articles_list;
        // Breaking out of the labeled block skips the return and falls through to the throw, with
        // the id already recorded.
        break missingId;
      }
      return new SummaryArticlesListBinding((ScrollView) rootView, summaryArticlesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
