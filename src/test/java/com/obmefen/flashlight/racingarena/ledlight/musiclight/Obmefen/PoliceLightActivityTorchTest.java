/*
 * Robolectric checks of the police screen. Started from the launcher, it animates, plays its
 * siren, blinks the torch and logs the stub banner's load error. It lights again after leaving and
 * returning. Below API 23 its runner blinks the legacy flash, and a camera that will not open
 * shows the no-camera notice instead of the siren.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.joshbrian.obmefen.discoflashlight.colortorch.torch.party.rave.strobe.lights.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class PoliceLightActivityTorchTest extends ScreenTestBase {
	@Test
	public void opensFromTheLauncherWithSirenLightsTorchAndBanner() {
		// Recorded before launch, so the screen's first torch switches are caught.
		List<Boolean> torch = recordTorch();
		PoliceLightActivityTorch screen = launch(PoliceLightActivityTorch.class);

		assertLit(screen, screen.findViewById(R.id.img_pls_light), screen.mp, torch);
		LinearLayout banner = screen.findViewById(R.id.banner_container);
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// The first banner log line carries the stub AdView's error text, since its loadAd always
		// fails.
		assertTrue(ShadowLog.getLogsForTag("banner").get(0).msg.startsWith("No ad network here"));
	}

	@Test
	public void comingBackStartsTheSirenAndTheTorchAgain() {
		ActivityController<PoliceLightActivityTorch> controller = Robolectric.buildActivity(PoliceLightActivityTorch.class).setup();
		List<Boolean> torch = leaveAndComeBack(controller, controller.get().mp);
		PoliceLightActivityTorch screen = controller.get();
		assertLit(screen, screen.findViewById(R.id.img_pls_light), screen.mp, torch);
	}

	@Test
	public void belowApi23TheRunnerBlinksTheFlashOnEachVisit() throws InterruptedException {
		assertRunnerBlinks(PoliceLightActivityTorch.class, PoliceRunnerTorch.getInstance());
	}

	@Test
	public void belowApi23ABusyCameraShowsTheNoticeAndNoSiren() {
		setSdk(22);
		// Makes the legacy open throw, so no camera is ever opened.
		TestCamera.failure = "open";
		PoliceLightActivityTorch screen = Robolectric.buildActivity(PoliceLightActivityTorch.class).setup().get();

		TextView notice = screen.findViewById(R.id.TextView01);
		assertEquals(View.VISIBLE, notice.getVisibility());
		assertEquals(screen.getString(R.string.nocamera), notice.getText().toString());
		// No siren player is made when the camera cannot be had.
		assertNull(screen.mp);
		assertFalse(PoliceRunnerTorch.getInstance().isRunning);
	}
}
