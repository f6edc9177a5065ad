/*
 * Lets MediaMetadataRetriever sit in try-with-resources, with close releasing it and printing
 * instead of throwing any IOException.
 */
package com.elnoren.android.media;

import android.media.MediaMetadataRetriever;

import java.io.IOException;

public class MyMediaMetadataRetriever extends MediaMetadataRetriever implements AutoCloseable {
    @Override
    public void close() {
        try {
            this.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
