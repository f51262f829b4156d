/*
 * Subclass started in place of Installments. When the layout is set, it binds that screen's list,
 * progress, empty-state and logged-out views into the inherited fields and then runs the inherited
 * afterViews. Its onCreate follows this sequence: register with a private notifier, run the base
 * onCreate, restore the notifier, then set activity_installments. It routes two clicks: the back
 * icon to imBack and the login button to btnLogin. IntentBuilder_ builds the launch intent and
 * chooses whether a support fragment, a platform fragment or an activity starts it.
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
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Installments_
    extends Installments
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this activity; it calls onViewChanged after every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that init_ registers this activity on its own
        // notifier, and it is restored right after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the base onCreate, so whatever that method prepares is in place before
        // afterViews runs.
        setContentView(R.layout.activity_installments);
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
        // Notifying after every overload keeps the bound fields in step with whichever content
        // view was set last.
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

    public static Installments_ .IntentBuilder_ intent(Context context) {
        return new Installments_.IntentBuilder_(context);
    }

    public static Installments_ .IntentBuilder_ intent(Fragment fragment) {
        return new Installments_.IntentBuilder_(fragment);
    }

    public static Installments_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Installments_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup uses the id named like the field and yields null if the layout lacks that
        // view.
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.rView));
        rlProgress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlProgress));
        rlInstallments = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlInstallments));
        rlUndefinedUser = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlUndefinedUser));
        linNotLoggedUser = ((LinearLayout) hasViews.internalFindViewById(R.id.linNotLoggedUser));
        rlNoInstallments = ((RelativeLayout) hasViews.internalFindViewById(R.id.rlNoInstallments));
        // Unlike the login button, the back icon is kept in an inherited field as well as given a
        // listener.
        imBack = ((ImageView) hasViews.internalFindViewById(R.id.imBack));
        // The login button is needed only to attach its click listener, so it stays a local
        // variable.
        View view_btnLogin = hasViews.internalFindViewById(R.id.btnLogin);
        // Listeners are set only for views the layout actually contains, so a missing view is
        // skipped rather than dereferenced.
        if (imBack!= null) {
            imBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Installments_ .this.imBack();
                }
            });
        }
        if (view_btnLogin!= null) {
            view_btnLogin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Installments_ .this.btnLogin();
                }
            });
        }
        // Called after all lookups and listeners, so the inherited afterViews sees every field
        // already bound.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<Installments_.IntentBuilder_>
    {

        /**
         * At most one of these is set, by whichever constructor built the builder; both stay null
         * for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Installments_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the intent's context.
            super(fragment.getActivity(), Installments_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Installments_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment takes precedence and is called without the options bundle; the
            // platform fragment and the activity path both pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an Activity there is no caller to receive a result, so the
                        // activity is started plainly and requestCode has no effect.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
