package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * <b>The Splashscreen</b>
 * <p>
 * Shows the logo and a progress indicator while the account is loaded.
 */
public final class SplashScreen extends BaseScreen {
	// Constructor
	public SplashScreen() {
		// The spinner sits 33 px below the vertical centre.
		int progressTop = Ui.height / 2 + 33;

		try {
			this.logo = Image.createImage("/logo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.progress = new LoadingSpinner(progressTop, "");

		this.splashActive = true;
	}

	/**
	 * Whether the splash is active
	 */
	private boolean splashActive;

	/**
	 * Stays -1 until the first paint, so the 2500 ms is counted from when the logo shows.
	 */
	private long elapsed = -1;

	private LoadingSpinner progress;

	private Image logo;

	private DownloadScreen loader;

	public final void onFrameTick(int delta) {
		if (this.splashActive) {
			if (this.elapsed != -1) {
				this.elapsed += delta;

				// Open the menu once loaded and shown long enough
				if (this.elapsed > 2500 && ready && this.overlay == null) {
					AppConfig.instance.openMenu();
				}
			}
			progress.tick(delta);
		}
		super.onFrameTick(delta);
	}

	public final void onShow() {
		String ref;

		if ((ref = ((MIDlet) RenderThread.instance.getMidlet()).getAppProperty("ref")) == null) {
			ref = "DUNNO";
		}

		loader = new DownloadScreen("Loading...", this);
		loader.setTitle("load_account");
		loader.start("acc.php?&v=" + AppSettings.version + "&date=2012-12-12"
				+ "&ref=" + ref,
				"GET", "", true, true, null, false);
		System.out.println(loader.getUrl());
	}

	/**
	 * Repaint all layers in menu
	 * 
	 * @param g
	 *            Canvas' graphics
	 * @param all
	 *            Indicates to paint all content, otherwise only changes
	 */
	public final void paint(GraphicsWrapper g, boolean all) {
		// Centres a 186×66 logo.
		g.drawImage(this.logo, (Ui.width - 186) / 2, (Ui.height - 66) / 2, 0);

		if (this.splashActive) {
			if (this.elapsed == -1) {
				// paint for the first time
				this.elapsed = 0;
			}

			progress.draw(g);
		}
	}

	public final boolean handleKey(int key) {
		if (super.handleKey(key)) {
			return true;
		}
		return false;
	}

	public final void onHide() {
	}

	private ServerResponse account;

	public boolean ready = false;

	public final void onMessage(String type, Object[] params) {
		if (type.equals("download_completed")) {
			if (this.loader == null) {
				return;
			}

			DownloadScreen screen = this.loader;

			if (screen.getTitle().equals("load_account")) {
				this.account = screen.getResponse();

				// A "newdate" reply only stores the registration day and marks ready;
				// handleResponse is skipped.
				if (this.account.type.equals("newdate")) {
					try {
						AppSettings.registrationDay = this.account.items.getString(0);

						// Save register day
						RecordStorage.getInstance().saveRegDay(
								AppSettings.registrationDay);
					} catch (AppException e) {
						e.printStackTrace();
					}

					// ready
					ready = true;

					// stop from here
					return;
				}

				// Handle response
				this.handleResponse(this.account);
				this.loader = null;
				// If handleResponse opened an overlay, ready waits for its "close" message.
				if (this.overlay == null) {
					ready = true;
				}
			}
		} else if ("download_error".equals(type)) {
			// Offer to quit
			this.overlay = this.loader;
			this.overlay.setRightAction(Strings
					.get("COMMON_QUIT"), "exit", null);
		} else if (type.equals("exit")) {
			RenderThread.instance.destroy();
		} else if ("tryreg".equals(type)) {
			LoadingScreen loader = new LoadingScreen();

			ActionInfo param = (ActionInfo) params[0];

			// Create connection
			ItemAction connection = new ItemAction(param.type, param.url,
					loader);
			// Set connection handler
			loader.setConnection(connection);

			// Show it
			RenderThread.instance.getNavigator().showScreen(loader);
		} else if ("update".equals(type)) {
			this.closeScreen();
		} else if ("close".equals(type)) {
			// close the current screen
			closeScreen();
			ready = true;
		}
	}

	protected final void drawOverlay(GraphicsWrapper g) {
		if (overlay != null) {
			overlay.paint(g);
		}
	}
}
