package unnamed;

public class ConfirmScreen extends PopupDialog
{
	private ItemAction action;
	
	public ConfirmScreen(String icon, BaseScreen parent, String message, 
						String title, Object[] leftAction, String leftLabel, 
						String rightLabel, Object[] rightAction, 
						int duration) 
	{
		super(icon, parent, message, title, leftAction, leftLabel, rightLabel, rightAction, duration);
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
		
		if ((keyCode == -32 ||
			keyCode == -16) && leftAction != null) {
			parentScreen.close();
			action.execute();
			return;
		}
		
		if (keyCode == -64 && rightAction != null) {
			if ("exit".equals(rightAction)) {
				RenderThread.instance.destroy();
			}
			parentScreen.close();
			parentScreen.onMessage("close", null);
		}
		
		return;
	}
}
