package com.selnenia.hostelsdirectory.models;

/**
 * One icon of a facility or activity strip, with its title and its position in the strip.
 */
public class Specification {

    private int image;
    private String title;
    private boolean status;
    private int position;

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

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
