/*
 * Decodes frames of a dance animation file in step with music playback on its own thread, writing
 * each frame's pose and pixels into a DanceScene. The constructor resolves and opens the data
 * file, reads its header, decodes one frame and marks the scene ready. run then polls every 10 ms
 * and, while music plays, reads the next frame and advances the static playback state kept in
 * DanceScene. The running flag starts false, so setRunning(true) must be called before start or
 * run returns at once.
 */
package com.obnorel.stage;

import com.obnorel.YYMusicApi;
import com.obnorel.YYMusicLib;
import com.obnorel.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class DanceDecoder extends Thread {
	final DanceScene scene;

	/**
	 * Falls back to the default dance when the saved path is null or missing; if even the copied
	 * default is missing it returns before opening anything, so the scene is never marked ready.
	 */
	DanceDecoder(DanceScene danceScene) {
		this.scene = danceScene;
		danceScene.dataPath = AppState.getPreferenceString("selDanceFile",
				DefaultDanceData.defaultDancePath);
		if (danceScene.dataPath == null) {
			DanceScene.copyDefaultDance(danceScene);
		}
		if (!new File(danceScene.dataPath).exists()) {
			DanceScene.copyDefaultDance(danceScene);
			if (!new File(danceScene.dataPath).exists()) {
				return;
			}
			DanceScene.position3 = 0;
			DanceScene.playCount = 0;
		}
		danceScene.closeFile();
		try {
			danceScene.dataFile = new RandomAccessFile(danceScene.dataPath,
					"r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		DanceScene.readHeader(danceScene);
		// Zero means no saved position, so decoding starts at the header's first frame.
		if (DanceScene.position3 == 0) {
			DanceScene.position3 = danceScene.header.dataOffset;
		}
		this.readFrame();
		DanceScene.markReady(danceScene);
	}

	private volatile boolean bln = false;

	/**
	 * Returns how many bytes the frame spans, header included, so the caller can add it to
	 * position3: a 500-byte payload returns 512. It returns 0, leaving position3 unchanged, when
	 * there is no file, the payload is empty, isFrameInBounds fails or an IOException occurs.
	 */
	private int readFrame() {
		int dataSize = 0;
		if (this.scene.dataFile != null) {
			try {
				this.scene.dataFile.seek(DanceScene.position3);
				byte bytes[] = new byte[2];
				// frame header: four shorts followed by the data size
				this.scene.dataFile.read(bytes, 0, 2);
				ByteBuffer buffer = ByteBuffer.wrap(bytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				this.scene.pose.x = buffer.getShort();
				this.scene.dataFile.read(bytes, 0, 2);
				buffer = ByteBuffer.wrap(bytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				this.scene.pose.y = buffer.getShort();
				this.scene.dataFile.read(bytes, 0, 2);
				buffer = ByteBuffer.wrap(bytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				this.scene.pose.width = buffer.getShort();
				this.scene.dataFile.read(bytes, 0, 2);
				buffer = ByteBuffer.wrap(bytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				this.scene.pose.height = buffer.getShort();
				bytes = new byte[4];
				this.scene.dataFile.read(bytes, 0, 4);
				buffer = ByteBuffer.wrap(bytes);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				this.scene.pose.dataSize = buffer.getInt();

				this.scene.pose.ready = false;
				byte pixel[] = this.scene.pixelBytes;
				if (this.scene.pose.dataSize > 0 && this.isFrameInBounds(pixel)) {
					byte data[] = new byte[this.scene.pose.dataSize];
					this.scene.dataFile.read(data, 0, this.scene.pose.dataSize);
					YYMusicLib.nativeDecodeDanceData(data,
							this.scene.pose.dataSize, pixel, this.scene.pose.width,
							this.scene.pose.height);
					// The row stride adds 4 minus the remainder: width 10 gives 12, and width 8
					// also gives 12.
					int linewidth = this.scene.pose.width
							+ (4 - this.scene.pose.width % 4);
					if (this.scene.pixelBuffer != null) {
						this.scene.pixelBuffer.position(0);
						this.scene.pixelBuffer.put(pixel, 0, linewidth
								* this.scene.pose.height);
						this.scene.pixelBuffer.position(0);
					}
					this.scene.pose.ready = true;
					dataSize = this.scene.pose.dataSize + 12;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return dataSize;
	}

	/**
	 * Runs with the file pointer just past the 12-byte header. Sizes are in long, so width times
	 * height cannot overflow: width 30, height 20 needs (30 + 2) * 20 = 640 bytes.
	 */
	private boolean isFrameInBounds(byte[] pixel) throws IOException {
		long width = this.scene.pose.width;
		long height = this.scene.pose.height;
		if (pixel == null || width < 0 || height < 0) {
			return false;
		}
		long remaining = this.scene.dataFile.length()
				- this.scene.dataFile.getFilePointer();
		if (this.scene.pose.dataSize > remaining) {
			return false;
		}
		long frameBytes = (width + (4 - width % 4)) * height;
		if (frameBytes > pixel.length) {
			return false;
		}
		return this.scene.pixelBuffer == null
				|| frameBytes <= this.scene.pixelBuffer.capacity();
	}

	public final void setRunning(boolean running) {
		this.bln = running;
	}

	public final void run() {
		while (this.bln) {
			if (this.scene.ready && this.scene.stepCount > 0) {
				long startTime = System.currentTimeMillis();
				boolean isPlaying = YYMusicApi.isPlaying();
				// playCount 0 starts a pass: rewind to the first frame and reset tick and hold
				// time from the header.
				if (DanceScene.playCount == 0) {
					DanceScene.lastTick = 0;
					DanceScene.position3 = this.scene.header.dataOffset;
					DanceScene.holdTime = this.scene.header.frameDelay;
				}
				boolean loopEnable = this.scene.header.tickPeriod > 0
						&& DanceScene.playCount >= this.scene.header.loopCount;
				boolean needPlay = YYMusicApi.isPlaying()
						&& YYMusicApi.getNowPlayingRemainTime() != 0L;
				// while looping, wind the tick counter back by one period
				if (loopEnable && needPlay && this.scene.header != null
						&& DanceScene.lastTick >= this.scene.header.tickPeriod) {
					DanceScene.lastTick -= this.scene.header.tickPeriod;
				}
				if (needPlay && (!loopEnable || this.scene.header != null)) {
					DanceScene.position3 += this.readFrame();
					DanceScene.playCount++;

					if (DanceScene.playCount >= DanceScene.getFrameCount()) {
						DanceScene.playCount = 0;
						DanceScene.lastTick = 0;
						this.scene.setAlpha(0);
						this.scene.fadeCounter = -DanceScene.fadeSpeed;
					} else {
						// A 100-frame pass with fadeSpeed 10 starts this fade when playCount
						// reaches 90.
						if (DanceScene.getFrameCount()
								- DanceScene.playCount == DanceScene.fadeSpeed) {
							this.scene.setAlpha(255);
							this.scene.fadeCounter = DanceScene.fadeSpeed;
						}
						if (DanceScene.playCount >= DanceScene.getFrameCount()) {
							DanceScene.playCount = 0;
							DanceScene.lastTick = 0;
						}
						if (loopEnable) {
							DanceScene.lastTick += 1024;
						}
					}
				}
				long endTime = System.currentTimeMillis();
				this.scene.tickStep();
			}
			try {
				// An interrupt is only printed; the loop ends only through setRunning(false).
				Thread.sleep(10L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
