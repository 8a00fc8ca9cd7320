/*
 * Drives the two soft keys and a pop-up tree of options menus. While closed, key -32 opens
 * currentMenu if it has entries and otherwise dispatches leftCommand, and -64 dispatches
 * rightCommand. While open, keys move the selection within the menu that owns the focused entry,
 * expand a submenu, or activate an entry. A KeyAction whose selected flag is set marks its submenu
 * as expanded. getFocusedItem follows that chain to the deepest entry, and paint walks the same
 * chain to draw each level beside its parent. Chosen items become a CommandEvent sent to every
 * listener, except ids -99 and -999, which are handled here.
 */
package unnamed;

import java.util.Vector;

public final class MenuController
{
    private MenuItem leftCommand;
    private MenuItem rightCommand;
    /**
     * Soft-key texts shown while the menu is closed. setMenu, setLeftCommand and setRightCommand
     * keep them in step.
     */
    private String leftLabel;
    private String rightLabel;
    private OptionsMenu currentMenu;
    /**
     * Opening with -32 sets this together with subMenuOpen. paint and handleKey branch on both
     * flags.
     */
    private boolean menuOpen;
    private boolean subMenuOpen;
    /**
     * Every dispatched event reaches these listeners, in order, except ids -99 and -999.
     */
    private Vector listeners;
    /**
     * Fetched from Strings once at construction and shown as soft keys while the pop-up is open.
     */
    private String selectLabel;
    private String cancelLabel;
    public final void paint(GraphicsWrapper g)
    {
        if (menuOpen)
        {
            if (subMenuOpen)
            {
                Ui.drawSoftKeys(g, selectLabel, cancelLabel);
  
                // The first level starts at the left edge with its bottom 2 pixels above the
                // bottom bar. Each row is the font height plus 2, with 3 pixels of padding above
                // and below. For example, font height 14 with 5 items gives h 16 and mh 86.
                int xpos = 0;
                int ypos = Ui.screenHeight - Skin.bottomHeight - 2;

                OptionsMenu m = currentMenu;

                int h = Ui.getFont().getHeight() + 2;

                int mh = m.getItems().size() * h + 3 + 3;
                // Each open submenu is drawn next to its parent menu
                while (m != null)
                {
                    g.setColor(0x222222);
                    g.fillRect(xpos, ypos - mh, m.getWidth(), mh);
                    g.setColor(0x222222);
                    g.drawRect(xpos, ypos - mh, m.getWidth(), mh);

                    g.setColor(0xf69723);
                    // Highlight bar behind the selected row: row i sits (count-i)*h above ypos,
                    // less the padding.
                    g.fillRect(xpos + 2, ypos - (m.getItems().size() - m.getSelectedIndex()) * h - 3 - 1, m.getWidth() - 3, Ui.getFont().getHeight() + 2);
                    for (int i = 0; i < m.getItems().size(); i++)
                    {
                        if (m.getSelectedIndex() == i)
                        {
                            g.setColor(0xffffff);
                            Ui.getFont().drawStringAligned(g, m.getItems().elementAt(i).toString(), xpos + 3 + 3, ypos - (m.getItems().size() - i) * h - 2 - 3 + h / 2, 6);
                        }
                        else
                        {
                            g.setColor(0x000000);
                            Ui.getFont().drawStringAligned(g, m.getItems().elementAt(i).toString(), xpos + 3 + 3, ypos - (m.getItems().size() - i) * h - 2 - 3 + h / 2, 6);
                        }

                        if (((KeyAction) m.getItems().elementAt(i)).getSubMenu() != null)
                        {
                            // A right-aligned ">" marks entries that have a submenu.
                            Ui.getFont().drawStringAligned(g, ">", xpos + m.getWidth() - 3, ypos - (m.getItems().size() - i) * h - 2 - 3 + h / 2, 10);
                        }
                    }

                    if (m.getSelected().getSubMenu() != null && m.getSelected().isSelected())
                    {
                        // The next level starts 2 pixels inside the parent's right edge, clamped
                        // so it fits on screen and never starts left of x 5. Its bottom is kept at
                        // or above the bottom bar.
                        xpos = Math.max(5, Math.min(xpos + m.getWidth() - 2, Ui.screenWidth - m.getSelected().getSubMenu().getWidth()));
                        ypos = Math.min(ypos - (m.getItems().size() - m.getSelectedIndex() - m.getSelected().getSubMenu().getItems().size()) * h - 2, Ui.screenHeight - Skin.bottomHeight);
                        m = m.getSelected().getSubMenu();
                        mh = m.getItems().size() * h + 3 + 3;
                    }
                    else
                    {
                        break;
                    }
                }
            }
            else
            {
              Ui.drawSoftKeys(g,   "Hủy", "Chọn");
                
            }
        }
        else
        {
            Ui.drawSoftKeys(g, leftLabel, rightLabel);
        }
    }

