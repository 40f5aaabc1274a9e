/*
 * Gives typed references to the views of the home layout: a ConstraintLayout root with a Toolbar,
 * three AppCompatImageViews, a PushNotificationsPermissionPrompt, a TabLayout and a ViewPager2.
 * The inflate methods build the tree from the layout resource and pass its root to bind. bind
 * finds each required child by id and throws at the first one that is absent. Only when all of
 * them are found does the private constructor store them. Every field is final, so one binding
 * always describes the single tree it was built from.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.alsavia.android.R;
import org.alsavia.android.ui.views.PushNotificationsPermissionPrompt;

public final class HomeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not looked up: bind casts the root itself, so this is the same object as rootView, public
     * where rootView is private.
     */
    @NonNull
    public final ConstraintLayout home;

    @NonNull
    public final Toolbar myToolbar;

    @NonNull
    public final PushNotificationsPermissionPrompt notificationsPrompt;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final AppCompatImageView toolbarLogo;

    @NonNull
    public final AppCompatImageView toolbarSchedule;

    @NonNull
    public final AppCompatImageView toolbarSettings;

    @NonNull
    public final ViewPager2 viewPager;

    private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout home,
                       @NonNull Toolbar myToolbar, @NonNull PushNotificationsPermissionPrompt notificationsPrompt,
                       @NonNull TabLayout tabs, @NonNull AppCompatImageView toolbarLogo,
                       @NonNull AppCompatImageView toolbarSchedule, @NonNull AppCompatImageView toolbarSettings,
                       @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.home = home;
        this.myToolbar = myToolbar;
        this.notificationsPrompt = notificationsPrompt;
        this.tabs = tabs;
        this.toolbarLogo = toolbarLogo;
        this.toolbarSchedule = toolbarSchedule;
        this.toolbarSettings = toolbarSettings;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater cannot size the root from parent layout params, and nothing
        // is attached; the caller adds getRoot to a container later.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                     boolean attachToParent) {
        // Always inflated unattached: with attach set, LayoutInflater returns the parent instead
        // of the new root, and bind would then search the wrong view. The parent still shapes the
        // root's layout params.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            // Runs only when attachToParent is true, and then parent must be non-null, since
            // addView is called on it without a check.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id, which names it in the exception.
        int id;
        missingId: {
            // A root that is not a ConstraintLayout throws ClassCastException here, before any
            // child lookup.
            ConstraintLayout home = (ConstraintLayout) rootView;

            // Lookups run in this fixed order and stop at the first null, so if both tabs and
            // view_pager were absent the exception would name tabs.
            id = R.id.my_toolbar;
            Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
            if (myToolbar == null) {
                break missingId;
            }

            id = R.id.notifications_prompt;
            PushNotificationsPermissionPrompt notificationsPrompt = ViewBindings.findChildViewById(rootView, id);
            if (notificationsPrompt == null) {
                break missingId;
            }

            id = R.id.tabs;
            TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
            if (tabs == null) {
                break missingId;
            }

            id = R.id.toolbar_logo;
            AppCompatImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLogo == null) {
                break missingId;
            }

            id = R.id.toolbar_schedule;
            AppCompatImageView toolbarSchedule = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSchedule == null) {
                break missingId;
            }

            id = R.id.toolbar_settings;
            AppCompatImageView toolbarSettings = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSettings == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null; the root is passed twice, as
            // rootView and as home.
            return new HomeBinding((ConstraintLayout) rootView, home, myToolbar, notificationsPrompt, tabs,
                    toolbarLogo, toolbarSchedule, toolbarSettings, viewPager);
        }
        // id still holds the value assigned just before the failed lookup, so the message names
        // exactly that child in package:type/name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
