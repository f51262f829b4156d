/*
 * Shows a project's intersection images in a RecyclerView. Glide loads each Images path into a
 * rounded image and hides the spinner once loading ends. Tapping an image opens a full-screen
 * ImageViewer on that one URL. The list from the constructor is kept by reference and only read.
 */
package com.velriren.mansour.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.model.Images;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.Collections;
import java.util.List;

public class ProjectsIntersectionRVAdapter extends RecyclerView.Adapter<ProjectsIntersectionRVAdapter.View_Holder> {

    String TAG = this.getClass().getSimpleName();
    Context con;
    MansourParameters p;

    /**
     * Held by reference; the count and the bound rows follow the caller's list.
     */
    private List<Images> projectIntersectionImages;

    public ProjectsIntersectionRVAdapter(Context contx, List<Images> l) {
        con = contx;
        p = new MansourParameters(con);
        projectIntersectionImages = l;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_list_project_intersection, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {

        // The path is read once into a final local so the Glide load and the click lambda use the
        // same URL.
        final String imageUrl = projectIntersectionImages.get(position).getPath();

        // Both callbacks hide the spinner, on success and on failure; returning false lets Glide
        // set imIntersection as usual.
        Glide.with(con).load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        holder.pBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        holder.pBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(holder.imIntersection);


        // The viewer gets a one-item list and opens on that image.
        holder.imIntersection.setOnClickListener((View view) -> {
                new ImageViewer.Builder(con, Collections.singletonList(imageUrl))
                        .setStartPosition(0)
                        .show();
        });

    }

    @Override
    public int getItemCount() {
        return projectIntersectionImages.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions and change when earlier images are inserted or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type means a holder is reused only for the same
        // position, so the URL captured at bind time stays with its row.
        return position;
    }

    /**
     * Holds the rounded image and its spinner from item_list_project_intersection.
     */
    public class View_Holder extends RecyclerView.ViewHolder {
        CircularProgressView pBar;
        RoundedImageView imIntersection;

        View_Holder(View v) {
            super(v);
            imIntersection = v.findViewById(R.id.imIntersection);
            pBar = v.findViewById(R.id.pBar);
        }
    }
}
