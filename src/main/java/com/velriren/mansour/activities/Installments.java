/*
 * Shows the signed-in user's installments in a RecyclerView. It switches between four panels
 * (list, empty, guest, login prompt) and a progress overlay. After the views are bound, afterViews
 * builds the drawer and the adapter over the shared list, then calls getInstallmentsPreparation,
 * which uses the cached user to either show a panel or start a fetch. getInstallments downloads
 * JSON with Ion, refills list, caches it, schedules alarms and redraws the adapter; any network,
 * JSON or date failure ends in a retry dialog. Returning from the login screen repeats the
 * preparation step.
 */
package com.velriren.mansour.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.CustomViews.CustomHorizontalScrollView;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.InstallmentsRVAdapter;
import com.velriren.mansour.business.Schedular;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.Installment;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_installments)
public class Installments extends AppCompatActivity {

    @ViewById RecyclerView rView;
    @ViewById LinearLayout linNotLoggedUser;
    @ViewById RelativeLayout rlInstallments, rlNoInstallments, rlUndefinedUser, rlProgress;

    @ViewById CustomHorizontalScrollView scrollView;
    @ViewById ImageView imBackground;

    @ViewById ImageView imBack;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy, so getInstance
     * returns null while no such screen exists.
     */
    private static Installments installments;
    String TAG = this.getClass().getSimpleName();
    MansourApplication app;
    MansourParameters parameters;
    MainDrawer mainDrawer;

    /**
     * Backing list shared with the adapter; each fetch clears it before adding the rows it got.
     */
    List<Installment> list = new ArrayList<>();
    InstallmentsRVAdapter installmentsRVAdapter;

    public static Installments getInstance(){
        return installments;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installments = this;

        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);

        parameters = new MansourParameters(getApplicationContext());
        // The saved "language" index (default 0) picks a tag from the languages_tag array; an
        // index past the end of that array would throw here.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[parameters.getInt("language", 0)]);

        // Replaces the process-wide default handler, so from now on uncaught exceptions on any
        // thread go to ExceptionHandler, not only those from this screen.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on mainDrawer, which afterViews creates; it refreshes the drawer's login display
        // each time the screen comes back, for example after the login screen closes.
        mainDrawer.updateLoginUi();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only a second press leaves the screen.
        if (mainDrawer.isDrawerOpened()){
            mainDrawer.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        installments = null;
    }

    @Click void imBack(){
        Log.d(TAG, "imBack");
        // Calls the superclass directly, skipping the drawer check in onBackPressed, so the back
        // arrow leaves even while the drawer is open.
        super.onBackPressed();
    }

    @Click void btnLogin(){
        // Request code 0 is the one onActivityResult reacts to; the "action" extra tells the login
        // screen which screen asked.
        startActivityForResult(new Intent(this, Login_.class)
                .putExtra("action", "Installments"), 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for request 0 whatever the result code, so cancelling login simply re-runs the
        // user check and shows the login prompt again.
        if (requestCode == 0){
            getInstallmentsPreparation();
        }
    }

    @AfterViews void afterViews(){

        setupBackgroundAnimation();

        mainDrawer = new MainDrawer(this);

        // The adapter holds this same list instance, which getInstallments clears and refills in
        // place, so notifyDataSetChanged alone redraws the rows.
        installmentsRVAdapter = new InstallmentsRVAdapter(this, list);
        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(installmentsRVAdapter);

        getInstallmentsPreparation();
    }

    public void getInstallmentsPreparation(){
        // No cached user shows the login prompt, a guest shows the undefined-user panel, and any
        // other user triggers a fetch. Each panel branch hides every other panel and the progress
        // view.
        MansourUser currentUser = CacheHelper.getCurrentUser(this);
        if (currentUser != null){
            if (currentUser.isGuest()){
                rlUndefinedUser.setVisibility(View.VISIBLE);
                rlInstallments.setVisibility(View.GONE);
                rlNoInstallments.setVisibility(View.GONE);
                linNotLoggedUser.setVisibility(View.GONE);
                rlProgress.setVisibility(View.GONE);
            } else {
                getInstallments();
            }
        } else {
            linNotLoggedUser.setVisibility(View.VISIBLE);
            rlInstallments.setVisibility(View.GONE);
            rlNoInstallments.setVisibility(View.GONE);
            rlUndefinedUser.setVisibility(View.GONE);
            rlProgress.setVisibility(View.GONE);
        }
    }

    private void setupBackgroundAnimation(){
        // Scrolling is turned off so the only motion of the background is the translate animation
        // started on imBackground.
        scrollView.setScrollingEnabled(false);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.translate_background_left);
        imBackground.startAnimation(animation);
    }

