/*
 * Shows a full-screen police-light screen with a banner ad, a frame animation, a looping siren and
 * a blinking camera flash. onCreate picks the flash path once, by SDK level. On Android M and
 * later, a chain of TestAsync tasks toggles the torch through CameraManager, and each task queues
 * the next one from onPostExecute. Below M, the camera is opened and released as a probe, then the
 * shared PoliceRunnerTorch singleton runs on its own thread with this activity as its controller.
 * Lifecycle callbacks halt the flashing through runner.requestStop and asynk.cancel, and onRestart
 * starts the chosen path again.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.joshbrian.obmefen.discoflashlight.colortorch.torch.party.rave.strobe.lights.R;

import java.io.IOException;

public class PoliceLightActivityTorch extends Activity {
	private static final String TAG = PoliceLightActivityTorch.class.getSimpleName();
	public static boolean isloaded = true;
	MediaPlayer mp;
	Camera cam;
	Thread runnerThread ; 
	PoliceRunnerTorch runner;
	Camera.Parameters params;
	AudioManager audio;
	TextView  tv1   ;   
	TextView  tv2   ;    
	Camera camera;

	TestAsync asynk;
	public CameraManager objCameraManager;
	public String mCameraId;
	public final Handler mHandler = new Handler();
	/**
	 * Set to 1 on API 23 (M) and later, where the camera2 torch calls are used, and to 2 below
	 * that, where the legacy Camera probe and runner thread are used.
	 */
	int versionCheck;
	Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);       
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.police_activity);

		// AdView 
		AdView adView = new AdView(this, getString(R.string.fb_banner5), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = findViewById(R.id.banner_container);
		adContainer.addView(adView);
		// Ad errors are only logged and the other callbacks do nothing, so the rest of the screen
		// runs the same whether or not an ad loads.
		adView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				Log.d("banner",""+adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		});
		adView.loadAd();

		ImageView img_pls_light = findViewById(R.id.img_pls_light);
		// The background is read back below and cast to AnimationDrawable, so police_anim_torch
		// must be an animation-list drawable or that cast fails.
		img_pls_light.setBackgroundResource(R.drawable.police_anim_torch);
		handler = new Handler();
		asynk = new  TestAsync();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			versionCheck =1;
		}else {
			versionCheck =2;
		}

		anim = (AnimationDrawable)img_pls_light.getBackground();

		tv1 = findViewById(R.id.TextView02);
		tv2 = findViewById(R.id.TextViewHW2Afapps);

		// Points the shared singleton's controller at this activity, replacing whatever instance
		// it held before.
		runner = PoliceRunnerTorch.getInstance();
		runner.controller = this;
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Unmutes the music stream, which MediaPlayer plays the siren on by default.
		audio.setStreamMute(AudioManager.STREAM_MUSIC, false);

		if (versionCheck == 2) {
			// If the singleton runner is already running, the camera probe is skipped and the
			// screen starts straight away.
			if(!runner.isRunning) {
				try {
					// Camera.open throws a RuntimeException when the camera cannot be reached; the
					// catch below then ends onCreate with the no-camera text and no sound,
					// animation or runner thread.
					cam =  Camera.open();

					try {
						cam.setPreviewTexture(new SurfaceTexture(0));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					
					if (cam == null) {
						TextView t01 = findViewById(R.id.TextView01);
						t01.setVisibility(View.VISIBLE);
						t01.setText(R.string.nocamera);  
						return;
					}
		
					// The probe keeps no camera handle; it is released as soon as the check
					// succeeds.
					cam.release();
					
				} catch (RuntimeException ex) {
		
					TextView t01 = findViewById(R.id.TextView01);
					t01.setVisibility(View.VISIBLE);
					t01.setText(R.string.nocamera);
					Toast.makeText(getApplicationContext(), "Error connecting to camera flash.", Toast.LENGTH_LONG).show();
					return;
				}
			}
			animationStartWithRunner();
		}else {
			objCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
			try {
				// Takes the first reported camera id. If listing fails, mCameraId stays null and
				// every torch call fails inside its own catch.
				mCameraId = objCameraManager.getCameraIdList()[0];
			} catch (CameraAccessException e) {
				e.printStackTrace();
			}
			// Starts the blink chain together with the siren and animation.
			asynk.execute();
			animationStart();
		}
	}

	

	@Override
	public void onStop() {
		// Signals the runner thread to leave its loop and cancels the current blink task. The
		// siren is freed in onPause, not here.
		runner.requestStop = true;
		asynk.cancel(true);
		super.onStop();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Back on this screen: starts again the siren released in onPause and the blinking ended
		// in onStop, if a start method had run.
		if(mp!=null){
			if (versionCheck == 2) {
				animationStartWithRunner();
			}else {
				// An AsyncTask instance can run only once, so a new one is needed to restart the
				// chain.
				asynk = new TestAsync();
				asynk.execute();
				animationStart();
			}
		}
	}



	AnimationDrawable anim;

	/**
	 * Runs one blink cycle on a background thread, switching the torch on and then straight off.
	 * Repeating comes only from onPostExecute queuing the next cycle.
	 */
	class TestAsync extends AsyncTask<Void, Void, Void> {
		@Override
		public Void doInBackground(Void... params) {
			turnLightOn();
			turnLightOff();
			return null;
		}



		private void turnLightOff() {
			try {
				objCameraManager.setTorchMode(mCameraId, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		private void turnLightOn() {
			try {
				// Errors such as a null or unknown camera id are printed and swallowed, so the
				// chain keeps cycling even without a working flash.
				objCameraManager.setTorchMode(mCameraId, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}



		@Override
		public void onPostExecute(Void aux) {
			super.onPostExecute(aux);
			// Reschedule so the torch keeps blinking
			asynk = new TestAsync();
			asynk.execute();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// Stops and frees the siren and cancels the current blink task as the activity
			// finishes; any exception from the player is only printed.
			if(mp != null){
				mp.stop();
				mp.release();
				asynk.cancel(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		// Frees the siren but leaves mp set, which onRestart reads as a sign that a start method
		// ran.
		if(mp!=null){
			mp.release();
		}
		super.onPause();
	}


	/**
	 * Takes the runner's pending error text and clears it, so each message is shown at most once.
	 * Nothing is shown when the text is empty.
	 */
	public void showMessage(){
		String errorMessage = runner.errorMessage;
		runner.errorMessage="";
		if(!errorMessage.equals("")){
			Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start path for API M and later: full window brightness, a new looping siren and the frame
	 * animation, while TestAsync drives the torch.
	 */
	public void animationStart() {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full brightness, applied to this window only.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		mp = MediaPlayer.create(this, R.raw.police_soundafapps);
		mp.setLooping(true);
		mp.start();
		anim.start();
	}
	
	/**
	 * Legacy start path with the same screen effects, plus a new thread running the shared runner.
	 * Each call creates a new player and a new thread.
	 */
	public void animationStartWithRunner() {

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);

		mp = MediaPlayer.create(this, R.raw.police_soundafapps);
		mp.setLooping(true);
		mp.start();
		anim.start();
		 runnerThread = new Thread(runner);
		 runnerThread.start();
	}


	@Override
	public void onDestroy() {
		// Cancels the current blink task so that no further task is queued once the activity is
		// gone.
		asynk.cancel(true);
		super.onDestroy();
	}



}
