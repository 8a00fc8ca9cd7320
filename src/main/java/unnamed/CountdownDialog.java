/*
 * Confirm dialog that shows a downloaded image above the bottom bar with a seconds countdown.
 * startLoading fetches the image through an ImageLoader that calls back onDataReceived, which
 * decodes it and sizes the box; paint draws nothing until then.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class CountdownDialog extends ConfirmDialog implements DownloadListener {

	private Image image;
	private ImageLoader loader;

	public CountdownDialog(String message, BaseScreen parent,
			String leftLabel, String leftAction, Object[] leftArgs,
			String rightLabel, String rightAction, Object[] rightArgs) {

		super(message, parent, leftLabel, leftAction, leftArgs, rightLabel,
				rightAction, rightArgs, 0);
	}

	/**
	 * Stored in milliseconds, e.g. 5 seconds gives 5000.
	 */
	public final void setDuration(int seconds) {
		this.timeoutMs = seconds * 1000;
	}
	
	public final void paint(GraphicsWrapper g) {
		if (this.image != null) {
			if (!this.shown) {
				this.shown = true;
			}

			g.drawImage(this.image, 0, this.boxY, 20);
			
			drawCountdown(g);
			paintSoftKeys(g);
		}
	}

	public final void startLoading(String imgUrl) {
		this.loader = new ImageLoader(this);
		Vector imageRequests = new Vector();
		imageRequests.addElement(new NamedPair("", imgUrl));
		this.loader.setItems(imageRequests);
		this.loader.start();
	}

	public final void drawCountdown(GraphicsWrapper g) {

		// Remaining whole seconds by integer division, e.g. 5000 - 1200 = 3800 gives "3(s) "; a
		// timeoutMs of -1 drops the countdown text.
		String seconds = this.timeoutMs != -1 ? (this.timeoutMs - this.elapsedMs)
				/ 1000 + "(s) "
				: "";

		Ui.drawText(g, this.title, new StringBuffer().append(seconds)
				.append(this.timeSuffix).toString());
	}

	public final void onDataReceived(String url, byte[] data) {

		if (data == null || data.length == 0)
			return;

		try {

			this.image = Image.createImage(data, 0, data.length);

			this.boxHeight = this.image.getHeight();
			// Places the box just above the bottom bar, e.g. height 320, bar 30 and image 200 give
			// boxY 90.
			this.boxY = Ui.height
					- (Skin.bottomHeight + this.boxHeight);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final void onCancel() {

	}

	public final void onLoadFinished() {
		
	}

}
