/*
 * Shows a menu of images, one per entry of the caller's list, and turns a tap into navigation.
 * Only the tapped row's position picks the screen: 0 is location, 1 facilities, 2 activities and 3
 * availability, and positions past 3 do nothing. Each branch starts the chosen finder activity and
 * then finishes the hosting one, so mContext must be an Activity.
 */
package com.selnenia.hostelsdirectory.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.activities.FindByActivitiesActivity;
import com.selnenia.hostelsdirectory.activities.FindByAvailabilityActivity;
import com.selnenia.hostelsdirectory.activities.FindByFacilitiesActivity;
import com.selnenia.hostelsdirectory.activities.FindByLocationActivity;
import com.selnenia.hostelsdirectory.models.HostelActivities;

import java.util.List;

public class MainAdapter extends RecyclerView.Adapter<MainAdapter.MyViewHolder> {

    private Context mContext;
    private List<HostelActivities> myList;

    public MainAdapter(Context mContext, List<HostelActivities> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_main, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HostelActivities hostelActivities = myList.get(position);
        // getImage supplies a drawable resource id, which is set directly on the image view.
        holder.imageView.setImageResource(hostelActivities.getImage());
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position comes from this bind, and a rebind replaces the listener, so the
                // mapping follows the row's current place in the list.
                if(position == 0){
                    mContext.startActivity(new Intent(mContext, FindByLocationActivity.class));
                    ((Activity) mContext).finish();
                }
                else if(position == 1){
                    mContext.startActivity(new Intent(mContext, FindByFacilitiesActivity.class));
                    ((Activity) mContext).finish();
                }
                else if(position == 2){
                    mContext.startActivity(new Intent(mContext, FindByActivitiesActivity.class));
                    ((Activity) mContext).finish();
                }
                else if(position == 3){
                    mContext.startActivity(new Intent(mContext, FindByAvailabilityActivity.class));
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per list entry, with no extra rows.
        return myList.size();
    }

    /**
     * Keeps the whole row as the tap target, along with its image view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.imageView_rowMain);
        }
    }
}
