/*
 * Gives native code read access to app assets through opaque File handles: openForRead opens one,
 * read pulls bytes from an absolute position, length reports its size, and close frees it. Names
 * ending in .sio2 or .zip are first tried as the asset with .ogg appended, opened through a file
 * descriptor. If that fails, the plain asset stream is used instead. The audio player is created
 * on first use and dropped by release.
 */
package com.welletec.android.library;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ResourceAccess {
	protected AudioPlayer mAudioPlayer;
	protected AssetManager mAssets;
	
	public ResourceAccess() {
		mAssets = Gateway.getActivity().getResources().getAssets();
		mAudioPlayer = null;
	}
	
	AudioPlayer getAudioPlayer() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer();
		}
		return mAudioPlayer;
	}
	
	Object getMusicPlayer() {
		return getAudioPlayer().mMusicPlayer;
	}
	
	Object getSoundInterfaceATClass() {
		return SoundInterfaceAT.class;
	}
	
	void release() {
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
	}
	
	long length(Object obj) {
		// A descriptor-backed file gets its length on the first call, while a plain asset stream
		// has already been counted in its constructor. Objects that are not Files give -1.
		if (obj instanceof ResourceAccess.File) {
			ResourceAccess.File file = (ResourceAccess.File)obj;
			if (file.length < 0) {
				file.determineLength(mAssets);
			}
			return file.length;
		}
		return -1;
	}
	
	void close(Object obj) {
		if (obj instanceof ResourceAccess.File) {
			ResourceAccess.File file = (ResourceAccess.File)obj;
			file.close();
		}
	}
	
	int read(Object obj, long position, byte[] data) {
		if (obj instanceof ResourceAccess.File) {
			ResourceAccess.File file = (ResourceAccess.File)obj;
			// Objects that are not Files give 0; a File gives whatever its read returns, including
			// -1 at the end of data.
			return file.read(mAssets, position, data);
		}
		return 0;
	}
	
	Object openForRead(String filename) {
		String fileAsset = null;
		// For "level.zip", the asset "level.zip.ogg" is tried first.
		if (filename.endsWith(".sio2") || filename.endsWith(".zip")) {
			fileAsset = filename + ".ogg";
		}
		ResourceAccess.File file = null;
		try {
			file = new File(mAssets, filename, fileAsset);
		} catch (IOException e) {
			Log.w("FatApps", "Failed to open file " + filename + ((fileAsset == null) ? "" : " | " + fileAsset) + " for read");
		}
		// Null when neither asset name could be opened.
		return file;
	}
	
	class File {
		AssetFileDescriptor mFd;
		InputStream mStream;
		String filename;
		String fileAsset;
		/**
		 * -1 means the length is not known yet.
		 */
		long length = -1;
		/**
		 * Byte position of mStream from the start of the asset; read compares it with the
		 * requested position to decide whether to skip or reopen.
		 */
		long offset;
		File(AssetManager assets, String filename, String fileAsset) throws java.io.IOException {
			this.filename = filename;
			this.fileAsset = fileAsset;
			if (fileAsset != null) {
				try {
					// A failure here is caught so the constructor falls back to the plain name
					// below; a failure there propagates to openForRead.
					mFd = assets.openFd(fileAsset);
					mStream = mFd.createInputStream();
					offset = 0;
				} catch (IOException e) {
				}
			} else {
				mFd = null;
			}
			if (mFd == null) {
				mStream = assets.open(filename);
				offset = 0;
				determineLength(assets);
			}
		}
		
		void determineLength(AssetManager assets) {
			if (mFd != null) {
				// A descriptor gives its length without reading the stream.
				length = mFd.getLength();
			} else {
				// count the bytes of the plain asset stream, then reopen it at the start
				try {
					long total = 0;
					byte[] data = new byte[8192];
					int blen;
					while ((blen = mStream.read(data)) > 0) {
						total += blen;
					}
					length = total;
					mStream.close();
					mStream = assets.open(filename);
					offset = 0;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		void close() {
			try {
				mStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mFd != null) {
				try {
					mFd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mStream = null;
			mFd = null;
		}	
		
		int read(AssetManager assets, long position, byte[] data) {
			try {
				// Example: with offset 100, position 40 reopens the stream and skips 40 bytes,
				// while position 300 skips 200 bytes from the current spot.
				if (position != offset) {
					if (position < offset) {
						mStream.close();
						// For a descriptor-backed file, mFd is replaced by a freshly opened
						// descriptor, so a later close releases the new one.
						mStream = (mFd != null) ? (mFd = assets.openFd(fileAsset)).createInputStream() : assets.open(filename);
						offset = 0;
					}
					// skip may move fewer bytes than asked, so it loops. A skip that moves nothing (0, or
					// -1 at the end of a descriptor's stream) means no more data, read as 0 bytes.
					while (position > offset) {
						long skipped = mStream.skip(position - offset);
						if (skipped <= 0) {
							return 0;
						}
						offset += skipped;
					}
				}
				// One read may fill only part of data; the caller gets the byte count, or -1 at
				// the end of the stream.
				int result = mStream.read(data);
				if (result > 0) {
					offset += result;
				}
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

}
