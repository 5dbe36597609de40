/*
 * Shows activity rows, each an icon and a title, and lets the user pick several by tapping. Each
 * tap flips the row model's checked flag, adds or removes a label in selectedList and swaps the
 * row border between two drawables. Binding reads the checked flag again, so a recycled row shows
 * its own border. Callers read the picked labels through getSelectedList.
 */
package com.selnenia.hostelsdirectory.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.models.HostelActivities;

import java.util.ArrayList;
import java.util.List;

public class HostelActivitiesAdapter extends RecyclerView.Adapter<HostelActivitiesAdapter.MyViewHolder> {
    /**
     * Row models whose checked flags are changed in place by taps, so the caller's list shares
     * this selection state.
     */
    private List<HostelActivities> myList;
    private Context mContext;

    private static final String TAG = "ACTIVITY_ADAPTER";

    /**
     * Labels of the rows now checked, in the order they were picked; a second tap on a row takes
     * its label out again.
     */
    private List<String> selectedList;
    /**
     * Looked up by adapter position rather than read from the model, so row i must match titles[i]
     * and the list must hold no more than these 19 rows.
     */
    private String[] titles = {"Caving", "Climbing", "Fishing", "Golf", "Riding", "Skiing", "Walking", "Wildlife",
                    "Biking", "Cycle", "Quiet", "Canoeing", "Sailing", "Pool", "Swimming", "Surfing", "Wind Surfing",
                    "Culture", "Outdoor"};

    public HostelActivitiesAdapter(Context mContext, List<HostelActivities> myList) {
        this.mContext = mContext;
        this.myList = myList;
        selectedList = new ArrayList<>();
    }//cons

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from (mContext)
                .inflate (R.layout.row_activities, viewGroup, false);

        return new MyViewHolder (view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        HostelActivities bindObject = myList.get (position);

        holder.imageView.setImageResource (bindObject.getImage ());
        holder.textView.setText (bindObject.getTitle ());
        // a reused holder shows this row's own selection
        holder.relativeLayout.setBackgroundDrawable(mContext.getResources ().getDrawable(bindObject.isChecked() ? R.drawable.border : R.drawable.border_white));

        // The listener captures this bind's position and holder, so a tap acts on the model and
        // the views of the row as it was bound here.
        holder.view.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                //TOGGLE SELECTION AND SWITCH THE BACKGROUND BORDER ACCORDINGLY
                if (!myList.get(position).isChecked()){
                    myList.get (position).setChecked(true);
                    selectedList.add (titles[position]);

                    Log.d (TAG, "Add: "+String.valueOf(selectedList));

                    holder.relativeLayout.setBackgroundDrawable(mContext.getResources ().getDrawable(R.drawable.border));
                }else{
                    myList.get (position).setChecked(false);
                    // remove(Object) drops the first equal label, so tapping a checked row undoes
                    // exactly one earlier add.
                    selectedList.remove(titles[position]);

                    Log.d (TAG, "remove: "+String.valueOf(selectedList));

                    holder.relativeLayout.setBackgroundDrawable(mContext.getResources ().getDrawable(R.drawable.border_white));
                }
            }
        });
    }//onBindVH


    @Override
    public int getItemCount() {
        return myList.size ();
    }

    /**
     * Returns the live list, not a copy: later taps keep changing it, and anything the caller
     * changes affects later removes.
     */
    public List<String> getSelectedList() {
        return selectedList;
    }

    //====================== MY VIEW HOLDER ==================================================
    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        View view;
        RelativeLayout relativeLayout;

        public MyViewHolder(View itemView) {
            super (itemView);
            view = itemView;

            relativeLayout = itemView.findViewById (R.id.relativeLayout_row_activities);
            imageView = itemView.findViewById (R.id.iv_row_activities);
            textView = itemView.findViewById (R.id.tv_row_activities);
        }//cons MVH
    }// MVH
}// HostelActivitiesAdapter
