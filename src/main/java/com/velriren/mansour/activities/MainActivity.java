/*
 * Builds the home screen: a pager of cached slider projects with a row of dot indicators, a list
 * of cached featured news, an animated background, and two floating buttons that dial the hotline
 * or open the in-app chat. onCreate applies the saved language, installs the crash handler,
 * creates the chat messenger and registers the cached user with the chat service. The views are
 * filled later in afterViews, once the layout exists, and onResume and onBackPressed rely on the
 * drawer built there. The unread chat count reaches the screen through a listener added in
 * afterViews and is requested again on every resume.
 */
package com.velriren.mansour.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.HelproxRequests;
import com.velriren.helproxsdk.interfaces.CounterChangeListener;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.NewsMainRVAdapter;
import com.velriren.mansour.adapters.pager.MainPagerProjectsAdapter;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.model.News;
import com.velriren.mansour.model.Project;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_main)

public class MainActivity extends AppCompatActivity {

    String TAG = this.getClass().getSimpleName();
    /**
     * Holds the most recently created instance for getInstance; onDestroy sets it back to null, so
     * callers must handle a null result.
     */
    private static MainActivity mainActivity;
    MansourApplication app;
    /**
     * Created in onCreate, before afterViews and onResume use it to add the counter listener and
     * request the unread count.
     */
    public HelproxMessanger helproxMessanger;
    MansourParameters parameters;
    MainDrawer mainDrawer;

    /**
     * One indicator per pager page, built in setupPagerDots, so a page position is also an index
     * into this array.
     */
    RadioButton[] dots;
    int dotsCount;

    @ViewById
    ViewPager viewPager;

    @ViewById
    RecyclerView rView;

    @ViewById
    RadioGroup viewPagerCountDots;

    @ViewById
    CustomHorizontalScrollView scrollView;

    @ViewById
    ImageView imBackground;

    @ViewById
    TextView txtMore;

    @ViewById
    FloatingActionButton fabCall, fabChat;

    @ViewById
    AppCompatTextView txtCounter;

    public static MainActivity getInstance() {
        return mainActivity;
    }


    MainPagerProjectsAdapter mainPagerProjectsAdapter;
    /**
     * Replaced in afterViews by the cached lists, and the adapters are given those same list
     * objects.
     */
    List<Project> projectList = new ArrayList<>();
    List<News> newsList = new ArrayList<>();


    NewsMainRVAdapter newsMainRVAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainActivity = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(MainActivity.this,TAG);
        parameters = new MansourParameters(this.getApplicationContext());

        // The integer stored under "language" selects an entry of the languages_tag array, with 0
        // passed as the fallback. The locale changes here, before the generated subclass inflates
        // the layout, so the inflated texts follow it.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language",0)]);

        //create default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        // The messenger must exist before registerHelproxUser and afterViews, which both use it.
        helproxMessanger = new HelproxMessanger(this);
        // Registers with the chat service only when a user is cached; fabChat repeats this before
        // opening the chat.
        registerHelproxUser();
        // The chat service gets the same language tag that was applied to the activity.
        HelproxManager.changeLanguage(this,getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language",0)]);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The drawer is built in afterViews, which runs during the subclass's onCreate, so it is
        // set by the time the screen resumes. Refreshing here updates the login state after the
        // user returns, for example from Login_.
        mainDrawer.updateLoginUi();
        // The count comes back through the listener registered in afterViews, which shows or hides
        // the badge.
        HelproxRequests.getUnreadCount(this,helproxMessanger);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainActivity = null;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and only leaves the screen when the drawer is closed.
        if (mainDrawer.isDrawerOpened())
            mainDrawer.closeDrawer();
        else
            super.onBackPressed();
    }

