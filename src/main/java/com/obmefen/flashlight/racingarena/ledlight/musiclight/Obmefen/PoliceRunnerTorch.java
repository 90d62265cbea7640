/*
 * The police screen's single shared runner sleeps 250 ms per half-blink, and an error reaches the
 * screen as showMessage posted on its handler.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

/** The police screen's flash loop below API 23: a steady blink. */
public class PoliceRunnerTorch extends FlashRunnerTorch {
	private static final PoliceRunnerTorch instance = new PoliceRunnerTorch();
	public volatile PoliceLightActivityTorch controller;

	public static PoliceRunnerTorch getInstance() {
		return instance;
	}

	@Override
	long blinkMillis() {
		return 250;
	}

	@Override
	void postMessage() {
		// controller must be set before the loop can fail.
		final PoliceLightActivityTorch screen = controller;
		screen.mHandler.post(new Runnable() {
			@Override
			public void run() {
				screen.showMessage();
			}
		});
	}
}