    public void getInstallments(){
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy H:mm");
        df.setTimeZone(TimeZone.getDefault());
        df.format(c);

        // When offline, no request is made and the no-internet retry dialog appears instead.
        if (UTils.isOnline(this)){
            rlProgress.setVisibility(View.VISIBLE);
            // Built from the cached user's id; this needs a non-null user, which
            // getInstallmentsPreparation checks before the first call.
            String url = ApiHelper.URL_INSTALLMENTS(CacheHelper.getCurrentUser(this).getId());
            Ion.with(this)
                    .load(url)
                    .noCache()
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {
                            Log.d(TAG, url + " -- " + result);
                            if (e == null){
                                try {
                                    // Expects an object with a "data" array. A non-JSON body or a
                                    // missing key throws JSONException here, before list.clear(),
                                    // so the rows from the last fetch stay in place.
                                    JSONArray array = new JSONObject(result).getJSONArray("data");
                                    list.clear();
                                    for (int i = 0; i < array.length(); i++){
                                        JSONObject jsonObject = array.getJSONObject(i);

                                        Gson gson = new GsonBuilder().create();
                                        // Each element is turned back into a string and mapped
                                        // onto Installment by Gson field names.
                                        Installment installment = gson.fromJson(jsonObject.toString(), Installment.class);
                                        // The timestamp is derived from due_date with df; a
                                        // due_date not matching "dd/MM/yyyy H:mm" throws
                                        // ParseException, which aborts the whole loop and shows
                                        // the retry dialog.
                                        installment.setTimestamp(df.parse(installment.getDue_date()).getTime());
                                        Log.d(TAG, installment.getDue_date() + " - " + installment.getTimestamp());
                                        list.add(installment);
                                    }

                                    // The full parsed list is cached first, and the installment
                                    // alarms are scheduled after that.
                                    CacheHelper.setInstallments(Installments.this, list);
                                    Schedular.setInstallmentAlarms(Installments.this);

                                    installmentsRVAdapter.notifyDataSetChanged();
                                    rlProgress.setVisibility(View.GONE);

                                    // An empty "data" array shows rlNoInstallments instead of the
                                    // list panel.
                                    if (list.size() > 0){
                                        rlInstallments.setVisibility(View.VISIBLE);
                                        rlNoInstallments.setVisibility(View.GONE);
                                        linNotLoggedUser.setVisibility(View.GONE);
                                        rlUndefinedUser.setVisibility(View.GONE);
                                        rlProgress.setVisibility(View.GONE);
                                    } else {
                                        rlNoInstallments.setVisibility(View.VISIBLE);
                                        rlInstallments.setVisibility(View.GONE);
                                        linNotLoggedUser.setVisibility(View.GONE);
                                        rlUndefinedUser.setVisibility(View.GONE);
                                        rlProgress.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                    getInstallmentsError();
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                    getInstallmentsError();
                                }
                            } else {
                                e.printStackTrace();
                                // Network failures are reported with their message and the URL
                                // before the retry dialog is shown.
                                ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(), url);
                                getInstallmentsError();
                            }
                        }
                    });
        } else {
            getInstallmentsNoInternet();
        }
    }


    /**
     * Try again calls getInstallments directly, skipping the user checks in
     * getInstallmentsPreparation; cancel only dismisses the dialog.
     */
    private void getInstallmentsNoInternet(){
        rlProgress.setVisibility(View.GONE);
        UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again),
                (dialog, which) -> getInstallments(),
                (dialog, which) -> dialog.cancel(),
                getString(R.string.try_again), getString(R.string.cancel));
    }

    /**
     * Same dialog as the offline case with a different message, used for request, JSON and
     * date-parse failures.
     */
    private void getInstallmentsError(){
        rlProgress.setVisibility(View.GONE);
        UTils.show2OptionsDialoge(this, getString(R.string.error_try_again),
                (dialog, which) -> getInstallments(),
                (dialog, which) -> dialog.cancel(),
                getString(R.string.try_again), getString(R.string.cancel));
    }
}
