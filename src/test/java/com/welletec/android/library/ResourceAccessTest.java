/*
 * Checks ResourceAccess reading an asset at any position, by stream or by file descriptor, and how
 * it handles missing assets. Also checks the sound and music players and how they follow the
 * activity's pause and resume. Each read is compared with the asset bytes read from the source
 * tree.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ResourceAccessTest extends GameTestCase {
	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times 10 ms, about 5 s, then asserts once more, so a timeout fails the
		// test.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Sequential, forward, back, back to 0, across the end (the rest), past the end (at once), then close. */
	private static void readsEveryPosition(ResourceAccess resources, Object file) throws Exception {
		// The path is relative to the working directory, so the test must run from the module
		// root.
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/Default.png"));
		assertEquals(png.length, resources.length(file));
		byte[] data = new byte[100];
		// Reads forward, back, and back to 0; the asset must be at least 600 bytes long.
		for (int position : new int[] {0, 100, 500, 10, 0}) {
			assertEquals(100, resources.read(file, position, data));
			assertArrayEquals(Arrays.copyOfRange(png, position, position + 100), data);
		}
		assertEquals(50, resources.read(file, png.length - 50, data));
		// Only the 50 bytes actually read are compared.
		assertArrayEquals(Arrays.copyOfRange(png, png.length - 50, png.length), Arrays.copyOf(data, 50));
		assertEquals(0, resources.read(file, png.length + 10, data));
		resources.close(file);
	}

	@Test
	public void assetsReadAtAnyPositionAndMissingOnesOpenAsNull() throws Exception {
		launch();
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		readsEveryPosition(resources, resources.openForRead("Default.png"));
		assertNull(resources.openForRead("missing.png"));
		assertNull(resources.openForRead("missing.sio2"));
	}

	@Test
	public void assetsOpenedThroughTheirDescriptorReadAtAnyPosition() throws Exception {
		launch();
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		// Built through the inner class so the asset is opened by its descriptor; mFd shows that
		// path was taken.
		ResourceAccess.File file = resources.new File(resources.mAssets, "Default.png", "Default.png");
		assertNotNull(file.mFd);
		readsEveryPosition(resources, file);
	}

	@Test
	public void soundsPlayOnPlayersAndWaitWhileOutputIsPaused() throws Exception {
		launch();
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		SoundInterfaceAT sound = (SoundInterfaceAT) ((Class<?>) resources.getSoundInterfaceATClass())
				.getDeclaredConstructor(int.class, int.class, int.class).newInstance(2, 3, 0);
		try {
			sound.bufferData(1, new short[8000]);
			int player = sound.obtainUnusedPlayer();
			// Buffer 2 was never filled, so play fails and the same player is offered again.
			assertFalse(sound.play(player, 2));
			assertEquals(player, sound.obtainUnusedPlayer());
			assertTrue(sound.play(player, 1));
			// Play succeeds but the player stays PAUSED until a frame is drawn, and it has stopped
			// soon after.
			assertEquals(PlayerSlot.PAUSED, sound.m_Players[player].state);
			frames(1);
			await(() -> sound.hasStopped(player));

			int looping = sound.obtainUnusedPlayer();
			// -1 means no player is free.
			assertEquals(-1, sound.obtainUnusedPlayer());
			sound.setLooping(looping, true);
			sound.play(looping, 1);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			game.pause();
			// The activity pause reaches the player later, hence the await; a resume and a frame
			// make it PLAYING again.
			await(() -> sound.m_Players[looping].state == PlayerSlot.PAUSED);
			game.resume();
			frames(1);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			sound.pause(looping);
			// pause() also takes effect later, while resume() takes effect at once.
			await(() -> sound.m_Players[looping].state == PlayerSlot.PAUSED);
			sound.resume(looping);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			sound.stop(looping);
			assertTrue(sound.hasStopped(looping));
		} finally {
			// In finally so the players are freed even when an assert fails.
			sound.finalise();
		}
		// The activity still runs the finalised interface's callbacks.
		game.pause().resume();
		frames(1);
	}

	@Test
	public void musicPausesAndResumesWithTheActivityUntilReleased() throws Exception {
		launch();
		frames(1);
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		MediaPlayer music = (MediaPlayer) resources.getMusicPlayer();
		// ShadowMediaPlayer needs media info for the source before prepare(): 60000 ms long with
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("music.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		music.setDataSource("music.ogg");
		music.prepare();
		music.start();
		game.pause();
		// The activity pause stops the music, and a resume plus a frame restarts it.
		assertFalse(music.isPlaying());
		game.resume();
		frames(1);
		assertTrue(music.isPlaying());
		music.pause();
		game.pause().resume();
		frames(1);
		// Music the game paused itself stays paused across the activity's pause and resume.
		assertFalse(music.isPlaying());
		resources.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// A pause after release() runs without error although the player has ended.
		game.pause();
	}
}
