/*
 * Shows a list of hostels in a RecyclerView with one extra trailing row that holds a progress
 * spinner, and asks a listener for more entries as that row is bound. getItemCount adds one to the
 * list size, getItemViewType marks the final row as the loader, and onCreateViewHolder inflates
 * the matching holder type. onBindViewHolder fills hostel rows from the caller's list. On the last
 * row it sets the spinner from the static isLoading flag and calls onLoadMore while
 * isMoreDataAvailable stays true. The caller appends to the list and calls notifyDataChanged to
 * redraw.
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
import com.selnenia.hostelsdirectory.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Returned by getItemViewType and matched in onCreateViewHolder; the two values must differ so
     * RecyclerView keeps separate holder pools for hostel rows and the loader row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private static final String TAG = "VIEW_ADAPTER";
    /**
     * Used to inflate rows and to start the details screen; the click handler casts it to Activity
     * and calls finish, so it must be an Activity.
     */
    private Context mContext;
    /**
     * Kept by reference, so entries the caller adds to this list show up after notifyDataChanged,
     * and getItemCount always reads its current size.
     */
    private List<HostelDirectory> myList;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Starts true; after setMoreDataAvailable(false), binding the last row no longer touches the
     * spinner or calls onLoadMore.
     */
    private boolean isMoreDataAvailable = true;
    /**
     * Static, so one value is shared by every ViewAllAdapter instance and outlives any single
     * adapter; it starts true, so the spinner shows until showLoader(false) is called.
     */
    private static boolean isLoading = true;

    public ViewAllAdapter(Context mContext, List<HostelDirectory> list) {
        this.mContext = mContext;
        this.myList = list;
    }

    /**
     * Row 0 is never the loader. With 6 list entries the count is 7: rows 0 to 5 are hostels and
     * row 6 is the loader.
     */
    @Override
    public int getItemViewType(int position) {
        // The last row (unless it is the first) shows the loading indicator
        if (position != 0 && position == getItemCount() - 1) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            // Passing false for attachToRoot lets RecyclerView attach the row itself while the
            // parent's layout params still apply.
            View view = LayoutInflater.from(mContext).inflate(R.layout.row_view_all_new, parent, false);
            viewHolder = new MainViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(view);
        }
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MainViewHolder) {
            final MainViewHolder mainViewHolder = (MainViewHolder) holder;

            // The position indexes the list directly; the loader row gets a LoadingViewHolder, so
            // this branch never reads index myList.size().
            final HostelDirectory directory = myList.get(position);

            // The image name from the JSON b_img field is appended to a fixed base address to form
            // the download URI.
            Uri uri = Uri.parse("http://api.example/hostels/" + directory.getBImg());

            // Picasso shows the placeholder until the download finishes and cancels any earlier
            // request on the same recycled ImageView, so a reused row does not show the previous
            // hostel's picture.
            Picasso.get()
                    .load(uri)
                    .placeholder(R.drawable.placeholder)
                    .into(mainViewHolder.imageView);

            mainViewHolder.textViewHostelName.setText(directory.getHeading());
            mainViewHolder.textViewOwnerName.setText(directory.getOwnerName());
            mainViewHolder.textViewPricePerNight.setText(directory.getPricePerNight());
            mainViewHolder.textViewRooms.setText(directory.getRoomDetail());
            mainViewHolder.textViewPhone.setText(directory.getPhoneNumber());

            // A fresh listener is set on every bind, so the captured directory always matches the
            // hostel now shown in this recycled row.
            mainViewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.isViewAllActivity = true;

                    Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                    intent.putExtra("view_all", "viewAll");

                    // Extra keys mirror the JSON field names; id is put as an int and lat and lng
                    // as doubles, so the receiver must read them with the matching typed getters.
                    intent.putExtra("id", directory.getId());
                    intent.putExtra("heading", directory.getHeading());
                    intent.putExtra("heading_second", directory.getHeadingSecond());
                    intent.putExtra("text", directory.getText());
                    intent.putExtra("room_detail", directory.getRoomDetail());
                    intent.putExtra("open_detail", directory.getOpenDetail());
                    intent.putExtra("price_per_night", directory.getPricePerNight());

                    intent.putExtra("booking_field", directory.getBookingField());
                    intent.putExtra("owner_name", directory.getOwnerName());
                    intent.putExtra("directions", directory.getDirections());
                    intent.putExtra("public_transport", directory.getPublicTransport());
                    intent.putExtra("phone_number", directory.getPhoneNumber());

                    intent.putExtra("location", directory.getLocation());
                    intent.putExtra("website_links", directory.getWebsiteLinks());
                    intent.putExtra("lat", directory.getLat());
                    intent.putExtra("lng", directory.getLng());
                    intent.putExtra("hostels_spec", directory.getHostelsSpec());
                    intent.putExtra("email", directory.getEmail());
                    intent.putExtra("email_request", directory.getEmailRequest());

                    // The list screen is finished right after the details screen starts, so it
                    // leaves the back stack; the cast throws ClassCastException if mContext is not
                    // an Activity.
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                }
            });


        }


        // Runs every time the last counted row is bound, whatever its view type, until the caller
        // says no more data is available.
        if (position >= getItemCount() - 1 && isMoreDataAvailable) {

            // With no listener set, neither the spinner nor onLoadMore is touched here.
            if (onLoadMoreListener != null) {
                if (holder instanceof LoadingViewHolder) {
                    final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);

                    // The flag is read at bind time, so after showLoader the loader row must be
                    // bound again, for example through notifyDataChanged, before the spinner
                    // changes.
                    if (isLoading) {
                        loadingViewHolder.progressBar.setVisibility(View.VISIBLE);
                    } else {
                        loadingViewHolder.progressBar.setVisibility(View.GONE);
                    }

                }
                // Called from inside the bind each time the last row binds. For example, with 6
                // entries, binding row 6 calls it; after the list grows to 12 and is redrawn,
                // binding row 12 calls it again. A redraw that rebinds the same last row calls it
                // again too.
                onLoadMoreListener.onLoadMore();
            }


        }

    }

    @Override
    public int getItemCount() {

        // Every list entry is a hostel row, and one more row is the loader.
        return myList.size() + 1;
    }

    /**
     * If no listener is set when the last row binds, that bind skips onLoadMore, and the call only
     * happens on a later bind of the last row.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Rebinds every row, including the last one, which calls onLoadMore again while more data is
     * available and a listener is set.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, so each bind only sets text, the image and the click
     * listener.
     */
    private class MainViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView textViewHostelName, textViewOwnerName, textViewPricePerNight, textViewRooms, textViewPhone;
        ImageView imageView;

        MainViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.iv_rowAll_hostel);
            textViewHostelName = itemView.findViewById(R.id.tv_rowAll_hostelName);
            textViewOwnerName = itemView.findViewById(R.id.tv_rowAll_owner);
            textViewPricePerNight = itemView.findViewById(R.id.tv_rowAll_pricePerNight);
            textViewRooms = itemView.findViewById(R.id.tv_rowAll_rooms);
            textViewPhone = itemView.findViewById(R.id.tv_rowAll_phone);
        }
    }

    /**
     * Writes the static flag, so the change reaches every instance and appears on the loader row
     * only when that row is next bound.
     */
    public void showLoader(boolean loader) {
        ViewAllAdapter.isLoading = loader;
    }

    public boolean getLoader() {
        return isLoading;
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);

        }
    }

    /**
     * Passing false stops further onLoadMore calls; passing true again resumes them on the next
     * bind of the last row.
     */
    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }

}
