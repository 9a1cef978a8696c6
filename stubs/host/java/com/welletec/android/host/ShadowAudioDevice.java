/*
 * Stand-in for the audio device: Robolectric's AudioTrack takes byte writes only and has no native
 * output rate. This shadow takes 16-bit writes as their bytes and reports a 48 kHz output.
 */
package com.welletec.android.host;

import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowAudioDevice extends ShadowAudioTrack {
	@Implementation
	protected static int native_get_output_sample_rate(int streamType) {
		return 48000;
	}

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		ByteBuffer bytes = ByteBuffer.allocate(2 * sizeInShorts).order(ByteOrder.nativeOrder());
		bytes.asShortBuffer().put(audioData, offsetInShorts, sizeInShorts);
		return native_write_byte(bytes.array(), 0, bytes.capacity(), format, isBlocking) / 2;
	}
}