    //region permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request code that fabCall and the retry button below both use.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granted: dials the hotline number from resources straight away.
                    UTils.callPhone(MainActivity.this, getResources().getString(R.string.mansour_hotline));
                } else {
                    // Denied or cancelled: a two-option dialog where retry asks again with code 1,
                    // so its answer returns to this same branch, and cancel only dismisses.
                    UTils.show2OptionsDialoge(MainActivity.this, getString(R.string.needPermission), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UTils.permissionGrant(MainActivity.this, Manifest.permission.CALL_PHONE, 1);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, getString(R.string.try_again), getString(R.string.cancel));
                }
                break;
            }
        }
    }
    //endregion

    //region Calls
    @Click
    void txtMore () {
        startActivity(new Intent(this, AllNews_.class));
    }

    @Click
    void imChangeLang() {
        Log.d(TAG ,"imChangeLang");
        // Flips the stored value between 0 and 1; any other stored value is left as it is, but the
        // activity is still recreated.
        if (parameters.getInt("language") == 0)
            parameters.setInt(1,"language");
        else
        if (parameters.getInt("language") == 1)
            parameters.setInt(0,"language");
        // Recreating reruns onCreate, so changeLocale and the chat language pick up the new index.
        UTils.recreateActivityCompat(this);
    }


    @Click
    void fabCall() {

        // Runtime permissions exist only from Android M. On older versions the permission is
        // granted at install, so the hotline is dialled directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (UTils.permissionCheck(this, Manifest.permission.CALL_PHONE)) {
                UTils.callPhone(MainActivity.this , getResources().getString(R.string.mansour_hotline));
            } else {
                // Request code 1 routes the user's answer to onRequestPermissionsResult.
                UTils.permissionGrant(this,Manifest.permission.CALL_PHONE,1);
            }
        }else {
            UTils.callPhone(MainActivity.this , getResources().getString(R.string.mansour_hotline));
        }
    }

    @Click
    void fabChat() {
        Log.d(TAG ,"fabChat");
        // With no cached user, Login_ opens with the action extra "Messanger". Otherwise the user
        // is registered again, so the chat identity matches the cached user, and the chat opens.
        if (CacheHelper.getCurrentUser(this) == null) {
            Log.d(TAG ,"fabChat 0");
            startActivity(new Intent(this, Login_.class).putExtra("action", "Messanger"));
        }
        else {
            registerHelproxUser();
            helproxMessanger.openMessanger();
        }
    }

    //endregion


    //region initialization
    @AfterViews
    void afterViews () {



        // The drawer is created first because onResume and onBackPressed call it.
        mainDrawer = new MainDrawer(this);

        // Both lists are read from the local cache under fixed keys, so they show whatever was
        // last stored there.
        projectList = CacheHelper.getProjects(this, CacheHelper.KEY_PROJECTS_SLIDER);
        newsList = CacheHelper.getNews(this,CacheHelper.KEY_NEWS_FEATURED);





        mainPagerProjectsAdapter = new MainPagerProjectsAdapter(this, projectList);
        viewPager.setAdapter(mainPagerProjectsAdapter);






        newsMainRVAdapter = new NewsMainRVAdapter(this,newsList);
        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(newsMainRVAdapter);






        // The dots must follow setAdapter because their count comes from the pager adapter.
        setupPagerDots();

        setupBackgroundAnimation();


        // A positive count is shown as text, for example 3 shows "3". Zero or a negative value
        // hides the badge.
        helproxMessanger.addListener(new CounterChangeListener() {
            @Override
            public void onDataChanged(int newValue) {
                if (newValue > 0) {
                    txtCounter.setText(String.valueOf(newValue));
                    txtCounter.setVisibility(View.VISIBLE);
                } else
                    txtCounter.setVisibility(View.GONE);


            }
        });


        // First unread-count request; onResume asks again each time the screen returns.
        HelproxRequests.getUnreadCount(this,helproxMessanger);

    }

    /**
     * Scrolling is disabled so the user cannot drag the background. The image moves only through
     * the translate animation.
     */
    private void setupBackgroundAnimation() {

        // Disable the scrolling on our HorizontalScrollView
        scrollView.setScrollingEnabled(false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        // Start animating the imageview
        imBackground.startAnimation(animation);
    }

    private void setupPagerDots() {


        // With zero pages, no dots and no page listener are created, so dots[0] below is never
        // reached on an empty array.
        dotsCount = mainPagerProjectsAdapter.getCount();
        if (dotsCount > 0) {
            dots = new RadioButton[dotsCount];

            for (int i = 0; i < dotsCount; i++) {
                // Inflated without a parent, so layout params are set explicitly: each dot is a 15
                // by 5 dp bar with 3 dp margins on the left and right, converted to pixels.
                RadioButton rb = (RadioButton) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_pager_dot, null);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(UTils.convertDpToPixel(15, this), UTils.convertDpToPixel(5, this));
                params.setMargins(UTils.convertDpToPixel(3, this), 0, UTils.convertDpToPixel(3, this), 0);
                rb.setLayoutParams(params);
                // Disabled so taps cannot select a dot; the dots only reflect the pager position.
                rb.setEnabled(false);
                dots[i] = rb;
                viewPagerCountDots.addView(dots[i]);
            }

            // Marks the first page as current before any swipe.
            dots[0].setChecked(true);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The RadioGroup unchecks the previously checked dot when another of its
                    // buttons is checked, so only the current page's dot stays lit.
                    dots[position].setChecked(true);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        }


    }
    //endregion

    private static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits the cached name on single spaces: the first piece becomes the first name and the
     * second the last name, and later pieces are dropped. For example "Ali Hassan Omar" gives
     * "Ali" and "Hassan", and "Omar" alone leaves the last name as " ".
     */
    public void registerHelproxUser()
    {
        MansourUser user = CacheHelper.getCurrentUser(this);

        if (user != null) {

            String firstName = " ", lastName = " ";

            String[] sNames = user.getName().split(" ");

            firstName = sNames[0];
            if (sNames.length > 1)
                lastName = sNames[1];

            // A non-empty id selects identified registration with the id. A null or empty id
            // registers the user by name and number only.
            if (user.getId() != null && !user.getId().isEmpty()) {
                Log.d(TAG ,"fabChat 2");
                HelproxManager.registerIdentified(this, new HelproxUser(firstName,lastName,user.getNumber(),user.getId()));
            } else {
                Log.d(TAG ,"fabChat 1");
                HelproxManager.registerUnIdentified(this, new HelproxUser(firstName,lastName,user.getNumber()));
            }
            // The socket is initialised only after a user has been registered, so without a cached
            // user it is not started here.
            Helprox.initSocket();
        }
    }

}
