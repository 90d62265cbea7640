/*
 * Robolectric checks of the strobe screen. Started from the launcher, it strobes, plays its sound
 * and blinks the torch. Back releases the sound and stops the blinking, and leaving and returning
 * lights it again. Below API 23 its runner blinks the legacy flash, and a flash that fails
 * mid-loop shows the runner's message as a toast.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.joshbrian.obmefen.discoflashlight.colortorch.torch.party.rave.strobe.lights.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class StrobeLightActivityTorchTest extends ScreenTestBase {
	@Test
	public void opensFromTheLauncherWithSoundStrobeAndTorch() {
		List<Boolean> torch = recordTorch();
		StrobeLightActivityTorch screen = launch(StrobeLightActivityTorch.class);

		assertLit(screen, screen.findViewById(R.id.TableLayout1), screen.mp, torch);
	}

	@Test
	public void backStopsAndReleasesTheSoundAndEndsTheBlinking() {
		StrobeLightActivityTorch screen = launch(StrobeLightActivityTorch.class);
		MediaPlayer mp = screen.mp;
		// Recorded after launch, so only switches made after back count.
		List<Boolean> torch = recordTorch();

		screen.onBackPressed();

		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
		// The one pending blink task runs but switches nothing and queues no successor, so the
		// blinking has ended.
		runTask();
		assertTrue(torch.isEmpty());
		assertTrue(tasks.isEmpty());
	}

	@Test
	public void leavingReleasesTheSoundAndComingBackStartsItAndTheTorchAgain() {
		ActivityController<StrobeLightActivityTorch> controller = Robolectric.buildActivity(StrobeLightActivityTorch.class).setup();
		List<Boolean> torch = leaveAndComeBack(controller, controller.get().mp);
		StrobeLightActivityTorch screen = controller.get();
		assertLit(screen, screen.findViewById(R.id.TableLayout1), screen.mp, torch);
	}

	@Test
	public void belowApi23TheRunnerBlinksTheFlash() throws InterruptedException {
		assertRunnerBlinks(StrobeLightActivityTorch.class, StrobeRunnerTorch.getInstance());
	}

	@Test
	public void belowApi23ACameraFailingInTheLoopShowsItsMessage() throws InterruptedException {
		setSdk(22);
		// Opening works but every flash switch throws, so the failure comes from inside the loop.
		TestCamera.failure = "setParameters";
		Robolectric.buildActivity(StrobeLightActivityTorch.class).setup();

		// The toast is posted from the catch before finally releases the camera, so the test waits
		// for both.
		await(() -> ShadowToast.getLatestToast() != null && !StrobeRunnerTorch.getInstance().isRunning);
		assertEquals("Error using the camera flash.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(TestCamera.opened).isReleased());
	}
}
