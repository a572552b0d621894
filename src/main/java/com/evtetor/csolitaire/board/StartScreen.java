package com.evtetor.csolitaire.board;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class StartScreen extends Canvas implements Runnable {

	protected Thread thread;
	protected Graphics graphics = null;
	// the command to start the game
	protected static final Command startCommand = new Command("Start",
			Command.BACK, 2);
	// ends animation loop
	protected boolean running = true;
	// true if a rendering is in progress,
	// thus we don't want to start a new one.
	protected boolean painting = false;
	// is the game ready to render again? If not, skip rendering loop.
	protected boolean ready = true;
	// does it make sense that anything happens at the moment?
	protected boolean shouldStart = false;
	// frame count
	protected int frame = 0;
	// logical canvas width and height
	protected int height;
	protected int width;

	// return a control image instead of drawing on screen
	public Image image = null;

	// built-in timer
	protected boolean timerOn = false;
	protected int delay = 0;
	protected long now = 0L;
	// elapsed time in seconds
	protected long elapsed = 0L;
	protected long startTime = 0L;

	// timing interval for animations
	protected int interval = 0;
	protected boolean intervalOn = true;
	protected long lastTick = 0L;

	protected Image buffer = null;

	// counters reset on setup
	protected int cursor = 0;
	protected int index = 0;

	protected int[][] grid = null;

    /**
	 * Add a new frame to the visual.
	 */
	public abstract void update();

	/**
	 * Are we ready to update and render the game?
	 * 
	 * @return
	 */
	public abstract boolean canUpdate();

	/**
	 * Render a frame to the control image.
	 * 
	 * @param frame
	 *            Index of the frame to be rendered.
	 */
	public abstract void render(final int frame);

	public void setup() {
		// get boundaries
		height = getHeight();
		width = getWidth();
		// start the fun
		update();
		shouldStart = canUpdate();
		frame = 0;
		cursor = 0;
		index = 0;
		// Starting with painting true holds back the first tick until the first paint has finished
		// and cleared it.
		this.painting = true;
		this.ready = true;
		this.setTimer(0);
		this.setInterval(0);

		// set up the animation thread
		startThread();
	}

	public synchronized void startThread() {
		thread = new Thread(this);
		thread.start();
		resume();
	}

	public synchronized void stopThread() {
		thread = null;
		pause();
	}

	public void onResume() {
	}

	protected void advanceFrame() {
		frame++;
	}

	// The rendering is called even if nothing has changed on the image
	public void paint(Graphics g) {
		painting = true;

		try {
			render(frame);
			if (image != null) {
				g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		} catch (IllegalArgumentException e) {
			System.out.println("Anchor is not a legal value");
		} catch (NullPointerException e) {
			System.out.println("Image canvas null");
		} finally {
			// Reset in finally so the run loop can tick again even when render throws.
			painting = false;
			ready = true;
		}
	}

	/**
	 * The loop ends once stopThread clears thread or a later startThread replaces it, so only the
	 * newest thread keeps ticking.
	 */
	public void run() {
		while (this.thread != null && this.thread == Thread.currentThread()) {
			// we should not tick if a rendering is still in progress.
			if (!this.painting && this.ready && shouldTick()) {
				advanceFrame();
				// only when we get ticks, we animate.
				// only when there is animation, there is a need to paint the
				// canvas.
				repaint();
			}
			// if our time is up, end the splash screen...
			if (this.remainingTime() == 0L) {
				stopThread();
			}
		}
	}

	/**
	 * Timer functions.
	 */

	/**
	 * Calculate the remaining time of the timer in seconds.
	 * 
	 * @return the remaining seconds, or 999 if the timer is switched off.
	 */
	public long remainingTime() {
		// A switched-off timer reports 999, so the zero check in run never ends the thread.
		if (!this.timerOn) {
			// time is not switched on, return large remaining time value.
			return 999L;
		}

		// update time first...
		this.now = System.currentTimeMillis();
		// Whole seconds only: with delay 3 and 2500 ms passed, elapsed is 2 and 1 second remains.
		// The result is clamped at zero.
		this.elapsed = (now - startTime) / 1000;
		// calculate the remaining time
		long diff = delay - elapsed;

		if (diff < 0) {
			diff = 0;
		}

		return diff;
	}

	/**
	 * Set a new timer value.
	 * 
	 * @param delay
	 */
	public void setTimer(final int delay) {
		// A delay of zero switches the timer off. Any other value restarts the countdown from now.
		if (delay == 0) {
			this.timerOn = false;
		} else {
			this.timerOn = true;
		}

		this.delay = delay;
		// set the starting time
		this.startTime = System.currentTimeMillis();
	}

	/**
	 * Timing tick functions.
	 */

	/**
	 * Set a new update interval with respect to timing gaps to render a new
	 * frame.
	 * 
	 * @param interval
	 */
	public void setInterval(final int interval) {
		if (interval == 0) {
			this.intervalOn = false;
		} else {
			this.intervalOn = true;
		}

		this.interval = interval;
		// set the starting time
		this.lastTick = System.currentTimeMillis();
	}

	/**
	 * Check if another rendering tick should already be made or if time is
	 * still too short.
	 * 
	 * @return true if it is a good moment for rendering the new animation
	 *         frame.
	 */
	public boolean shouldTick() {
		if (!this.intervalOn) {
			// no interval mode => render the next frame immediately.
			return true;
		}

		// The check is strictly greater than, so an interval of 100 ticks once at least 101 ms
		// have passed. An interval of 0 ticks on every loop pass.
		if (System.currentTimeMillis() - this.lastTick > this.interval) {
			// in interval mode => render only once a specified time period.
			lastTick = System.currentTimeMillis();
			return true;
		}

		return false;
	}

	/**
	 * Resume the animation
	 */
	public void resume() {
		running = true;
		// start the initial time counter for the splash screen
		startTime = System.currentTimeMillis();
	}

	/**
	 * Pause and stop the animation
	 */
	public void pause() {
		running = false;
	}

	// isPlaying modifier functions

	public boolean isRunning() {
		return this.running;
	}

}
