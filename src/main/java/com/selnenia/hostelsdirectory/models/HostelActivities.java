package com.selnenia.hostelsdirectory.models;

/**
 * An icon tile: a home search tile or an activity the user can pick, with its selection state.
 */
public class HostelActivities {

    private int id;
    private int image;
    private String title;
    private boolean checked;

    public void setId(int id) {
        this.id = id;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
