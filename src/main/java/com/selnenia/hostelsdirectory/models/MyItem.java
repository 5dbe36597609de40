/*
 * Wraps a map position with a title and snippet so the Maps utility clustering can group markers;
 * ClusterManager renderers read getPosition, getTitle and getSnippet. The list-based constructors
 * take the title from names at index k, and the others take it directly.
 */
package com.selnenia.hostelsdirectory.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

public class MyItem implements ClusterItem {
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private int mId;

    /**
     * k must be a valid index into names, or get throws IndexOutOfBoundsException; the snippet
     * stays null here.
     */
    public MyItem(LatLng pos, List<String> names, int k) {
        this.mPosition = pos;
        this.mTitle = names.get(k);
    }

    public MyItem(LatLng pos, List<String> names, int k, String snippet) {
        this.mPosition = pos;
        this.mTitle = names.get(k);
        this.mSnippet = snippet;
    }

    /**
     * names and ids are parallel lists: k 2, for example, takes names.get(2) as the title and
     * ids.get(2) as the id.
     */
    public MyItem(LatLng pos, List<String> names, List<Integer> ids, int k, String snippet) {
        this.mPosition = pos;
        this.mTitle = names.get(k);
        this.mId = ids.get(k);
        this.mSnippet = snippet;
    }


    /**
     * Only the position is set; the title and snippet stay null and the id stays 0.
     */
    public MyItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    public MyItem(double lat, double lng, String title, String snippet) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mSnippet = snippet;
    }

    public MyItem(double lat, double lng, String title, int id, String snippet) {
        mPosition = new LatLng(lat, lng);
        mTitle = title;
        mId = id;
        mSnippet = snippet;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getSnippet() {
        return mSnippet;
    }
}
