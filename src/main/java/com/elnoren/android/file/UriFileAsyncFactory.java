/*
 * Runs UriFileFactory.createUriFile inside jobs on the Async scheduler and returns a
 * MediatorLiveData at once. The job later hands its result to that MediatorLiveData through
 * postValue, and until then observers see no value.
 */
package com.elnoren.android.file;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.elnoren.library.async.Async;

import java.util.ArrayList;
import java.util.List;

class UriFileAsyncFactory implements UriFile.AsyncFactory {

    @Override
    public LiveData<UriFile> create(Context context, Uri uri) {
        // The job captures the application context instead of the caller's context.
        Context appContext = context.getApplicationContext();
        MediatorLiveData<UriFile> uriFile = new MediatorLiveData<>();
        Async.scheduler().newJob(() -> {
            UriFile file = UriFileFactory.createUriFile(appContext, uri);
            uriFile.postValue(file);
            return file;
        }).execute();
        return uriFile;
    }

    @Override
    public LiveData<List<UriFile>> create(Context context, List<Uri> selectUris) {
        Context appContext = context.getApplicationContext();
        // Copies the list, so changes the caller makes after this call do not reach the job.
        List<Uri> toSelectUris = new ArrayList<>(selectUris);
        MediatorLiveData<List<UriFile>> uriFiles = new MediatorLiveData<>();
        Async.scheduler().newJob(() -> {
            List<UriFile> files = new ArrayList<>();
            for (Uri uri : toSelectUris) {
                UriFile file = UriFileFactory.createUriFile(appContext, uri);
                // Null results are dropped, so the posted list may be shorter than the input or
                // empty.
                if (file != null) files.add(file);
            }
            uriFiles.postValue(files);
            return files;
        }).execute();
        return uriFiles;
    }
}
