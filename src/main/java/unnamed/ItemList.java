package unnamed;

/**
 * Vertical list of widgets in the screen area [top, top + viewHeight]. The children's y is relative to the
 * content top; FIRE sends ("list_select", {selected}) to the owner.
 */
public class ItemList extends SelectableItem {
    protected WidgetList items = new WidgetList();
    protected Widget selected;
    protected BaseScreen owner;
    protected int top;
    /**
     * scrollOffset is what is painted now. scrollOffset + scrollSpeed is the target, and
     * scrollSpeed is the part advanceScroll has yet to cover.
     */
    protected int scrollOffset;
    protected int scrollSpeed;
    protected int viewHeight;
    protected int contentHeight;
    protected int maxScroll;
    protected int stepSize = 30;
    /**
     * Set to 500 on each UP/DOWN move and counted down by advanceScroll. While it is positive,
     * handleKey takes UP/DOWN without moving.
     */
    protected int repeatDelay;
    protected int areaHeight;
    protected boolean wrapAround = true;
    protected boolean acceptSideKeys = true;

    public ItemList(int top, int height, BaseScreen owner) {
        this.top = top;
        this.viewHeight = height;
        this.owner = owner;
    }

    public void addItem(Widget w) {
        items.add(w);
    }

    public void removeItem(Widget w) {
        // Cleared first, so selected never refers to a widget outside the list.
        if (w == selected) {
            selected = null;
        }
        items.remove(w);
    }

    public void clearItems() {
        items.clear();
        selected = null;
        scrollOffset = scrollSpeed = contentHeight = maxScroll = 0;
    }

    public Widget getLastItem() {
        return items.last();
    }

    public Widget getSelected() {
        return selected;
    }

