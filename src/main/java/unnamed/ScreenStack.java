package unnamed;

import javax.microedition.lcdui.Image;

public final class ScreenStack {
    private BaseScreen pendingScreen;
    private BaseScreen currentScreen;

    private boolean switching;
    private static RenderThread app;

    public ScreenStack(RenderThread renderAppAdp) {
        app = renderAppAdp;
        currentScreen = null;
        pendingScreen = null;
    }

    public final synchronized void showScreen(BaseScreen screen) {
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

            Image fromImg = null, toImg = null;
            GraphicsWrapper gb = null;
            Spacer transition = pendingScreen.getTheme();
            if (transition != null) {
                fromImg = Image.createImage(Ui.width, Ui.height);
                toImg = Image.createImage(Ui.width, Ui.height);

                gb = new GraphicsWrapper();
                gb.setGraphics(toImg.getGraphics());
            }
            if (currentScreen != null) {
                if (gb != null) {
                    currentScreen.render(gb, true);
                    app.getCanvas().setSnapshot(toImg);
                }

                currentScreen.onHide();
            }

            // Set new screen
            currentScreen = pendingScreen;
            if (currentScreen != null) {
                currentScreen.onShow();
                transition = currentScreen.getTheme();
                if (transition != null) {
                    app.getCanvas().setTransition(transition);
                }
            }

            long transEnd = System.currentTimeMillis();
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

    public final synchronized void update(int key) {
        PopupDialog popup = app.getCanvas().getPopup();
        if (popup != null && popup.isShown()) {
            popup.tick(key);

            if (popup != null && popup.hasTimeout()) {
                return;
            }
        }

        if (currentScreen != null) {
            currentScreen.onScroll(key);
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

    public final synchronized void forwardKey(int args) {
        if (currentScreen != null) {
            currentScreen.onKeyPressed(args);
        }
    }


    public final synchronized void forwardPointer(int keyCode) {
        if (currentScreen != null) {
            currentScreen.onKeyDown(keyCode);
        }
    }

    public final synchronized void onKeyReleased(int keyCode) {
    }
    public final synchronized void pause() {
    }

    public final synchronized void resume() {
        if (currentScreen != null) {
            switching = true;
        }
    }

    public final BaseScreen getCurrentScreen() {
        return currentScreen;
    }
}
