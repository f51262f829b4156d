/*
 * Connects Login to its layout. onCreate installs this instance's notifier while Login.onCreate
 * runs and then inflates activity_login. Each setContentView overload triggers onViewChanged,
 * which fills Login's view fields, binds click listeners to the matching handlers, and finally
 * calls afterViews. IntentBuilder_ starts this class from a Context or from either fragment type.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;

import com.velriren.mansour.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;

public final class Login_
    extends Login
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * The notifier through which every setContentView overload reaches onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared notifier so that init_ registers this instance with
        // onViewChangedNotifier_. The previous notifier is put back after super.onCreate, so this
        // registration does not leak to other instances.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after Login.onCreate, so the locale change and progressDialog already
        // exist when onViewChanged and afterViews run.
        setContentView(R.layout.activity_login);
    }

    @Override
    public<T extends android.view.View> T internalFindViewById(int id) {
        // The lookup that onViewChanged uses through the HasViews interface it receives.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change fires onViewChanged, so fields and listeners are rebound whenever
        // the layout is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Login_.IntentBuilder_ intent(Context context) {
        return new Login_.IntentBuilder_(context);
    }

    public static Login_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new Login_.IntentBuilder_(fragment);
    }

    public static Login_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new Login_.IntentBuilder_(fragment);
    }

    /**
     * View fields are assigned without checks and stay null when the layout lacks an id. Click
     * targets are null-checked, so a missing button is skipped instead of causing a crash.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        editPhone = ((AppCompatEditText) hasViews.internalFindViewById(R.id.editPhone));
        linLogin = ((LinearLayout) hasViews.internalFindViewById(R.id.linLogin));
        imWelcome = ((ImageView) hasViews.internalFindViewById(R.id.imWelcome));
        linWelcome = ((LinearLayout) hasViews.internalFindViewById(R.id.linWelcome));
        txtUserName = ((TextView) hasViews.internalFindViewById(R.id.txtUserName));
        linDefined = ((LinearLayout) hasViews.internalFindViewById(R.id.linDefined));
        linUndefined = ((LinearLayout) hasViews.internalFindViewById(R.id.linUndefined));
        editFirstName = ((EditText) hasViews.internalFindViewById(R.id.editFirstName));
        editLastName = ((EditText) hasViews.internalFindViewById(R.id.editLastName));
        View view_imBack = hasViews.internalFindViewById(R.id.imBack);
        View view_linCall = hasViews.internalFindViewById(R.id.linCall);
        View view_txtTwitter = hasViews.internalFindViewById(R.id.txtTwitter);
        View view_txtFacebook = hasViews.internalFindViewById(R.id.txtFacebook);
        View view_txtInstagram = hasViews.internalFindViewById(R.id.txtInstagram);
        View view_txtYoutube = hasViews.internalFindViewById(R.id.txtYoutube);
        View view_txtMail = hasViews.internalFindViewById(R.id.txtMail);
        View view_btnLogin = hasViews.internalFindViewById(R.id.btnLogin);
        View view_btnContinue = hasViews.internalFindViewById(R.id.btnContinue);
        if (view_imBack!= null) {
            view_imBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.imBack();
                }

            });
        }
        if (view_linCall != null) {
            view_linCall .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.linCall();
                }

            });
        }
        if (view_txtTwitter != null) {
            view_txtTwitter .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.txtTwitter();
                }

            });
        }
        if (view_txtFacebook != null) {
            view_txtFacebook .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.txtFacebook();
                }

            });
        }
        if (view_txtInstagram != null) {
            view_txtInstagram .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.txtInstagram();
                }

            });
        }
        if (view_txtYoutube != null) {
            view_txtYoutube .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.txtYoutube();
                }

            });
        }
        if (view_txtMail != null) {
            view_txtMail .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.txtMail();
                }

            });
        }
        if (view_btnLogin != null) {
            view_btnLogin .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.btnLogin();
                }

            });
        }
        if (view_btnContinue != null) {
            view_btnContinue .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    Login_.this.btnContinue();
                }

            });
        }
        // afterViews runs last, so editPhone is already assigned when its editor listener is
        // attached.
        afterViews();
    }

    /**
     * Builds the intent for Login_ and starts it from whichever host it was created with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<Login_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, Login_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so results
            // return to it.
            super(fragment.getActivity(), Login_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), Login_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is used first, then a platform fragment (with the last options),
            // then an Activity context via ActivityCompat. A plain Context cannot receive results,
            // so it falls back to startActivity and the request code is unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
            // Wraps the same context, which is used for any follow-up after the start.
            return new PostActivityStarter(context);
        }

    }

}
