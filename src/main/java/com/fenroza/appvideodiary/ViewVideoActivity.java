/*
 * Plays one video file full screen with no title bar. onCreate reads the file path from the
 * launching intent, makes the back image close the activity, then starts playback with on-screen
 * media controls.
 */
package com.fenroza.appvideodiary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

public class ViewVideoActivity extends Activity {
	public String path;
	public int id;
	public Context c = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because requesting a window feature after the
		// content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_view_video);
		path = this.getIntent().getStringExtra("filepath");
		// Falls back to 0 when the intent has no id extra.
		id = this.getIntent().getIntExtra("id", 0);
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Runs after setContentView, because startVideo looks up the VideoView in the inflated
		// layout.
		startVideo();
	}
	
	public void startVideo() {
		VideoView vv = (VideoView) findViewById(R.id.videoView);
		MediaController mediaController = new MediaController(vv.getContext());
	    vv.setMediaController(mediaController);
	    vv.setVideoPath(path);
	    vv.start();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	

}
