package ru.tormevex.utils.io.models;

/**
 * Модель изображения из галереи телефона
 */
public class PhonePhoto extends EntityCheckedModel {
    /** ID изображения */
    private int id;
    /** Имя коллекции изображения */
    private String albumName;
    /** Путь к изображению */
    private String photoUri;

    public PhonePhoto() {
        super(false, "");
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
