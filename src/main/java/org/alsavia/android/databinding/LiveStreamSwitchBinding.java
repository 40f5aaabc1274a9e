/*
 * Binds the live_stream_switch layout: a ConstraintLayout root holding a toolbar with a back arrow
 * and a title, plus a RecyclerView of streams. inflate produces the root view and hands it to
 * bind. bind finds the four children by id in a fixed order and either builds the binding or
 * throws, naming the first missing id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class LiveStreamSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final RecyclerView streamsList;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private LiveStreamSwitchBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar myToolbar,
      @NonNull RecyclerView streamsList, @NonNull AppCompatImageView toolbarBackArrow,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.myToolbar = myToolbar;
    this.streamsList = streamsList;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LiveStreamSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LiveStreamSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflating, so the inflater returns this layout's root, which bind
    // requires, rather than the parent.
    View root = inflater.inflate(R.layout.live_stream_switch, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LiveStreamSwitchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break leaves id set to the failed lookup and skips the return, falling through to the
    // throw.
    missingId: {
      // All four ids here come from the imported R class.
      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.streams_list;
      RecyclerView streamsList = ViewBindings.findChildViewById(rootView, id);
      if (streamsList == null) {
        break missingId;
      }

      id = R.id.toolbar_back_arrow;
      AppCompatImageView toolbarBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBackArrow == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a ConstraintLayout; it runs only
      // after all four lookups succeed.
      return new LiveStreamSwitchBinding((ConstraintLayout) rootView, myToolbar, streamsList,
          toolbarBackArrow, toolbarTitle);
    }
    // Turns the numeric id into its package:type/entry name; for example, when only the list is
    // missing, the message ends in id/streams_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
