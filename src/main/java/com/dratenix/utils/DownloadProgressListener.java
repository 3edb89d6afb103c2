/*
 * Callback receiving a download's progress as an int size.
 */
package com.dratenix.utils;

public interface DownloadProgressListener { 
    public void onDownloadSize(int size); 
}
