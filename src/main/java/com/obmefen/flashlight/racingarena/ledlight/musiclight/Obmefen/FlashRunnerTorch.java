/*
 * Blinks the legacy camera's flash on a worker thread until it sees requestStop. run opens the
 * camera, starts a preview on a bare texture, then turns the torch on and off, sleeping
 * blinkMillis after each switch. Whatever happens, finally turns the flash off, releases the
 * camera and only then clears isRunning. Subclasses give the period and how errorMessage reaches a
 * screen.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * One visit's flash loop through the legacy Camera below API 23. The screen released the camera
 * after its probe, so the loop opens it itself, blinks until requestStop is set, then lets go of it.
 */
public abstract class FlashRunnerTorch implements Runnable {
	public volatile boolean isRunning = false;
	public volatile boolean requestStop = false;
	// Never null: the screens call equals on it.
	public volatile String errorMessage = "";

	/** How long the flash stays on, and then off, in one blink. */
	abstract long blinkMillis();

	/** Has the screen show errorMessage on its main thread. */
	abstract void postMessage();

	@Override
	public void run() {
		// A loop from an earlier visit may still hold the camera; wait until it has let go.
		synchronized (this) {
			isRunning = true;
			// The screens only ever ask for a stop, so a new loop clears the last visit's request.
			requestStop = false;
			Camera cam = null;
			try {
				cam = Camera.open();
				cam.setPreviewTexture(new SurfaceTexture(0));
				cam.startPreview();
				// The flag is read once per on–off cycle, so a stop can take up to two periods:
				// 500 ms for a 250 ms blink.
				while (!requestStop) {
					setFlashMode(cam, Camera.Parameters.FLASH_MODE_TORCH);
					Thread.sleep(blinkMillis());
					setFlashMode(cam, Camera.Parameters.FLASH_MODE_OFF);
					Thread.sleep(blinkMillis());
				}
			} catch (Exception e) {
				// Any failure lands here, from open through to an interrupted sleep.
				errorMessage = "Error using the camera flash.";
				postMessage();
			} finally {
				if (cam != null) {
					// Caught apart, so a camera that refuses the last switch is still released.
					try {
						setFlashMode(cam, Camera.Parameters.FLASH_MODE_OFF);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
					cam.release();
				}
				isRunning = false;
			}
		}
	}

	private static void setFlashMode(Camera cam, String mode) {
		Camera.Parameters params = cam.getParameters();
		params.setFlashMode(mode);
		cam.setParameters(params);
	}
}
