/*
 * Wraps a layout whose FrameLayout root is the single view it binds, with no child lookups. Either
 * inflate method creates the tree and passes the root to bind. bind checks it is non-null, casts
 * it, and stores the one object as both the private rootView, which getRoot returns, and the
 * public homeInlinePromptDContainer.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.alsavia.android.R;

public final class HomeInlinePromptDContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout homeInlinePromptDContainer;

    private HomeInlinePromptDContainerBinding(@NonNull FrameLayout rootView,
                                             @NonNull FrameLayout homeInlinePromptDContainer) {
        this.rootView = rootView;
        this.homeInlinePromptDContainer = homeInlinePromptDContainer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeInlinePromptDContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and no attach leave the root detached with no parent-derived layout params
        // until a caller adds getRoot somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeInlinePromptDContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.home_inline_prompt_d_container, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which then requires a non-null parent, as
            // addView is called on it unchecked.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeInlinePromptDContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type throws ClassCastException here; nothing else is looked up.
        FrameLayout homeInlinePromptDContainer = (FrameLayout) rootView;

        return new HomeInlinePromptDContainerBinding((FrameLayout) rootView, homeInlinePromptDContainer);
    }
}
