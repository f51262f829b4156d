/*
 * Shows a chat thread in a RecyclerView by turning each ConversationItem into one of five row
 * layouts: a sent text bubble, or a received text, image, file or link row. getItemViewType picks
 * the layout from the item's user id and type string, onCreateViewHolder inflates the matching
 * layout into its holder, and onBindViewHolder fills that holder and wires its clicks. Clicks call
 * back into the hosting Conversation activity: unsent messages are resent through HelproxRequests,
 * and file rows either open a local file or hand the item to the activity's download through the
 * shared currentDownloadConversationItem field. Items arrive through the add methods, and each of
 * them redraws the whole list.
 */
package com.velriren.helproxsdk.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velriren.helproxsdk.GeneralUTils.DrawableUtils;
import com.velriren.helproxsdk.GeneralUTils.UTils;
import com.velriren.helproxsdk.HelproxManager;
import com.velriren.helproxsdk.HelproxParameters;
import com.velriren.helproxsdk.HelproxRequests;
import com.velriren.helproxsdk.R;
import com.velriren.helproxsdk.activities.Conversation;
import com.velriren.helproxsdk.customViews.circularProgressBarView.CircularProgressBarView;
import com.velriren.helproxsdk.models.ConversationItem;
import com.bumptech.glide.Glide;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Written by a file row's click just before Conversation.downloadAttachment is called, so the
     * activity can read which item the download is for. It holds the last item whose download was
     * requested and is not cleared here.
     */
    public ConversationItem currentDownloadConversationItem;
    String TAG = getClass().getSimpleName();
    /**
     * Received types use codes 11 to 14 and the sent type uses 21. getItemViewType returns these
     * and onCreateViewHolder and onBindViewHolder switch on them, so all three must agree.
     */
    final int TYPE_RECIEVED_TXT = 11;
    final int TYPE_RECIEVED_IMAGE = 12;
    final int TYPE_RECIEVED_FILE = 13;
    final int TYPE_RECIEVED_LINK = 14;
    final int TYPE_SENT_TXT = 21;
    /**
     * Backing list in display order. It is public and the add methods change it, so any outside
     * change must be followed by a notify call to keep the view in step.
     */
    public List<ConversationItem> conversationItems;
    SimpleDateFormat formatHHMMAM = new SimpleDateFormat("hh:mm a");
    SimpleDateFormat formatDATE = new SimpleDateFormat("dd/MM/yyyy");
    Context con;
    /**
     * Key-value store for download paths. A file row looks up "<ticket_id>_<message_id>" here to
     * find an attachment that was already saved.
     */
    HelproxParameters p;
    /**
     * Theme colours read by key in onBindViewHolder: "colorPrimary" tints sent bubbles and
     * "colorAccent" tints received text bubbles and file download areas.
     */
    Map<String, String> defaultThemeColor;

    /**
     * The context is later cast to Conversation for resends and downloads and to Activity for
     * opening links, so those clicks work only when the adapter is built with the Conversation
     * activity.
     */
    public ConversationAdapter(Context con) {
        conversationItems = new ArrayList<>();
        this.con = con;
        p = new HelproxParameters(con);
        defaultThemeColor = UTils.getThemeColors(con);

        formatHHMMAM.setTimeZone(TimeZone.getDefault());
        formatDATE.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Any item with a non-empty user id counts as sent and gets TYPE_SENT_TXT, whatever its type.
     * Only the other items are split by type. For example, an empty user id with type "image"
     * gives 12, and type "video" falls through to 11.
     */
    @Override
    public int getItemViewType(int position) {
        ConversationItem conversationItem = conversationItems.get(position);
        if (conversationItem.getUser_id() != null && !conversationItem.getUser_id().isEmpty()) {
            return TYPE_SENT_TXT;
        } else {
            // String.matches needs the whole string to match, so "file" matches but "files" or
            // "File" does not. Items without a user id must have a non-null type.
            if (conversationItem.getType().matches("file")) {

                return TYPE_RECIEVED_FILE;
            } else if (conversationItem.getType().matches("image")) {

                return TYPE_RECIEVED_IMAGE;
            } else if (conversationItem.getType().matches("link")) {

                return TYPE_RECIEVED_LINK;
            } else {
                return TYPE_RECIEVED_TXT;
            }
        }
    }

    /**
     * The id is the adapter position, so inserting at index 0 shifts the id of every row after it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each view type gets its own layout and holder class. onBindViewHolder casts the holder by
     * the same type code, so a new type needs a case in both switches.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        switch (viewType) {
            case TYPE_SENT_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_sent_txt, parent, false);
                viewHolder = new TYPE_SENT_TXT_ViewHolder(view);
                break;
            case TYPE_RECIEVED_TXT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_recieved_txt, parent, false);
                viewHolder = new TYPE_RECIEVED_TXT_ViewHolder(view);
                break;

            case TYPE_RECIEVED_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_recieved_pic, parent, false);
                viewHolder = new TYPE_RECIEVED_IMAGE_ViewHolder(view);
                break;

            case TYPE_RECIEVED_FILE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_recieved_file, parent, false);
                viewHolder = new TYPE_RECIEVED_FILE_ViewHolder(view);
                break;

            case TYPE_RECIEVED_LINK:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation_recieved_link, parent, false);
                viewHolder = new TYPE_RECIEVED_LINK_ViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ConversationItem conversationItem = conversationItems.get(position);
        // Made on each bind for row times. A pattern like "EEE,hh:mm a" prints, for example,
        // "Mon,03:07 PM" in the device's time zone. The long timestamp is read as epoch
        // milliseconds.
        SimpleDateFormat formatEEEHHMMAM = new SimpleDateFormat("EEE,hh:mm a");
        formatEEEHHMMAM.setTimeZone(TimeZone.getDefault());

        Log.d(TAG, position + "-" + conversationItem.getType());
        switch (holder.getItemViewType()) {
            case TYPE_SENT_TXT:
                final TYPE_SENT_TXT_ViewHolder sentTxtHolder = (TYPE_SENT_TXT_ViewHolder) holder;
                // The bubble background is tinted in place. A drawable shared between views would
                // change for all of them at once.
                DrawableUtils.changeDrawableColor(sentTxtHolder.txtMessage.getBackground(), defaultThemeColor.get("colorPrimary"));
                sentTxtHolder.txtMessage.setText(conversationItem.getMessage());
                sentTxtHolder.txtMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A timestamp of 0 means the server has not confirmed the message. A tap
                        // resends it only if it is not already marked as sending, so repeated taps
                        // while a send is in progress do not queue duplicates.
                        if (conversationItem.getTimestamp() == 0 && !conversationItem.getStatus().matches(con.getResources().getString(R.string.sending))) {
                            // The status is set before the request so the row shows "sending" at
                            // once, and the check above blocks another resend until the status
                            // changes.
                            conversationItem.setStatus(con.getResources().getString(R.string.sending));
                            ((TYPE_SENT_TXT_ViewHolder) holder).txtTime.setText(conversationItem.getStatus());
                            HelproxRequests.newMessage(con, HelproxManager.currentHelproxUser, conversationItem, ((Conversation) con).questions);
                        }
                    }
                });
                // A confirmed message shows its send time and the seen icon. An unconfirmed one
                // shows its status text in the time slot and hides the icon.
                if (conversationItem.getTimestamp() != 0) {
                    sentTxtHolder.txtTime.setText(formatEEEHHMMAM.format(conversationItem.getTimestamp()));
                    sentTxtHolder.imSeen.setVisibility(View.VISIBLE);
                } else {
                    sentTxtHolder.txtTime.setText(conversationItem.getStatus());
                    sentTxtHolder.imSeen.setVisibility(View.GONE);
                }
                break;
            case TYPE_RECIEVED_TXT:
                TYPE_RECIEVED_TXT_ViewHolder receivedTxtHolder = (TYPE_RECIEVED_TXT_ViewHolder) holder;

                // Glide loads the support agent's avatar asynchronously into the recycled view, so
                // an old avatar is replaced once the new load finishes.
                Glide.with(con).load(conversationItem.getProfile_pic()).into(receivedTxtHolder.imSupportIndividual);

                DrawableUtils.changeDrawableColor(receivedTxtHolder.txtMessage.getBackground(), defaultThemeColor.get("colorAccent"));
                receivedTxtHolder.txtMessage.setText(conversationItem.getMessage());
                if (conversationItem.getTimestamp() != 0) {
                    receivedTxtHolder.txtTime.setText(formatEEEHHMMAM.format(conversationItem.getTimestamp()));
                } else {
                    receivedTxtHolder.txtTime.setText(conversationItem.getStatus());
                }
                break;
            case TYPE_RECIEVED_IMAGE:
                TYPE_RECIEVED_IMAGE_ViewHolder receivedImageHolder = (TYPE_RECIEVED_IMAGE_ViewHolder) holder;
                Glide.with(con).load(conversationItem.getProfile_pic()).into(receivedImageHolder.imSupportIndividual);
                // An image comes either from a local File on the item or, when that is null, from
                // the message text used as a URL or path. The click opens the same source in a
                // full-screen viewer that starts at its only image.
                if (conversationItem.getImage_file() == null) {
                    //from message string
                    Glide.with(con).load(conversationItem.getMessage()).into(receivedImageHolder.imMessage);
                    receivedImageHolder.imMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewer.Builder builder = new ImageViewer.Builder(con, new String[]{conversationItem.getMessage()})
                                    .setStartPosition(0);
                            builder.show();
                        }
                    });
                } else {
                    // from image
                    Glide.with(con).load(conversationItem.getImage_file()).into(receivedImageHolder.imMessage);
                    receivedImageHolder.imMessage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            ImageViewer.Builder builder = new ImageViewer.Builder(con, new String[]{conversationItem.getImage_file().getPath()})
                                    .setStartPosition(0);
                            builder.show();
                        }
                    });
                }
                // The time is formatted without checking for 0, so image rows always show a date,
                // even for a zero timestamp.
                receivedImageHolder.txtTime.setText(formatEEEHHMMAM.format(conversationItem.getTimestamp()));
                break;
            case TYPE_RECIEVED_FILE:
                TYPE_RECIEVED_FILE_ViewHolder receivedFileHolder = (TYPE_RECIEVED_FILE_ViewHolder) holder;

                Glide.with(con).load(conversationItem.getProfile_pic()).into(receivedFileHolder.imSupportIndividual);

                // The download area keeps the accent tint, and the file name is shown in place of
                // message text.
                DrawableUtils.changeDrawableColor(receivedFileHolder.linDownload.getBackground(), defaultThemeColor.get("colorAccent"));
                receivedFileHolder.txtMessage.setText(conversationItem.getFile_name());

                receivedFileHolder.txtMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The first branch is the same resend rule as sent messages: unconfirmed
                        // and not already sending. Otherwise a confirmed file is opened or
                        // fetched.
                        if (conversationItem.getTimestamp() == 0 && !conversationItem.getStatus().matches(con.getResources().getString(R.string.sending))) {
                            Log.d(TAG, "onClick 0");
                            conversationItem.setStatus(con.getResources().getString(R.string.sending));
                            ((TYPE_RECIEVED_FILE_ViewHolder) holder).txtTime.setText(conversationItem.getStatus());
                            HelproxRequests.newMessage(con, HelproxManager.currentHelproxUser, conversationItem, ((Conversation) con).questions);
                        } else {
                            Log.d(TAG, "onClick 1");

                            if (conversationItem.getTimestamp() != 0) {
                                Log.d(TAG, "onClick 2");
                                // Order of lookup: a File already on the item, then a path saved
                                // in HelproxParameters, and only then a new download.
                                if (conversationItem.getFile_file() != null) {
                                    Log.d(TAG, "onClick 3");
                                    UTils.openFile(con, conversationItem.getFile_file());
                                } else {
                                    // The key joins ticket and message ids with an underscore, for
                                    // example ticket 7 and message 42 give "7_42". An empty result
                                    // means nothing has been saved for that key.
                                    String parameter = p.getString(conversationItem.getTicket_id() + "_" + conversationItem.getMessage_id());
                                    if (!parameter.isEmpty()) {
                                        Log.d(TAG, "onClick 4");
                                        // The stored path is cached on the item, so the next tap
                                        // and the icon choice below both see the file without
                                        // another lookup.
                                        conversationItem.setFile_file(new File(parameter));
                                        UTils.openFile(con, conversationItem.getFile_file());
                                    } else {
                                        Log.d(TAG, "onClick 5");
                                        // The item is stored on the adapter first, because
                                        // downloadAttachment takes no arguments and reads this
                                        // field.
                                        currentDownloadConversationItem = conversationItem;
                                        ((Conversation) con).downloadAttachment();
                                    }
                                }
                            } else {
                                Log.d(TAG, "onClick 6");
                            }
                        }
                    }
                });


                // Download progress lives on the item, so a rebind after notifyDataSetChanged
                // shows the current progress. A recycled holder hides the overlay when its new
                // item is not downloading.
                if (conversationItem.isDownloading()) {
                    receivedFileHolder.rlDownload.setVisibility(View.VISIBLE);
                    receivedFileHolder.pBarDownload.setProgress(conversationItem.getDownloadProgress());
                } else {
                    receivedFileHolder.rlDownload.setVisibility(View.GONE);
                }


                // The icon shows whether a local file is known: folder-open if it is, download if
                // not. Right after a download this depends on File having been set on the item.
                if (conversationItem.getFile_file() != null) {
                    receivedFileHolder.txtDownloadIcon.setText(con.getResources().getString(R.string.fa_folder_open));
                } else {
                    receivedFileHolder.txtDownloadIcon.setText(con.getResources().getString(R.string.fa_download));
                }

                // As for other rows, a zero timestamp shows the status text instead of a time.
                if (conversationItem.getTimestamp() != 0) {
                    receivedFileHolder.txtTime.setText(formatEEEHHMMAM.format(conversationItem.getTimestamp()));
                } else {
                    receivedFileHolder.txtTime.setText(conversationItem.getStatus());
                }

                break;
            case TYPE_RECIEVED_LINK:
                TYPE_RECIEVED_LINK_ViewHolder receivedLinkHolder = (TYPE_RECIEVED_LINK_ViewHolder) holder;
                Glide.with(con).load(conversationItem.getProfile_pic()).into(receivedLinkHolder.imSupportIndividual);

                receivedLinkHolder.txtMessage.setText(conversationItem.getMessage());
                receivedLinkHolder.rlLink.setVisibility(View.VISIBLE);
                // The item is stored as the tag, so the preview callback can tell whether this
                // holder has since been rebound to another item.
                receivedLinkHolder.rlLink.setTag(conversationItem);

                // A new crawler starts a preview fetch on every bind. The callback writes to the
                // captured holder only while it still shows this item.
                TextCrawler textCrawler = new TextCrawler();
                textCrawler.makePreview(new LinkPreviewCallback() {
                    @Override
                    public void onPre() {
                        Log.d(TAG, "LinkPreviewCallback - onPre");
                    }

                    @Override
                    public void onPos(SourceContent sourceContent, boolean isNull) {
                        if (((TYPE_RECIEVED_LINK_ViewHolder) holder).rlLink.getTag() != conversationItem) {
                            return;
                        }
                        // When the crawl returns nothing the whole link card is hidden, leaving
                        // only the message text and time.
                        if (!isNull) {
                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).txtLinkTitle.setText(sourceContent.getTitle());
                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).txtLinkDesc.setText(sourceContent.getDescription());

                            // An empty image list makes get(0) throw. The exception is caught and
                            // the image hidden, so the title and description are still shown.
                            try {
                                Glide.with(con).load(sourceContent.getImages().get(0)).into(((TYPE_RECIEVED_LINK_ViewHolder) holder).imLinkPreview);
                                ((TYPE_RECIEVED_LINK_ViewHolder) holder).imLinkPreview.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ((TYPE_RECIEVED_LINK_ViewHolder) holder).imLinkPreview.setVisibility(View.GONE);
                            }

                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).rlProgress.setVisibility(View.GONE);
                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).txtLinkDesc.setVisibility(View.VISIBLE);
                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).rlLinkData.setVisibility(View.VISIBLE);
                        } else {
                            ((TYPE_RECIEVED_LINK_ViewHolder) holder).rlLink.setVisibility(View.GONE);
                        }
                    }
                }, conversationItem.getLink());

                // Opening the link needs an Activity, so the stored context must be one for this
                // tap to work.
                receivedLinkHolder.rlLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UTils.openUrl((Activity) con, conversationItem.getLink());
                    }
                });

                if (conversationItem.getTimestamp() != 0) {
                    receivedLinkHolder.txtTime.setText(formatEEEHHMMAM.format(conversationItem.getTimestamp()));
                } else {
                    receivedLinkHolder.txtTime.setText(conversationItem.getStatus());
                }
                break;
        }
    }

    /**
     * Every add calls notifyDataSetChanged, which rebinds all visible rows. Each visible link row
     * then starts a new preview crawl.
     */
    public void addConversationItem(ConversationItem item) {
        conversationItems.add(item);
        notifyDataSetChanged();
    }
    /**
     * Inserts at index i and shifts later items down. i must lie between 0 and the list size, or
     * ArrayList.add throws.
     */
    public void addConversationItem(int i,ConversationItem item) {
        conversationItems.add(i,item);
        notifyDataSetChanged();
    }

    /**
     * Appends the list in its given order after existing items. An empty list still triggers a
     * full redraw.
     */
    public void addConversationItems(List<ConversationItem> items) {
        conversationItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return conversationItems.size();
    }

    private void toast(String s) {
        Toast.makeText(con, s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Holder for the sent bubble. imSupportIndividual is looked up but never written during bind.
     */
    public static class TYPE_SENT_TXT_ViewHolder extends RecyclerView.ViewHolder {

        ImageView imSupportIndividual, imSeen;
        TextView txtMessage, txtTime;

        public TYPE_SENT_TXT_ViewHolder(View itemView) {
            super(itemView);

            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            imSupportIndividual = (ImageView) itemView.findViewById(R.id.imSupportIndividual);
            imSeen = (ImageView) itemView.findViewById(R.id.imSeen);
        }
    }

    /**
     * Holder for received text: avatar, message bubble and time.
     */
    public static class TYPE_RECIEVED_TXT_ViewHolder extends RecyclerView.ViewHolder {
        ImageView imSupportIndividual;
        TextView txtMessage, txtTime;

        public TYPE_RECIEVED_TXT_ViewHolder(View itemView) {
            super(itemView);

            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            imSupportIndividual = (ImageView) itemView.findViewById(R.id.imSupportIndividual);
        }
    }

    /**
     * Holder for a received picture, shown in imMessage with the sender's avatar and time.
     */
    public static class TYPE_RECIEVED_IMAGE_ViewHolder extends RecyclerView.ViewHolder {
        ImageView imSupportIndividual, imMessage;
        TextView txtTime;

        public TYPE_RECIEVED_IMAGE_ViewHolder(View itemView) {
            super(itemView);
            imMessage = (ImageView) itemView.findViewById(R.id.imMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            imSupportIndividual = (ImageView) itemView.findViewById(R.id.imSupportIndividual);
        }
    }

    /**
     * Holder for a received attachment. rlDownload and pBarDownload show progress while the item
     * is downloading, and txtDownloadIcon holds an icon-font glyph whose text is switched between
     * two string resources.
     */
    public static class TYPE_RECIEVED_FILE_ViewHolder extends RecyclerView.ViewHolder {
        ImageView imSupportIndividual;
        CircularProgressBarView pBarDownload;
        LinearLayout linDownload;
        RelativeLayout rlDownload;
        TextView txtMessage, txtTime, txtDownloadIcon, txtStopDownload;

        public TYPE_RECIEVED_FILE_ViewHolder(View itemView) {
            super(itemView);

            linDownload = (LinearLayout) itemView.findViewById(R.id.linDownload);
            rlDownload = (RelativeLayout) itemView.findViewById(R.id.rlDownload);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtStopDownload = (TextView) itemView.findViewById(R.id.txtStopDownload);
            txtDownloadIcon = (TextView) itemView.findViewById(R.id.txtDownloadIcon);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            pBarDownload = (CircularProgressBarView) itemView.findViewById(R.id.pBarDownload);
            imSupportIndividual = (ImageView) itemView.findViewById(R.id.imSupportIndividual);
        }
    }

    /**
     * Holder for a received link. rlLink is the whole preview card and also holds the bound item
     * as its tag, rlProgress covers the card until a crawl succeeds, and rlLinkData holds the
     * fetched title, description and image.
     */
    public static class TYPE_RECIEVED_LINK_ViewHolder extends RecyclerView.ViewHolder {
        ImageView imLinkPreview, imSupportIndividual;
        TextView txtTime, txtMessage, txtLinkTitle, txtLinkDesc;
        RelativeLayout rlLinkData, rlProgress, rlLink;

        public TYPE_RECIEVED_LINK_ViewHolder(View itemView) {
            super(itemView);
            txtMessage = (TextView) itemView.findViewById(R.id.txtMessage);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            txtLinkTitle = (TextView) itemView.findViewById(R.id.txtLinkTitle);
            txtLinkDesc = (TextView) itemView.findViewById(R.id.txtLinkDesc);
            imLinkPreview = (ImageView) itemView.findViewById(R.id.imLinkPreview);
            imSupportIndividual = (ImageView) itemView.findViewById(R.id.imSupportIndividual);
            rlLink = (RelativeLayout) itemView.findViewById(R.id.rlLink);
            rlLinkData = (RelativeLayout) itemView.findViewById(R.id.rlLinkData);
            rlProgress = (RelativeLayout) itemView.findViewById(R.id.rlProgress);
        }
    }
}
