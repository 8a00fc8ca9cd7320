/*
 * Popup whose left soft key runs an ItemAction built from an ActionInfo and whose right soft key
 * closes it. loadAction either creates that action or clears the left action when the type is
 * empty or aNON.
 */
package unnamed;

public class ConfirmDialog extends PopupDialog
{
	private ItemAction action;
	
	public ConfirmDialog(String message, BaseScreen parent, String leftLabel, 
						String leftAction, Object[] leftArgs, String rightLabel, 
						String rightAction, Object[] rightArgs, 
						int type) 
	{
		super(message, parent, leftLabel, leftAction, leftArgs, rightLabel, rightAction, rightArgs, type);
	}
	
	public void loadAction(ActionInfo info)
	{
		if (!"aNON".equals(info.type) && 
			!"".equals(info.type)) {
			action = new ItemAction(info.type, info.url, parentScreen);
		} else {
			setLeftAction("", null, null);
		}
	}
	
	public void handleSoftKey(int keyCode)
	{
		if (!shown) return;
		
		// Both -32 and -16 count as the left key. The parent screen is closed before the action
		// runs.
		if ((keyCode == -32 ||
			keyCode == -16) && leftAction != null) {
			parentScreen.close();
			action.execute();
			return;
		}
		
		if (keyCode == -64 && rightAction != null) {
			// An exit right action stops the render thread before the close message is sent.
			if ("exit".equals(rightAction)) {
				RenderThread.instance.destroy();
			}
			parentScreen.close();
			parentScreen.onMessage("close", null);
		}
		
		return;
	}
}
