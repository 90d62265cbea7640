/*
 * Shared Robolectric setup for the screen tests: a camera registered for the torch, media info for
 * any sound, AsyncTasks held in a queue, and a legacy Camera shadow that remembers what it opened
 * and can be made to fail. Helpers launch a screen through its launcher entry, record torch
 * switches, step the queued blink tasks one at a time, and poll for the runner thread of the
 * pre-23 path. Each test may fake the SDK level, and tearDown puts it back.
 */
package com.obmefen.flashlight.racingarena.ledlight.musiclight.Obmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** The phone the screens run on: a camera with a torch, a player that opens the sounds, the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenTestBase.TestCamera.class)
public abstract class ScreenTestBase {
	/** AsyncTasks wait here until the test runs them. */
	static final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
	/**
	 * Read when the test instance is made, before any test fakes the level. The faked field is
	 * static and would leak into later tests.
	 */
	private final int sdk = Build.VERSION.SDK_INT;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE))
				.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
		// Without media info for a source, the shadow player rejects it; an empty one lets every
		// sound load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		tasks.clear();
		// Every AsyncTask lands in the static queue and runs only when runTask takes it. Clearing
		// first drops tasks left by an earlier test.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		TestCamera.opened = null;
		// These shadow fields are static, so each test starts with no camera opened and nothing
		// set to fail.
		TestCamera.failure = null;
	}

	@After
	public void tearDown() {
		setSdk(sdk);
	}

	static void setSdk(int sdk) {
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	/** Starts a screen as the launcher does, from its entry in the manifest. */
	static <T extends Activity> T launch(Class<T> screen) {
		Context context = RuntimeEnvironment.getApplication();
		// Only this app's launcher entries are searched, and the screen starts with the same
		// intent the launcher would send.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.equals(screen.getName())) {
				Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
				return Robolectric.buildActivity(screen, intent).setup().get();
			}
		}
		throw new AssertionError(screen.getName() + " has no launcher entry");
	}

	/** Each torch switch through CameraManager, in order. */
	static List<Boolean> recordTorch() {
		List<Boolean> torch = new ArrayList<>();
		((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE))
				.registerTorchCallback(new CameraManager.TorchCallback() {
					@Override
					public void onTorchModeChanged(String cameraId, boolean enabled) {
						torch.add(enabled);
					}
				}, null);
		return torch;
	}

	/** The screen animates at full brightness with its sound looping, and blinks the torch on and off. */
	static void assertLit(Activity screen, View animated, MediaPlayer mp, List<Boolean> torch) {
		assertTrue(((AnimationDrawable) animated.getBackground()).isRunning());
		assertEquals(1f, screen.getWindow().getAttributes().screenBrightness, 0f);
		assertTrue(mp.isPlaying());
		assertTrue(mp.isLooping());
		runTask();
		// Two queued tasks must give exactly on, off, on, off, so each task switches the torch
		// once each way.
		runTask();
		assertEquals(List.of(true, false, true, false), torch);
	}

	/** Leaving the screen lets go of its sound; then the user comes back to it. */
	static List<Boolean> leaveAndComeBack(ActivityController<? extends Activity> controller, MediaPlayer sound) {
		controller.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
		// Tasks queued during the first visit are dropped, and the new recorder sees only switches
		// made after returning.
		tasks.clear();
		List<Boolean> torch = recordTorch();
		controller.restart().resume();
		return torch;
	}

	/** Runs one queued torch blink, and whatever it posts to the main thread. */
	static void runTask() {
		// remove throws on an empty queue, so a missing blink task fails the test.
		tasks.remove().run();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Below API 23: the screen's runner blinks the camera's flash until the screen stops, then lets go of it, and again when the user comes back. */
	static void assertRunnerBlinks(Class<? extends Activity> screen, FlashRunnerTorch runner) throws InterruptedException {
		setSdk(22);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		for (int visit = 0; visit < 2; visit++) {
			if (visit > 0) {
				controller.restart().resume();
			}
			// The runner works on its own thread, so the test polls until it has lit the torch at
			// least once.
			await(() -> Camera.Parameters.FLASH_MODE_TORCH.equals(TestCamera.flashMode()));
			controller.pause().stop();
			// isRunning turns false only after release, so the checks below see the finished
			// state.
			await(() -> !runner.isRunning);
			// opened holds the latest camera, so the second visit checks the one its own run
			// opened.
			assertTrue(shadowOf(TestCamera.opened).isReleased());
			assertEquals(Camera.Parameters.FLASH_MODE_OFF, TestCamera.flashMode());
		}
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to five seconds, idling the main looper each time so that
		// posted messages such as a toast get handled.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The legacy camera: keeps the last one opened, and fails where a test says. */
	@Implements(Camera.class)
	public static class TestCamera extends ShadowCamera {
		static volatile Camera opened;
		/** "open" or "setParameters": the call that throws. */
		static volatile String failure;

		@Implementation
		protected static Camera open() {
			if ("open".equals(failure)) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			opened = ShadowCamera.open();
			return opened;
		}

		@Implementation
		@Override
		protected void setParameters(Camera.Parameters params) {
			// This fails on every call, so the runner's very first torch switch throws.
			if ("setParameters".equals(failure)) {
				throw new RuntimeException("setParameters failed");
			}
			super.setParameters(params);
		}

		static String flashMode() {
			Camera camera = opened;
			return camera == null ? null : camera.getParameters().getFlashMode();
		}
	}
}
