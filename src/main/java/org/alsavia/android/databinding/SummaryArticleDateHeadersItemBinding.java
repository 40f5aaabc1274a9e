/*
 * Binds the summary_article_date_headers_item layout, whose ConstraintLayout root holds one date
 * text view. inflate passes the inflated root to bind. bind returns the binding, or throws an
 * exception naming the missing id if the date view cannot be found below the root.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SummaryArticleDateHeadersItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView date;

  @NonNull
  public final ConstraintLayout summaryArticleDateContainer;

  private SummaryArticleDateHeadersItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView date,
      @NonNull ConstraintLayout summaryArticleDateContainer) {
    this.rootView = rootView;
    this.date = date;
    this.summaryArticleDateContainer = summaryArticleDateContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryArticleDateHeadersItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryArticleDateHeadersItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so bind gets its root. parent, if given, only supplies
    // layout parameters until the optional addView.
    View root = inflater.inflate(R.layout.summary_article_date_headers_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryArticleDateHeadersItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    missingId: {
      // The date id is taken from another package's R class. findChildViewById matches on the
      // integer value alone.
      id = com.calravel.pra.kpcc.R.id.date;
      AppCompatTextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      // The root is taken by cast as the container. A root of any other type throws
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout summaryArticleDateContainer = (ConstraintLayout) rootView;

      return new SummaryArticleDateHeadersItemBinding((ConstraintLayout) rootView, date,
          summaryArticleDateContainer);
    }
    // Reached only when the date lookup broke out of the block. The resource name of that id
    // becomes part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
