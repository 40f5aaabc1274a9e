/*
 * Binds a collection entry layout: a LinearLayout root with a favorite indicator image, a
 * thumbnail image and a title text. bind casts the root first, then finds the three children by id
 * and throws on the first one missing. The root is kept both as rootView and as collectionItem.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class CollectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, set by casting.
   */
  @NonNull
  public final LinearLayout collectionItem;

  @NonNull
  public final ImageView favoriteIndicator;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  private CollectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout collectionItem, @NonNull ImageView favoriteIndicator,
      @NonNull ImageView thumbnail, @NonNull TextView title) {
    this.rootView = rootView;
    this.collectionItem = collectionItem;
    this.favoriteIndicator = favoriteIndicator;
    this.thumbnail = thumbnail;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CollectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.collection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before any lookup, so a root of the wrong type throws ClassCastException
   * before any missing child is reported. Lookups run in the order favorite indicator, thumbnail,
   * title, and a break leaves id at the failing one. For example, a missing thumbnail means id
   * holds the thumbnail id and the favorite indicator was already found. The title id comes from a
   * different R class than the other two.
   */
  @NonNull
  public static CollectionItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout collectionItem = (LinearLayout) rootView;

      id = com.calravel.pra.kpcc.R.id.favorite_indicator;
      ImageView favoriteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (favoriteIndicator == null) {
        break missingId;
      }

      id = com.calravel.pra.kpcc.R.id.thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = com.onesignal.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CollectionItemBinding((LinearLayout) rootView, collectionItem, favoriteIndicator,
          thumbnail, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
