/*
 * Shows a project's extra images in a RecyclerView, loading each Images path with Glide into a
 * rounded image while a progress spinner is visible. Tapping an image opens a full-screen
 * ImageViewer built from that single path. The list given to the constructor is kept by reference
 * and only read here, so the caller changes it and notifies the adapter.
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

public class ExtraImagesAdapter extends RecyclerView.Adapter<ExtraImagesAdapter.View_Holder> {

    String TAG = this.getClass().getSimpleName();
    Context con;
    MansourParameters p;

    /**
     * Held by reference; getItemCount and binding always read the caller's current contents.
     */
    private List<Images> list;

    public ExtraImagesAdapter(Context contx, List<Images> l) {
        con = contx;
        p = new MansourParameters(con);
        list = l;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_list_project_extra_image, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {

        // The path is read by position at bind time; both callbacks hide the spinner, and
        // returning false leaves Glide to set imExtra itself.
        Glide.with(con).load(list.get(position).getPath())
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
                .into(holder.imExtra);

        // The viewer gets a one-item list and opens on that image.
        holder.imExtra.setOnClickListener((View view) -> new ImageViewer.Builder(con, Collections.singletonList(list.get(position).getPath()))
                .setStartPosition(0)
                .show());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when items before them are added or removed.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position means a holder is reused only for the same position, so the
        // position captured by the click lambda still matches the holder it sits on.
        return position;
    }

    /**
     * Holds the spinner and the rounded image; imExtra is looked up by the id imExra in
     * item_list_project_extra_image.
     */
    public class View_Holder extends RecyclerView.ViewHolder {
        CircularProgressView pBar;
        RoundedImageView imExtra;

        View_Holder(View v) {
            super(v);
            pBar = v.findViewById(R.id.pBar);
            imExtra = v.findViewById(R.id.imExra);
        }
    }
}
