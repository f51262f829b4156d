/*
 * Final subclass of AboutUs that the intent() builders target; it does the layout and click wiring
 * that AboutUs declares by annotation. onCreate makes its own notifier current, registers itself,
 * runs the parent setup, restores the previous notifier and then sets the layout. Each
 * setContentView overload fires onViewChanged, which finds the eight clickable views and binds
 * each to its handler in AboutUs. IntentBuilder_ starts this screen from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.velriren.mansour.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutUs_
    extends AboutUs
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current one only while init_ registers the
     * listener, so this activity's listener attaches to its own notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns whichever notifier was current, so it can be put back once this
        // instance's registration and parent setup are done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Registration happens before super.onCreate so the listener is in place before any
        // content is set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but it notifies this instance's own field
        // notifier, which calls onViewChanged below.
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look up views through the HasViews interface rather than through the
        // activity type.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the content is in place, so click bindings are applied
        // again whenever the content view is replaced.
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

    public static AboutUs_.IntentBuilder_ intent(Context context) {
        return new AboutUs_.IntentBuilder_(context);
    }

    public static AboutUs_.IntentBuilder_ intent(Fragment fragment) {
        return new AboutUs_.IntentBuilder_(fragment);
    }

    public static AboutUs_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AboutUs_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids absent from the current layout come back null; each binding below is skipped for a
        // null view instead of failing.
        View view_imBack = hasViews.internalFindViewById(R.id.imBack);
        View view_linCall = hasViews.internalFindViewById(R.id.linCall);
        View view_txtTwitter = hasViews.internalFindViewById(R.id.txtTwitter);
        View view_txtFacebook = hasViews.internalFindViewById(R.id.txtFacebook);
        View view_txtInstagram = hasViews.internalFindViewById(R.id.txtInstagram);
        View view_txtYoutube = hasViews.internalFindViewById(R.id.txtYoutube);
        View view_txtMail = hasViews.internalFindViewById(R.id.txtMail);
        View view_imMap = hasViews.internalFindViewById(R.id.imMap);
        // Each listener calls back into the AboutUs click method of the same name, so behaviour
        // changes belong there.
        if (view_imBack!= null) {
            view_imBack.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.imBack();
                    }

                }
            );
        }
        if (view_linCall!= null) {
            view_linCall.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.linCall();
                    }

                }
            );
        }
        if (view_txtTwitter!= null) {
            view_txtTwitter.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.txtTwitter();
                    }

                }
            );
        }
        if (view_txtFacebook!= null) {
            view_txtFacebook.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.txtFacebook();
                    }

                }
            );
        }
        if (view_txtInstagram!= null) {
            view_txtInstagram.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.txtInstagram();
                    }

                }
            );
        }
        if (view_txtYoutube!= null) {
            view_txtYoutube.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.txtYoutube();
                    }

                }
            );
        }
        if (view_txtMail!= null) {
            view_txtMail.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.txtMail();
                    }

                }
            );
        }
        if (view_imMap!= null) {
            view_imMap.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AboutUs_.this.imMap();
                    }

                }
            );
        }
    }

    /**
     * Builds the Intent for AboutUs_; at most one of the two fragment fields is set, by whichever
     * constructor was used.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AboutUs_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutUs_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the launching context, while the fragment is
            // kept so a result can be routed back to it.
            super(fragment.getActivity(), AboutUs_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutUs_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Prefers the support fragment, then the platform fragment, so the result returns to
            // the fragment that asked; the support path passes only the intent and the request
            // code.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive a result, so it falls back to a plain
                    // startActivity and the request code is dropped.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain further steps on the same context after the launch.
            return new PostActivityStarter(context);
        }

    }

}
