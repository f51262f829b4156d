/*
 * Lists projects fetched from the server, with a cache fallback and a dialog that narrows the list
 * to one location tag. afterViews builds the drawer, seeds locationTags with an "all" entry and
 * calls getProjects. getProjects reads a top-level JSON array into Project objects with Gson,
 * caches them and collects each distinct tag through addLocationTag. updateUi then binds the list
 * and builds the filter adapter. Failures and offline starts fill projectList from the cache the
 * same way, or show a retry dialog. The filter button opens dialogFilter, whose item clicks
 * replace the list adapter with one for the chosen tag.
 */
package com.velriren.mansour.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.FiltersOnProjectsAdapter;
import com.velriren.mansour.adapters.ProjectsRVAdapter;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.LocationTag;
import com.velriren.mansour.model.Project;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

@EActivity(R.layout.activity_our_projects)
public class AllProjects extends AppCompatActivity {

    String TAG = getClass().getSimpleName();
    private static AllProjects allProjects;
    public static AllProjects getInstance() {
        return allProjects;
    }

    MansourApplication app;
    MainDrawer mainDrawer;
    MansourParameters p;
    /**
     * Request handle, cancelled in onDestroy.
     */
    Future<String> futureGetProjects;


    @ViewById public RecyclerView rView;
    @ViewById CircularProgressView pBar;
    @ViewById ImageView imBack;
    @ViewById FloatingActionButton fabFilter;


    /**
     * Rebuilt on each filter tap. It is kept in a field so the back override and the item-click
     * handler can cancel it.
     */
    public Dialog dialogFilter;

    public ProjectsRVAdapter projectsRVAdapter;
    public FiltersOnProjectsAdapter filtersOnProjectsAdapter;

    /**
     * Every loaded project. Filtering builds separate lists and never changes this one.
     */
    public List<Project> projectList = new ArrayList<Project>();
    /**
     * Distinct tags in first-seen order, with the "all" entry at index 0. Rows in the filter
     * dialog index straight into this list.
     */
    List<LocationTag> locationTags = new ArrayList<LocationTag>();

