/*
 * Menu entry holding an id, a label, a selected flag and the OptionsMenu that owns it; toString
 * returns the label so lists can display it directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class KeyAction {

	private int id;
	private String label;
	private OptionsMenu subMenu = null;
	private boolean selected = false;
	private OptionsMenu ownerMenu;

	public KeyAction(int id, String label) {
		this(id, label, null);
	}

	private KeyAction(int id, String label, Image icon) {
		this(id, label, null, null);
	}

	private KeyAction(int id, String label, Image icon, OptionsMenu menu) {
		this.id = id;
		this.label = label;
		this.subMenu = null;
	}

	public final int getId() {
		return id;
	}

	public final String getLabel() {
		return label;
	}

	public final OptionsMenu getSubMenu() {
		return subMenu;
	}

	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Selection is a plain flag; nothing here clears the flag on other entries when one is
	 * selected.
	 */
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String toString() {
		return this.label;
	}


	public final OptionsMenu getOwnerMenu() {
		return ownerMenu;
	}

	public final void setOwnerMenu(OptionsMenu l) {
		this.ownerMenu = l;
	}

}
