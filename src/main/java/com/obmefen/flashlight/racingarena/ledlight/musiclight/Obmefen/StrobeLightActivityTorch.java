/*
 * Shows a strobe-light screen with a frame animation on the background layout, a looping sound and
 * a blinking camera flash, with no ad banner. As on the police screen, onCreate picks the flash
 * path by SDK level. API M and later chain TestAsync tasks that toggle the torch through
 * CameraManager, while older devices probe the legacy camera and then run the shared
 * StrobeRunnerTorch singleton on its own thread. Here onStop frees the sound, and onPause only
 * asks the runner loop to stop. ShowMessageRunnable wraps showMessage so that it can be posted to
 * a Handler.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import android.app.Activity;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joshbrian.obmefen.discoflashlight.colortorch.torch.party.rave.strobe.lights.R;

public class StrobeLightActivityTorch extends Activity {
    private static final String TAG = StrobeLightActivityTorch.class.getSimpleName();
    MediaPlayer mp;
    Camera cam;
    Thread runnerThread ; 
    StrobeRunnerTorch runner;
    AudioManager audio;
    TextView  tv1   ;   
    TextView  tv2   ;    
    int count;
    public static boolean isloaded = true;

    
    RelativeLayout table;
    
    TestAsync asynk;
    public CameraManager objCameraManager;
    public String mCameraId;
    public final Handler mHandler = new Handler();
    /**
     * Public like mHandler; when run, it calls showMessage on whichever thread's queue it was
     * posted to.
     */
    public final Runnable mShowToastRunnable = new ShowMessageRunnable();
    /**
     * Set to 1 on API 23 (M) and later, which uses the camera2 torch chain, and to 2 below that,
     * which uses the legacy probe and runner thread.
     */
    int versionCheck;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Unlike the police screen, no fullscreen flag is set, so the status bar stays visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);        

        setContentView(R.layout.strobelight_activity);
        asynk = new  TestAsync();
         
      
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        	versionCheck =1;
        }else {
        	versionCheck =2;
        }

        table = findViewById(R.id.TableLayout1);    
        table.setBackgroundResource(R.drawable.animation_torch);
        
        // The cast only works if animation_torch is an animation-list drawable.
        anim = (AnimationDrawable)table.getBackground();

        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        tv1 = findViewById(R.id.TextView02);
        tv2 = findViewById(R.id.TextViewHW2Afapps);
        runner = StrobeRunnerTorch.getInstance();
        // Gives the shared singleton this activity as its controller, replacing any earlier
        // instance.
        runner.controller = this;
        
      
 
        if (versionCheck == 2) {
        	// When the singleton runner is already running, the probe is skipped and the screen
        	// starts directly.
        	if(!runner.isRunning) {
                try {
                    // A RuntimeException from Camera.open, or a null result, ends onCreate after
                    // setting the no-camera text, so no sound, animation or runner thread is
                    // started.
                    cam =  Camera.open();
        
                    if (cam == null) {
                        TextView t01 = findViewById(R.id.TextView01);
                        t01.setText(R.string.nocamera);  
                        return;
                    }
        
                    // The probe releases the camera at once and keeps no handle to it.
                    cam.release();
                } catch (RuntimeException ex) {
        
                    TextView t01 = findViewById(R.id.TextView01);
                    t01.setText(R.string.nocamera);  
                    Toast.makeText(getApplicationContext(), "Error connecting to camera flash.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        	
        	animationStartWithRunner();
        }else {
        	objCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // Uses the first camera id. If listing fails, mCameraId stays null and the torch
                // calls fail inside their catches.
                mCameraId = objCameraManager.getCameraIdList()[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
              // Starts the blink chain, then the sound and animation.
              asynk.execute();
              animationStart();
          
        }
    }


    @Override
    public void onStop() {
        // Stops the legacy loop and the sound. Cancelling asynk ends the blink chain, because a
        // cancelled task skips onPostExecute.
        runner.requestStop = true;
        asynk.cancel(true);
        // Frees the sound but keeps mp set, which onRestart uses as a sign that a start method
        // ran.
        if(mp!=null){
            mp.release();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Back on this screen: starts again what onStop ended, if a start method had run.
        if(mp!=null){
            if (versionCheck == 2) {
                animationStartWithRunner();
            }else {
                // A finished AsyncTask cannot be executed again, so a new TestAsync restarts the
                // chain.
                asynk = new TestAsync();
                asynk.execute();
                animationStart();
            }
        }
    }



    AnimationDrawable anim;


    /**
     * Runs one blink cycle on a background thread, turning the torch on and straight off.
     * onPostExecute then queues the next cycle on the main thread.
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
            	// Failures, including a null camera id, are printed and ignored, so the chain
            	// keeps cycling without a flash.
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
            // Stops and frees the sound and cancels the current blink task as the screen closes;
            // any player exception is only printed.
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
    public void onPause() {
        // Only signals the runner loop, and only once a start method has created mp. The torch
        // chain keeps running until onStop cancels it.
        if(mp!=null){
            runner.requestStop = true;
        }
        super.onPause();
    }



    class ShowMessageRunnable implements Runnable{
        @Override
        public void run() {
            showMessage();
        }
    }


    /**
     * Reads the runner's error text and clears it, so each message appears once. A toast is shown
     * only when the text was non-empty.
     */
    public void showMessage(){
        String errorMessage = runner.errorMessage;
        runner.errorMessage="";
        if(!errorMessage.equals("")){
            Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start path for API M and later: full window brightness, a new looping sound and the frame
     * animation, with the torch handled by TestAsync.
     */
    public void animationStart() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets this window to maximum brightness.
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        mp = MediaPlayer.create(this, R.raw.dhikchikafapps);
        mp.setLooping(true);
        mp.start();
        anim.start();
    }
    /**
     * Legacy start path: the same effects plus a new thread running the shared runner. Each call
     * creates a new player and a new thread.
     */
    public void animationStartWithRunner() {

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        getWindow().setAttributes(lp);

        mp = MediaPlayer.create(this, R.raw.dhikchikafapps);
        mp.setLooping(true);
        mp.start();
        anim.start();
         runnerThread = new Thread(runner);
         runnerThread.start();
    }


    @Override
    public void onDestroy() {
        // Cancels the current blink task so that no new task follows after the activity is
        // destroyed.
        asynk.cancel(true);
        super.onDestroy();
    }



}
