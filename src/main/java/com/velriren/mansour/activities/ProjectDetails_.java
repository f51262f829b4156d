/*
 * Adds view binding, click wiring, background dispatch and a launch-intent builder to the
 * ProjectDetails screen. onCreate makes this activity's own notifier current, registers the
 * activity as its listener, runs the parent's onCreate, restores the earlier notifier, then sets
 * the layout. Each setContentView override fires the notifier, which calls onViewChanged.
 * onViewChanged looks up the view fields, attaches click listeners that forward to the parent's
 * handlers, and then calls afterViews. IntentBuilder_ starts this activity from a Context, a
 * platform Fragment or an AndroidX Fragment.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.R;
import com.flyco.roundview.RoundTextView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.youtube.player.YouTubePlayerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProjectDetails_ extends ProjectDetails
    implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; all three setContentView overrides notify through it, so a layout
     * set at any time re-binds the fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, so the value can be put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The listener registration in init_ goes to whichever notifier is current, which at this
        // point is this activity's own.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, so the bound view fields are still unset
        // while the parent's onCreate runs.
        setContentView(R.layout.activity_project);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier resolve ids against this activity's window through the HasViews
        // interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes whatever the current layout holds for its id, or null if the id is
        // absent.
        linExtraImagesContent = hasViews.internalFindViewById(R.id.linExtraImagesContent);
        imBack = hasViews.internalFindViewById(R.id.imBack);
        linExternalImages = hasViews.internalFindViewById(R.id.linExternalImages);
        txtPrevExImage = hasViews.internalFindViewById(R.id.txtPrevExImage);
        txtNextExImage = hasViews.internalFindViewById(R.id.txtNextExImage);
        imProject = hasViews.internalFindViewById(R.id.imProject);
        pBar = hasViews.internalFindViewById(R.id.pBar);
        rView = hasViews.internalFindViewById(R.id.rView);
        linShare = hasViews.internalFindViewById(R.id.linShare);
        txtPrice = hasViews.internalFindViewById(R.id.txtPrice);
        txtTitle = hasViews.internalFindViewById(R.id.txtTitle);
        txtRemaining = hasViews.internalFindViewById(R.id.txtRemaining);
        txtSold = hasViews.internalFindViewById(R.id.txtSold);
        txtDesc = hasViews.internalFindViewById(R.id.txtDesc);
        txtAvailableAreas = hasViews.internalFindViewById(R.id.txtAvailableAreas);
        txtLocationTag = hasViews.internalFindViewById(R.id.txtLocationTag);
        txtLocationDesc = hasViews.internalFindViewById(R.id.txtLocationDesc);
        linLocation = hasViews.internalFindViewById(R.id.linLocation);
        linDescription = hasViews.internalFindViewById(R.id.linDescription);
        linIntersections = hasViews.internalFindViewById(R.id.linIntersections);
        linAvailableAreas = hasViews.internalFindViewById(R.id.linAvailableAreas);
        linLocationTag = hasViews.internalFindViewById(R.id.linLocationTag);
        youTubePlayerView = hasViews.internalFindViewById(R.id.youTubePlayerView);
        linSold = hasViews.internalFindViewById(R.id.linSold);
        linRemaining = hasViews.internalFindViewById(R.id.linRemaining);
        linAmount = hasViews.internalFindViewById(R.id.linAmount);
        // rlReserveNow has no field here. The view is only looked up so that a click listener can
        // be attached to it.
        View view_rlReserveNow = hasViews.internalFindViewById(R.id.rlReserveNow);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids leaves that handler unreachable rather than failing.
        if (view_rlReserveNow != null) {
            view_rlReserveNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.rlReserveNow();
                }
            });
        }
        if (imBack != null) {
            imBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.imBack();
                }
            });
        }
        if (txtPrevExImage != null) {
            txtPrevExImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.txtPrevExImage();
                }
            });
        }
        if (txtNextExImage != null) {
            txtNextExImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.txtNextExImage();
                }
            });
        }
        if (linShare != null) {
            linShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.linShare();
                }
            });
        }
        if (linLocation != null) {
            linLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProjectDetails_.this.linLocation();
                }
            });
        }
        // Runs last, after every field is assigned and every listener is attached, so afterViews
        // sees the fully bound layout.
        afterViews();
    }

    @Override
    public void incrementViewed() {
        // Returns at once. The parent's incrementViewed runs later on a BackgroundExecutor thread,
        // so it must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ProjectDetails_.super.incrementViewed();
                } catch (Throwable e) {
                    // Any Throwable from the parent's method is handed to the process-wide default
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Carries the Intent for this activity plus an optional originating fragment. The fragment
     * decides who receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ProjectDetails_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, while the fragment itself is
            // kept so that it, not the activity, gets onActivityResult.
            super(fragment.getActivity(), ProjectDetails_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProjectDetails_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The start path is chosen in a fixed order: AndroidX fragment, then platform
            // fragment, then the context. For example, a builder made with intent(someActivity)
            // has both fragment fields null and reaches the ActivityCompat call with the given
            // requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // With a non-Activity context there is nothing to return a result to, so
                    // requestCode is not used and a plain start is made.
                    context.startActivity(intent, lastOptions);
                }
            }
            // The returned starter wraps the context used to start the activity, not the fragment.
            return new PostActivityStarter(context);
        }

    }

}
