/*
 * Final subclass of AllArticles that binds its views and starts its setup. onCreate registers it
 * with its own view notifier, runs the parent setup and then sets the layout. Each setContentView
 * overload fires onViewChanged, which fills the five view fields, binds the back button and calls
 * afterViews. IntentBuilder_ launches this screen from a Context, a platform Fragment or a support
 * Fragment, starting it for a result where the caller can receive one.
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

public final class AllArticles_
    extends AllArticles
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is current only while init_ registers the listener; the
        // previous notifier is restored right after the parent setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the view fields are still null while
        // AllArticles.onCreate runs; onViewChanged fills them.
        setContentView(R.layout.activity_all_articles);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static AllArticles_.IntentBuilder_ intent(Context context) {
        return new AllArticles_.IntentBuilder_(context);
    }

    public static AllArticles_.IntentBuilder_ intent(Fragment fragment) {
        return new AllArticles_.IntentBuilder_(fragment);
    }

    public static AllArticles_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AllArticles_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before afterViews so that setupBackgroundAnimation and getArticle
        // can use scrollView, imBackground and pBar; an id missing from the layout leaves its
        // field null.
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.rView));
        pBar = ((CircularProgressView) hasViews.internalFindViewById(R.id.pBar));
        imBack = ((ImageView) hasViews.internalFindViewById(R.id.imBack));
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        if (imBack!= null) {
            imBack.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AllArticles_.this.imBack();
                    }

                }
            );
        }
        // Runs on every content change, so setting the content view again would build another
        // drawer and start another article request.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AllArticles_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllArticles_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AllArticles_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllArticles_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Prefers the support fragment, then the platform fragment, then an activity
                // context, so the result goes back to whoever started the screen.
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain context cannot take a result, so the request code is dropped and
                        // the screen just starts.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