    /**
     * Returns -1 when nothing is selected or the selection is not in the list.
     */
    public int getSelectedIndex() {
        int i = 0;
        for (Widget w = items.first(); w != null; w = w.getNext(), i++) {
            if (w == getSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void clearSelected(Widget item) {
        selected = null;
    }

    public void focusFirst() {
        if (selected != null) {
            selected.unfocus();
        }
        selected = items.first();
        // Skips a hidden first item. With no visible item the selection stays null.
        if (selected != null && !selected.isVisible()) {
            selected = selected.findNextVisible();
        }
        if (selected != null) {
            selected.focus();
        }
    }

    /**
     * Jumps to the top at once, with no animation, and leaves nothing focused.
     */
    public void resetToFirst() {
        scrollOffset = scrollSpeed = 0;
        if (selected != null) {
            selected.unfocus();
            selected = null;
        }
    }

    public void setWrapAround(boolean wrap) {
        wrapAround = wrap;
    }

    public void setStepSize(int step) {
        stepSize = step;
    }

    /** Whether LEFT/RIGHT reach moveSelection (else onKey leaves them to the screen). */
    public void setAcceptSideKeys(boolean sideKeys) {
        acceptSideKeys = sideKeys;
    }

    /** Empty space above the first item (to centre short content). */
    public void setAreaHeight(int h) {
        areaHeight = h;
        layout();
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * Stacks the items from areaHeight down. Example: areaHeight 10 with items 30 and 40 high
     * gives contentHeight 80; with viewHeight 50, maxScroll is 30 and any larger scrollOffset is
     * pulled back to 30.
     */
    public void layout() {
        int y = areaHeight;
        for (Widget w = items.first(); w != null; w = w.getNext()) {
            w.setY(y);
            w.layout();
            y += w.getItemHeight();
        }
        contentHeight = y;
        maxScroll = Math.max(0, contentHeight - viewHeight);
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }
    }

    public void paint(GraphicsWrapper g) {
        paintItems(g, 0);
    }

    /** Paints the visible items shifted right by dx. */
    public void paintItems(GraphicsWrapper g, int dx) {
        // The clip and the translate are both undone at the end, so the caller's graphics state
        // comes back unchanged.
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(dx, top, Ui.width, viewHeight);
        g.translate(dx, top - scrollOffset);
        Widget sel = getSelected();
        for (Widget w = items.first(); w != null; w = w.getNext()) {
            if (w.getY() + w.getItemHeight() >= scrollOffset && w.getY() < scrollOffset + viewHeight) {
                w.paint(g, w == sel);
            }
        }
        g.translate(-dx, scrollOffset - top);
        g.setClip(cx, cy, cw, ch);
    }

    public boolean onKey(int key) {
        // Returning false lets the owner screen use LEFT/RIGHT itself.
        if ((key == -4 || key == -8) && !acceptSideKeys) {
            return false;
        }
        if (moveSelection(key, wrapAround)) {
            return true;
        }
        if (key == -16 && getSelected() != null) {
            owner.onMessage("list_select", new Object[] { getSelected() });
            return true;
        }
        return false;
    }

    /** Key repeat: keeps moving after the first repeat delay. */
    public boolean handleKey(int key) {
        // Moves without wrap, so holding a key stops at either end.
        return repeatDelay > 0 ? key == -1 || key == -2 : moveSelection(key, false);
    }

    public boolean canScroll(int key) {
        return handleKey(key);
    }

    /**
     * UP/DOWN: moves the focus to the previous/next focusable item once it is in view, scrolling at most
     * stepSize per key towards it (or through the focused item when it is taller than the view).
     */
    protected boolean moveSelection(int key, boolean wrap) {
        if (key != -1 && key != -2) {
            return false;
        }
        repeatDelay = 500;
        // Measured against the target view, so presses during an animation add up.
        int viewTop = scrollOffset + scrollSpeed;
        int viewBottom = viewTop + viewHeight;
        Widget w;
        int need;
        if (key == -2) {
            // If nothing is focused, or the focused item runs past the bottom, scroll instead of
            // moving the focus.
            if (selected == null || selected.getY() + selected.getItemHeight() > viewBottom) {
                return scrollBy(Math.min(stepSize, contentHeight - viewBottom));
            }
            w = selected.findNextVisible();
            if (w == null) {
                if (contentHeight > viewBottom) {
                    return scrollBy(Math.min(stepSize, contentHeight - viewBottom));
                }
                return wrap && focusEnd(true);
            }
            // Pixels to scroll so w's bottom is in view, or its first viewHeight pixels when w is
            // taller. Example: viewBottom 200 and w at 180, 40 high: need = min(220, 380) - 200 =
            // 20.
            need = Math.min(w.getY() + w.getItemHeight(), w.getY() + viewHeight) - viewBottom;
        } else {
            if (selected == null || selected.getY() < viewTop) {
                return scrollBy(-Math.min(stepSize, viewTop));
            }
            w = selected.findPrevVisible();
            if (w == null) {
                if (viewTop > 0) {
                    return scrollBy(-Math.min(stepSize, viewTop));
                }
                return wrap && focusEnd(false);
            }
            // Mirrors the DOWN case: w's top, or its last viewHeight pixels, must come into view.
            need = viewTop - Math.max(w.getY(), w.getY() + w.getItemHeight() - viewHeight);
        }
        // A target past hidden items is approached stepSize at a time. A direct neighbour takes
        // the focus with the whole scroll at once.
        if (need > stepSize && w != (key == -2 ? selected.getNext() : selected.getPrev())) {
            return scrollBy(key == -2 ? stepSize : -stepSize);
        }
        if (need > 0) {
            scrollBy(key == -2 ? need : -need);
        }
        // selected is non-null here, because both branches returned when it was null.
        selected.unfocus();
        selected = w;
        selected.focus();
        return true;
    }

    private boolean scrollBy(int delta) {
        // Clamps the target to [0, maxScroll] and keeps only the part that moves. Example:
        // maxScroll 100, offset 90, delta 30 gives delta 10; at the edge it returns false.
        delta = Math.max(0, Math.min(maxScroll, scrollOffset + scrollSpeed + delta)) - scrollOffset - scrollSpeed;
        scrollSpeed += delta;
        return delta != 0;
    }

    /**
     * Wraps by focusing the first or last visible item and jumping there. It is only reached with
     * selected non-null.
     */
    private boolean focusEnd(boolean first) {
        Widget w = first ? items.first() : items.last();
        if (w != null && !w.isVisible()) {
            w = first ? w.findNextVisible() : w.findPrevVisible();
        }
        if (w == null || w == selected) {
            return false;
        }
        selected.unfocus();
        selected = w;
        selected.focus();
        scrollSpeed = 0;
        scrollOffset = first ? 0 : maxScroll;
        return true;
    }

    public void advanceScroll(int elapsed) {
        if (repeatDelay > 0) {
            repeatDelay -= elapsed;
        }
        if (scrollSpeed != 0) {
            // Covers half the remaining distance per tick and the last pixel on its own: speed 30
            // moves 15, 7, 4, 2, 1, 1. Division truncates toward zero, so negative speeds mirror
            // this.
            int step = scrollSpeed / 2 != 0 ? scrollSpeed / 2 : scrollSpeed;
            scrollOffset += step;
            scrollSpeed -= step;
            // At either bound the animation stops and drops the rest of the target.
            if (scrollOffset <= 0 || scrollOffset >= maxScroll) {
                scrollOffset = scrollOffset <= 0 ? 0 : maxScroll;
                scrollSpeed = 0;
            }
        }
        Widget sel = getSelected();
        if (sel != null) {
            sel.onFrameTick(elapsed);
        }
    }

    /**
     * Hands downloaded image data to the items whose key (getItemKey) is key.
     */
    public void setItemData(String key, byte[] data, Widget item) {
        // key must not be null.
        for (Widget w = items.first(); w != null; w = w.getNext()) {
            if (w instanceof ImageItem) {
                if (key.equals(((ImageItem) w).getItemKey())) {
                    ((ImageItem) w).setImage(data);
                }
            } else if (w instanceof TextItem && key.equals(((TextItem) w).getItemKey())) {
                if (w instanceof ActionItem) {
                    ((ActionItem) w).setImageData(data);
                } else if (w instanceof ItemRow) {
                    ((ItemRow) w).setData(data);
                } else if (w instanceof ImageTextItem) {
                    ((ImageTextItem) w).setData(data);
                }
            }
        }
        // Images can change item heights.
        layout();
    }
}
