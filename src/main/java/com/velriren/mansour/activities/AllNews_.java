/*
 * Carries out the AndroidAnnotations wiring declared on AllNews: it inflates the layout, binds the
 * @ViewById fields, attaches the imBack click and runs afterViews. onCreate first registers this
 * object with its own OnViewChangedNotifier. It then lets AllNews.onCreate run while views are
 * still unbound, and finally calls setContentView. The setContentView overrides fire
 * onViewChanged, which binds the views. IntentBuilder_ starts the screen from a Context, a
 * platform Fragment or a support Fragment, optionally for a result.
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

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllNews_
    extends AllNews
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes onViewChangedNotifier_ the current notifier and returns the old
        // one, so the registration in init_ goes to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back once registration is done.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after AllNews.onCreate has returned. The locale change and
        // exception handler are therefore in place before inflation, and no view field is bound
        // during that method.
        setContentView(R.layout.activity_all_news);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged. It resolves ids against this activity's content view.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so replacing the content view rebinds
        // every field and runs afterViews again.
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

    public static AllNews_.IntentBuilder_ intent(Context context) {
        return new AllNews_.IntentBuilder_(context);
    }

    public static AllNews_.IntentBuilder_ intent(Fragment fragment) {
        return new AllNews_.IntentBuilder_(fragment);
    }

    public static AllNews_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AllNews_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by its matching id in the current content. An id absent from the
        // layout leaves that field null.
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.rView));
        pBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.pBar));
        imBack = ((ImageView) hasViews.internalFindViewById(R.id.imBack));
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        View view_imBack = hasViews.internalFindViewById(R.id.imBack);
        // The back-arrow listener is attached only when imBack exists in the layout.
        if (view_imBack != null) {
            view_imBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AllNews_.this.imBack();
                }
            });
        }
        // afterViews runs last, after all fields are bound, because it uses scrollView,
        // imBackground, pBar and rView.
        afterViews();
    }

    /**
     * Builder returned by the intent factories. Its fields record which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllNews_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllNews_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is built from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), AllNews_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllNews_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
