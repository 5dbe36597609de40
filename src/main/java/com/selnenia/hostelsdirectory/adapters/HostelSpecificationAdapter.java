/*
 * Shows hostel facilities as tappable rows that start as an icon and flip to a text label on each
 * tap. The first constructor turns parallel lists of icon resources and facility codes into
 * Specification models, using a TextView and the code-to-phrase switch to make each label; the
 * second takes ready-made models. Binding stamps each model with its position, and each position
 * gets its own view type, so a holder only ever serves the row it flipped.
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
import android.widget.TextView;

import com.selnenia.hostelsdirectory.R;
import com.selnenia.hostelsdirectory.models.Specification;

import java.util.ArrayList;
import java.util.List;

public class HostelSpecificationAdapter extends RecyclerView.Adapter<HostelSpecificationAdapter.MyViewHolder> {
    private List<Specification> specificationList;
    private List<Integer> myList;
    private Context mContext;
    private int myPosition;

    private static final String TAG = "SPEC_ADAPTER";
    /**
     * Facility codes parallel to myList: index i gives the code for icon i, so it needs at least
     * myList.size() entries.
     */
    private String[] specifications;

    public HostelSpecificationAdapter(Context mContext, List<Integer> myList, String[] specifications) {
        this.mContext = mContext;
        this.myList = myList;
        this.specifications = specifications;
        myPosition = 0;
        // bind and getItemCount read specificationList: each icon with its code's label
        specificationList = new ArrayList<>();
        for (int i = 0; i < myList.size(); i++) {
            Specification specification = new Specification();
            // A throwaway TextView carries the phrase out of setSpecificationInTextView; a code
            // the switch lacks leaves its text as a new TextView has it.
            TextView label = new TextView(mContext);
            setSpecificationInTextView(label, specifications[i]);
            specification.setImage(myList.get(i));
            specification.setTitle(label.getText().toString());
            specificationList.add(specification);
        }
    }//cons

    /**
     * bind and getItemCount read only specificationList, which each constructor sets.
     */
    public HostelSpecificationAdapter(Context mContext, List<Specification> specificationList) {
        this.mContext = mContext;
        this.specificationList = specificationList;
        myPosition = 0;
    }//cons


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from (mContext).inflate (R.layout.row_hostel_specifications, viewGroup, false);
        return new MyViewHolder (view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Specification bindObject = specificationList.get (position);

        // Overwrites the model's stored position on every bind, so it holds the position of the
        // latest bind.
        bindObject.setPosition (position);

        holder.imageView.setImageResource (bindObject.getImage ());

        holder.textViewTitle.setText (bindObject.getTitle ());

        // The listener captures this holder, so the toggle acts on the views bound here; nothing
        // in binding resets the visibility it sets.
        holder.view.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "click at "+position);

                // toggle between showing the icon and its description
                if (holder.textViewTitle.getVisibility () == View.GONE){
                    holder.textViewTitle.setVisibility (View.VISIBLE);
                    holder.imageView.setVisibility (View.GONE);
                }else if (holder.textViewTitle.getVisibility () == View.VISIBLE){
                    // Reached only from VISIBLE; a title that is INVISIBLE matches neither branch,
                    // so taps would change nothing.
                    holder.textViewTitle.setVisibility (View.GONE);
                    holder.imageView.setVisibility (View.VISIBLE);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return specificationList.size ();
    }





    /**
     * Holds the icon and title of one row; view is the row root that the bind step gives its click
     * listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View .OnClickListener {
        ImageView imageView;
        TextView textViewTitle;
        View view;

        public MyViewHolder(View itemView) {
            super (itemView);
            view = itemView;

            imageView = itemView.findViewById (R.id.iv_row_hostelSpec);
            textViewTitle = itemView.findViewById (R.id.tv_row_hostelSpec);

        }//MVH

        @Override
        public void onClick(View v) {
        }
    }// MVH




    /**
     * Returning the position as the view type makes RecyclerView pool holders per position: a
     * holder is recycled only into the same row, which keeps an icon or label flip on the row
     * where it was made, at the cost of inflating one holder for each row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Sets textView to the phrase for one facility code, e.g. "a" gives "Mixed dormitories" and
     * "[" gives "Wifi"; codes are compared with equals, a null code throws NullPointerException
     * and an unlisted code leaves the text untouched.
     */
    private void setSpecificationInTextView(TextView textView, String strChar){

        switch (strChar){
            case "a" :
                textView.setText ("Mixed dormitories");
                break;
            case "b" :
                textView.setText ("Single sex dormitories");
                break;
            case "c" :
                textView.setText ("Private Rooms");
                break;
            case "d" :
                textView.setText ("Blankets or duvets provided");
                break;
            case "e" :
                textView.setText ("Sheets required");
                break;
            case "g" :
                textView.setText ("Hostel fully heated");
                break;
            case "m" :
                textView.setText ("Meals available");
                break;
            case "n" :
                textView.setText ("Breakfast available");
                break;
            case "o" :
                textView.setText ("Meals available locally");
                break;
            case "k" :
                textView.setText ("Self catering facilities");
                break;
            case "i" :
                textView.setText ("Drying room");
                break;
            case "j" :
                textView.setText ("Showers");
                break;
            case "p" :
                textView.setText ("Clothes washing facilities");
                break;
            // Keys are not limited to letters: punctuation and digit strings are matched the same
            // way as letters.
            case "[" :
                textView.setText ("Wifi");
                break;
            case "v" :
                textView.setText ("Within 5 miles of NCN");
                break;
            case "0" :
                textView.setText ("VisitScotland Quality Assured");
                break;
            case "z" :
                textView.setText ("Dogs by arrangement");
                break;
            case "w" :
                textView.setText ("Groups only");
                break;
            case "9" :
                textView.setText ("Best Price Guarantee");
                break;
            case "&" :
                textView.setText ("Family Rooms");
                break;
            case "r" :
                textView.setText ("Accessible to disabled");
                break;
            case "s" :
                textView.setText ("Computer with internet");
                break;
            case "f" :
                textView.setText ("Sleeping bags required");
                break;
            case "t" :
                textView.setText ("Within 1 mile of NCN");
                break;
            case "4" :
                textView.setText ("VisitEngland Quality Assured");
                break;
            case "l" :
                textView.setText ("Hostel Shop");
                break;
            case "y" :
                textView.setText ("YHA Affiliated");
                break;
            case "h" :
                textView.setText ("Only some areas heated");
                break;
            case "u" :
                textView.setText ("Within 3 miles of NCN");
                break;
            case "2" :
                textView.setText ("VisitWales Quality Assured");
                break;
            case "8" :
                textView.setText ("Green Tourism Award: Gold");
                break;
            case "!" :
                textView.setText ("Bike/equipment store (unlocked)");
                break;
            case "7" :
                textView.setText ("Green Tourism Award: Silver");
                break;
            case "'" :
                textView.setText ("Bike/equipment store (locked)");
                break;
            // No default branch follows, so a new facility needs a case here as well as its icon
            // and code in the constructor's parallel lists.
            case "6" :
                textView.setText ("Green Tourism Award: Bronze");
                break;
            
        }

    }

}//HostelSpecificationAdapter
