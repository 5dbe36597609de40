/*
 * Lists the user's requests and lets each one be opened or deleted. Binding fills the heading, id,
 * status text and date. A row tap opens HostelDetailsActivity with the shown status, flag and
 * heading, then finishes the hosting activity. Tapping the delete icon sends the request id
 * through an APIService call, and only a "success" status from the server removes that request
 * from the shared list, refreshes the rows and rewrites the count label. getStatus gives callers
 * the same status text the rows show.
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
import android.widget.TextView;
import android.widget.Toast;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.activities.HostelDetailsActivity;
import com.selnenia.hostelsdirectory.interfaces.APIService;
import com.selnenia.hostelsdirectory.models.RequestDelete;
import com.selnenia.hostelsdirectory.models.Requests;
import com.selnenia.hostelsdirectory.utils.Constants;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.MyViewHolder>{

    private Context mContext;
    private List<Requests> myList;
    private Retrofit retrofit_delete;
    /**
     * Retrofit requires a base URL that ends in "/", and this one does.
     */
    private static final String url_delete = "http://hostels-api.example/hostels/api/request/";
    /**
     * A label owned by the caller; it is rewritten only after a successful delete, never on bind.
     */
    private TextView textViewCount;

    public RequestAdapter(Context mContext, List<Requests> myList, TextView textViewCount) {
        this.mContext = mContext;
        this.myList = myList;
        this.textViewCount = textViewCount;
        // Built once per adapter and reused for every delete tap.
        retrofit_delete = new Retrofit.Builder().baseUrl(url_delete).addConverterFactory(GsonConverterFactory.create()).build();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_requests, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Requests requests = myList.get(position);
        holder.textViewHeading.setText(requests.getHeading());
        holder.textViewRowNumber.setText(requests.getRequestId());
        // 0 means in progress, and any other flag value reads as completed; getStatus uses the
        // same mapping.
        final int flag = requests.getFlag();
        if(flag == 0){
            holder.textViewStatus.setText("Still In Progress");
        }
        else {
            holder.textViewStatus.setText("Completed!");
        }
        holder.textViewDate.setText(requests.getCreatedDate());

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The global flag is raised before the start, so it holds when the details screen
                // is created.
                Constants.isManageRequestActivity = true;
                Intent intent = new Intent(mContext, HostelDetailsActivity.class);
                intent.putExtra("request","Requests");
                // The status and heading are taken from what the row displays, so they match the
                // text set at bind time.
                intent.putExtra("req_status",holder.textViewStatus.getText());
                intent.putExtra("flag",flag);
                intent.putExtra("name",holder.textViewHeading.getText());
                mContext.startActivity(intent);
                ((Activity)mContext).finish();

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is taken at tap time, not bind time, so earlier removals do not
                // change which request is deleted.
                final Requests deleted = myList.get(holder.getAdapterPosition());
                // The call runs asynchronously, and on Android Retrofit delivers its callbacks on
                // the main thread, where the list and views are updated.
                retrofit_delete.create(APIService.class).SendDeleteRequestFeedback(deleted.getRequestId()).enqueue(new Callback<RequestDelete>() {
                    @Override
                    public void onResponse(Call<RequestDelete> call, Response<RequestDelete> response) {
                        // There is no body for an error status.
                        if(response.body() != null){
                            if(response.isSuccessful()){
                                String status = response.body().getStatus();
                                String message = response.body().getMessage();
                                // Only the exact status "success" removes the row; any other
                                // status shows the server's message instead.
                                if(status.equals("success")) {
                                    // The tapped request goes, wherever the holder is by now.
                                    myList.remove(deleted);
                                    // A full refresh, not a single-item notice, so every row
                                    // rebinds and the positions match the shortened list.
                                    notifyDataSetChanged();
                                    // Example: with 4 requests, one successful delete leaves 3 and
                                    // the label reads "All 3".
                                    textViewCount.setText("All " + myList.size());
                                }
                                else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                                }
                            }
                            else {
                                Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            response.errorBody();
                            Toast.makeText(mContext, "Failed!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestDelete> call, Throwable t) {
                        // Network or conversion errors arrive here, and the list and label are
                        // left as they were.
                        Toast.makeText(mContext, "check your internet connection", Toast.LENGTH_LONG).show();
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        View view;
        ImageView imageView;
        TextView textViewRowNumber;
        TextView textViewHeading;
        TextView textViewStatus;
        TextView textViewDate;

        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            imageView = itemView.findViewById(R.id.iv_row_requestDelete);
            textViewRowNumber = itemView.findViewById(R.id.tv_rowNumber);
            textViewHeading = itemView.findViewById(R.id.tv_row_requestHeading);
            textViewStatus = itemView.findViewById(R.id.tv_row_requestStatus);
            textViewDate = itemView.findViewById(R.id.tv_row_requestDate);
        }
    }

    /**
     * The status shown for the request at the position in the list.
     */
    public String getStatus(int position){
        // Uses the same flag mapping as the row status, 0 giving "Still In Progress" and anything
        // else "Completed!"; the position must be a valid list index.
        return myList.get(position).getFlag() == 0 ? "Still In Progress" : "Completed!";
    }

}
