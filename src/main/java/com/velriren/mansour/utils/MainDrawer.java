/*
 * Binds the host activity's navigation drawer views, sends every menu row's click to one handler,
 * and routes each click to another screen, the chat messenger, or sign-in/sign-out. The
 * constructor first looks up the views, then attaches listeners, then fills the login row; that
 * order matters because the later steps dereference the fields found first. Login state is never
 * stored here but read from CacheHelper's cached user on each use, so the drawer's labels change
 * only when updateLoginUi runs again. Contact opens login when no user is cached; otherwise it
 * registers the user with Helprox before opening the messenger.
 */
package com.velriren.mansour.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.AboutUs_;
import com.velriren.mansour.activities.AllArticles_;
import com.velriren.mansour.activities.AllNews_;
import com.velriren.mansour.activities.AllProjects_;
import com.velriren.mansour.activities.Installments_;
import com.velriren.mansour.activities.Login_;
import com.velriren.mansour.activities.MainActivity;
import com.velriren.mansour.activities.MainActivity_;
import com.velriren.mansour.model.MansourUser;
import com.makeramen.roundedimageview.RoundedImageView;

public class MainDrawer implements View.OnClickListener {


    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    String TAG = this.getClass().getSimpleName();

    public DrawerLayout drawerLayout;
    public LinearLayout mainNavView;
    public ImageView imDrawerHeader;
    public ImageView imDrawer;
    public RoundedImageView imUser;
    public LinearLayout linMain;
    public LinearLayout linProjects;
    public LinearLayout linNews;
    public LinearLayout linArticles;
    public LinearLayout linContactUs;
    public LinearLayout linAboutUs;
    public LinearLayout linPlacements;
    public LinearLayout linShareApp;
    public LinearLayout linLogin;
    public TextView txtLogin;
    public TextView txtUserName;

    /**
     * Every view lookup and intent goes through this activity, so its layout must contain each id
     * used in findViews.
     */
    Activity activity;

    public MainDrawer(Activity activity) {
        this.activity = activity;
        findViews();
        setupViewsClickListeners();
        setupViews();
    }

    /**
     * findViewById yields null for an id absent from the layout, and the listener setup that
     * follows would then throw a NullPointerException.
     */
    private void findViews() {
        drawerLayout = activity.findViewById(R.id.drawerLayout);
        mainNavView = activity.findViewById(R.id.mainNavView);
        imDrawerHeader = activity.findViewById(R.id.imDrawerHeader);
        imDrawer = activity.findViewById(R.id.imDrawer);
        imUser = activity.findViewById(R.id.imUser);
        linMain = activity.findViewById(R.id.linMain);
        linProjects = activity.findViewById(R.id.linProjects);
        linNews = activity.findViewById(R.id.linNews);
        linArticles = activity.findViewById(R.id.linArticles);
        linContactUs = activity.findViewById(R.id.linContactUs);
        linAboutUs = activity.findViewById(R.id.linAboutUs);
        linPlacements = activity.findViewById(R.id.linPlacements);
        linShareApp = activity.findViewById(R.id.linShareApp);
        linLogin = activity.findViewById(R.id.linLogin);
        txtLogin = activity.findViewById(R.id.txtLogin);
        txtUserName = activity.findViewById(R.id.txtUserName);


    }

    private void setupViewsClickListeners() {
        linMain.setOnClickListener(this);
        linProjects.setOnClickListener(this);
        linNews.setOnClickListener(this);
        linArticles.setOnClickListener(this);
        linContactUs.setOnClickListener(this);
        linAboutUs.setOnClickListener(this);
        linPlacements.setOnClickListener(this);
        linShareApp.setOnClickListener(this);
        linLogin.setOnClickListener(this);
        imDrawer.setOnClickListener(this);
        imDrawerHeader.setOnClickListener(this);


    }

    private void setupViews() {
        updateLoginUi();
    }


