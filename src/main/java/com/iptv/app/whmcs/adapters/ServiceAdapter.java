/*
 * RecyclerView adapter over a ServiceModel list. Each row inflates the platform's two-line list
 * item. Binding puts the service's name in the first line and its status in the second.
 */
package com.iptv.app.whmcs.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iptv.app.whmcs.models.ServiceModel;

import java.util.ArrayList;

/** Shows each service's name, and its status below it. */
public class ServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<ServiceModel> services;

    public ServiceAdapter(Context ctx, ArrayList<ServiceModel> serviceList) {
        context = ctx;
        // The list is held by reference, so changes made to it by the caller show once
        // notifyDataSetChanged is called.
        services = serviceList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract. It
        // keeps no view references, so both TextViews are looked up again on every bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(services.get(position).name);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(services.get(position).status);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list given at construction; an empty list shows no rows.
        return services.size();
    }
}
