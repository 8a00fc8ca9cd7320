package unnamed;

import javax.microedition.lcdui.Display;

import app.midlet.AppMidlet;

/**
 * Animation thread driving screen updates and repaints.
 */
public final class RenderThread extends Thread {

    private AppMidlet midlet;
    private Ui canvas;
    private Display display;

    private boolean active;
    /**
     * Volatile because the synchronized methods write these flags while run reads them without
     * locking.
     */
    private volatile boolean looping;
    private volatile boolean paused;

    private long lastTime;
    /**
     * Added to lastTime on the next frame so a known delay is not counted as elapsed time.
     */
    private long pendingDelay;

    /**
     * A 40 ms target frame time, about 25 frames per second.
     */
    private int frameDelayMs = 40;

    public static RenderThread instance;

    /**
     * Creates the animation thread.
     *
     * @param midlet the MIDlet
     * @param display its display
     */
    public RenderThread(final AppMidlet midlet, final Display display) {
        // Creates the screen stack and canvas and publishes itself as the static instance, so the
        // most recently built thread is the one other classes reach.
        this.midlet = midlet;
        this.display = display;

        active = false;
        paused = false;

        navigator = new ScreenStack(this);
        canvas = new Ui(this, navigator);

        instance = this;

    }

    /**
     * Retrieves the MIDlet.
     *
     * @return the MIDlet
     */
    public final AppMidlet getMidlet() {
        return midlet;
    }

    /**
     * Retrieves the display canvas.
     *
     * @return the canvas
     */
    public final Ui getCanvas() {
        return canvas;
    }

    /**
     * Starts the animation thread.
     *
     * @param screen the initial screen
     */
    public final synchronized void showScreen(final BaseScreen screen) {
        // Calling this a second time makes Thread.start throw IllegalThreadStateException, since a
        // thread can only be started once.
        active = true;
        paused = false;
        navigator.showScreen(screen);
        display.setCurrent(canvas);
        looping = true;
        lastTime = System.currentTimeMillis();
        start();
    }

    /**
     * Halts the animation thread.
     */
    public final synchronized void halt() {
        // The loop ends after its current pass, while the screen stack is cleared at once.
        looping = false;
        navigator.clear();
        active = false;
    }

    private ScreenStack navigator;

    public final ScreenStack getNavigator() {
        return navigator;
    }

    public final synchronized void pauseLoop() {
        // The screen stack is told only on a real change of state, so repeated pause or unpause
        // calls do nothing.
        if (!paused) {
            paused = true;
            navigator.pause();
        }
    }

    public final synchronized void unpause() {
        if (paused) {
            navigator.resume();
            paused = false;
        }
    }

    public final synchronized void destroy() {
        midlet.exitApp();
    }

    public final boolean isRunning() {
        return active;
    }

    public final void run() {
        long start;
        long now;
        long diff;
        int elapsed;

        while (looping) {
            start = System.currentTimeMillis();

            if (!paused) {
                // The update without arguments runs every frame, even when no time has passed.
                navigator.update();

                now = System.currentTimeMillis();
                // With lastTime 1000, pendingDelay 300 and now 1350, elapsed is 50 instead of 350.
                lastTime += pendingDelay;
                pendingDelay = 0;

                elapsed = (int) (now - lastTime);

                // A zero or negative elapsed skips the timed update and keeps lastTime, so the
                // time carries over to the next frame.
                if (elapsed > 0) {
                    navigator.update(elapsed);
                    lastTime = now;
                }
                canvas.repaint();
                canvas.serviceRepaints();
            }

            if (looping) {
                diff = System.currentTimeMillis() - start;

                try {
                    // A frame that took 15 ms sleeps 25 ms, and one that took 55 ms sleeps 1 ms;
                    // while paused the pass is short, so it sleeps close to 40 ms.
                    sleep((looping && (diff <= frameDelayMs)) ? (frameDelayMs - diff) : 1);
                    yield();
                } catch (InterruptedException ex) {
                }
            }
        }

    }

    /**
     * Not synchronized; the value is picked up by run on its next unpaused frame.
     */
    public final void setPendingDelay(final long delay) {
        pendingDelay = delay;
    }
}
