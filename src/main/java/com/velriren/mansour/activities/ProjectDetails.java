/*
 * Shows one project passed in the launching intent under the key "project": title, address,
 * location tag, description, areas, sold units, logo, image strips and an optional YouTube video,
 * choosing Arabic or English text from the stored "language" index (0 or 1). onCreate reads the
 * project and settings, and afterViews, which runs once the annotated views are bound, fills the
 * screen and starts a background request that counts the view. Click handlers cover back, sharing,
 * the map, opening a chat and paging through extra images. The fullScreen flag, set by the
 * player's listener and saved in the instance state, decides whether back leaves full screen or
 * closes the screen.
 */
package com.velriren.mansour.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.Helprox;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxMessanger;
import com.velriren.helproxsdk.models.HelproxUser;
import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourApplication;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.adapters.ExtraImagesAdapter;
import com.velriren.mansour.adapters.ProjectsIntersectionRVAdapter;
import com.velriren.mansour.debugSystem.ExceptionHandler;
import com.velriren.mansour.debugSystem.ExceptionToParse;
import com.velriren.mansour.model.Images;
import com.velriren.mansour.model.MansourUser;
import com.velriren.mansour.model.Project;
import com.velriren.mansour.utils.ApiHelper;
import com.velriren.mansour.utils.CacheHelper;
import com.velriren.mansour.utils.MainDrawer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.roundview.RoundTextView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_project)
public class ProjectDetails extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener
{
    /**
     * Taken from the runtime class, so a subclass instance logs under the subclass name.
     */
    String TAG = getClass().getSimpleName();
    MansourParameters p;
    MansourApplication app;
    Project project;
    private static final int RECOVERY_REQUEST = 1;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null when no screen is
     * alive, and the newest one when several were created.
     */
    private static ProjectDetails projectDetails;
    public static ProjectDetails getInstance(){ return projectDetails;}
    MainDrawer mainDrawer;
    @ViewById  ImageView imBack,imProject;

    @ViewById RecyclerView linExtraImagesContent;
    @ViewById TextView txtDesc,txtPrice,txtAvailableAreas,txtRemaining,txtSold,txtLocationDesc,txtLocationTag,txtTitle;
    @ViewById RoundTextView txtPrevExImage,txtNextExImage;
    @ViewById LinearLayout linLocationTag,linLocation,linShare,linAmount,linSold,linRemaining,linExternalImages,linIntersections,linDescription,linAvailableAreas;
    @ViewById RecyclerView rView;
    @ViewById  CircularProgressView pBar;
    @ViewById  YouTubePlayerView youTubePlayerView;
    YouTubePlayer youTubePlayer;
    List<View> listViewImExtra = new ArrayList<>();
    List<Images> listImageExtra = new ArrayList<>();
    /**
     * Indices into listViewImExtra of the three views shown at once; both paging handlers shift
     * all three by one, so they stay consecutive.
     */
    int[] currentImExtraPositions  = {0,1,2};

    private List<Images> projectIntersectionImages = new ArrayList<>();
    ProjectsIntersectionRVAdapter projectsIntersectionRVAdapter;

