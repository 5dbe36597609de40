/*
 * Shows a caller-owned list of hostels as RecyclerView rows, followed by one extra row that holds
 * a progress bar. getItemCount and getItemViewType agree that the last position is this loader,
 * and onBindViewHolder fills hostel rows from the list by the same index. Binding the last
 * position calls the load-more listener. New hostels appear only after the shared list grows and
 * notifyDataChanged runs, and the spinner follows the flag set by showLoader. Tapping a hostel
 * opens HostelDetailsActivity with its fields as extras and closes the hosting activity.
 */
package com.selnenia.hostelsdirectory.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.interfaces.OnLoadMoreListener;
import com.selnenia.hostelsdirectory.models.HostelDirectory;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HostelsByFacilitiesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private Context mContext;
    private List<HostelDirectory> myList;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Static, so every instance of this adapter class shares one flag; it starts true and is read
     * only when the loading row is bound.
     */
    private static boolean isLoading = true;

    /**
     * The list is kept by reference, so the caller's later changes show up after a notify call;
     * mContext must be an Activity, since the tap handler casts it in order to finish it.
     */
    public HostelsByFacilitiesAdapter(Context mContext, List<HostelDirectory> myList) {
        this.mContext = mContext;
        this.myList = myList;
    }
    @Override
    public int getItemViewType(int position) {
        // Position 0 is a hostel row even when the list is empty and the count is 1.
        if(position == 0){
            return VIEW_TYPE_ITEM;
        }
        else {
            // Example: a 5-element list gives a count of 6, so positions 0 to 4 are hostels and
            // position 5 is the loading row.
            return (position != getItemCount() - 1 ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // getItemViewType only returns these two constants, so the null return is not reached
        // through it.
        if (i == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_new, viewGroup, false);
            return new MainViewHolder(view);
        }
        else if(i == VIEW_TYPE_LOADING){
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HostelsByFacilitiesAdapter.MainViewHolder){
            // Hostel rows come before the loader, so the adapter position is the list index.
            final HostelDirectory hostelDirectory = myList.get(position);
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;
            // The image address is a fixed base path plus the hostel's image name; Picasso shows
            // the placeholder until the image loads.
            Uri uri = Uri.parse("http://hostels-api.example/hostels/" + hostelDirectory.getBImg());
            Picasso.get().load(uri).placeholder(R.drawable.placeholder).into(mainViewHolder.imageView);
            mainViewHolder.textViewHostelName.setText(hostelDirectory.getHeading());
            mainViewHolder.textViewOwnerName.setText(hostelDirectory.getOwnerName());
            mainViewHolder.textViewPricePerNight.setText(hostelDirectory.getPricePerNight());
            mainViewHolder.textViewRooms.setText(hostelDirectory.getRoomDetail());
            mainViewHolder.textViewPhone.setText(hostelDirectory.getPhoneNumber());
            // The listener is replaced on each bind, and it captures the hostel bound to this
            // holder at that moment.
            mainViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                    // Each field goes under a fixed string key, and the receiving activity must
                    // read the same keys, so renaming one here breaks that lookup.
                    intent.putExtra("facility","facilities");
                    intent.putExtra("id", hostelDirectory.getId());
                    intent.putExtra("heading",hostelDirectory.getHeading());
                    intent.putExtra("heading_second",hostelDirectory.getHeadingSecond());
                    intent.putExtra("text",hostelDirectory.getText());
                    intent.putExtra("room_detail",hostelDirectory.getRoomDetail());
                    intent.putExtra("open_detail",hostelDirectory.getOpenDetail());
                    intent.putExtra("price_per_night",hostelDirectory.getPricePerNight());
                    intent.putExtra("booking_field",hostelDirectory.getBookingField());
                    intent.putExtra("owner_name",hostelDirectory.getOwnerName());
                    intent.putExtra("directions",hostelDirectory.getDirections());
                    intent.putExtra("public_transport",hostelDirectory.getPublicTransport());
                    intent.putExtra("phone_number",hostelDirectory.getPhoneNumber());
                    intent.putExtra("location",hostelDirectory.getLocation());
                    intent.putExtra("website_links",hostelDirectory.getWebsiteLinks());
                    intent.putExtra("lat",hostelDirectory.getLat());
                    intent.putExtra("lng",hostelDirectory.getLng());
                    intent.putExtra("hostels_spec",hostelDirectory.getHostelsSpec());
                    // The details screen starts first and the hosting activity is then finished,
                    // so it is removed from the back stack rather than returned to.
                    mContext.startActivity(intent);
                    ((Activity)mContext).finish();
                }
            });
        }

        // The guard is >= count - 1, so any bind of the final position fires onLoadMore, and it
        // fires again on every rebind of that row; with no listener set, nothing happens.
        if (position >= getItemCount()  - 1 && onLoadMoreListener != null) {
            // Ask for more data
            if (holder instanceof LoadingViewHolder) {
                final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                // Visibility follows the static flag as it stands at bind time, so a later
                // showLoader call only shows once this row is bound again, for example after
                // notifyDataChanged.
                loadingViewHolder.progressBar.setIndeterminate(true);
                if (isLoading) {
                    loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    loadingViewHolder.progressBar.setVisibility(View.GONE);
                }

            }
            // Call the method when required
            onLoadMoreListener.onLoadMore();
        }

    }

    @Override
    public int getItemCount() {
        // Every list element is bound as a hostel, and one more row is the loader.
        return myList.size()+1;
    }

    /**
     * Looks up the row's views once, when the row layout is inflated; view is the whole row and
     * acts as the tap target.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder{


        ImageView imageView;
        TextView textViewHostelName;
        TextView textViewOwnerName;
        TextView textViewPricePerNight;
        TextView textViewRooms;
        TextView textViewPhone;
        View view;


        MainViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            imageView = itemView.findViewById(R.id.iv_rowAll_hostel);
            textViewHostelName = itemView.findViewById(R.id.tv_rowAll_hostelName);
            textViewOwnerName = itemView.findViewById(R.id.tv_rowAll_owner);
            textViewPricePerNight = itemView.findViewById(R.id.tv_rowAll_pricePerNight);
            textViewRooms = itemView.findViewById(R.id.tv_rowAll_rooms);
            textViewPhone = itemView.findViewById(R.id.tv_rowAll_phone);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
    public void setMoreDataAvailable(boolean moreDataAvail) {
    }

    /**
     * Redraws every row, which is how changes made directly to the shared list get published.
     */
    public void notifyDataChanged(){
        notifyDataSetChanged();
    }
    /**
     * Writes the static flag, so it affects every instance of this adapter class.
     */
    public void showLoader(boolean newLoader){
        isLoading = newLoader;
    }

    public boolean getLoader(){
        return isLoading;
    }

}
