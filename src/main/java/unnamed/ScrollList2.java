package unnamed;

public final class ScrollList2 extends ItemList
{
    public ScrollList2(final int n, final int n2, final BaseScreen baseScreen) {
        super(n, n2, baseScreen);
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
    public final boolean onKey(final int n) {
        // Left/right keys are only handled when side keys are enabled
        if ((n != -4 && n != -8) || super.acceptSideKeys) {
            System.out.println("on first key" + n);
            if (this.moveSelection(n, super.wrapAround)) {
                return true;
            }
            if (n == -16) {
                super.owner.onMessage("list_select", new Object[] { super.selected });
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    protected final boolean moveSelection(final int n, final boolean b) {
        System.out.println("do Key action " + n);
        if (n == -2) {
            super.repeatDelay = 500;
            if (super.selected == null) {
                System.out.println("------1");
                int n2;
                if ((n2 = super.contentHeight - (super.scrollOffset + super.viewHeight)) > 0) {
                    if (n2 > super.stepSize) {
                        n2 = super.stepSize;
                        System.out.println("------2");
                    }
                }
                else {
                    n2 = 0;
                    System.out.println("------3");
                }
                System.out.println("------4");
                super.scrollSpeed += n2;
                return true;
            }
            if (super.selected.getY() + super.selected.getHeight2() <= super.scrollOffset + super.viewHeight) {
                Widget widget;
                if ((widget = (Widget)super.selected.findNextVisible()) != null) {
                    int n3;
                    if ((n3 = widget.getY() + widget.getHeight2()) > super.viewHeight + super.scrollOffset) {
                        int n4;
                        if ((n4 = n3 - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                            super.scrollSpeed += super.stepSize;
                        }
                        else {
                            super.scrollSpeed += n4;
                        }
                    }
                    if (n3 <= super.scrollOffset + super.viewHeight + super.scrollSpeed) {
                        super.selected.unfocus();
                        super.selected = widget;
                        super.selected.focus();
                    }
                    return true;
                }
                Widget widget2;
                if ((widget2 = (Widget)super.selected.getNext()) != null) {
                    int n5;
                    if ((n5 = widget2.getY() + widget2.getHeight2()) > super.scrollOffset + super.viewHeight) {
                        int n6;
                        if ((n6 = n5 - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                            super.scrollSpeed += super.stepSize;
                        }
                        else {
                            super.scrollSpeed += n6;
                        }
                    }
                    else if (super.contentHeight > super.viewHeight) {
                        super.scrollSpeed += super.stepSize;
                    }
                    return true;
                }
                return false;
            }
            else {
                int n7;
                if ((n7 = super.selected.getY() + super.selected.getHeight2()) > super.scrollOffset + super.viewHeight) {
                    int n8;
                    if ((n8 = n7 - (super.viewHeight + super.scrollOffset)) > super.stepSize) {
                        super.scrollSpeed += super.stepSize;
                    }
                    else {
                        super.scrollSpeed += n8;
                    }
                }
                System.out.println("-------------------------------" + super.scrollSpeed);
                return true;
            }
        }
        else {
            if (n != -1) {
                return false;
            }
            super.repeatDelay = 500;
            if (super.selected == null) {
                super.scrollSpeed -= super.stepSize;
                return true;
            }
            if (super.selected.getY() >= super.scrollOffset) {
                Widget widget3 = null;
                if (n == -1) {
                    widget3 = (Widget)super.selected.findPrevVisible();
                }
                if (widget3 != null) {
                    if (widget3.getY() < super.scrollOffset) {
                        int n9;
                        if ((n9 = super.scrollOffset - widget3.getY()) > super.stepSize) {
                            super.scrollSpeed -= super.stepSize;
                        }
                        else {
                            super.scrollSpeed -= n9;
                        }
                    }
                    if (widget3.getY() >= super.scrollOffset + super.scrollSpeed) {
                        super.selected.unfocus();
                        super.selected = widget3;
                        super.selected.focus();
                    }
                    return true;
                }
                Widget widget4;
                if ((widget4 = (Widget)super.selected.getPrev()) != null) {
                    int n10;
                    if (widget4.getY() < super.scrollOffset && (n10 = super.scrollOffset - widget4.getY()) <= super.stepSize) {
                        super.scrollSpeed -= n10;
                    }
                    else {
                        super.scrollSpeed -= super.stepSize;
                    }
                    return true;
                }
                return false;
            }
            else {
                if (super.selected.getY() < super.scrollOffset) {
                    int n11;
                    if ((n11 = super.scrollOffset - super.selected.getY()) > super.stepSize) {
                        super.scrollSpeed -= super.stepSize;
                    }
                    else {
                        super.scrollSpeed -= n11;
                    }
                }
                return true;
            }
        }
    }
    
    @Override
    public final void focusFirst() {
        super.selected = (Widget)super.items.first();
        if (super.selected != null && !(super.selected instanceof ScrollingText) && !super.selected.isVisible()) {
            super.selected = (Widget)super.selected.findNextVisible();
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
    public final void onScrollTo(final int n) {
        if (super.repeatDelay > 0) {
            super.repeatDelay -= n;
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
            super.selected.onScroll(n);
        }
    }
}
