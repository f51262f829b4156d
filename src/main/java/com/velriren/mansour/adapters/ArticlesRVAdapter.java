/*
 * Feeds a RecyclerView with article rows. Each row shows a title and an HTML-rendered body in the
 * language stored under "language" in MansourParameters, and a logo that Glide loads while a
 * progress spinner is shown. A YouTube badge appears when the article's video link yields an id.
 * Tapping a row opens ArticleDetails_ with the Article as the "article" extra. The adapter keeps
 * the very list handed to its constructor, so addArticle, addArticles and resetList change the
 * caller's list too before redrawing every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.mansour.GeneralUTils.UTils;
import com.velriren.mansour.MansourParameters;
import com.velriren.mansour.R;
import com.velriren.mansour.activities.ArticleDetails_;
import com.velriren.mansour.model.Article;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.util.List;

public class ArticlesRVAdapter extends RecyclerView.Adapter<ArticlesRVAdapter.View_Holder> {

    /*Initializations*/
    String TAG = this.getClass().getSimpleName();
    Context con;
    MansourParameters p;

    /**
     * Same list object the caller passed in, never copied, so it must accept add, addAll and clear
     * for the mutating methods to work.
     */
    private List<Article> articleList;

    public ArticlesRVAdapter(Context contx, List<Article> l) {
        con = contx;
        p = new MansourParameters(con);
        articleList = l;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater vi = (LayoutInflater) con
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_list_article, parent, false);
        return new View_Holder(v);
    }

    @Override
    public void onBindViewHolder(final View_Holder holder, int position) {

        final Article article = articleList.get(position);

        // A stored value of 0 picks the Arabic fields and 1 the English ones; any other value
        // leaves both text views untouched.
        if (p.getInt("language") == 0) {
            holder.txtTitle.setText(article.getTitle_ar());
            holder.txtDesc.setText(Html.fromHtml(article.getBody_ar()));
        } else if (p.getInt("language") == 1) {
            holder.txtTitle.setText(article.getTitle_en());
            holder.txtDesc.setText(Html.fromHtml(article.getBody_en()));
        }

        // Both listener callbacks hide the spinner, so it goes away on success and on failure
        // alike; returning false lets Glide go on to update imArticle as usual.
        Glide.with(con).load(article.getLogo())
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
                .into(holder.imArticle);

        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the final article bound here; putExtra only compiles
                // because Article is Serializable or Parcelable.
                con.startActivity(new Intent(con, ArticleDetails_.class).putExtra("article", article));
            }
        });

        // The null check runs first so getYoutubeVideoId never receives a null link; the badge
        // shows only when that call returns a non-empty id.
        if (article.getVideo_link() != null && !UTils.getYoutubeVideoId(article.getVideo_link()).isEmpty()) {
            holder.imYoutube.setVisibility(View.VISIBLE);
        } else {
            holder.imYoutube.setVisibility(View.GONE);
        }
    }

    public void addArticle(Article article) {
        articleList.add(article);
        notifyDataSetChanged();
    }

    public void addArticles(List<Article> l) {
        articleList.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the held list instead of replacing it, so the reference shared with the
     * caller stays the one the adapter reads.
     */
    public void resetList(List<Article> l) {
        Log.d(TAG, "resetList");
        articleList.clear();
        articleList.addAll(l);
        Log.d(TAG, "resetList size : " + getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an item's id changes when rows are inserted or removed
        // before it.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the same position and creates a new holder for each new position.
        return position;
    }

    /**
     * Caches the child views of one item_list_article row so binding does not search the layout
     * again.
     */
    public class View_Holder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDesc;
        ImageView imArticle, imYoutube;
        CircularProgressView pBar;
        RelativeLayout rlItem;

        View_Holder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtDesc = v.findViewById(R.id.txtDesc);
            imArticle = v.findViewById(R.id.imArticle);
            imYoutube = v.findViewById(R.id.imYoutube);
            pBar = v.findViewById(R.id.pBar);
            rlItem = v.findViewById(R.id.rlItem);
        }
    }
}
