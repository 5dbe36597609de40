package com.selnenia.hostelsdirectory;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.ViewAllActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ViewAllTest extends HostRun {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void viewAllShowsEveryHostelFromTheServer() throws Exception {
        MainActivity home = launch(MainActivity.class);
        click(home, R.id.button_viewAll);
        final ViewAllActivity viewAll = next(home, ViewAllActivity.class);

        waitFor(() -> text(viewAll, R.id.tv_viewAllCount).equals("All 60"));
        RecyclerView list = viewAll.findViewById(R.id.recyclerView_viewAll);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("London Thameside Hostel", ((TextView) first.itemView.findViewById(R.id.tv_rowAll_hostelName)).getText().toString());
    }
}
