/*
 * Shows the selectable avatar images in a horizontal row and highlights the one stored for a kid.
 * The images come from Utils.getResourceArray, and the first highlight comes from the kid's stored
 * avatar index, so list position and stored index share one numbering. A tap saves the tapped
 * position as the kid's avatar index through Utils and redraws every item so the highlight moves.
 */
package com.mivirel.parenting.lookoutmykid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.Utils;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.ViewHolder>
{
    private static final String TAG = "AvatarAdapter";
    private Context context;
    private String kuid;
    /**
     * Highlighted position, numbered the same as avatars and as the stored avatar index.
     */
    private int selectedPosition = 0;

    private int[] avatars;

    public AvatarAdapter(Context context, String kuid)
    {
        this.context = context;
        this.kuid = kuid;
        avatars = Utils.getResourceArray(context);
        selectedPosition = Utils.getKidAvatarResourceIndex(context, kuid);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_avatar_profile_activity, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        holder.ivAvatar.setImageResource(avatars[position]);

        // Every bind sets the color, selected or not, so a recycled card never keeps an old
        // highlight.
        holder.rootLayout.setCardBackgroundColor(context.getResources()
                                                         .getColor((position == selectedPosition) ? R.color.itemSelectedColor : R.color.color_off_white));

        holder.rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                selectedPosition = position;
                Utils.setKidAvatarResourceIndex(context, kuid, selectedPosition);
                // The whole list is redrawn because both the old and the new selected card must be
                // recolored.
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getItemCount()
    {
        // One item per resource id in the array.
        return avatars.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        CardView rootLayout;
        ImageView ivAvatar;


        public ViewHolder(View itemView)
        {
            super(itemView);

            ivAvatar = itemView.findViewById(R.id.ivAvatar);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

}