    /**
     * True from the start of getProjects until its callback runs or the offline branch is taken.
     */
    public boolean isRunningGetProjects = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        allProjects = this;

        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);

        p = new MansourParameters(getApplicationContext());
        // The stored "language" index picks the locale tag, applied before the layout is inflated.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[p.getInt("language", 0)]);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(AllProjects.this));

    }

    /**
     * mainDrawer comes from afterViews, which runs during onCreate, so it exists by onResume.
     */
    @Override protected void onResume() { super.onResume(); mainDrawer.updateLoginUi(); }
    @Override protected void onDestroy() { super.onDestroy(); allProjects = null; if(futureGetProjects != null) futureGetProjects.cancel(); }
    @Override public void onBackPressed() { if(mainDrawer.isDrawerOpened() ) mainDrawer.closeDrawer(); else super.onBackPressed(); }
    /**
     * Calls the superclass back handling directly, so the arrow leaves the screen even with the
     * drawer open.
     */
    @Click void imBack() { Log.d(TAG, "imBack"); super.onBackPressed(); }

    /**
     * The dialog lists filtersOnProjectsAdapter, which updateUi creates.
     */
    @Click void fabFilter() {

        dialogFilter();
    }


    @AfterViews
    void afterViews() {

        mainDrawer = new MainDrawer(this);

        // Row 0 of the filter is the "all" entry, which shows every project.
        locationTags.add(new LocationTag("", getString(R.string.all), getString(R.string.all)));

        getProjects();

    }



    /** getProjects **/
    public void getProjects() {
        Log.d(TAG, "getProjects");

        isRunningGetProjects = true;
        pBar.setVisibility(View.VISIBLE);

        if(UTils.isOnline(this)) {

            // Unlike the news endpoint, this response is a bare JSON array of project objects.
            final String url = ApiHelper.getUrlProjects(false, false);

            futureGetProjects = Ion.with(this).load(url).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {

                    isRunningGetProjects = false;
                    Log.d(TAG, url+ " -- " +result);

                    if(e == null) {
                        try {

                            JSONArray jsonArray = new JSONArray(result);

                            for (int i=0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Gson gson = new GsonBuilder().create();
                                Project projectFromJson = gson.fromJson(jsonObject.toString(), Project.class);
                                // Projects are appended as they parse. getProjectsError clears any
                                // partial list before reading the cache.
                                projectList.add(projectFromJson);
                            }

                            // Stored under the all-projects key, which the failure and offline
                            // paths read back.
                            CacheHelper.setProjects(AllProjects.this, projectList, CacheHelper.KEY_PROJECTS_ALL);

                            // Tags are collected only after caching. A project without a tag adds
                            // nothing, so it can appear only under the "all" entry.
                            for (Project project : projectList) {
                                if (project.getLocation_tag() != null) addLocationTag(project.getLocation_tag());
                            }
                            updateUi();

                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // The parse failure is reported with the request url before falling
                            // back to the cache.
                            ExceptionToParse.bugNetworkToParse(e1.getMessage(), getApplicationContext(), url);
                            getProjectsError();
                        }
                    } else {
                        e.printStackTrace();
                        getProjectsError();
                    }

                }
            });

        } else {
            isRunningGetProjects = false;
            getProjectsNoInternet();
        }

    }

    private void getProjectsError() {

        // Cached projects replace whatever a failed parse left in the list; an empty result shows
        // a retry dialog instead of the list.
        projectList.clear();
        projectList.addAll(CacheHelper.getProjects(this, CacheHelper.KEY_PROJECTS_ALL));

        if(projectList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.error_try_again), (dialog, which) -> getProjects(), (dialog, which) -> dialog.cancel(), getString(R.string.try_again), getString(R.string.cancel));
        } else {
            // Cached projects feed the filter tags the same way as fresh ones.
            for (Project project : projectList) {
                if (project.getLocation_tag() != null) addLocationTag(project.getLocation_tag());
            }
            updateUi();
        }
    }
    private void getProjectsNoInternet() {

        // Cached projects are appended to projectList as it stands. An empty result hides the
        // spinner and shows the retry dialog.
        projectList.addAll(CacheHelper.getProjects(this, CacheHelper.KEY_PROJECTS_ALL));

        if(projectList.size() == 0) {
            pBar.setVisibility(View.GONE);
            UTils.show2OptionsDialoge(this, getString(R.string.no_internet_try_again), (dialog, which) -> getProjects(), (dialog, which) -> dialog.cancel(), getString(R.string.try_again), getString(R.string.cancel));
        } else {
            for (Project project : projectList) {
                if (project.getLocation_tag() != null) addLocationTag(project.getLocation_tag());
            }
            updateUi();
        }
    }
    private void updateUi() {

        pBar.setVisibility(View.GONE);


        // Binds the full list with a new adapter on each call.
        projectsRVAdapter = new ProjectsRVAdapter(this, projectList);

        rView.setLayoutManager(new LinearLayoutManager(this));
        rView.setAdapter(projectsRVAdapter);


        // Rebuilt over locationTags on each call, so tags added since the last call appear in the
        // dialog.
        filtersOnProjectsAdapter = new FiltersOnProjectsAdapter(this, locationTags);
    }



    /** dialogFilter **/
    public void dialogFilter() {

        dialogFilter = new Dialog(this) {
            @Override public void cancel() { super.cancel(); }
            // A back press inside the dialog cancels it, the same as a touch outside.
            @Override public void onBackPressed() { dialogFilter.cancel(); }
        };

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popup_filters_on_projects, null);

        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(filtersOnProjectsAdapter);

        // position indexes locationTags, which is the list filtersOnProjectsAdapter shows.
        listView.setOnItemClickListener((parent, v, position, id) -> {

            Log.d(TAG, "dialogFilter - position - " +position);

            // Row 0 clears the selection. Any other row selects the tag at that position.
            if(position == 0) {
                filtersOnProjectsAdapter.selectedLocationTag = null;
                Log.d(TAG, "dialogFilter - 0");
            } else {
                filtersOnProjectsAdapter.selectedLocationTag = locationTags.get(position);
                Log.d(TAG, "dialogFilter - 1");
            }

            if(filtersOnProjectsAdapter.selectedLocationTag != null) {
                Log.d(TAG, "dialogFilter - 2");

                List<Project> projectListByLocation = new ArrayList<>();
                for (Project project : projectList) {
                    // String.matches treats the selected id as a regular expression that must
                    // match the whole project tag id, so ids without regex metacharacters compare
                    // as plain equality. Example: with tags [all, A, B], tapping row 2 keeps only
                    // projects whose tag id matches B's.
                    if (project.getLocation_tag() != null && project.getLocation_tag().getId().matches(filtersOnProjectsAdapter.selectedLocationTag.getId()))
                        projectListByLocation.add(project);
                }

                Log.d(TAG, "dialogFilter - 2 - " +projectListByLocation.size());

                // The filtered result is a new list, so projectList still holds every project for
                // the next filter.
                projectsRVAdapter = new ProjectsRVAdapter(AllProjects.this, projectListByLocation);
            } else {
                Log.d(TAG, "dialogFilter - 3");
                projectsRVAdapter = new ProjectsRVAdapter(AllProjects.this, projectList);
            }




            // The layout manager set in updateUi stays. Only the adapter is replaced.
            rView.setAdapter(projectsRVAdapter);
            // Redraws the filter rows against the new selectedLocationTag before the dialog
            // closes.
            filtersOnProjectsAdapter.notifyDataSetChanged();
            dialogFilter.cancel();

        });


        dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFilter.setContentView(view);
        // The window is sized after setContentView, so the dialog wraps its inflated list.
        dialogFilter.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogFilter.setCanceledOnTouchOutside(true);
        dialogFilter.setCancelable(true);
        // A ColorDrawable created without a color is transparent, so only the layout's own
        // background shows.
        dialogFilter.getWindow().setBackgroundDrawable(new ColorDrawable());
        dialogFilter.show();

    }



    /** functions **/
    private void addLocationTag(LocationTag locationTag) {

        Log.d(TAG, "addLocationTag start");

        // A linear scan by id keeps locationTags free of duplicates, and the first tag seen for an
        // id wins. It uses the same matches comparison as the filter. Example: projects tagged A,
        // B, A give [all, A, B].
        for (int i = 0; i < locationTags.size(); i++) {
            if(locationTags.get(i).getId().matches(locationTag.getId())) {
                Log.d(TAG, "addLocationTag not add");
                return;
            }
        }

        Log.d(TAG, "addLocationTag add");

        locationTags.add(locationTag);

    }

}
