/*
 * Wraps the settings layout and hands out a typed reference to each of its views, so callers need
 * no lookups of their own. Both inflate overloads lead into bind. bind resolves every required
 * child by id in a single pass. If any child is absent, bind throws an exception naming that view
 * instead of returning a partial object. The constructor is private and is reached only from bind,
 * so every public field of a returned instance is non-null. getRoot returns the ConstraintLayout
 * that was inflated or passed to bind.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.alsavia.android.R;
import org.alsavia.android.ui.views.NavigationComponent;
import org.alsavia.android.ui.views.SectionHeaderComponent;
import org.alsavia.android.ui.views.SeparatorComponent;

public final class SettingsBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts the same root for settingsContainer, so the two fields
   * hold one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SectionHeaderComponent beta;

  @NonNull
  public final NavigationComponent configure;

  @NonNull
  public final SectionHeaderComponent debug;

  @NonNull
  public final NavigationComponent devMenu;

  @NonNull
  public final SeparatorComponent eighthSeparator;

  @NonNull
  public final AppCompatTextView enableNotificationsButton;

  @NonNull
  public final AppCompatTextView enableNotificationsDescription;

  @NonNull
  public final SeparatorComponent fifthSeparator;

  @NonNull
  public final SeparatorComponent firstSeparator;

  @NonNull
  public final SeparatorComponent fourthSeparator;

  @NonNull
  public final SectionHeaderComponent getInTouch;

  @NonNull
  public final NavigationComponent leaveFeedback;

  @NonNull
  public final Toolbar myToolbar;

  @NonNull
  public final SeparatorComponent ninthSeparator;

  @NonNull
  public final SectionHeaderComponent notifications;

  @NonNull
  public final LinearLayout notificationsPrompt;

  @NonNull
  public final SeparatorComponent secondSeparator;

  /**
   * This is the root view itself, not a child, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout settingsContainer;

  @NonNull
  public final SeparatorComponent seventhSeparator;

  @NonNull
  public final NavigationComponent signUpForBeta;

  @NonNull
  public final SeparatorComponent sixthSeparator;

  @NonNull
  public final SeparatorComponent tenthSeparator;

  @NonNull
  public final SeparatorComponent thirdSeparator;

  @NonNull
  public final AppCompatImageView toolbarBackArrow;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView versionName;

  private SettingsBinding(@NonNull ConstraintLayout rootView, @NonNull SectionHeaderComponent beta,
      @NonNull NavigationComponent configure, @NonNull SectionHeaderComponent debug,
      @NonNull NavigationComponent devMenu, @NonNull SeparatorComponent eighthSeparator,
      @NonNull AppCompatTextView enableNotificationsButton,
      @NonNull AppCompatTextView enableNotificationsDescription,
      @NonNull SeparatorComponent fifthSeparator, @NonNull SeparatorComponent firstSeparator,
      @NonNull SeparatorComponent fourthSeparator, @NonNull SectionHeaderComponent getInTouch,
      @NonNull NavigationComponent leaveFeedback, @NonNull Toolbar myToolbar,
      @NonNull SeparatorComponent ninthSeparator, @NonNull SectionHeaderComponent notifications,
      @NonNull LinearLayout notificationsPrompt, @NonNull SeparatorComponent secondSeparator,
      @NonNull ConstraintLayout settingsContainer, @NonNull SeparatorComponent seventhSeparator,
      @NonNull NavigationComponent signUpForBeta, @NonNull SeparatorComponent sixthSeparator,
      @NonNull SeparatorComponent tenthSeparator, @NonNull SeparatorComponent thirdSeparator,
      @NonNull AppCompatImageView toolbarBackArrow, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView versionName) {
    this.rootView = rootView;
    this.beta = beta;
    this.configure = configure;
    this.debug = debug;
    this.devMenu = devMenu;
    this.eighthSeparator = eighthSeparator;
    this.enableNotificationsButton = enableNotificationsButton;
    this.enableNotificationsDescription = enableNotificationsDescription;
    this.fifthSeparator = fifthSeparator;
    this.firstSeparator = firstSeparator;
    this.fourthSeparator = fourthSeparator;
    this.getInTouch = getInTouch;
    this.leaveFeedback = leaveFeedback;
    this.myToolbar = myToolbar;
    this.ninthSeparator = ninthSeparator;
    this.notifications = notifications;
    this.notificationsPrompt = notificationsPrompt;
    this.secondSeparator = secondSeparator;
    this.settingsContainer = settingsContainer;
    this.seventhSeparator = seventhSeparator;
    this.signUpForBeta = signUpForBeta;
    this.sixthSeparator = sixthSeparator;
    this.tenthSeparator = tenthSeparator;
    this.thirdSeparator = thirdSeparator;
    this.toolbarBackArrow = toolbarBackArrow;
    this.toolbarTitle = toolbarTitle;
    this.versionName = versionName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater builds no parent-based layout parameters for the root, and the
   * view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is then added through
   * parent.addView.
   */
  @NonNull
  public static SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand below keeps bind's input the layout root. With
    // true, inflate would return parent, and bind would search and cast the wrong view. parent
    // still supplies the root's layout parameters.
    View root = inflater.inflate(R.layout.settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ids in alphabetical field order and stops at the first null, so only one missing
   * view is ever reported. For example, if both debug and version_name are absent, the message
   * names debug because its lookup runs earlier. rootView must be a ConstraintLayout, or the casts
   * throw ClassCastException.
   */
  @NonNull
  public static SettingsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A break out of this labeled block skips the return and lands on the throw below, with id
    // still holding the lookup that failed.
    missingId: {
      id = R.id.beta;
      // findChildViewById searches the root's descendants but not the root itself. That is why the
      // container further down is obtained by a cast instead of a lookup.
      SectionHeaderComponent beta = ViewBindings.findChildViewById(rootView, id);
      if (beta == null) {
        break missingId;
      }

      id = R.id.configure;
      NavigationComponent configure = ViewBindings.findChildViewById(rootView, id);
      if (configure == null) {
        break missingId;
      }

      id = R.id.debug;
      SectionHeaderComponent debug = ViewBindings.findChildViewById(rootView, id);
      if (debug == null) {
        break missingId;
      }

      id = R.id.dev_menu;
      NavigationComponent devMenu = ViewBindings.findChildViewById(rootView, id);
      if (devMenu == null) {
        break missingId;
      }

      id = R.id.eighth_separator;
      SeparatorComponent eighthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (eighthSeparator == null) {
        break missingId;
      }

      id = R.id.enable_notifications_button;
      AppCompatTextView enableNotificationsButton = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationsButton == null) {
        break missingId;
      }

      id = R.id.enable_notifications_description;
      AppCompatTextView enableNotificationsDescription = ViewBindings.findChildViewById(rootView, id);
      if (enableNotificationsDescription == null) {
        break missingId;
      }

      id = R.id.fifth_separator;
      SeparatorComponent fifthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (fifthSeparator == null) {
        break missingId;
      }

      id = R.id.first_separator;
      SeparatorComponent firstSeparator = ViewBindings.findChildViewById(rootView, id);
      if (firstSeparator == null) {
        break missingId;
      }

      id = R.id.fourth_separator;
      SeparatorComponent fourthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (fourthSeparator == null) {
        break missingId;
      }

      id = R.id.get_in_touch;
      SectionHeaderComponent getInTouch = ViewBindings.findChildViewById(rootView, id);
      if (getInTouch == null) {
        break missingId;
      }

      id = R.id.leave_feedback;
      NavigationComponent leaveFeedback = ViewBindings.findChildViewById(rootView, id);
      if (leaveFeedback == null) {
        break missingId;
      }

      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.ninth_separator;
      SeparatorComponent ninthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (ninthSeparator == null) {
        break missingId;
      }

      id = R.id.notifications;
      SectionHeaderComponent notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = R.id.notifications_prompt;
      LinearLayout notificationsPrompt = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPrompt == null) {
        break missingId;
      }

      id = R.id.second_separator;
      SeparatorComponent secondSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondSeparator == null) {
        break missingId;
      }

      // The root is the container, so it needs no lookup. The cast throws ClassCastException at
      // once if the layout's root is some other type, even when the earlier lookups succeeded.
      ConstraintLayout settingsContainer = (ConstraintLayout) rootView;

      id = R.id.seventh_separator;
      SeparatorComponent seventhSeparator = ViewBindings.findChildViewById(rootView, id);
      if (seventhSeparator == null) {
        break missingId;
      }

      id = R.id.sign_up_for_beta;
      NavigationComponent signUpForBeta = ViewBindings.findChildViewById(rootView, id);
      if (signUpForBeta == null) {
        break missingId;
      }

      id = R.id.sixth_separator;
      SeparatorComponent sixthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (sixthSeparator == null) {
        break missingId;
      }

      id = R.id.tenth_separator;
      SeparatorComponent tenthSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tenthSeparator == null) {
        break missingId;
      }

      id = R.id.third_separator;
      SeparatorComponent thirdSeparator = ViewBindings.findChildViewById(rootView, id);
      if (thirdSeparator == null) {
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

      id = R.id.version_name;
      AppCompatTextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view. rootView is cast again for the
      // private root field, giving the same object as settingsContainer.
      return new SettingsBinding((ConstraintLayout) rootView, beta, configure, debug, devMenu,
          eighthSeparator, enableNotificationsButton, enableNotificationsDescription, fifthSeparator,
          firstSeparator, fourthSeparator, getInTouch, leaveFeedback, myToolbar, ninthSeparator,
          notifications, notificationsPrompt, secondSeparator, settingsContainer, seventhSeparator,
          signUpForBeta, sixthSeparator, tenthSeparator, thirdSeparator, toolbarBackArrow,
          toolbarTitle, versionName);
    }
    // getResourceName turns the int into a readable package:type/entry name for the message. It
    // throws Resources.NotFoundException instead if id does not name a resource.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type marks a required view that resolved to null. The only thing identifying
    // which view is the resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
