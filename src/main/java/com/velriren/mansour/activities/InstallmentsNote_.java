/*
 * Subclass started in place of InstallmentsNote: it looks up the layout's views into the inherited
 * fields, attaches the back-icon click and then calls afterViews. onCreate registers this object
 * with its own notifier, runs the base onCreate, restores the previous notifier and sets the
 * layout. Setting the layout fires notifyViewChanged, which reaches onViewChanged and so starts
 * the binding. The nested builder creates the launch intent from a context or a fragment and picks
 * which component starts it.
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

public final class InstallmentsNote_
    extends InstallmentsNote
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity; it calls onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes registerOnViewChangedListener in init_ attach
        // this activity to it. The previous notifier is put back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate, so the Installment has already been read
        // when afterViews fills the text fields.
        setContentView(R.layout.activity_installments_note);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views through this activity; the caller's cast decides the
        // returned type.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so each call rebinds the fields and runs
        // afterViews again.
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

    public static InstallmentsNote_.IntentBuilder_ intent(Context context) {
        return new InstallmentsNote_.IntentBuilder_(context);
    }

    public static InstallmentsNote_.IntentBuilder_ intent(Fragment fragment) {
        return new InstallmentsNote_.IntentBuilder_(fragment);
    }

    public static InstallmentsNote_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new InstallmentsNote_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view with the matching id, or null if the layout has no such view.
        linBanks = ((LinearLayout) hasViews.internalFindViewById(R.id.linBanks));
        txtNote = ((TextView) hasViews.internalFindViewById(R.id.txtNote));
        txtAmount = ((TextView) hasViews.internalFindViewById(R.id.txtAmount));
        txtDate = ((TextView) hasViews.internalFindViewById(R.id.txtDate));
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        View view_imBack = hasViews.internalFindViewById(R.id.imBack);
        // The click listener is attached only when the layout contains imBack.
        if (view_imBack!= null) {
            view_imBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    InstallmentsNote_ .this.imBack();
                }
            });
        }
        // Runs last, once every field has been bound.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<InstallmentsNote_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on the constructor used;
         * startForResult checks them to decide who starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, InstallmentsNote_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), InstallmentsNote_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), InstallmentsNote_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice is support fragment, then platform fragment, then an activity
            // context; the support-fragment call passes no options bundle.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive a result, so this
                        // branch just starts the activity and leaves requestCode unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
