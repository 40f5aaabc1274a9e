/*
 * Binds a single stream_item row: a ConstraintLayout root holding a check image and a stream-name
 * text. bind looks up the two children and takes the root as streamContainer. It throws an
 * exception naming the first missing id, so a returned binding always holds all three views.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class StreamItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView checkImage;

  @NonNull
  public final ConstraintLayout streamContainer;

  @NonNull
  public final AppCompatTextView streamName;

  private StreamItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView checkImage, @NonNull ConstraintLayout streamContainer,
      @NonNull AppCompatTextView streamName) {
    this.rootView = rootView;
    this.checkImage = checkImage;
    this.streamContainer = streamContainer;
    this.streamName = streamName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreamItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the row's own root for bind. When
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.stream_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // The order is check_image, then the root cast, then stream_name. A missing check_image
    // therefore stops the method before any cast.
    missingId: {
      id = R.id.check_image;
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      // The cast sits between the two lookups. If the root is not a ConstraintLayout,
      // ClassCastException is thrown before stream_name is checked.
      ConstraintLayout streamContainer = (ConstraintLayout) rootView;

      id = R.id.stream_name;
      AppCompatTextView streamName = ViewBindings.findChildViewById(rootView, id);
      if (streamName == null) {
        break missingId;
      }

      // streamContainer and the private root field refer to the same object.
      return new StreamItemBinding((ConstraintLayout) rootView, checkImage, streamContainer,
          streamName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
