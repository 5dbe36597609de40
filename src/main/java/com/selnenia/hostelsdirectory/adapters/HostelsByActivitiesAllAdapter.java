/*
 * Lists hostels as rows with a downloaded photo, name, owner, nightly price, rooms and phone.
 * Tapping a row sets a static flag in Constants, copies the hostel's fields into an Intent for
 * HostelDetailsActivity, starts it and finishes the current screen. The adapter only reads its
 * list and never changes or reorders it.
 */
package com.selnenia.hostelsdirectory.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.selnenia.hostelsdirectory.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HostelsByActivitiesAllAdapter extends RecyclerView.Adapter<HostelsByActivitiesAllAdapter.MainViewHolder> {
    private Context mContext;
    private List<HostelDirectory> myList;

    /**
     * mContext must be an Activity: it inflates rows, and the click handler casts it to Activity
     * to finish it, which throws ClassCastException for any other Context.
     */
    public HostelsByActivitiesAllAdapter(Context mContext, List<HostelDirectory> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }//cons

    @NonNull
    @Override
    public MainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from (mContext).inflate (R.layout.row_view_all_new, viewGroup, false);
        return new MainViewHolder (view);
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {
        final HostelDirectory bindObject = myList.get (position);

        // The photo URL is the fixed base path with the hostel's image name appended, e.g. name
        // x.jpg ends the URL in hostels/x.jpg; Picasso shows the placeholder until the download
        // finishes and replaces any earlier request on a recycled ImageView.
        Uri imageUri = Uri.parse ("http://images.example/hostels/"+bindObject.getBImg ());
        Picasso.get ().load (imageUri).placeholder(R.drawable.placeholder).into (holder.imageView);
        holder.textViewHostelName.setText (bindObject.getHeading ());
        holder.textViewOwnerName.setText (bindObject.getOwnerName ());
        holder.textViewPricePerNight.setText (bindObject.getPricePerNight ());
        holder.textViewRooms.setText (bindObject.getRoomDetail ());
        holder.textViewPhone.setText (bindObject.getPhoneNumber ());

        // bindObject is final so the anonymous listener can read it; each tap uses the hostel
        // bound to this holder at that time.
        holder.view.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {

                // Static and shared across the app; set before the details screen starts and left
                // true here, as nothing in this file resets it.
                Constants.isHostelByActivitiesActivity = true;

                Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                // The "activity" extra names this list as the source; the other extras carry the
                // hostel's data under fixed keys that the details screen must read with the same
                // names.
                intent.putExtra("activity", "activities");
                intent.putExtra("id", bindObject.getId());
                intent.putExtra("heading", bindObject.getHeading());
                intent.putExtra("heading_second", bindObject.getHeadingSecond());
                intent.putExtra("text", bindObject.getText());
                intent.putExtra("room_detail", bindObject.getRoomDetail());
                intent.putExtra("open_detail", bindObject.getOpenDetail());
                intent.putExtra("price_per_night", bindObject.getPricePerNight());
                intent.putExtra("booking_field", bindObject.getBookingField());
                intent.putExtra("owner_name", bindObject.getOwnerName());
                intent.putExtra("directions", bindObject.getDirections());
                intent.putExtra("public_transport", bindObject.getPublicTransport());
                intent.putExtra("phone_number", bindObject.getPhoneNumber());
                intent.putExtra("location", bindObject.getLocation());
                intent.putExtra("website_links", bindObject.getWebsiteLinks());
                intent.putExtra("lat", bindObject.getLat());
                intent.putExtra("lng", bindObject.getLng());
                intent.putExtra("hostels_spec", bindObject.getHostelsSpec());

                // Start first, then finish: the new screen is launched from this Activity and this
                // one then leaves the back stack, so Back from details does not return to this
                // list.
                mContext.startActivity (intent);
                ((Activity)mContext).finish ();
            }
        });

    }//onBindVH

    @Override
    public int getItemCount() {
        return myList.size ();
    }


    //====================== ViewHolder ====================================================================
    class MainViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textViewHostelName;
        TextView textViewOwnerName;
        TextView textViewPricePerNight;
        TextView textViewRooms;
        TextView textViewPhone;
        View view;

        /**
         * Looks up the six row views once per inflated row, so binding only sets their content.
         */
        MainViewHolder(View itemView) {
            super (itemView);

            view = itemView;

            imageView = itemView.findViewById (R.id.iv_rowAll_hostel);
            textViewHostelName = itemView.findViewById (R.id.tv_rowAll_hostelName);
            textViewOwnerName = itemView.findViewById (R.id.tv_rowAll_owner);
            textViewPricePerNight = itemView.findViewById (R.id.tv_rowAll_pricePerNight);
            textViewRooms = itemView.findViewById (R.id.tv_rowAll_rooms);
            textViewPhone = itemView.findViewById (R.id.tv_rowAll_phone);


        }

    }//MainViewHolder

}// HostelsByActivitiesAllAdapter
