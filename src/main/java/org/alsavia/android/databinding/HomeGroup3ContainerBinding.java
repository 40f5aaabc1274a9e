/*
 * Exposes the LinearLayout root of its layout, the only view it binds. inflate builds the tree
 * from the layout resource and passes the root to bind. bind null-checks and casts it, then gives
 * the one object to the private constructor as both rootView, returned by getRoot, and
 * homeGroup3Container.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import org.alsavia.android.R;

public final class HomeGroup3ContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout homeGroup3Container;

    private HomeGroup3ContainerBinding(@NonNull LinearLayout rootView,
                                      @NonNull LinearLayout homeGroup3Container) {
        this.rootView = rootView;
        this.homeGroup3Container = homeGroup3Container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeGroup3ContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeGroup3ContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false because the inflater would otherwise return the parent, not
        // this root; attaching happens in the next step instead.
        View root = inflater.inflate(R.layout.home_group_3_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeGroup3ContainerBinding bind(@NonNull View rootView) {
        // Null fails here with an exception naming the parameter, before the cast below could be
        // reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        LinearLayout homeGroup3Container = (LinearLayout) rootView;

        return new HomeGroup3ContainerBinding((LinearLayout) rootView, homeGroup3Container);
    }
}
