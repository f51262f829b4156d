/*
 * Subclass that binds InstallmentsAlarm's views and clicks, and builds intents to start it.
 * onCreate installs its own notifier while the parent's onCreate runs, then sets the layout. Every
 * setContentView overload fires that notifier, which calls onViewChanged to look up fields by id,
 * attach the click handlers and finally run afterViews. IntentBuilder_ starts the screen from a
 * context, a platform fragment or a support fragment.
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

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InstallmentsAlarm_
    extends InstallmentsAlarm
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the registration in init_ lands on it; the previous
        // notifier is restored after the parent's onCreate so other objects keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the parent's onCreate, so installment and parameters
        // already exist when afterViews runs from onViewChanged.
        setContentView(R.layout.activity_installments_alarm);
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
        // Each overload notifies after setting content, so fields are rebound to whatever layout
        // or view was last set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        super.setContentView(view, lp);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InstallmentsAlarm_.IntentBuilder_ intent(Context context) {
        return new InstallmentsAlarm_.IntentBuilder_(context);
    }

    public static InstallmentsAlarm_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new InstallmentsAlarm_.IntentBuilder_(fragment);
    }

    public static InstallmentsAlarm_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new InstallmentsAlarm_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id leaves the field null; only the two click targets are null-checked before
        // use.
        linBanks = ((LinearLayout) hasViews.internalFindViewById(R.id.linBanks));
        txtDays = ((TextView) hasViews.internalFindViewById(R.id.txtDays));
        txtAmount = ((TextView) hasViews.internalFindViewById(R.id.txtAmount));
        txtDate = ((TextView) hasViews.internalFindViewById(R.id.txtDate));
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        View view_btnChat = hasViews.internalFindViewById(R.id.btnChat);
        View view_imBack = hasViews.internalFindViewById(R.id.imBack);
        if (view_btnChat!= null) {
            view_btnChat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnChat();
                }

            }

            );
        }
        if (view_imBack != null) {
            view_imBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    imBack();
                }

            }

            );
        }
        // Runs last, after every field and click listener is in place, so afterViews can use all
        // bound views.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InstallmentsAlarm_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set; startForResult prefers the support
         * fragment, then the platform fragment.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, InstallmentsAlarm_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The intent's context is the fragment's host activity, while the fragment itself is
            // kept so results return to it.
            super(fragment.getActivity(), InstallmentsAlarm_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InstallmentsAlarm_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // An Activity context starts for a result; any other context falls back to
                    // startActivity, so requestCode is dropped and no result comes back.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
