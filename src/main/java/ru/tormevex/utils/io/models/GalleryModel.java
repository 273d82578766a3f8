/*
 * Holds a list of directory path strings and a list of image Uris side by side; the constructor
 * and setters store the caller's lists by reference, and the getters return those same lists.
 */
package ru.tormevex.utils.io.models;

import android.net.Uri;

import java.util.ArrayList;

public final class GalleryModel {
    private ArrayList<String> directoriesPaths;
    private ArrayList<Uri> images;

    public GalleryModel(ArrayList<String> directoriesPaths, ArrayList<Uri> images) {
        this.directoriesPaths = directoriesPaths;
        this.images = images;
    }

    public ArrayList<String> getDirectories() {
        return directoriesPaths;
    }

    public void setDirectories(ArrayList<String> directoriesPaths) {
        this.directoriesPaths = directoriesPaths;
    }

    public ArrayList<Uri> getImages() {
        return images;
    }

    public void setImages(ArrayList<Uri> images) {
        this.images = images;
    }
}
