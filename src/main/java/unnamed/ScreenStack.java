/*
 * Switches between screens one at a time and routes per-frame ticks, painting and keys to the
 * current screen. showScreen only records a pending screen; the next update() performs the switch.
 * That switch hides the old screen, shows the new one and hands any transition and snapshot of the
 * old screen to the canvas. The switching, ticking, painting and input methods are synchronized on
 * the instance, so a request from another thread cannot interleave with a switch in progress.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ScreenStack {
    private BaseScreen pendingScreen;
    private BaseScreen currentScreen;

    /**
     * Set after a switch or resume so that the next paint passes true to render; it is then
     * cleared.
     */
    private boolean switching;
    /**
     * Static, so the render thread of the most recently constructed stack is shared by all
     * instances.
     */
    private static RenderThread app;

    public ScreenStack(RenderThread renderThread) {
        app = renderThread;
        currentScreen = null;
        pendingScreen = null;
    }

    public final synchronized void showScreen(BaseScreen screen) {
        // While a screen is already pending, later requests are dropped until update() consumes
        // the pending one.
        if (pendingScreen == null) {
            pendingScreen = screen;
        }
    }

    public final synchronized void update() {
        if (pendingScreen == null) {
            return;
        }

        try {
            long transStart = System.currentTimeMillis();

            Image spareImage = null, outgoingSnapshot = null;
            GraphicsWrapper snapshotGraphics = null;
            ScreenTransition transition = pendingScreen.getScreenTransition();
            // The old screen is captured into an off-screen image only when the incoming screen
            // has a transition.
            if (transition != null) {
                spareImage = Image.createImage(Ui.width, Ui.height);
                outgoingSnapshot = Image.createImage(Ui.width, Ui.height);

                snapshotGraphics = new GraphicsWrapper();
                snapshotGraphics.setGraphics(outgoingSnapshot.getGraphics());
            }
            if (currentScreen != null) {
                if (snapshotGraphics != null) {
                    currentScreen.render(snapshotGraphics, true);
                    app.getCanvas().setSnapshot(outgoingSnapshot);
                }

                currentScreen.onHide();
            }

            // Set new screen
            currentScreen = pendingScreen;
            if (currentScreen != null) {
                currentScreen.onShow();
                // The transition is read again after onShow, so the canvas gets whatever the
                // screen returns once it is shown.
                transition = currentScreen.getScreenTransition();
                if (transition != null) {
                    app.getCanvas().setTransition(transition);
                }
            }

            long transEnd = System.currentTimeMillis();
            // The time spent switching is reported to the render thread through setPendingDelay.
            app.setPendingDelay(transEnd - transStart);

            // For next processing
            switching = true;
            pendingScreen = null;
        } catch (Throwable e) {
            e.printStackTrace();
            pendingScreen = null;
            return;
        }
    }

    public final synchronized void clear() {
        if (currentScreen != null) {
            currentScreen.onHide();
        }

        currentScreen = null;
    }

    /**
     * While a popup with a timeout is shown, only the popup is ticked and the screen misses that
     * frame.
     */
    public final synchronized void update(int elapsed) {
        PopupDialog popup = app.getCanvas().getPopup();
        if (popup != null && popup.isShown()) {
            popup.tick(elapsed);

            if (popup != null && popup.hasTimeout()) {
                return;
            }
        }

        if (currentScreen != null) {
            currentScreen.onFrameTick(elapsed);
        }
    }

    public final synchronized void paintCurrent(GraphicsWrapper graphics) {
        if (currentScreen != null) {
            if (switching) {
                currentScreen.render(graphics, true);
                switching = false;
                return;
            }

            currentScreen.render(graphics, false);
        }
    }

    public final synchronized void forwardKey(int key) {
        if (currentScreen != null) {
            currentScreen.onKeyPressed(key);
        }
    }


    public final synchronized void forwardKeyRepeat(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyRepeated(keyCode);
        }
    }

    public final synchronized void onKeyReleased(int keyCode) {
    }
    public final synchronized void pause() {
    }

    /**
     * Makes the next paint pass true to render, as after a screen switch.
     */
    public final synchronized void resume() {
        if (currentScreen != null) {
            switching = true;
        }
    }

    public final BaseScreen getCurrentScreen() {
        return currentScreen;
    }
}
