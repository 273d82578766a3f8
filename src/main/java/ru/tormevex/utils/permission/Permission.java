/*
 * Source-only string-def annotation that limits annotated String parameters to the listed Android
 * permission names, which are also declared here as constants.
 */
package ru.tormevex.utils.permission;

import android.Manifest;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Константы для работы с разрешениями
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({Permission.LOCATION_FINE, Permission.LOCATION_COARSE, Permission.CALL_PHONE, Permission.CAMERA,
        Permission.PHONE_STATE, Permission.CONTACTS_WRITE, Permission.CONTACTS_READ, Permission.AUDIO_RECORD,
        Permission.STORAGE_WRITE, Permission.STORAGE_READ
        , Permission.BLUETOOTH})
public @interface Permission {

    // Each constant is the platform's own permission string, so it can go straight to the
    // permission APIs.
    String LOCATION_FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    String LOCATION_COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    String CALL_PHONE = Manifest.permission.CALL_PHONE;
    String CAMERA = Manifest.permission.CAMERA;
    String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    String CONTACTS_WRITE = Manifest.permission.WRITE_CONTACTS;
    String CONTACTS_READ = Manifest.permission.READ_CONTACTS;
    String AUDIO_RECORD = Manifest.permission.RECORD_AUDIO;
    String STORAGE_WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    String STORAGE_READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    // BLUETOOTH_CONNECT exists only from Android 12 (API 31), so referencing it needs a compile
    // SDK of at least 31.
    String BLUETOOTH = Manifest.permission.BLUETOOTH_CONNECT;
}
