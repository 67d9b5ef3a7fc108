/*
 * Callback that reports a failed download with a result string.
 */
package com.welrirel.sescopg;

public interface DownloadFileCallback {
    void downloadError(String result);
}
