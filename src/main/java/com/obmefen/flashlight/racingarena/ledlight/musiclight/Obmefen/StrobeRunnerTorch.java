/*
 * The strobe screen's single shared runner; an error posts the screen's mShowToastRunnable on its
 * handler.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

/** The strobe screen's flash loop below API 23: a fast blink. */
public class StrobeRunnerTorch extends FlashRunnerTorch {
	private static final StrobeRunnerTorch instance = new StrobeRunnerTorch();
	public volatile StrobeLightActivityTorch controller;

	public static StrobeRunnerTorch getInstance() {
		return instance;
	}

	@Override
	long blinkMillis() {
		// 60 ms on, then 60 ms off, gives about eight flashes a second.
		return 60;
	}

	@Override
	void postMessage() {
		controller.mHandler.post(controller.mShowToastRunnable);
	}
}
