/*
 * Lists per-app usage records with the app name, the package, formatted time spent, the last-used
 * time and the app's icon. Icons are fetched by package name from this device's PackageManager on
 * each bind; a package not installed here, or a null icon, falls back to the bundled ic_app_icon
 * drawable. The model list is kept by reference, and a null list shows nothing.
 */
package com.mivirel.parenting.lookoutmykid.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mivirel.parenting.lookoutmykid.R;
import com.mivirel.parenting.lookoutmykid.etc.Utils;
import com.mivirel.parenting.lookoutmykid.model.AppUsageModel;

import java.util.ArrayList;

public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.ViewHolder>
{
    private static final String TAG = "UsageAdapter";
    private Context context;


    /**
     * Fetched once in the constructor and reused by every bind.
     */
    private PackageManager packageManager;

    private ArrayList<AppUsageModel> appUsageModels;


    public UsageAdapter(Context context, ArrayList<AppUsageModel> models)
    {
        this.context = context;
        this.appUsageModels = models;
        packageManager = context.getPackageManager();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_usage_display_activity, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position)
    {
        AppUsageModel model = appUsageModels.get(position);

        holder.tvAppName.setText(model.getAppName());
        holder.tvPackageName.setText(model.getPackageName());
        // Both values are formatted by Utils; their units follow whatever those helpers expect.
        holder.tvTotalTimeSpent.setText(Utils.formatSpentTime(model.getTotalTimeSpent()));
        holder.tvLastActiveTime.setText(Utils.formatDate(model.getLastTimeUsed()));

        // Every path sets an image, so a recycled row never shows the previous app's icon.
        try
        {
            Drawable drawable = packageManager.getApplicationIcon(model.getPackageName());

            if (drawable != null)
            {
                holder.ivAppIcon.setImageDrawable(drawable);
            }
            else
            {
                holder.ivAppIcon.setImageResource(R.drawable.ic_app_icon);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            holder.ivAppIcon.setImageResource(R.drawable.ic_app_icon);
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of failing.
        return appUsageModels == null ? 0 : appUsageModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivAppIcon;
        TextView tvAppName, tvPackageName, tvTotalTimeSpent, tvLastActiveTime;


        public ViewHolder(View itemView)
        {
            super(itemView);

            ivAppIcon = itemView.findViewById(R.id.ivAppIcon);
            tvAppName = itemView.findViewById(R.id.tvAppName);
            tvPackageName = itemView.findViewById(R.id.tvPackageName);
            tvTotalTimeSpent = itemView.findViewById(R.id.tvTotalTimeSpent);
            tvLastActiveTime = itemView.findViewById(R.id.tvLastActiveTime);
        }
    }

}
