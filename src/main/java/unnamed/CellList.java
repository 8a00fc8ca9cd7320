/*
 * Shows one row of MenuButtons in the grid, tracks which one is selected, and moves that selection
 * on key -8 (next) and -4 (previous). When a move would pass either end, the current button loses
 * focus, the index jumps to the opposite end, and false is returned so the containing list can
 * take the key. setItems must supply the buttons and centerItems must set x before painting or key
 * handling.
 */
package unnamed;

public final class CellList extends Widget
{
    private MenuButton[] items;
    private int selectedIndex;


    public CellList()
    {
        selectedIndex = 0;
        visible = true;
    }

    public final void layout()
    {
        // Reports 10 pixels more height than the step size AdPage gives the grid.
        height = MenuButton.buttonSize + MenuButton.borderWidth + MenuButton.textHeight + 10;
    }

    public final void setItems(MenuButton[] i)
    {
        items = i;
        // Measures every label once, up front, so that draw can use the result.
        for ( int j=0; j<i.length; j++ )
            i[j].measureText();
    }

    public final boolean isValidIndex(int i)
    {
        // True only for 0 through items.length-1.
        if (i <= items.length - 1 && i >= 0)
        {
            return true;
        }
        return false;
    }

    public final void paint(GraphicsWrapper g, boolean focused)
    {
        for (int i = 0; i < items.length; i++)
        {
            // Columns sit buttonSize+20 apart, matching AdPage.layoutCells. Only the selected
            // button is drawn highlighted, and only while this row has focus.
            int itemX = x + i * (MenuButton.buttonSize + 20);
            items[i].draw(g, itemX, y, focused && i == selectedIndex);
        }
    }

    public final int getSelectedIndex()
    {
        return selectedIndex;
    }

    public final boolean onKeyPressed(int key)
    {
        switch (key)
        {
        // On the last button, -8 wraps the index back to 0 and reports the key as unhandled.
        case -8: {
                if (!isValidIndex(selectedIndex + 1))
                {
                    items[selectedIndex].onFocusLost();
                    selectedIndex = 0;
                    return false;
                }
                moveFocus(selectedIndex + 1);
                return true;
            }
        // On the first button, -4 wraps the index to the last button and reports the key as
        // unhandled.
        case -4: {
                if (!isValidIndex(selectedIndex - 1))
                {
                    items[selectedIndex].onFocusLost();
                    selectedIndex = items.length - 1;
                    return false;
                }
                moveFocus(selectedIndex - 1);
                return true;
            }
        // Key -16 is swallowed without changing the selection.
        case -16: {
                return true;
            }
        }
        return false;
    }

    public final void unfocus()
    {
        items[selectedIndex].onFocusLost();
    }
    public final void moveFocus(int i)
    {
        // The old button loses focus before the index changes, so only one button holds focus at a
        // time.
        items[selectedIndex].onFocusLost();
        selectedIndex = i;
        System.out.println("Focus to " + i);
        items[selectedIndex].onFocusGained();
    }

    public final MenuButton getSelectedItem()
    {
        return items[selectedIndex];
    }

    public final int getItemCount()
    {
        return items.length;
    }

    public final void centerItems(int itemsPerRow)
    {
        // Counts the 20-pixel gaps only between buttons. For example, 3 buttons of 40 give 160,
        // which centres at x 40 on a 240-wide screen.
        int rowWidth = itemsPerRow * MenuButton.buttonSize + 20 * (itemsPerRow - 1);
        x = (Ui.screenWidth - rowWidth) / 2;
    }

    public final void onFrameTick(int scroll)
    {
        // The tick value advances the marquee of the selected button only.
        getSelectedItem().updateMarquee(scroll);
    }
}
