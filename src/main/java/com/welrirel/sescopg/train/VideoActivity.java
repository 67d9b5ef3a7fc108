/*
 * Plays one video: onCreate reads the videoPath extra, parses it into a Uri for the VideoView,
 * attaches a MediaController for play, pause and seeking, and starts playback at once.
 */
package com.welrirel.sescopg.train;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.welrirel.sescopg.R;

/**
 * Plays the training video whose URL VideoFragment hands over in the "videoPath" extra.
 */
public class VideoActivity extends Activity {
	private VideoView surface_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		// The caller must put the videoPath extra; without it videoPath is null and there is no
		// Uri to play.
		String videoPath = getIntent().getStringExtra("videoPath");
		surface_view = (VideoView) findViewById(R.id.surface_view);
		surface_view.setMediaController(new MediaController(this));
		surface_view.setVideoURI(Uri.parse(videoPath));
		surface_view.requestFocus();
		surface_view.start();
	}
}
