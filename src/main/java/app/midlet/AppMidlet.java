package app.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppConfig;
import unnamed.AppSettings;
import unnamed.Skin;
import unnamed.RenderThread;
import unnamed.SplashScreen;

public class AppMidlet extends MIDlet {

	private RenderThread renderThread;

	protected void startApp() {
		// startApp also runs when resuming from pauseApp, so an existing render thread means
		// resume only; settings, config and skin resources load just once.
		if (renderThread != null) {
			renderThread.unpause();
			return;
		}
		AppSettings.init(this);
		AppConfig.instance.clearCurrentItem(0);
		renderThread = new RenderThread(this, Display.getDisplay(this));
		Skin.loadResources();
		renderThread.showScreen(new SplashScreen());
	}

	protected void pauseApp() {
		if (renderThread != null) {
			renderThread.pauseLoop();
		}
	}

	protected void destroyApp(boolean unconditional) {
		if (renderThread != null) {
			renderThread.halt();
		}
	}

	public void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}
}
