/*
 * Binds a list of MessangerItem conversations to item_message rows in a RecyclerView, one row per
 * list entry. onCreateViewHolder inflates a row, and View_Holder caches its child views.
 * onBindViewHolder fills those views from the item at that position. When the item has no profile
 * picture, it uses the support-staff images from HelproxManager's shared configuration instead.
 * Tapping a row turns off the host Messanger activity's new-message socket listener and then opens
 * Conversation with that item. The add methods append to the list that was passed in and rebind
 * every row.
 */
package com.velriren.helproxsdk.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.activities.Messanger;
import com.velriren.helproxsdk.customViews.CircularImageView;
import com.velriren.helproxsdk.models.MessangerItem;
import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class MessangerAdapter extends RecyclerView.Adapter<MessangerAdapter.View_Holder> {
    /**
     * This is the same List object passed to the constructor, and the add methods mutate it, so
     * the caller's list grows along with the adapter's.
     */
    private List<MessangerItem> messageItems;
    HelproxParameters parameters;
    Context context;

    public MessangerAdapter(Context context, List<MessangerItem> messageItems) {
        this.messageItems = messageItems;
        this.context = context;
        parameters = new HelproxParameters(context);
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_message, parent, false);

        View_Holder viewHolder = new View_Holder(view);

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so the recycled-view pool
        // keeps a separate bucket per row and a holder is only rebound at the position it was
        // created for.
        return position;
    }

    @Override
    public void onBindViewHolder(View_Holder holder, int position) {

        final MessangerItem messageItem = messageItems.get(position);

        // Only the date part of the timestamp is shown, as a four-digit year, month and day joined
        // by slashes, in the device's current time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        sdf.setTimeZone(TimeZone.getDefault());
        holder.txtElapsed.setText(sdf.format(messageItem.getTimestamp()));

        holder.txtCompanyName.setText(messageItem.getTitle());

        // An empty profile picture means the row shows the support team instead. The group layout
        // is shown first and then adjusted by how many entries the configuration's CS_info list
        // holds; with zero or more than three entries, the group layout stays visible and no image
        // is loaded here.
        if (messageItem.getProfile_pic().isEmpty()) {
            holder.rlSupportGroup.setVisibility(View.VISIBLE);
            holder.imSupportIndividual.setVisibility(View.GONE);
            // A single support entry is shown like an individual: the group layout is hidden again
            // and that entry's image loads into the individual avatar.
            if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 1) {
                holder.rlSupportGroup.setVisibility(View.GONE);
                holder.imSupportIndividual.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(0).getImage()).into(holder.imSupportIndividual);
            } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 2) {
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(0).getImage()).into(holder.imGroup1);
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(1).getImage()).into(holder.imGroup2);
                // Only two images exist, so the third slot is removed from the layout.
                holder.imGroup3.setVisibility(View.GONE);
                // with only two avatars, center the second one below the first
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UTils.convertDpToPixel(40, context), UTils.convertDpToPixel(40, context));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.imGroup1);
                holder.imGroup2.setLayoutParams(layoutParams);
            } else if (HelproxManager.getHelproxConfiguration().getCS_info().size() == 3) {
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(0).getImage()).into(holder.imGroup1);
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(1).getImage()).into(holder.imGroup2);
                Glide.with(context)
                        .load(HelproxManager.getHelproxConfiguration().getCS_info()
                                .get(2).getImage()).into(holder.imGroup3);
            }
        } else {
            // A non-empty profile picture takes priority: the group is hidden and the item's own
            // picture loads into the individual avatar.
            holder.rlSupportGroup.setVisibility(View.GONE);
            holder.imSupportIndividual.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(messageItem.getProfile_pic()).into(holder.imSupportIndividual);
        }


        holder.txtLastMessage.setText(messageItem.getLast_message());

        // The unread badge appears only for positive counts, so a count of 3 shows "3" while 0 or
        // a negative value hides the badge.
        if (messageItem.getUnread_count() > 0) {
            holder.txtUnreadCount.setText(String.valueOf(messageItem.getUnread_count()));
            holder.txtUnreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.txtUnreadCount.setVisibility(View.GONE);
        }

        // Labels who sent the last message: a response shows the configured title followed by a
        // colon, and anything else is attributed to the current user.
        if (messageItem.isRespond()) {
            holder.txtSender.setText(HelproxManager.getHelproxConfiguration().getTitle()+":");
        } else {
            holder.txtSender.setText("You:");
        }

        // The click handler captures this row's item, so it opens the conversation that was bound
        // here.
        holder.linItem.setOnClickListener(new View.OnClickListener() {
            // The context must be a Messanger activity, or the cast throws ClassCastException on
            // tap. The listener is switched off before Conversation starts, and the item travels
            // as the "messangerItem" extra, so MessangerItem has to be a type that putExtra
            // accepts.
            @Override
            public void onClick(View view) {
                ((Messanger)context).SocketOffNewMessage();
                context.startActivity(new Intent(context, Conversation.class).putExtra("messangerItem", messageItem));
            }
        });

        // A true status hides the closed label; false shows it.
        if (messageItem.isStatus()){
            holder.txtClosed.setVisibility(View.GONE);
        }else {
            holder.txtClosed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return messageItems.size();
    }

    /**
     * Looks up each child view once per row, so binding does not search the view hierarchy again.
     */
    public class View_Holder extends RecyclerView.ViewHolder {

        LinearLayout linItem;
        RelativeLayout rlSupportGroup;
        TextView txtElapsed, txtLastMessage,txtSender;
        TextView txtCompanyName;
        TextView txtClosed;
        CircularImageView imSupportIndividual, imGroup1, imGroup2, imGroup3;
        RoundTextView txtUnreadCount;

        View_Holder(View itemView) {
            super(itemView);

            linItem = itemView.findViewById(R.id.linItem);
            rlSupportGroup = itemView.findViewById(R.id.rlSupportGroup);
            txtElapsed = itemView.findViewById(R.id.txtElapsed);
            txtLastMessage = itemView.findViewById(R.id.txtLastMessage);
            txtSender = itemView.findViewById(R.id.txtSender);
            txtCompanyName = itemView.findViewById(R.id.txtCompanyName);
            imSupportIndividual = itemView.findViewById(R.id.imSupportIndividual);
            imGroup1 = itemView.findViewById(R.id.imGroup1);
            imGroup2 = itemView.findViewById(R.id.imGroup2);
            imGroup3 = itemView.findViewById(R.id.imGroup3);
            txtUnreadCount = itemView.findViewById(R.id.txtUnreadCount);
            txtClosed = itemView.findViewById(R.id.txtClosed);
        }
    }

    /**
     * Appends one item and rebinds the whole list rather than notifying a single insertion.
     */
    public void addMessangerItem(MessangerItem item) {
        messageItems.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends all given items in order, then rebinds every row.
     */
    public void addMessangerItems(List<MessangerItem> items) {
        messageItems.addAll(items);
        notifyDataSetChanged();
    }

}
