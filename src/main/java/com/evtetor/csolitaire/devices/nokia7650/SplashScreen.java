/*
 * Plays a splash animation that is driven by the rows of `timeline`, each giving a drawing type, a
 * duration in frames, a delay and an argument. `render` passes the frame number to `updateFrame`.
 * `updateFrame` moves to the next row once the current row's elapsed frames exceed its duration,
 * and draws that row's effect into the off-screen `buffer`, which `render` then publishes as
 * `image`. Once the last row runs past its duration, `finish` stops the thread and `dismiss`
 * switches to the game, but only if the images were loaded. `update` loads the title and logo
 * images from the midlet's resource path, and `canUpdate` reports whether that loading succeeded.
 */
package com.evtetor.csolitaire.devices.nokia7650;

import com.evtetor.csolitaire.board.StartScreen;
import com.evtetor.csolitaire.board.SolitaireMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends StartScreen
{
	/**
	 * Supplies the resource path and `showGame`.
	 */
	protected SolitaireMidlet game = null;
	/**
	 * Shared between the draw methods; `drawLabel` draws with whatever Graphics an earlier step
	 * left here.
	 */
	protected Graphics graphics = null;
	// Simulate Scroll Up for Logo
	protected int bounceSteps = 5;
	protected Image logoImage = null;
	protected Image titleImage = null;
	/**
	 * Set only after both images load; `canUpdate` and `dismiss` depend on it.
	 */
	protected boolean imagesLoaded = false;
	// timeline row and the frame it began at
	protected int stepIndex = 0;
	/**
	 * Elapsed frames for a row are the current frame minus this value.
	 */
	protected int lastTime = 0;
	// the flag that nextStep clears
	protected boolean pending = false;
	/**
	 * A type with no case in `updateFrame`, such as 10, leaves the buffer untouched, so the
	 * previous picture is held for that row's frames.
	 */
	protected int[][] timeline = {
			// type, duration, delay (msec), arg
			{0, 1, 0, 0}, // Offscreen Buffer
			{8, 14, 150, 0}, // scroll up Image
			{10, 3, 250, 0},
			{0, 1, 0, 0}, // Offscreen Buffer
			{3, 15, 140, 0}, // scaling Label
			{10, 2, 300, 0},
			{0, 1, 0, 0}, // Offscreen Buffer
			{6, 1, 2000, 1}, // show Title
	};

	public SplashScreen(SolitaireMidlet game)
	{
		this.game = game;
		initialize();
	}

	protected void initialize()
	{
		setup();
	}

	public void update()
	{
		loadImages();
	}

	public boolean canUpdate()
	{
		return imagesLoaded;
	}

	/**
	 * The frame count is the timeline's clock.
	 */
	public void render(int frame)
	{
		updateFrame(frame);
		// Published only after the frame has been drawn into the buffer.
		image = buffer;
	}

	public void finish()
	{
		// The thread is stopped before the screen switches, so no further frames are rendered.
		stopThread();
		dismiss();
	}

	protected void nextStep()
	{
		stepIndex++;
		if (stepIndex >= timeline.length) {
			finish();
		}
		else {
			pending = false;
		}
	}

	public void dismiss()
	{
		if (imagesLoaded) {
			game.showGame();
		}
	}

	public boolean loadImages()
	{
		// Repeated calls return early, so the images load only once.
		if (imagesLoaded) {
			// images already loaded
			return true;
		}
		try {
			String fileName = null;
			String baseName = game.getResourcePath();
			fileName = baseName + "Solitaire.png";
			titleImage = Image.createImage(fileName);
			fileName = baseName + "logo.png";
			logoImage = Image.createImage(fileName);
			// This is reached only when both loads succeed; if the logo fails, `titleImage` stays
			// set but the flag stays false.
			imagesLoaded = true;
		}
		catch (IOException ex) {
			System.out.println("Cannot load image");
			return false;
		}
		catch (NullPointerException ex) {
			System.out.println("Image Filename is null");
			return false;
		}
		return true;
	}

	public void updateFrame(int time)
	{
		int type = timeline[stepIndex][0];
		int duration = timeline[stepIndex][1];
		int delay = timeline[stepIndex][2];
		int arg = timeline[stepIndex][3];

		int elapsed = time - lastTime;

		// For example, if the scroll row starts at frame 1 with duration 14, then at frame 16 the
		// elapsed count is 15, which exceeds 14. The index advances, `lastTime` becomes 16 and
		// elapsed becomes 0. At most one row is advanced per call, and never past the last row.
		if ((elapsed > duration) && (stepIndex < timeline.length - 1)) {
			// continue with the next timeline entry
			stepIndex++;
			lastTime = time;
			type = timeline[stepIndex][0];
			duration = timeline[stepIndex][1];
			int nextDelay = timeline[stepIndex][2];
			arg = timeline[stepIndex][3];
			// Passes the new row's delay column to `setInterval`.
			setInterval(nextDelay);
			elapsed = 0;
		}

		// The title row has duration 1, so the screen finishes on the second frame after that row
		// starts.
		if ((stepIndex >= timeline.length - 1) && (elapsed > duration)) {
			finish();
			return;
		}

		switch (type) {
			case 0: // Background
				clearBuffer(0 /* r */, 0 /* g */, arg /* b */);
				break;
			case 1: // Fade background
				drawFade(elapsed, duration, arg);
				break;
			case 3: // Label
				drawLabel(elapsed, duration, arg);
				break;
			case 6: // Title
				drawTitle(elapsed, duration, arg);
				break;
			case 8:
				drawScrollingLogo(elapsed, duration, arg);
				break;
		}
		// A collection is requested after every frame.
		System.gc();
	}

	public void release()
	{
	}

	protected void clearBuffer(int r, int g, int b)
	{
		if (buffer == null) {
			// The buffer is created lazily at the screen size on the first call, and every call
			// fills it white.
			buffer = Image.createImage(width, height);
		}
		Graphics g1 = buffer.getGraphics();
		g1.setColor(255, 255, 255);
		g1.fillRect(0, 0, width, height);
		g1.setColor(0, 0, 0);
	}

	protected void drawFade(int elapsed, int duration, int arg)
	{
		clearBuffer(0, 0, 0);
		graphics = buffer.getGraphics();
		// The level falls from 255 to 0 over the first half and rises again over the second half.
		// With duration 10 the step is 51: elapsed 2 gives 153, and elapsed 7 gives 102.
		int step = 510 / duration;
		int level = 0;
		// fade to black and back
		if (elapsed < duration / 2) {
			level = 255 - (elapsed * step);
			graphics.setColor(level, level, level);
		}
		else {
			level = (elapsed - (duration / 2)) * step;
			graphics.setColor(level, level, level);
		}
		graphics.fillRect(0, 0, width, height);
		graphics.setColor(200, 200, 200);
	}

	protected void drawTitle(int elapsed, int duration, int arg)
	{
		clearBuffer(0, 0, 0);
		graphics = buffer.getGraphics();
		graphics.drawImage(titleImage, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	protected void drawLabel(int elapsed, int duration, int arg)
	{
		clearBuffer(0, 0, 0);
		// Blink mode grows the window to full size at mid-duration and then shrinks it. With
		// duration 15 the width step is 26, so elapsed 3 gives 78, elapsed 7 gives 200 and elapsed
		// 10 gives 122.
		int labelWidth = interpolate(0, 200, duration, elapsed, true);
		int labelHeight = interpolate(0, 100, duration, elapsed, true);
		// The clip shows only a centred window of that size over the label.
		graphics.setClip(width / 2 - labelWidth / 2, height / 2 - labelHeight / 2, labelWidth, labelHeight);
		Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		graphics.setFont(font);
		graphics.drawString(SolitaireMidlet.presentsLabel[SolitaireMidlet.languageIndex], width / 2, height / 2 - 10, Graphics.HCENTER | Graphics.TOP);
		if (elapsed == duration) {
			graphics.setClip(0, 0, width, height);
		}
	}

	protected void drawScrollingLogo(int elapsed, int duration, int arg)
	{
		int bw = 41; // bounds
		int bh = 39;
		graphics = buffer.getGraphics();
		// The clear and the label are drawn only on the row's first frame; later frames repaint
		// only inside the clip.
		if (elapsed == 0) {
			clearBuffer(0, 0, 0);
			// company label below the logo
			graphics.drawString("Example Studio", width / 2, height / 2 + 40, Graphics.HCENTER | Graphics.TOP);
		}

		graphics.setClip(width / 2 - bw, height / 2 - bh, bw * 2, bh * 2);
		int offset = elapsed;
		// With `bounceSteps` 5, elapsed values 0 to 4 keep their value, 5 to 9 fold back to 4 down
		// to 0 (so 6 gives 3), and 10 or more give 0.
		if ((offset >= bounceSteps) && (offset <= (2 * bounceSteps - 1))) {
			offset = (2 * bounceSteps) - offset - 1;
		}
		if (offset <= 0) {
			offset = 0;
		}
		if (offset >= 2 * bounceSteps) {
			offset = 0;
		}
		// Each offset unit shifts the image 82 pixels left, so the 82-pixel clip shows a different
		// section of the logo image.
		graphics.drawImage(logoImage, width / 2 - bw - (offset * bw * 2), height / 2 - bh, Graphics.TOP | Graphics.LEFT);
		if (elapsed == duration) {
			graphics.setClip(0, 0, width, height);
		}
	}

	// used for animation
	protected int interpolate(int start, int end, int steps, int count, boolean blink)
	{
		// if blinking is true, the image goes to the end value and returns to the start value in the end of the duration
		// interpolate forwards or backwards
		boolean negative = false;
		// Swaps the bounds so that start is not greater than end, and records the reversal in
		// `negative`.
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
			negative = !negative;
		}

		if (blink == true) {
			// The step is doubled because blink mode covers the range in half the steps; for
			// example 0 to 200 over 15 steps gives 26.
			int diff = (end - start) * 2 / steps;
			if (negative == true) {
				if ((count == 0) || (count == steps)) {
					return end;
				}
				if (count < steps / 2) {
					return (end - (count * diff));
				}
				else if (count > steps / 2) {
					return ((count - steps / 2) * diff);
				}
				else {
					return start;
				}
			}
			else {
				if ((count == 0) || (count == steps)) {
					return start;
				}
				if (count < steps / 2) {
					return (count * diff);
				}
				else if (count > steps / 2) {
					return (end - ((count - steps / 2) * diff));
				}
				else {
					return end;
				}
			}
		}
		else if (negative == true) {
			if (count == 0) {
				return end;
			}

			if (count == steps) {
				return start;
			}
			else {
				return end - (count * (end - start) / steps);
			}
		}
		else {
			if (count == 0) {
				return start;
			}
			if (count == steps) {
				return end;
			}
			else {
				// For example, 0 to 100 over 4 steps at count 1 gives 25.
				return count * (end - start) / steps;
			}
		}
	}
}
