/*
 * Callback contract for the play and download actions of one video row.
 */
package com.welrirel.sescopg.train;

public interface VideoItemOnClickListener {
    void onItemVideoPlayer(Object obj);
    
    void onItemVideoDown(Object obj);
}
