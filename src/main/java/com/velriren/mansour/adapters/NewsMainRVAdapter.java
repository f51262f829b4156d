/*
 * Feeds the main news list in a RecyclerView. Each card shows a title and an HTML-rendered body
 * chosen by the "language" setting in MansourParameters, and a Glide-loaded logo with a spinner. A
 * YouTube badge appears when the news item's video link yields an id. Tapping the card opens
 * NewsDetails_ with the News object as the "news" extra. addNews, addNewss and resetList all
 * change the list passed to the constructor in place and then redraw every row.
 */
package com.velriren.mansour.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.NewsDetails_;
import com.velriren.mansour.model.News;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

public class NewsMainRVAdapter extends RecyclerView.Adapter<NewsMainRVAdapter.View_Holder> {

    /*Initializations*/
    String TAG = this.getClass().getSimpleName();
    Context con;
    MansourParameters p;

    /**
     * Shared with the caller and never copied, so it must support add, addAll and clear.
     */
    private List<News> newsList;

    public NewsMainRVAdapter(Context contx, List<News> l) {
        con = contx;
        p = new MansourParameters(con);
        newsList = l;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_list_main_news, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {

        final News news = newsList.get(position);

        // Setting 0 binds the Arabic title and body and 1 the English ones; other values leave
        // both text views unchanged.
        if (p.getInt("language") == 0) {
            holder.txtTitle.setText(news.getTitle_ar());
            holder.txtDesc.setText(Html.fromHtml(news.getBody_ar()));
        } else if (p.getInt("language") == 1) {
            holder.txtTitle.setText(news.getTitle_en());
            holder.txtDesc.setText(Html.fromHtml(news.getBody_en()));
        }

        // The spinner is hidden in both callbacks, so it never stays after a load ends; returning
        // false lets Glide put the result into imNews itself.
        Glide.with(con).load(news.getLogo())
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
                .into(holder.imNews);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the final news item bound at this position; passing it as an extra
                // requires News to be Serializable or Parcelable.
                con.startActivity(new Intent(con, NewsDetails_.class).putExtra("news", news));
            }
        });

        // Checking for null first keeps getYoutubeVideoId from ever getting a null link; the badge
        // shows only for a non-empty returned id.
        if (news.getVideo_link() != null && !UTils.getYoutubeVideoId(news.getVideo_link()).isEmpty()) {
            holder.imYoutube.setVisibility(View.VISIBLE);
        } else {
            holder.imYoutube.setVisibility(View.GONE);
        }
    }

    public void addNews(News news) {
        newsList.add(news);
        notifyDataSetChanged();
    }

    /**
     * Appends the whole batch in order and then redraws every row.
     */
    public void addNewss(List<News> l) {
        newsList.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list so the caller's reference still points at what is
     * displayed.
     */
    public void resetList(List<News> l) {
        Log.d(TAG, "resetList");
        newsList.clear();
        newsList.addAll(l);
        Log.d(TAG, "resetList size : " + getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they are not tied to a particular news item.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so RecyclerView reuses a holder only for the position it was
        // made for.
        return position;
    }

    /**
     * Caches the card's text, image, badge and spinner views from item_list_main_news.
     */
    public class View_Holder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDesc;
        ImageView imNews, imYoutube;
        CircularProgressView pBar;
        CardView cardView;

        View_Holder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtDesc = v.findViewById(R.id.txtDesc);
            imNews = v.findViewById(R.id.imNews);
            imYoutube = v.findViewById(R.id.imYoutube);
            pBar = v.findViewById(R.id.pBar);
            cardView = v.findViewById(R.id.cardView);
        }
    }
}
