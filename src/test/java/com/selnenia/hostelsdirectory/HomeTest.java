/*
 * Checks that Home shows its toolbar title and that the View All button starts ViewAllActivity
 * while finishing Home.
 */
package com.selnenia.hostelsdirectory;

import android.widget.TextView;

import com.selnenia.hostelsdirectory.activities.MainActivity;
import com.selnenia.hostelsdirectory.activities.ViewAllActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends HostRun {

    @Test
    public void homeOpensViewAll() {
        MainActivity home = launch(MainActivity.class);
        assertEquals("Home", ((TextView) home.findViewById(R.id.toolbar_title)).getText().toString());

        click(home, R.id.button_viewAll);

        next(home, ViewAllActivity.class);
        assertTrue(home.isFinishing());
    }
}
