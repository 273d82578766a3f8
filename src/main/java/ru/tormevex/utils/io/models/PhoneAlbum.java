/*
 * Describes one image collection by id, name and cover Uri string, and keeps its photos in a
 * ConcurrentArrayList that is created lazily. Every method touching the photos first creates that
 * holder when it is null, so a fresh album can be read or filled without setup. Even reading the
 * size or the list of an empty album allocates the holder.
 */
package ru.tormevex.utils.io.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Модель коллекций изображений
 */
public class PhoneAlbum {
    /** ID коллекции */
    private int id;
    /** Имя коллекции */
    private String name;
    /** Изображение коллекции */
    private String coverUri;
    /** Список изображений */
    private ConcurrentArrayList albumPhotos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public List<PhonePhoto> getAlbumPhotos() {
        if(albumPhotos == null){
            albumPhotos = new ConcurrentArrayList<>();
        }

        return albumPhotos.getList();
    }

    public void setAlbumPhotos(List<PhonePhoto> photos) {
        if(albumPhotos == null){
            albumPhotos = new ConcurrentArrayList<>();
        }

        // The cast requires the passed list to be an ArrayList at runtime; any other List
        // implementation throws ClassCastException here.
        albumPhotos.setList((ArrayList<PhonePhoto>) photos);
    }

    public void addPhotoInList (PhonePhoto photoUri) {
        if(albumPhotos == null){
            albumPhotos = new ConcurrentArrayList<>();
        }

        albumPhotos.add(photoUri);
    }

    public void addPhotoInList (int index, PhonePhoto photoUri) {
        if(albumPhotos == null){
            albumPhotos = new ConcurrentArrayList<>();
        }

        albumPhotos.add(index, photoUri);
    }

    public int getAlbumSize(){
        if(albumPhotos == null){
            albumPhotos = new ConcurrentArrayList<>();
        }
        return albumPhotos.size();
    }
}
