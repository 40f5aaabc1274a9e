/*
 * Collects typed references to the views of the stream container layout: a ConstraintLayout root
 * holding a ComposeView, an ImageButton, two AppCompatTextViews, a LinearLayout, and a FrameLayout
 * with a RoundedImageView. The inflate methods build the tree and hand its root to bind. bind
 * looks up the seven children by id in a fixed order and throws at the first one absent. Only then
 * does the private constructor store them. The fields are final, so a binding stays tied to the
 * one tree it was built from.
 */
package org.alsavia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import org.alsavia.android.R;

public final class HomeStreamContainerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A View that hosts Compose UI, so what it shows is supplied from Compose code rather than by
     * the layout.
     */
    @NonNull
    public final ComposeView composeViewFeedbackButton;

    @NonNull
    public final ImageButton homePlayPauseButton;

    /**
     * Same object as rootView: bind casts the root rather than looking up a child.
     */
    @NonNull
    public final ConstraintLayout homeStreamContainer;

    @NonNull
    public final AppCompatTextView homeStreamNameTextView;

    @NonNull
    public final AppCompatTextView homeStreamProgramTextView;

    @NonNull
    public final FrameLayout homeStreamPrompt;

    @NonNull
    public final RoundedImageView homeStreamPromptBackground;

    @NonNull
    public final LinearLayout homeStreamTextsContainer;

    private HomeStreamContainerBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull ComposeView composeViewFeedbackButton,
                                      @NonNull ImageButton homePlayPauseButton,
                                      @NonNull ConstraintLayout homeStreamContainer,
                                      @NonNull AppCompatTextView homeStreamNameTextView,
                                      @NonNull AppCompatTextView homeStreamProgramTextView,
                                      @NonNull FrameLayout homeStreamPrompt,
                                      @NonNull RoundedImageView homeStreamPromptBackground,
                                      @NonNull LinearLayout homeStreamTextsContainer) {
        this.rootView = rootView;
        this.composeViewFeedbackButton = composeViewFeedbackButton;
        this.homePlayPauseButton = homePlayPauseButton;
        this.homeStreamContainer = homeStreamContainer;
        this.homeStreamNameTextView = homeStreamNameTextView;
        this.homeStreamProgramTextView = homeStreamProgramTextView;
        this.homeStreamPrompt = homeStreamPrompt;
        this.homeStreamPromptBackground = homeStreamPromptBackground;
        this.homeStreamTextsContainer = homeStreamTextsContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeStreamContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Null parent, no attach: the root gets no parent-derived layout params and stays detached
        // until a caller adds getRoot to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeStreamContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates from this app's R, while bind looks the child ids up in com.calravel.pra.kpcc.R.
        // The lookups only succeed if both classes give the same values for these ids.
        View root = inflater.inflate(R.layout.home_stream_container, parent, false);
        // Only with attachToParent true, which then needs a non-null parent, since addView is
        // called on it unchecked.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind gets the inflated root itself, not the parent, because the inflater was told not to
        // attach.
        return bind(root);
    }

    @NonNull
    public static HomeStreamContainerBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out with its id, which names it in the exception.
        int id;
        missingId: {
            // These ids come from com.calravel.pra.kpcc.R rather than org.alsavia.android.R, so a
            // child is found only when that class gives it the id set in the layout.
            id = com.calravel.pra.kpcc.R.id.compose_view_feedback_button;
            // findChildViewById searches the root's descendants and returns null when none has
            // this id, which the check turns into a break.
            ComposeView composeViewFeedbackButton = ViewBindings.findChildViewById(rootView, id);
            if (composeViewFeedbackButton == null) {
                break missingId;
            }

            id = com.calravel.pra.kpcc.R.id.home_play_pause_button;
            ImageButton homePlayPauseButton = ViewBindings.findChildViewById(rootView, id);
            if (homePlayPauseButton == null) {
                break missingId;
            }

            // The cast sits between lookups: a root that is not a ConstraintLayout throws
            // ClassCastException only after the first two children are found, while a missing one
            // of those ends in the missing-view exception instead.
            ConstraintLayout homeStreamContainer = (ConstraintLayout) rootView;

            // For example, if the name text view and the texts container were both absent, the
            // exception would name the name text view, as it is looked up first.
            id = com.calravel.pra.kpcc.R.id.home_stream_name_text_view;
            AppCompatTextView homeStreamNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (homeStreamNameTextView == null) {
                break missingId;
            }

            id = com.calravel.pra.kpcc.R.id.home_stream_program_text_view;
            AppCompatTextView homeStreamProgramTextView = ViewBindings.findChildViewById(rootView, id);
            if (homeStreamProgramTextView == null) {
                break missingId;
            }

            id = com.calravel.pra.kpcc.R.id.home_stream_prompt;
            FrameLayout homeStreamPrompt = ViewBindings.findChildViewById(rootView, id);
            if (homeStreamPrompt == null) {
                break missingId;
            }

            id = com.calravel.pra.kpcc.R.id.home_stream_prompt_background;
            RoundedImageView homeStreamPromptBackground = ViewBindings.findChildViewById(rootView, id);
            if (homeStreamPromptBackground == null) {
                break missingId;
            }

            id = com.calravel.pra.kpcc.R.id.home_stream_texts_container;
            LinearLayout homeStreamTextsContainer = ViewBindings.findChildViewById(rootView, id);
            if (homeStreamTextsContainer == null) {
                break missingId;
            }

            // Reached only when all seven lookups returned non-null; the root is passed twice, as
            // rootView and as homeStreamContainer.
            return new HomeStreamContainerBinding((ConstraintLayout) rootView, composeViewFeedbackButton,
                    homePlayPauseButton, homeStreamContainer, homeStreamNameTextView, homeStreamProgramTextView,
                    homeStreamPrompt, homeStreamPromptBackground, homeStreamTextsContainer);
        }
        // id holds the value from the failed lookup, turned here into package:type/name form; an
        // id with no entry in the root's resources makes getResourceName throw
        // Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
