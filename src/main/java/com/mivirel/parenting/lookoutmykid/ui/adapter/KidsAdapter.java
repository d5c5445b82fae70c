/*
 * Shows a parent's kids as avatar cards followed by one extra Add card, and tracks which kid is
 * selected. The selected position is loaded from AppPreferences and written back there on each kid
 * tap, and on load it is reset to 0 when it is at or past the list size. Taps go to the
 * OnKidClickListener: the last card calls onAddKid, and any other card becomes selected and calls
 * onKidClick with its position. getItemCount is always one more than the list size, and every
 * last-position check depends on that.
 */
package com.mivirel.parenting.lookoutmykid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.AppPreferences;
import com.mivirel.parenting.lookoutmykid.etc.OnKidClickListener;
import com.mivirel.parenting.lookoutmykid.etc.Utils;

import java.util.ArrayList;

public class KidsAdapter extends RecyclerView.Adapter<KidsAdapter.ViewHolder>
{
    private Context context;

    /**
     * Kid ids; position i maps to entry i for every i below the list size.
     */
    private ArrayList<String> kidsList;
    private int selectedPosition = 0;
    /**
     * Optional; while it is null a tap only redraws and changes no selection.
     */
    private OnKidClickListener onKidClickListener;

    public KidsAdapter(Context context, ArrayList<String> kidsList)
    {
        this.context = context;
        this.kidsList = kidsList;
        selectedPosition = AppPreferences.getSelectedKidPosition(context);
        // A stored position at or past the end falls back to the first kid. For example, 3 after
        // the list shrinks to 2 kids becomes 0, so the Add card is never preselected. A null list
        // counts as empty.
        if (kidsList == null || selectedPosition >= kidsList.size())
        {
            selectedPosition = 0;
        }
    }

    public OnKidClickListener getOnKidClickListener()
    {
        return onKidClickListener;
    }

    /**
     * Returns this so the call can be chained right after the constructor.
     */
    public KidsAdapter setOnKidClickListener(OnKidClickListener onKidClickListener)
    {
        this.onKidClickListener = onKidClickListener;

        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_kid_home_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {

        // The last item is the "Add" entry
        if (position == getItemCount() - 1)
        {
            // With a null or empty list this is position 0, the only card.
            holder.ivAvatar.setImageResource(R.drawable.ic_add_kid);
            holder.tvName.setText("Add");
        }
        else
        {
            // The avatar and the name are looked up through Utils by kid id on every bind, so
            // changes stored elsewhere show up at the next redraw.
            holder.ivAvatar.setImageResource(Utils.getKidAvatarResourceId(context, kidsList.get(position)));
            holder.tvName.setText(Utils.getKidName(context, kidsList.get(position)));
        }

        // Each bind sets the color, so recycled cards do not keep a stale highlight.
        holder.rootLayout.setCardBackgroundColor(context.getResources()
                .getColor((position == selectedPosition) ? R.color.itemSelectedColor : R.color.color_off_white));

        holder.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (onKidClickListener != null)
                {
                    if (position == getItemCount() - 1)
                    {
                        // The Add card changes neither the selection nor the stored position.
                        onKidClickListener.onAddKid();
                    }
                    else
                    {
                        selectedPosition = position;
                        AppPreferences.setSelectedKidPosition(context, selectedPosition);
                        onKidClickListener.onKidClick(position);
                    }
                }
                // Runs for every tap, with or without a listener.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount()
    {
        // The +1 is the Add card; a null list still shows that one card.
        return kidsList != null ? kidsList.size() + 1 : 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView ivAvatar;
        private TextView tvName;
        private CardView rootLayout;

        public ViewHolder(View itemView)
        {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            tvName = itemView.findViewById(R.id.tvName);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

    public int getSelectedPosition()
    {
        // Position from the last kid tap, or the value loaded and checked in the constructor.
        return selectedPosition;
    }

}
