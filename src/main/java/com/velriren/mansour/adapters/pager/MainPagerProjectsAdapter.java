/*
 * Supplies ViewPager pages for projects, each page a project card with a localized title, a
 * Glide-loaded logo and a header that opens the project details screen. instantiateItem builds a
 * page, adds it to the pager and returns the view itself as the page key; isViewFromObject
 * compares by identity and destroyItem removes that same view. Pages are not reused, so every
 * instantiation inflates the layout and loads the logo again.
 */
package com.velriren.mansour.adapters.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.MainActivity;
import com.velriren.mansour.activities.ProjectDetails_;
import com.velriren.mansour.model.Project;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.ArrayList;
import java.util.List;

public class MainPagerProjectsAdapter extends PagerAdapter {

    private Context context;
    /**
     * One layout id per project, filled in the constructor for the list size at that moment and
     * read by position in instantiateItem.
     */
    private List<Integer> listLayouts = new ArrayList<>();
    private MansourParameters p  ;
    private List<Project> projectList = new ArrayList<>();

    public MainPagerProjectsAdapter(Activity c , List<Project> list) {
        this.context = c;
        // Keeps the caller's list, not a copy; getCount follows its current size.
        this.projectList = list;
        p = new MansourParameters(c);

        for (int i=0 ; i<list.size(); i++)
            listLayouts.add(R.layout.item_main_pager_projects);

    }

    @Override public int getCount() {
        return projectList.size();
    }
    @Override public Object instantiateItem(ViewGroup collection, int position) {
        final Project project = projectList.get(position);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated unattached and added to the pager at the end of this method.
        View view = inflater.inflate(listLayouts.get(position), collection, false);

        final ConstraintLayout clHeader  = (ConstraintLayout) view.findViewById(R.id.clHeader);
        final CircularProgressView pBar = (CircularProgressView) view.findViewById(R.id.pBar);
        ImageView imProject  = (ImageView)view.findViewById(R.id.imProject);
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        TextView txtSubtitle = (TextView) view.findViewById(R.id.txtSubtitle);

        // Language 0 shows the Arabic name, 1 the English name; other values leave the layout's
        // default text.
        if(p.getInt("language")==0){
            txtTitle.setText(project.getName_ar());
        }else if(p.getInt("language")==1){
            txtTitle.setText(project.getName_en());
        }

        // Both callbacks only hide the spinner and return false, so Glide still places the result
        // in imProject.
        Glide.with(context).load(project.getLogo().getPath()).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Log.d("zzzz2",e.toString());
                pBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                pBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imProject);

        clHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ProjectDetails_.class);

                i.putExtra("project" , project);

                // The context must be a MainActivity or this cast throws; "clHeader" must match
                // the details screen's shared element name.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation((MainActivity)context,
                                clHeader,
                                "clHeader");

                // Scene transitions exist only from Lollipop; older versions open the screen
                // without them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    context.startActivity(i, options.toBundle());
                }else{
                    context.startActivity(i);
                }
            }
        });

        // The pager expects the page to be in the container before the key is returned.
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The key returned by instantiateItem is the page view, so identity comparison finds the page.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

}
