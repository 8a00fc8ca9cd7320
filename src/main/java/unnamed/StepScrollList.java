/*
 * Makes a list scroll in bounded steps. Each up or down press (keys -1 and -2) adds at most
 * stepSize pixels to a pending scrollSpeed. Focus moves to the neighbouring visible item only once
 * that item fits inside the view after the pending scroll. advanceScroll applies the pending
 * amount over later frames, halving it each time and clamping the offset between 0 and maxScroll.
 * Key -16 forwards the focused widget to the owner as a list_select message.
 */
package unnamed;

public final class StepScrollList extends ItemList
{
    public StepScrollList(final int top, final int height, final BaseScreen owner) {
        super(top, height, owner);
    }
    
    @Override
    public final boolean handleKey(final int key) {
        if (this.moveSelection(key, false)) {
            return true;
        }
        switch (key) {
            default: {
                return false;
            }
        }
    }
    
    @Override
    public final boolean onKey(final int key) {
        // Left/right keys are only handled when side keys are enabled
        if ((key != -4 && key != -8) || super.acceptSideKeys) {
            System.out.println("on first key" + key);
            if (this.moveSelection(key, super.wrapAround)) {
                return true;
            }
            if (key == -16) {
                // The owner receives the focused widget, which is null when nothing is focused.
                super.owner.onMessage("list_select", new Object[] { super.selected });
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    protected final boolean moveSelection(final int key, final boolean wrap) {
        System.out.println("do Key action " + key);
        if (key == -2) {
            super.repeatDelay = 500;
            // With nothing focused, scroll by the content left below the view, capped at stepSize:
            // content 500, offset 300 and view 150 leave 50, so a stepSize of 40 adds 40.
            if (super.selected == null) {
                System.out.println("------1");
                int downStep;
                if ((downStep = super.contentHeight - (super.scrollOffset + super.viewHeight)) > 0) {
                    if (downStep > super.stepSize) {
                        downStep = super.stepSize;
                        System.out.println("------2");
                    }
                }
                else {
                    downStep = 0;
                    System.out.println("------3");
                }
                System.out.println("------4");
                super.scrollSpeed += downStep;
                return true;
            }
            // The focused item ends inside the view, so the press may move focus on.
            if (super.selected.getY() + super.selected.getItemHeight() <= super.scrollOffset + super.viewHeight) {
                Widget nextVisible;
                if ((nextVisible = super.selected.findNextVisible()) != null) {
                    int nextBottom;
                    if ((nextBottom = nextVisible.getY() + nextVisible.getItemHeight()) > super.viewHeight + super.scrollOffset) {
                        int nextOverflow;
                        if ((nextOverflow = nextBottom - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                            super.scrollSpeed += super.stepSize;
                        }
                        else {
                            super.scrollSpeed += nextOverflow;
                        }
                    }
                    // Focus moves only when the next item's bottom fits after the pending scroll.
                    // With the view bottom at 150 and stepSize 40, a next bottom of 170 adds 20
                    // and focus moves; a bottom of 250 adds 40 and focus stays for the next press.
                    if (nextBottom <= super.scrollOffset + super.viewHeight + super.scrollSpeed) {
                        super.selected.unfocus();
                        super.selected = nextVisible;
                        super.selected.focus();
                    }
                    return true;
                }
                Widget nextItem;
                // No visible item follows: scroll toward the next item, or by a full step when it
                // already fits and the content is taller than the view, keeping focus where it is.
                if ((nextItem = super.selected.getNext()) != null) {
                    int nextItemBottom;
                    if ((nextItemBottom = nextItem.getY() + nextItem.getItemHeight()) > super.scrollOffset + super.viewHeight) {
                        int nextItemOverflow;
                        if ((nextItemOverflow = nextItemBottom - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                            super.scrollSpeed += super.stepSize;
                        }
                        else {
                            super.scrollSpeed += nextItemOverflow;
                        }
                    }
                    else if (super.contentHeight > super.viewHeight) {
                        super.scrollSpeed += super.stepSize;
                    }
                    return true;
                }
                // Last item: returning false leaves the key to the caller.
                return false;
            }
            else {
                // The focused item runs past the bottom, so the rest of it is revealed, at most
                // stepSize per press, before focus can leave it.
                int selectedBottom;
                if ((selectedBottom = super.selected.getY() + super.selected.getItemHeight()) > super.scrollOffset + super.viewHeight) {
                    int selectedOverflow;
                    if ((selectedOverflow = selectedBottom - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                        super.scrollSpeed += super.stepSize;
                    }
                    else {
                        super.scrollSpeed += selectedOverflow;
                    }
                }
                System.out.println("-------------------------------" + super.scrollSpeed);
                return true;
            }
        }
        else {
            if (key != -1) {
                return false;
            }
            super.repeatDelay = 500;
            if (super.selected == null) {
                // With nothing focused, scroll up a full step; advanceScroll stops the offset at
                // 0.
                super.scrollSpeed -= super.stepSize;
                return true;
            }
            if (super.selected.getY() >= super.scrollOffset) {
                Widget prevVisible = null;
                if (key == -1) {
                    prevVisible = super.selected.findPrevVisible();
                }
                if (prevVisible != null) {
                    // Mirrors the downward case: reveal the item above by at most stepSize, and
                    // move focus once its top is inside the view after the pending scroll.
                    if (prevVisible.getY() < super.scrollOffset) {
                        int prevOverflow;
                        if ((prevOverflow = super.scrollOffset - prevVisible.getY()) > super.stepSize) {
                            super.scrollSpeed -= super.stepSize;
                        }
                        else {
                            super.scrollSpeed -= prevOverflow;
                        }
                    }
                    if (prevVisible.getY() >= super.scrollOffset + super.scrollSpeed) {
                        super.selected.unfocus();
                        super.selected = prevVisible;
                        super.selected.focus();
                    }
                    return true;
                }
                Widget prevItem;
                if ((prevItem = super.selected.getPrev()) != null) {
                    int prevItemOverflow;
                    // A hidden previous item a short distance above is revealed exactly; in every
                    // other case a full step is taken.
                    if (prevItem.getY() < super.scrollOffset && (prevItemOverflow = super.scrollOffset - prevItem.getY()) <= super.stepSize) {
                        super.scrollSpeed -= prevItemOverflow;
                    }
                    else {
                        super.scrollSpeed -= super.stepSize;
                    }
                    return true;
                }
                return false;
            }
            else {
                // The focused item starts above the view, so its top is revealed first.
                if (super.selected.getY() < super.scrollOffset) {
                    int selectedAbove;
                    if ((selectedAbove = super.scrollOffset - super.selected.getY()) > super.stepSize) {
                        super.scrollSpeed -= super.stepSize;
                    }
                    else {
                        super.scrollSpeed -= selectedAbove;
                    }
                }
                return true;
            }
        }
    }
    
    @Override
    public final void focusFirst() {
        super.selected = super.items.first();
        if (super.selected != null && !(super.selected instanceof ScrollingText) && !super.selected.isVisible()) {
            super.selected = super.selected.findNextVisible();
        }
        if (super.selected != null) {
            System.out.println("co focus ma --------------------" + super.selected.getClass().getName());
            super.selected.focus();
        }
    }
    
    @Override
    public final void select() {
        super.select();
        if (super.selected != null && super.selected.isVisible()) {
            super.selected.focus();
        }
    }
    
    @Override
    public final void advanceScroll(final int elapsed) {
        if (super.repeatDelay > 0) {
            super.repeatDelay -= elapsed;
        }
        if (super.scrollSpeed != 0) {
            super.scrollOffset += super.scrollSpeed;
            super.scrollSpeed /= 2;
            if (super.scrollOffset < 0) {
                super.scrollOffset = 0;
            }
            else if (super.scrollOffset > super.maxScroll) {
                super.scrollOffset = super.maxScroll;
            }
        }
        if (super.selected != null) {
            // The focused widget is ticked with the same elapsed time each frame.
            super.selected.onFrameTick(elapsed);
        }
    }
}
