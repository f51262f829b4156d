/*
 * Shows a list of projects in a RecyclerView, one card per Project with a localized title, a
 * Glide-loaded logo and a header that opens the project details screen. The adapter keeps a
 * reference to the caller's list instead of copying it, so the add and reset methods change that
 * list in place and then call notifyDataSetChanged to redraw every row. The language setting is
 * read from MansourParameters on each bind, so a change shows up the next time a row is bound.
 */
package com.velriren.mansour.adapters;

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
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.AllProjects;
import com.velriren.mansour.activities.ProjectDetails_;
import com.velriren.mansour.model.Project;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

public class ProjectsRVAdapter extends RecyclerView.Adapter<ProjectsRVAdapter.View_Holder> {

    private List<Project> projectList;
    String TAG = this.getClass().getSimpleName();
    Context con ;
    MansourParameters p ;

    public ProjectsRVAdapter(Context c,List<Project> projects){
        con = c ;
        p = new MansourParameters(con);
        projectList = projects;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = null;
        // The inflater comes from the adapter's own context, which the click handler also casts to
        // an activity, not from the parent's context.
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add it twice.
        itemView = inflater.inflate(R.layout.item_main_pager_projects , parent,false);
        View_Holder pvh = new View_Holder(itemView);
        return pvh;

    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {
        // The position indexes projectList directly, so it is only valid while below getItemCount.
        final Project project = projectList.get(position);

        // The "language" setting picks the title: 0 shows the Arabic name and 1 the English name;
        // any other value leaves whatever text the row already had.
        if(p.getInt("language")==0){
            holder.txtTitle.setText(project.getName_ar());
        }else if(p.getInt("language")==1){
            holder.txtTitle.setText(project.getName_en());
        }


        // The listener only hides the spinner on success or failure; both callbacks return false,
        // so Glide still does its default handling and places the loaded drawable in imProject.
        Glide.with(con).load(project.getLogo().getPath()).listener(new RequestListener<String, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Log.d("zzzz1",e.toString());
                holder.pBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.pBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.imProject);




        holder.clHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(con, ProjectDetails_.class);

                // The whole Project travels in the intent under the key "project" for the details
                // screen to read.
                i.putExtra("project" , project);

                // The context must be an AllProjects activity or this cast throws; "clHeader" is
                // the shared element name the details screen must give its header for the
                // transition to match.
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation((AllProjects)con,
                                holder.clHeader,
                                "clHeader");

                // Scene transitions exist only from Lollipop, so older versions start the screen
                // without the options bundle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    con.startActivity(i, options.toBundle());
                }else{
                    con.startActivity(i);
                }
            }
        });

    }

    /**
     * Appends to the shared list and redraws every row, not just the new one.
     */
    public void addProject(Project project){
        projectList.add(project);
        notifyDataSetChanged();
    }

    public void addProjects(List<Project> projects){
        projectList.addAll(projects);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object, so any caller holding that list sees the new
     * contents too.
     */
    public void resetList(List<Project> projects) {
        Log.d(TAG ,"resetList");
        projectList.clear();
        projectList.addAll(projects);
        Log.d(TAG ,"resetList size : "+getItemCount());
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return projectList.size();
    }

    /**
     * Looks up the row's child views once per inflated row so binding does not search the view
     * tree again.
     */
    public  class View_Holder extends RecyclerView.ViewHolder {
        TextView txtTitle , txtSubtitle ;
        ImageView imProject;
        CircularProgressView pBar;
        ConstraintLayout clHeader;

        View_Holder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.txtTitle) ;
            txtSubtitle = (TextView) v.findViewById(R.id.txtSubtitle) ;
            imProject  = (ImageView)v.findViewById(R.id.imProject) ;
            pBar = (CircularProgressView)v.findViewById(R.id.pBar);
            clHeader = (ConstraintLayout)v.findViewById(R.id.clHeader);

        }
    }

    /**
     * The id is just the position, so an item's id changes when items before it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so the view pool only hands back a holder for the same
     * position and a new position always goes through onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
