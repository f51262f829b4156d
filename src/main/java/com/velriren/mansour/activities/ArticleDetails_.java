/*
 * Binds the ArticleDetails screen to activity_article_details in a fixed order. The parent's
 * onCreate runs first, with this activity's notifier current so the activity registers on it, and
 * only then is the layout set. Setting the layout calls onViewChanged, which looks up every view,
 * attaches the back and share clicks and runs afterViews, so the locale, the exception handler and
 * the article are ready by then. IntentBuilder_ starts the screen from a context or from either
 * kind of fragment.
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

/**
 * Activity subclass that binds the views of ArticleDetails after the layout is set, wires click
 * handlers and moves incrementViewed onto a background executor.
 */
public final class ArticleDetails_
    extends ArticleDetails
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Returns the notifier that was current and makes this one current, so init_ registers the
        // listener on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Put back once the parent's onCreate is done; setContentView still notifies
        // onViewChangedNotifier_ directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_article_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The return type is inferred at each call, so onViewChanged assigns the views without
        // casts; the result is null when the id is absent.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so any later setContentView call rebinds the views and runs
        // afterViews a second time.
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

    public static ArticleDetails_.IntentBuilder_ intent(Context context) {
        return new ArticleDetails_.IntentBuilder_(context);
    }

    /**
     * The fragment-based builders take the fragment's activity as their context and keep the
     * fragment for startForResult.
     */
    public static ArticleDetails_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ArticleDetails_.IntentBuilder_(fragment);
    }

    public static ArticleDetails_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ArticleDetails_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves its field null; only the two clickable views are checked before use.
        imBack = hasViews.internalFindViewById(R.id.imBack);
        textDesc = hasViews.internalFindViewById(R.id.textDesc);
        txtTitle = hasViews.internalFindViewById(R.id.txtTitle);
        imArticle = hasViews.internalFindViewById(R.id.imArticle);
        pBar = hasViews.internalFindViewById(R.id.pBar);
        youTubePlayerView = hasViews.internalFindViewById(R.id.youTubePlayerView);
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        imBackground = hasViews.internalFindViewById(R.id.imBackground);
        // Kept in a local variable, since the parent has no field for the share row and only needs
        // its click.
        View view_linShare = hasViews.internalFindViewById(R.id.linShare);
        if (imBack!= null) {
            imBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    imBack();
                }
            });
        }
        if (view_linShare!= null) {
            view_linShare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    linShare();
                }
            });
        }
        // Runs last because it reads the fields bound above.
        afterViews();
    }

    /**
     * Returns at once; the parent's work runs on a background thread.
     */
    @Override
    public void incrementViewed() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // ArticleDetails_.super reaches the parent's incrementViewed, which this class
                    // overrides, so the call does not loop back here.
                    ArticleDetails_.super.incrementViewed();
                } catch (Throwable e) {
                    // Any throwable goes to the default handler, which the parent's onCreate sets
                    // to ExceptionHandler, so it is not lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArticleDetails_.IntentBuilder_>
    {

        /**
         * Set only by the matching constructor; startForResult checks the support fragment first.
         */
        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArticleDetails_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), ArticleDetails_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ArticleDetails_.class);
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
                        // An activity context receives the result in its own onActivityResult.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Any other context cannot get a result back, so the screen is only
                        // started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