    public final boolean handleKey(int key)
    {
        if (!menuOpen)
        {
            if (key == -32)
            {
                // Only a menu with entries opens, and it always starts on its first entry.
                if (currentMenu != null && currentMenu.getItems().size() > 0)
                {
                    subMenuOpen = true;
                    currentMenu.setSelectedIndex(0);
                    menuOpen = true;
                }
                else
                {
                    if (leftCommand != null)
                    {
                        dispatchEvent(leftCommand);
                    }
                }
                return true;
            }
            else if (key == -64)
            {
                if (rightCommand != null)
                {
                    dispatchEvent(rightCommand);
                }
                return true;
            }
        }
        else
        {
            switch (key)
            {
            // While open, -64 closes the menu and -32 activates the focused entry; the non-submenu
            // branches reverse these roles.
            case -64:
                if (subMenuOpen)
                {
                    menuOpen = false;
                }
                else
                {
                    activateFocused();
                }
                return true;
            case -32:
                if (subMenuOpen)
                {
                    activateFocused();
                }
                else
                {
                    menuOpen = false;
                }
                return true;
            case -16:
                activateFocused();
                return true;
            // Expands the focused entry's submenu, selecting its first entry. Leaf entries ignore
            // the key.
            case -8:
            {
                KeyAction f = getFocusedItem();
                if (f.getSubMenu() != null)
                {
                    f.getSubMenu().setSelectedIndex(0);
                    f.setSelected(true);
                }
                return true;
            }
            case -4:
            {
                KeyAction f = getFocusedItem();
                f.getOwnerMenu();
                return true;
            }
            case -2:
            {
                // Moves down within the menu holding the focused entry, wrapping from the last
                // entry to 0; -1 moves up and wraps to the last entry.
                KeyAction f = getFocusedItem();
                OptionsMenu p = f.getOwnerMenu();
                if (p.getSelectedIndex() < p.getItems().size() - 1)
                {
                    p.setSelectedIndex(p.getSelectedIndex() + 1);
                }
                else
                {
                    p.setSelectedIndex(0);
                }
                return true;
            }
            case -1:
            {
                KeyAction f = getFocusedItem();
                OptionsMenu p = f.getOwnerMenu();
                if (p.getSelectedIndex() > 0)
                {
                    p.setSelectedIndex(p.getSelectedIndex() - 1);
                }
                else
                {
                    p.setSelectedIndex(p.getItems().size() - 1);
                }
                return true;
            }
            }
        }
        return false;
    }

    private void activateFocused()
    {
        KeyAction f = getFocusedItem();
        if (f.getSubMenu() != null)
        {
            f.getSubMenu().setSelectedIndex(0);
            f.setSelected(true);
        }
        else
        {
            // Collapses the expanded chain from the top level, so the next opening starts
            // unexpanded.
            KeyAction item = null;
            if (subMenuOpen)
            {
                item = currentMenu.getSelected();
                while (item.getSubMenu() != null && item.isSelected())
                {
                    item.setSelected(false);
                    item = item.getSubMenu().getSelected();
                }
            }
            else
            {
                item = null;
                while (item.getSubMenu() != null && item.isSelected())
                {
                    item.setSelected(false);
                    item = item.getSubMenu().getSelected();
                }
            }

            // The event goes out before the menu closes, so listeners run while menuOpen is still
            // true.
            dispatchEvent(f);
            menuOpen = false;
        }
    }

    private void dispatchEvent(Object chosenItem)
    {
        CommandEvent e = new CommandEvent(chosenItem);
        // Id -99 shows the exit confirmation on the current screen instead of notifying listeners,
        // with the same kilobyte figure AdPage computes.
        if (e.getItem() instanceof KeyAction && ((KeyAction) e.getItem()).getId() == -99)
        {
            BaseScreen s = RenderThread.instance.getNavigator().getCurrentScreen();
            s.setOverlay(Ui.createDialog("Bạn đã sử dụng " + AppConfig.instance.bytesDownloaded / 1024 / 2 + "Kb. Bạn có chắc chắn muốn thoát không?", s, "Có", "exit", "Không", "close", 1));
            return;
        }
        else if (e.getItem() instanceof KeyAction && ((KeyAction) e.getItem()).getId() == -999)
        {
            // Id -999 is passed to AppConfig.openMenu instead of the listeners.
            AppConfig.instance.openMenu();
            return;
        }
        else
        {
            for (int i = 0; i < listeners.size(); i++)
            {
                ((ActionListener) listeners.elementAt(i)).onAction(e);
            }
        }
    }

    private KeyAction getFocusedItem()
    {
        KeyAction f = null;
        if (subMenuOpen)
        {
            f = currentMenu.getSelected();
            while (f.getSubMenu() != null && f.isSelected())
            {
                f = f.getSubMenu().getSelected();
            }
        }
        else
        {
            f = null;
            while (f.getSubMenu() != null && f.isSelected())
            {
                f = f.getSubMenu().getSelected();
            }
        }
        return f;
    }

    public final void addListener(ActionListener listener)
    {
        listeners.addElement(listener);
    }

    public final void setMenu(OptionsMenu menu)
    {
        currentMenu = menu;
        // Whenever the menu has entries, the left key shows the fixed options label; otherwise it
        // shows leftCommand's label, or empty text.
        if (currentMenu != null && currentMenu.getItems().size() > 0)
        {
            leftLabel = "Tùy chọn";
        }
        else
        {
            if (leftCommand != null)
            {
                leftLabel = leftCommand.getLabel();
            }
            else
            {
                leftLabel = "";
            }
        }
    }

    public final void setLeftCommand(MenuItem item)
    {
        leftCommand = item;

        if (item == null)
        {
            leftLabel = "";
        }

        // A non-empty menu takes precedence over leftCommand for the left label.
        if (leftCommand != null && (currentMenu == null || (currentMenu != null && currentMenu.getItems().size() == 0)))
        {
            leftLabel = item.getLabel();
        }
        else if (currentMenu != null && currentMenu.getItems().size() > 0)
        {
            leftLabel = "Tùy chọn";
        }
    }

    public final void setRightCommand(MenuItem item)
    {
        rightCommand = item;
        // Setting a null right command keeps the previous label.
        if (rightCommand != null)
        {
            rightLabel = item.getLabel();
        }
    }

    public MenuController()
    {
        leftCommand = null;
        rightCommand = null;
        leftLabel = "";
        rightLabel = "";
        currentMenu = null;
        menuOpen = false;
        listeners = new Vector();
        selectLabel = Strings.get("COMMON_SELECT");
        cancelLabel = Strings.get("COMMON_CANCEL");
    }
}
