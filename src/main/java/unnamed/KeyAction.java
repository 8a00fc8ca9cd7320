package unnamed;

import javax.microedition.lcdui.Image;

public final class KeyAction {

	private int id;
	private String label;
	private ItemList2 action = null;
	private boolean selected = false;
	private ItemList2 listener;

	public KeyAction(int id, String label) {
		this(id, label, null);
	}

	private KeyAction(int id, String label, Image icon) {
		this(id, label, null, null);
	}

	private KeyAction(int id, String label, Image icon, ItemList2 menu) {
		this.id = id;
		this.label = label;
		this.action = null;
	}

	public final int getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	public final ItemList2 getAction() {
		return action;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String toString() {
		return this.label;
	}


	public final ItemList2 getListener() {
		return listener;
	}

	public final void setListener(ItemList2 l) {
		this.listener = l;
	}

}
