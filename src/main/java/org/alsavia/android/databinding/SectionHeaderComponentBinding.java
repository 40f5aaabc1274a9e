/*
 * Binds the title of a section header whose views are inflated directly into a caller's container
 * instead of under a root of their own. inflate attaches the layout to the given parent and then
 * binds the parent itself, so getRoot returns the caller's ViewGroup and the title is searched for
 * among its descendants.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;

public final class SectionHeaderComponentBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind, such as the parent from inflate, which is why it is
   * typed as plain View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView sectionHeaderComponentTitle;

  private SectionHeaderComponentBinding(@NonNull View rootView,
      @NonNull AppCompatTextView sectionHeaderComponentTitle) {
    this.rootView = rootView;
    this.sectionHeaderComponentTitle = sectionHeaderComponentTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionHeaderComponentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The check runs even though parent is marked @NonNull, because the annotation is not enforced
    // at run time; a null parent fails here with the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so each call adds another
    // copy under the same container.
    inflater.inflate(R.layout.section_header_component, parent);
    return bind(parent);
  }

  @NonNull
  public static SectionHeaderComponentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = com.calravel.pra.kpcc.R.id.section_header_component_title;
      AppCompatTextView sectionHeaderComponentTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderComponentTitle == null) {
        break missingId;
      }

      // Unlike the other bindings, no cast is made, so any View type works as the root.
      return new SectionHeaderComponentBinding(rootView, sectionHeaderComponentTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
