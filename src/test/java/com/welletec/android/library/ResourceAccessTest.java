package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void assetsReadAtAnyPositionAndMissingOnesOpenAsNull() throws Exception {
		launch();
		byte[] png = Files.readAllBytes(Paths.get("src/main/assets/Default.png"));
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		Object file = resources.openForRead("Default.png");
		assertEquals(png.length, resources.length(file));
		byte[] data = new byte[100];
		for (int position : new int[] {0, 100, 500, 10}) {
			assertEquals(100, resources.read(file, position, data));
			assertArrayEquals(Arrays.copyOfRange(png, position, position + 100), data);
		}
		resources.close(file);
		assertNull(resources.openForRead("missing.png"));
		assertNull(resources.openForRead("missing.sio2"));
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
			assertFalse(sound.play(player, 2));
			assertEquals(player, sound.obtainUnusedPlayer());
			assertTrue(sound.play(player, 1));
			assertEquals(PlayerSlot.PAUSED, sound.m_Players[player].state);
			frames(1);
			await(() -> sound.hasStopped(player));

			int looping = sound.obtainUnusedPlayer();
			assertEquals(-1, sound.obtainUnusedPlayer());
			sound.setLooping(looping, true);
			sound.play(looping, 1);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			game.pause();
			await(() -> sound.m_Players[looping].state == PlayerSlot.PAUSED);
			game.resume();
			frames(1);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			sound.pause(looping);
			await(() -> sound.m_Players[looping].state == PlayerSlot.PAUSED);
			sound.resume(looping);
			assertEquals(PlayerSlot.PLAYING, sound.m_Players[looping].state);
			sound.stop(looping);
			assertTrue(sound.hasStopped(looping));
		} finally {
			destroy();
			sound.finalise();
		}
	}

	@Test
	public void musicPausesAndResumesWithTheActivityUntilReleased() throws Exception {
		launch();
		frames(1);
		ResourceAccess resources = (ResourceAccess) NativeGateway.getResourceManager();
		MediaPlayer music = (MediaPlayer) resources.getMusicPlayer();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("music.ogg"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		music.setDataSource("music.ogg");
		music.prepare();
		music.start();
		game.pause();
		assertFalse(music.isPlaying());
		game.resume();
		frames(1);
		assertTrue(music.isPlaying());
		music.pause();
		game.pause().resume();
		frames(1);
		assertFalse(music.isPlaying());
		resources.release();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		game.pause();
	}
}
