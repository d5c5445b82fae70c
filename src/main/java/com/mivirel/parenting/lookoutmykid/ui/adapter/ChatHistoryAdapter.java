/*
 * Lists chat messages between parents and one kid, each shown as a sent or received bubble with a
 * sender label and a relative date. getItemViewType picks the layout by comparing the sender with
 * kuid, and onBindViewHolder uses the same type to choose the label. The list is kept by
 * reference, so a caller that changes it must notify the adapter.
 */
package com.mivirel.parenting.lookoutmykid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.ChatModel;

import java.util.ArrayList;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ViewHolder>
{
    private static final String TAG = "ChatHistoryAdapter";
    private Context context;

    /**
     * myUid is the viewing parent's id; kuid is the kid whose messages use the received layout.
     */
    private String myUid,kuid;
    private ArrayList<ChatModel> chats;


    public ChatHistoryAdapter(Context context, String myUid, String kuid, ArrayList<ChatModel> chats)
    {
        this.context = context;
        this.myUid = myUid;
        this.kuid = kuid;
        this.chats = chats;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // view type 0 = sent, 1 = received from the kid
        View view = LayoutInflater.from(parent.getContext())
                .inflate((viewType == 0) ? R.layout.item_chat_history_sent : R.layout.item_chat_history_received, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        ChatModel chat = chats.get(position);

        holder.tvMessage.setText(chat.getMessage());
        holder.tvDate.setText(Utils.getFormattedRelativeDate(chat.getDate()));
        // Kid messages get the kid's stored name plus a colon; any other sender is "Me:" when it
        // equals myUid and otherwise "Parent:". For example, a message from a second parent of the
        // same kid shows "Parent:".
        holder.tvFrom.setText(
                getItemViewType(position) == 1
                        ? Utils.getKidName(context, chat.getSender()) + ":"
                        : (chats.get(position).getSender().equals(myUid) ? "Me:" : "Parent:")
        );
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only the kid's own messages are type 1; every other sender, other parents included, uses
        // the sent layout.
        return chats.get(position).getSender().equals(kuid) ? 1 : 0;
    }

    @Override
    public int getItemCount()
    {
        // A null list shows no rows instead of failing.
        return chats == null ? 0 : chats.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvDate, tvFrom;
        EmojiAppCompatTextView tvMessage;

        public ViewHolder(View itemView)
        {
            super(itemView);

            tvDate = itemView.findViewById(R.id.tvDate);
            tvFrom = itemView.findViewById(R.id.tvFrom);
            tvMessage = itemView.findViewById(R.id.tvMessage);
        }
    }

}
