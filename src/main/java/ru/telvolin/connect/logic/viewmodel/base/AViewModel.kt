/*
 * An AndroidViewModel base whose onCleared only passes the call to its parent, leaving cleanup to
 * subclasses.
 */
package ru.telvolin.connect.logic.viewmodel.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel

abstract class AViewModel(application: Application): AndroidViewModel(application) {

    override fun onCleared() {
        super.onCleared()
    }

}
