/*
 * Binds the AllProjects screen to activity_our_projects. The parent's onCreate runs while this
 * activity's own notifier is current, so init_ registers the activity on that notifier, and the
 * layout is set only afterwards. Setting the layout calls onViewChanged, which finds the list, the
 * progress view, the back image and the filter button, routes the two clicks to imBack and
 * fabFilter, and runs afterViews. The static intent methods return an IntentBuilder_ that starts
 * the screen from a context, a framework fragment or a support fragment.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllProjects_
    extends AllProjects
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes onViewChangedNotifier_ the current notifier, so init_ registers this activity on
        // it rather than on whatever was current; the previous notifier is returned so it can be
        // put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back before setContentView, because the listener is already registered on this
        // activity's own notifier, and that is the notifier setContentView fires.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The drawer is built in afterViews, so it exists only after this line.
        setContentView(R.layout.activity_our_projects);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks the id up in the activity's content; the result is null when the layout has no
        // such view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView form notifies, so each call rebinds the views and runs afterViews
        // again.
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

    /**
     * Entry points for starting this screen, e.g. AllProjects_.intent(context).start(); each call
     * returns a new builder.
     */
    public static AllProjects_.IntentBuilder_ intent(Context context) {
        return new AllProjects_.IntentBuilder_(context);
    }

    public static AllProjects_.IntentBuilder_ intent(Fragment fragment) {
        return new AllProjects_.IntentBuilder_(fragment);
    }

    public static AllProjects_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AllProjects_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup gives null if the layout lacks the id; only the two clickable views are
        // checked before use.
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.rView));
        pBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.pBar));
        imBack = ((ImageView) hasViews.internalFindViewById(R.id.imBack));
        fabFilter = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabFilter));
        if (imBack!= null) {
            imBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Calls the activity's imBack handler; the fabFilter click below works the
                    // same way.
                    AllProjects_.this.imBack();
                }
            });
        }
        if (fabFilter!= null) {
            fabFilter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AllProjects_.this.fabFilter();
                }
            });
        }
        // afterViews starts the request, which shows pBar and fills rView, so it runs last.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllProjects_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of the two fragment fields; both stay null for a
         * plain context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllProjects_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AllProjects_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllProjects_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment, then the context; the
            // result goes back to whichever one started the screen.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an activity cannot receive a result, so the screen
                        // is only started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