    /**
     * True while the YouTube player is in full screen; onBackPressed reads it to decide what back
     * does.
     */
    boolean fullScreen     =  false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectDetails = this;
        app = (MansourApplication) getApplication();
        app.reportScreen(this, TAG);
        p = new MansourParameters(getApplicationContext());
        // The stored index, default 0, picks a tag from R.array.languages_tag, so strings read
        // afterwards follow that locale.
        UTils.changeLocale(this, getResources().getStringArray(R.array.languages_tag)[p.getInt("language",0)]);
        // Replaces the default handler for every thread in the process, not only this screen's.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        // Requires extras holding a serializable Project under "project"; with no extras getExtras
        // returns null and this line throws.
        project = (Project) getIntent().getExtras().getSerializable("project");
        Log.d(TAG,"CurrentProject : "+new Gson().toJsonTree(project , new TypeToken<Project>(){}.getType()).toString());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
            // mainDrawer is created in afterViews; the login part of the drawer is refreshed each
            // time the screen comes back.
            mainDrawer.updateLoginUi();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        projectDetails = null;
    }

    @Override
    public void onBackPressed()
    {
        Log.d(TAG, "onBackPressed - "+fullScreen);
      // Checked in order: an open drawer is closed first, then full screen is left, and only
      // otherwise does the screen close.
      if(mainDrawer.isDrawerOpened())
          mainDrawer.closeDrawer();
      else if(fullScreen && youTubePlayer != null) {
          youTubePlayer.setFullscreen(false);
          try {
              // Forcing portrait and then releasing to unspecified turns the screen upright yet
              // lets the sensor choose again afterwards.
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      else
          super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putBoolean("fullScreen", fullScreen);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState){
        // getBoolean yields false when the key was never saved.
        fullScreen     =  savedInstanceState.getBoolean("fullScreen");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Click void rlReserveNow()
    {
        // Registration comes first so the messenger opens with the cached user; with no cached
        // user it opens without one.
        registerHelproxUser();
        HelproxMessanger hm = new HelproxMessanger(ProjectDetails.this);
        hm.openMessanger();
    }
    public void registerHelproxUser(){
        MansourUser currentUser = CacheHelper.getCurrentUser(ProjectDetails.this);
        if (currentUser != null) {

            // The name is split on single spaces: "Sam Lee Ray" gives first "Sam" and last "Lee",
            // dropping "Ray", while a one-word name leaves the last name as " ".
            String n[] = currentUser.getName().split(" ");
            String firstName = n[0];
            String lastName = " ";
            if (n.length > 1) {
                lastName = n[1];

            }

            // A non-empty id registers the user as identified; otherwise only the name and number
            // are sent.
            if (currentUser.getId() != null && !currentUser.getId().isEmpty()) {
                Log.d(TAG, "fabChat 2");
                HelproxUser helproxUser = new HelproxUser(firstName, lastName, currentUser.getNumber(), currentUser.getId());
                HelproxManager.registerIdentified(ProjectDetails.this, helproxUser);
            } else {
                Log.d(TAG, "fabChat 1");
                HelproxUser helproxUser = new HelproxUser(firstName, lastName, currentUser.getNumber());
                HelproxManager.registerUnIdentified(ProjectDetails.this, helproxUser);
            }

            // The socket is started after registration in both branches, and not at all when no
            // user is cached.
            Helprox.initSocket();
        }
    }


    @Click void imBack()
    {
        Log.d(TAG,"imBack");
        // Calls the superclass directly, so the drawer and full-screen checks in onBackPressed are
        // skipped.
        super.onBackPressed();
    }
    @Click void txtPrevExImage()
    {
        // All three positions move back by one, e.g. {3,4,5} becomes {2,3,4}.
        currentImExtraPositions[0]--;
        currentImExtraPositions[1]--;
        currentImExtraPositions[2]--;

        if(currentImExtraPositions[0] - 1 < 0){
            txtPrevExImage.setVisibility(View.INVISIBLE);
        }
        txtPrevExImage.setVisibility(View.INVISIBLE);
        txtNextExImage.setVisibility(View.INVISIBLE);

        // Views whose index matches one of the three positions are shown and all others are
        // removed from layout with GONE.
        for (int i = 0; i < listViewImExtra.size(); i++) {
            if (currentImExtraPositions[0] == i || currentImExtraPositions[1] == i || currentImExtraPositions[2] == i) {
                listViewImExtra.get(i).setVisibility(View.VISIBLE);
            } else {
                listViewImExtra.get(i).setVisibility(View.GONE);
            }
        }

    }
    @Click void txtNextExImage()
    {
        // All three positions move forward by one, e.g. {0,1,2} becomes {1,2,3}.
        currentImExtraPositions[0]++;
        currentImExtraPositions[1]++;
        currentImExtraPositions[2]++;

        // Compares against the count of all project images, not only external ones: with six
        // images, {3,4,5} gives 5 + 1 > 5, so next is disabled and hidden.
        if(currentImExtraPositions[2] + 1 > project.getImages().size() - 1){
            txtNextExImage.setEnabled(false);
            txtNextExImage.setVisibility(View.INVISIBLE);
        }
        txtPrevExImage.setEnabled(true);
        txtPrevExImage.setVisibility(View.INVISIBLE);

        for (int i = 0; i < listViewImExtra.size(); i++) {
            if (currentImExtraPositions[0] == i || currentImExtraPositions[1] == i || currentImExtraPositions[2] == i) {
                listViewImExtra.get(i).setVisibility(View.VISIBLE);
            } else {
                listViewImExtra.get(i).setVisibility(View.GONE);
            }
        }
    }
    @Click void linShare()
    {

        // Shares the name in the current language followed by the project's link.
        String url = ApiHelper.getUrlSingleProject(String.valueOf(project.getId()));
        // Index 0 shares the Arabic name and 1 the English name; any other index shares nothing.
        if(p.getInt("language") == 0){
            UTils.shareText(this, project.getName_ar() + " " + url, getString(R.string.share));
        }else if(p.getInt("language") == 1){
            UTils.shareText(this, project.getName_en() + " " + url, getString(R.string.share));
        }
    }
    @Click void linLocation()
    {
        // parseDouble throws on a null or non-numeric coordinate.
        double lat = Double.parseDouble(project.getLat());
        double lng = Double.parseDouble(project.getLng());
        UTils.displayLocationOnMap(this,"google",lat,lng);
    }


    @AfterViews void afterViews()
    {
        rView.setFocusable(false);
        // Created here, so onResume relies on afterViews having run before it.
        mainDrawer = new MainDrawer(ProjectDetails.this);
        incrementViewed();

        // The three branches split on the count of all images: more than three also sets up the
        // next button, one to three only loads the strip, none hides the section.
        if (project.getImages() != null && project.getImages().size() > 3) {
            intializeExtraImages();
            txtNextExImage.setEnabled(true);
            txtNextExImage.setVisibility(View.INVISIBLE);
        }else if (project.getImages() != null && project.getImages().size() <= 3 && project.getImages().size() > 0) {
            intializeExtraImages();
        }else if (project.getImages() == null || project.getImages().size() == 0) {
            linExternalImages.setVisibility(View.GONE);
        }

        // The progress bar is hidden on success and failure alike; returning false leaves Glide to
        // set the image or its error result into imProject.
        Glide.with(this).load(project.getLogo().getPath()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }


        }).into(imProject);

        // Only images typed "internal" go to the intersection list, yet the section stays visible
        // even when none match.
        if (project.getImages() != null && project.getImages().size() > 0) {
            for (int i = 0; i < project.getImages().size(); i++) {
                if (project.getImages().get(i).getImage_type().equals("internal")) {
                    projectIntersectionImages.add(project.getImages().get(i));
                }
            }

            projectsIntersectionRVAdapter = new ProjectsIntersectionRVAdapter(this, projectIntersectionImages);

            rView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rView.setAdapter(projectsIntersectionRVAdapter);
        }else{
            linIntersections.setVisibility(View.GONE);
        }

        // Sold units are shown with the unit word appended, e.g. "12" becomes "12 " plus the
        // localized unit.
        txtSold.setText(project.getSold_units()+" "+getString(R.string.unit));

        // Presence is checked on the Arabic text, and in English mode on the English text too;
        // English mode shows the English text even if it is empty.
        if(project.getDescription_ar() != null && !project.getDescription_ar().isEmpty() && (p.getInt("language") != 1 || project.getDescription_en() != null)){
            if(p.getInt("language") == 0) {
                txtDesc.setText(Html.fromHtml(project.getDescription_ar()));
            } else if(p.getInt("language") == 1) {
                txtDesc.setText(Html.fromHtml(project.getDescription_en()));
            }
        }else{
            linDescription.setVisibility(View.GONE);
        }

        // In Arabic mode each "m" in the text is swapped for its Arabic counterpart before
        // display.
        if(project.getAvailable_areas() != null && !project.getAvailable_areas().isEmpty()){
            if(p.getInt("language") == 0) {
                txtAvailableAreas.setText(project.getAvailable_areas().replace("m","م"));
            } else if(p.getInt("language") == 1) {
                txtAvailableAreas.setText(project.getAvailable_areas());
            }
        }else{
            linAvailableAreas.setVisibility(View.GONE);
        }

        // The video is shown only when a link exists and a non-empty id is taken from it;
        // initialize reports back to onInitializationSuccess or onInitializationFailure.
        if (project.getLink_video() != null && !UTils.getYoutubeVideoId(project.getLink_video()).isEmpty()) {
            //Initializing video player with developer key
            youTubePlayerView.initialize(getResources().getString(R.string.youtube_api_key), this);
        } else {
            youTubePlayerView.setVisibility(View.GONE);
        }


        // An index other than 0 or 1 leaves the address and title as the layout set them.
        if(p.getInt("language") == 0) {
            txtLocationDesc.setText(project.getAddress_ar());
            txtTitle.setText(project.getName_ar());
        } else if(p.getInt("language") == 1) {
            txtLocationDesc.setText(project.getAddress_en());
            txtTitle.setText(project.getName_en());
        }

        // A missing tag hides the whole row rather than showing empty text.
        if(project.getLocation_tag() == null) {
            linLocationTag.setVisibility(View.GONE);
        } else if(p.getInt("language") == 0) {
            txtLocationTag.setText(project.getLocation_tag().getName_ar());
        } else if(p.getInt("language") == 1) {
            txtLocationTag.setText(project.getLocation_tag().getName());
        }

        // Both "-1" and "0" hide the sold row.
        if(project.getSold_units().equals("-1")|| project.getSold_units().equals("0")){
            linSold.setVisibility(View.GONE);
        }


        // listImageExtra was filled by intializeExtraImages above, so the adapter starts with the
        // external images.
        linExtraImagesContent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ExtraImagesAdapter adapter = new ExtraImagesAdapter(this,listImageExtra);
        linExtraImagesContent.setAdapter(adapter);

        // Snaps the nearest item to the centre when a fling ends.
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(linExtraImagesContent);

    }
    /**
     * Collects images typed "external" into listImageExtra, keeping the strip invisible while it
     * fills and showing it at the end.
     */
    private void intializeExtraImages(){
        linExtraImagesContent.setVisibility(View.INVISIBLE);
        for(int i = 0; i < project.getImages().size(); i++){
            if(project.getImages().get(i).getImage_type().equals("external")){
                listImageExtra.add(project.getImages().get(i));

            }


        }
        // Two item views are inflated with equal weight, but views are added only when the list
        // already holds one or two entries.
        if (listViewImExtra.size() < 3) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v1 = mInflater.inflate(R.layout.item_list_project_extra_image, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            v1.setLayoutParams(param);
            RoundedImageView iv1 = (RoundedImageView) v1.findViewById(R.id.imExra);
            CircularProgressView pBar = (CircularProgressView) v1.findViewById(R.id.pBar);
            pBar.setVisibility(View.GONE);

            LayoutInflater mInflater2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View v2 = mInflater2.inflate(R.layout.item_list_project_extra_image, null);
            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            v2.setLayoutParams(param2);
            RoundedImageView iv2 = (RoundedImageView) v2.findViewById(R.id.imExra);
            CircularProgressView pBar2 = (CircularProgressView) v2.findViewById(R.id.pBar);
            pBar2.setVisibility(View.GONE);

            // One entry gets two more to make three; two entries get one.
            if (listViewImExtra.size() == 1) {
                listViewImExtra.add(iv1);
                linExtraImagesContent.addView(v1);
                listViewImExtra.add(iv2);
                linExtraImagesContent.addView(v2);
            } else if (listViewImExtra.size() == 2) {
                listViewImExtra.add(iv1);
                linExtraImagesContent.addView(v1);
            }
        }
        linExtraImagesContent.setVisibility(View.VISIBLE);
    }


    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Every player, a restored one too, is kept and heard for full screen; only a fresh start cues
        // the video, as a restored player keeps its own.
        youTubePlayer = player;
        // The listener updates fullScreen and, on leaving full screen, turns the screen upright
        // the same way onBackPressed does.
        youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener()
        {
            public void onFullscreen(boolean _isFullScreen)
            {
                Log.d(TAG, "onFullScreen - "+_isFullScreen);
                fullScreen = _isFullScreen;

                if (!fullScreen) {
                    try {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        if (!wasRestored) {
            youTubePlayer.cueVideo(UTils.getYoutubeVideoId(project.getLink_video()));
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // A recoverable error shows a dialog under RECOVERY_REQUEST, whose result arrives in
        // onActivityResult.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(ProjectDetails.this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format("Error initializing YouTube player: %s",
                youTubeInitializationResult.toString());
            Log.d(TAG, errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RECOVERY_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(getResources().getString(R.string.youtube_api_key), this);
        }
    }

    /**
     * The player view itself acts as the provider used to retry initialization.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubePlayerView;
    }


    @Background
    public void incrementViewed() {
        // Nothing is sent while offline, and the count is not retried later.
        if(UTils.isOnline(ProjectDetails.this))
        {
            final String url = ApiHelper.getUrlViewedProject(project.getId());
            // noCache makes every call reach the server; a failure is reported through
            // ExceptionToParse together with the url.
            Ion.with(ProjectDetails.this).load(url).noCache().asString().setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {
                    Log.d(TAG, url + " -- " + result);
                    if (e != null) {
                        e.printStackTrace();
                        ExceptionToParse.bugNetworkToParse(e.getMessage(), getApplicationContext(),url);
                    }
                }
            });

        }
    }
    /**
     * Shows the message for the long duration.
     */
    void toast(String m){
        Toast.makeText(ProjectDetails.this, m, Toast.LENGTH_LONG).show();
    }


}
