/*
 * Keyboard navigation and smooth vertical scrolling for a list of rows, where each row is a
 * CellList of cells. onKey moves the selected row up or down, wrapping at either end, and carries
 * the cell column across rows. It also queues a scroll distance in scrollSpeed. advanceScroll then
 * spends that distance a little per frame and keeps scrollOffset between 0 and maxScroll.
 * Horizontal keys go to the row first and only change rows when the row does not consume them.
 */
package unnamed;

public final class ButtonGridList extends ItemList {
	/**
	 * Event name sent to the owner's onMessage when key -16 is pressed, with the selected row as
	 * the only argument.
	 */
	public static String selectEvent = "button_list_select";

	public ButtonGridList(int type,int kind, BaseScreen screen) {
        super(type,kind, screen);
    }

	/**
	 * Returns true for every handled key and also when nothing is selected; only unrecognised keys
	 * return false. Every selected item is cast to CellList, so all items must be CellLists.
	 */
	public final boolean onKey(int keyCode) {
        if (selected == null) return true;
        
		// Height of the row selected before the move; it becomes the scroll amount below, not the
		// new row's height.
		int delta = selected.getItemHeight();

        if (keyCode == -2) {
        	selected.unfocus();
        	// The selection leaves a row only when that row is fully visible; a partly hidden row
        	// stays selected and the view just scrolls toward it.
        	if (selected.getY() + selected.getItemHeight() <= scrollOffset + viewHeight) {
        		if (selected.getNext() != null) {
        			// The column index is kept so the new row focuses the same cell when it has
        			// that many cells.
        			int previousCellIndex = ((CellList) selected).getSelectedIndex();
        			selected = selected.getNext();
        			CellList listWidget = (CellList)selected;
        			if (listWidget.isValidIndex(previousCellIndex))
        				listWidget.moveFocus(previousCellIndex);
        		}
        		else {
        			int previousCellIndex = ((CellList) selected).getSelectedIndex();
        			// Past the last row, the selection wraps to the first.
        			selected = items.getFirst();
        			CellList listWidget = (CellList)selected;
        			if (listWidget.isValidIndex(previousCellIndex))
        				listWidget.moveFocus(previousCellIndex);
        		}
        	}
        	// Example: with scrollOffset 0 and viewHeight 200, a row at y 180 of height 40 ends at
        	// 220, which is 20 past the bottom, so scrollSpeed grows by 20, or by stepSize if that
        	// is smaller.
        	int pos = (selected.getY() + selected.getItemHeight());
            if (pos > scrollOffset + viewHeight) {
                if ((pos - (viewHeight + scrollOffset)) > stepSize) {
                	scrollSpeed += stepSize;
                } else
                	scrollSpeed += (pos - (viewHeight + scrollOffset));
            }
            // Any pending scroll is replaced by one row height, so advanceScroll moves a whole row
            // at most 20 pixels per frame.
            if (scrollSpeed != 0)
            	scrollSpeed = delta;
            // After wrapping to the first row, that row sits above the view, so the view jumps
            // straight to the top instead of scrolling.
            if (selected.getY() < scrollOffset ) {
                scrollOffset = 0;
                scrollSpeed = 0;
            }
            return true;
        }
        else
        if (keyCode == -1)
        {
            // Mirror of the downward case: the selection moves only when the row's top is visible,
            // and wraps from the first row to the last.
            if (selected.getY() >= scrollOffset) {
            	selected.unfocus();
            	if (selected.getPrev() != null)
            	{
                    int previousCellIndex = ((CellList)selected).getSelectedIndex();
                    selected = selected.getPrev();
                    CellList listWidget = (CellList)selected;
        			if (listWidget.isValidIndex(previousCellIndex))
        				listWidget.moveFocus(previousCellIndex);
            	}
            	else {
            		int previousCellIndex = ((CellList) selected).getSelectedIndex();
        			selected = items.getLast();
        			CellList listWidget = (CellList)selected;
    				if (listWidget.isValidIndex(previousCellIndex))
    					listWidget.moveFocus(previousCellIndex);
            	}


            }
            if (selected.getY() < scrollOffset) {
                if ((scrollOffset - selected.getY()) > stepSize) {
                	scrollSpeed -= stepSize;
                } else
                	scrollSpeed -= (scrollOffset - selected.getY());
            }
            // The value is negative so that advanceScroll scrolls upward by one row height.
            if (scrollSpeed != 0)
            	scrollSpeed = -delta;
            // After wrapping to the last row, the view jumps to the bottom.
            if ((selected.getY() + selected.getItemHeight() > (scrollOffset + viewHeight))) {
                scrollSpeed = 0;
                scrollOffset = maxScroll;
            }

            return true;
        }
        else
        if (keyCode == -8) {
        	// The row gets the key first. Only if it returns false does the selection move to the
        	// next row, as with key -2 but without unfocusing the old row.
        	if (selected.onKeyPressed(keyCode)) {
                return true;
            }

        	if (selected.getY() + selected.getItemHeight() <= scrollOffset + viewHeight) {
        		if (selected.getNext() != null) {
        			int previousCellIndex = ((CellList) selected).getSelectedIndex();
        			selected = selected.getNext();
        			CellList listWidget = (CellList)selected;
        			if (listWidget.isValidIndex(previousCellIndex))
        				listWidget.moveFocus(previousCellIndex);
        		}
        		else {
        			int previousCellIndex = ((CellList) selected).getSelectedIndex();
        			selected = items.getFirst();
        			CellList listWidget = (CellList)selected;
        			if (listWidget.isValidIndex(previousCellIndex))
        				listWidget.moveFocus(previousCellIndex);
        		}
        	}

        	int pos = (selected.getY() + selected.getItemHeight());
            if (pos > scrollOffset + viewHeight) {
                if ((pos - (viewHeight + scrollOffset)) > stepSize) {
                	scrollSpeed += stepSize;
                } else
                	scrollSpeed += (pos - (viewHeight + scrollOffset));
            }

            if (scrollSpeed != 0)
            	scrollSpeed = delta;
            if (selected.getY() < scrollOffset ) {
                scrollOffset = 0;
                scrollSpeed = 0;
            }
            return true;
        }
        else
        if (keyCode == -4)
        {
            if (selected.onKeyPressed(keyCode)) {
                return true;
            }
            
            // If the row does not consume the key, the selection moves to the previous row,
            // wrapping to the last, without the visibility check used by key -1.
            if (selected.getPrev() != null)
            {
            	int previousCellIndex = ((CellList) selected).getSelectedIndex();
                selected = selected.getPrev();
                CellList listWidget = (CellList)selected;
    			// The new row focuses its last cell, but only when the old column index is also
    			// valid in it.
    			if (listWidget.isValidIndex(previousCellIndex))
    				listWidget.moveFocus(((CellList) selected).getItemCount() - 1);
        	}
        	else {
        		int previousCellIndex = ((CellList) selected).getSelectedIndex();
    			selected = items.getLast();
    			CellList listWidget = (CellList)selected;
				if (listWidget.isValidIndex(previousCellIndex))
					listWidget.moveFocus(((CellList) selected).getItemCount() - 1);
        	}

            if (selected.getY() < scrollOffset) {
                if ((scrollOffset - selected.getY()) > stepSize) {
                	scrollSpeed -= stepSize;
                } else
                	scrollSpeed -= (scrollOffset - selected.getY());
            }

            if (scrollSpeed != 0)
            	scrollSpeed = -delta;
            if ((selected.getY() + selected.getItemHeight() > (scrollOffset + viewHeight))) {
                scrollSpeed = 0;
                scrollOffset = maxScroll;
            }

            return true;
        }
        else
        if (keyCode == -16) {
        	Object[] args = new Object[1];
            args[0] = selected;
            owner.onMessage(selectEvent, args);
        	return true;
        }
        return false;
	}

	/**
	 * Called once per frame. It moves scrollOffset by at most 20 pixels toward the pending
	 * scrollSpeed and keeps the sign of the remainder. Example: scrollSpeed 45 gives steps of 20,
	 * 20 and 5 over three calls; -45 gives the same steps upward. The frame value y is then passed
	 * on to the selected row.
	 */
	public final void advanceScroll(int y) {
        if (scrollSpeed != 0) {
            int softStep = scrollSpeed;
            int direction = 1;

            if (scrollSpeed < 0) {
                softStep = -scrollSpeed;
                direction = -1;
            }

            int step = 20;

            // The last step takes only what is left, so the total moved equals the original
            // scrollSpeed unless clamping cuts it short.
            if ((softStep - step) < 0) {
                step = softStep;
            }

            scrollOffset += (step * direction);
            scrollSpeed = direction * (softStep - step);
            // Clamping does not clear scrollSpeed; the remainder keeps being spent against the
            // bound on later calls.
            if (scrollOffset < 0) {
                scrollOffset = 0;
            }
            else if (scrollOffset > maxScroll) {
                scrollOffset = maxScroll;
            }
        }

        if (selected != null) selected.onFrameTick(y);
	}
}
