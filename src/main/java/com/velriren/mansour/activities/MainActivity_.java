/*
 * Subclass that binds MainActivity's views and click handlers and offers intent builders for
 * starting it. onCreate swaps in its own view-change notifier, registers itself on it, runs
 * MainActivity.onCreate, restores the previous notifier, and only then sets the layout. Setting
 * the content fires onViewChanged, which looks up each view by id, wires four click listeners and
 * finally calls afterViews. Because of this order, MainActivity.onCreate runs before any view
 * field is assigned, and afterViews runs after all of them are.
 */
package com.velriren.mansour.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
        extends MainActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Static registration targets whichever notifier is current, so the swap has to come
        // before init_. Putting the previous notifier back afterwards leaves other components'
        // notifications untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so the locale chosen there applies to the
        // inflated views. This call triggers onViewChanged.
        setContentView(R.layout.activity_main);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails as a ClassCastException where
        // onViewChanged casts the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so views are rebound whichever overload sets the
        // content.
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
     * The builders start MainActivity_ from a context, a framework fragment or a support fragment.
     * A fragment-based builder delivers results to that fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is taken from the current content by id. An id that is not in the layout
        // leaves its field null.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        rView = ((RecyclerView) hasViews.internalFindViewById(R.id.rView));
        viewPagerCountDots = ((RadioGroup) hasViews.internalFindViewById(R.id.viewPagerCountDots));
        scrollView = ((CustomHorizontalScrollView) hasViews.internalFindViewById(R.id.scrollView));
        imBackground = ((ImageView) hasViews.internalFindViewById(R.id.imBackground));
        txtMore = ((TextView) hasViews.internalFindViewById(R.id.txtMore));
        fabCall = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabCall));
        fabChat = ((FloatingActionButton) hasViews.internalFindViewById(R.id.fabChat));
        txtCounter = ((AppCompatTextView) hasViews.internalFindViewById(R.id.txtCounter));
        // imChangeLang has no field, so it is looked up here only to attach its click handler.
        View view_imChangeLang = hasViews.internalFindViewById(R.id.imChangeLang);
        // Each listener is attached only when its view exists, so a layout without that view skips
        // the handler instead of crashing.
        if (txtMore != null) {
            txtMore.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.txtMore();
                }
            });
        }
        if (view_imChangeLang != null) {
            view_imChangeLang.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.imChangeLang();
                }
            });
        }
        if (fabCall != null) {
            fabCall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.fabCall();
                }
            });
        }
        if (fabChat != null) {
            fabChat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.fabChat();
                }
            });
        }
        // Called last so every field and listener is in place when afterViews fills the views.
        afterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), MainActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routes the result to the support fragment first, then the framework fragment, then
            // the activity that is the context.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive a result, so the activity is
                        // started plainly and the request code is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
