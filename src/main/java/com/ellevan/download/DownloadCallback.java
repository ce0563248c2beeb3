/*
 * Reports whether a background save finished, or its error message.
 */
package com.ellevan.download;

public interface DownloadCallback {

    void onSuccess();

    void onError(String message);
}