    /**
     * With a cached user, shows the name and the sign-out label; without one, shows the login
     * label and hides the name row. Any exception is only printed, so the labels can be left
     * partly updated.
     */
    public void updateLoginUi() {
        try {


            MansourUser mansourUser = CacheHelper.getCurrentUser(activity);

            if (mansourUser != null) {

                txtUserName.setText(mansourUser.getName());
                txtLogin.setText(R.string.signout);
                txtUserName.setVisibility(View.VISIBLE);

            } else {
                txtLogin.setText(R.string.login);
                txtUserName.setVisibility(View.GONE);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.linMain:

                // Already on the main screen, so only the drawer closes instead of stacking a
                // second copy.
                if (activity instanceof MainActivity) {

                    closeDrawer();

                } else {
                    // Finishes any existing main instance before starting a new one, so only one
                    // main screen remains.
                    if (MainActivity.getInstance() != null)
                        MainActivity.getInstance().finish();

                    startActivity(MainActivity_.class);
                }
                break;
            case R.id.linProjects:

                startActivity(AllProjects_.class);


                break;
            case R.id.linNews:

                startActivity(AllNews_.class);

                break;

            case R.id.linArticles:
                startActivity(AllArticles_.class);


                break;

            case R.id.linContactUs:


                // A guest is sent to login with the extra action "Messanger" rather than straight
                // to chat.
                if (CacheHelper.getCurrentUser(activity) == null) {

                    Log.d(TAG, "fabChat 0");
                    activity.startActivity(new Intent(activity, Login_.class).putExtra("action", "Messanger"));

                } else {
                    // Registration runs first so the messenger opens with the current user's
                    // identity.
                    registerHelproxUser();
                    new HelproxMessanger(activity).openMessanger();


                }


                break;
            case R.id.linAboutUs:

                startActivity(AboutUs_.class);


                break;
            case R.id.linPlacements:

                startActivity(Installments_.class);


                break;
            case R.id.linShareApp:
                // The store link is built from the running package name, so it follows whatever
                // package id the app is installed under.
                UTils.shareText(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName(), activity.getResources().getString(R.string.share_app));

                break;

            case R.id.linLogin:


                // Sign-out order: send an empty token through ApiHelper, clear the cached user,
                // unregister from Helprox, then refresh, since updateLoginUi reads the now-cleared
                // cache.
                if (CacheHelper.getCurrentUser(this.activity) != null)

                {
                    ApiHelper.sendTokenToParseServer(this.activity, "");
                    CacheHelper.clearCurrentUser(this.activity);
                    HelproxManager.unRegister(this.activity);
                    updateLoginUi();
                } else

                {
                    // Nothing here refreshes the labels after login returns.
                    startActivity(Login_.class);

                }


                break;
            case R.id.imDrawer:
                openDrawer();
                break;
            case R.id.imDrawerHeader:
                // A header click only logs and does nothing else.
                Log.d(TAG, "imDrawerHeader");

                break;

        }
    }

    /**
     * Reports the state of mainNavView only, not any other drawer in the layout.
     */
    public boolean isDrawerOpened() {
        return drawerLayout.isDrawerOpen(mainNavView);
    }


    public void openDrawer() {
        drawerLayout.openDrawer(mainNavView);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(mainNavView);
    }

    /**
     * Plain intent with no extras or flags; the host activity stays on the back stack.
     */
    private void startActivity(Class<?> c) {
        activity.startActivity(new Intent(activity, c));

    }


    /**
     * Does nothing when no user is cached.
     */
    public void registerHelproxUser() {
        MansourUser mansourUser = CacheHelper.getCurrentUser(this.activity);
        if (mansourUser != null) {

            String firstName = " ";
            String lastName = " ";


            // Splits on single spaces and keeps the first two pieces: "Sara Ali Hassan" gives
            // first "Sara", last "Ali" and drops "Hassan"; "Sara" leaves last as " "; a leading
            // space gives first "" and last the next word.
            String[] parts = mansourUser.getName().split(" ");
            if (parts.length == 1) {
                firstName = parts[0];
            } else {
                firstName = parts[0];
                lastName = parts[1];
            }

            // A non-empty id selects identified registration with that id; a null or empty id
            // registers with name and number only.
            if (mansourUser.getId() != null && !mansourUser.getId().isEmpty()) {
                Log.d(TAG, "fabChat 2");
                HelproxUser helproxUser = new HelproxUser(firstName, lastName, mansourUser.getNumber(), mansourUser.getId());
                HelproxManager.registerIdentified(this.activity, helproxUser);

            } else {
                Log.d(TAG, "fabChat 1");

                HelproxUser helproxUser = new HelproxUser(firstName, lastName, mansourUser.getNumber());
                HelproxManager.registerUnIdentified(this.activity, helproxUser);

            }
            // The socket is started after either registration branch, never for a missing user.
            Helprox.initSocket();

        }
    }


}
