/*
 * Extends NewsDetails to bind its views and click handlers and to run incrementViewed off the
 * calling thread. During onCreate its own OnViewChangedNotifier is made the current one so init_
 * can register this activity as a listener, and the previous notifier is put back afterwards. Each
 * setContentView overload then fires that notifier, which calls onViewChanged to look up the
 * views, attach the imBack and linShare clicks and finally call afterViews. The nested
 * IntentBuilder_ builds intents that open this class from a context or from either fragment type.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.velriren.mansour.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetails_
    extends NewsDetails
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered in init_; every setContentView overload fires it, so views are
     * looked up again after any layout change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come before init_, because registerOnViewChangedListener adds to whichever
        // notifier is current; putting the previous one back after super.onCreate keeps later
        // registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has finished, and this call is what triggers
        // onViewChanged and so afterViews.
        setContentView(R.layout.activity_news_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface.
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
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewsDetails_.IntentBuilder_ intent(Context context) {
        return new NewsDetails_.IntentBuilder_(context);
    }

    public static NewsDetails_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new NewsDetails_.IntentBuilder_(fragment);
    }

    public static NewsDetails_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new NewsDetails_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id the layout lacks, so any of these fields may stay
        // null.
        imBack = hasViews.internalFindViewById(R.id.imBack);
        txtHtml = hasViews.internalFindViewById(R.id.txtHtml);
        textDesc = hasViews.internalFindViewById(R.id.textDesc);
        txtTitle = hasViews.internalFindViewById(R.id.txtTitle);
        imArticle = hasViews.internalFindViewById(R.id.imArticle);
        pBar = hasViews.internalFindViewById(R.id.pBar);
        youTubePlayerView = hasViews.internalFindViewById(R.id.youTubePlayerView);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        imBackground = hasViews.internalFindViewById(R.id.imBackground);
        webView = hasViews.internalFindViewById(R.id.webView);
        // linShare has no field here; it is looked up only to attach its click listener.
        View view_linShare = hasViews.internalFindViewById(R.id.linShare);
        {
            // imBack is looked up again for the listener; a null view simply gets no handler.
            View view = hasViews.internalFindViewById(R.id.imBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        imBack();
                    }

                });
            }
        }
        {
            if (view_linShare!= null) {
                view_linShare.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        linShare();
                    }

                });
            }
        }
        // Runs only after every field is assigned and both listeners are attached, so afterViews
        // can rely on them.
        afterViews();
    }

    @Override
    public void incrementViewed() {
        // The superclass work is queued on BackgroundExecutor, so the caller returns before it
        // runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    NewsDetails_.super.incrementViewed();
                } catch (Throwable e) {
                    // A Throwable from the background task goes to the default uncaught handler
                    // with the worker thread, as a crash on that thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Keeps at most one fragment; startForResult prefers the support fragment, then the platform
     * fragment, then the plain context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsDetails_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NewsDetails_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is made.
            super(fragment.getActivity(), NewsDetails_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), NewsDetails_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through a fragment sends the result to that fragment's onActivityResult; a
            // Context that is not an Activity falls back to startActivity, which drops
            // requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context the intent was started from.
            return new PostActivityStarter(context);
        }

    }

}
