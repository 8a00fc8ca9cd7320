/*
 * Base for list items that form a doubly linked chain through prev and next, which WidgetList
 * maintains. Subclasses supply layout and paint. The base keeps position, size, an arbitrary data
 * object and the visible and focused flags. It also offers walks along the chain that either jump
 * several items or skip hidden ones.
 */
package unnamed;

public abstract class Widget
{
    protected int x;
    protected int y;
    protected int width = Ui.width;
    protected int height;

    private Widget prev;
    private Widget next;

    protected Object data;
    /**
     * Widgets start hidden, so findNextVisible and findPrevVisible skip them until
     * setVisible(true) is called.
     */
    protected boolean visible = false;
    protected boolean focused = false;

    public abstract void layout();
    public abstract void paint(GraphicsWrapper g, boolean selected);

    public void paintDivider(GraphicsWrapper g)
    {
        // Tiles the frame image every 120 pixels across the width at this widget's y.
        for (int dx = 0; dx < Ui.width; dx += 120)
        {
            g.drawImage(Skin.frameImage, dx, y, 0);
        }
    }

    /**
     * Jumps up to four items ahead (next plus at most three more), stopping at the chain's last
     * item; in A-B-C, A.findNext() returns C. It returns null only when next is null.
     */
    public Widget findNext()
    {
        Widget n = next;
        for (int i = 0; i < 3; i++) {
            if (n != null) {
                Widget tmp = n.getNext();
                if (tmp != null) {
                    n = tmp;
                }  else {
                    break;
                }
            }
        }
        return n;
    }

    /**
     * Mirror of findNext, walking toward the head.
     */
    public Widget findPrev()
    {
        Widget n = prev;
        for (int i = 0; i < 3; i++) {
            if (n != null) {
                Widget tmp = n.getPrev();
                if (tmp != null) {
                    n = tmp;
                }  else {
                    break;
                }
            }
        }
        return n;
    }

    public Widget getNext()
    {
        return next;
    }

    public void setNext(Widget next)
    {
        this.next = next;
    }

    public Widget getPrev()
    {
        return prev;
    }

    public void setPrev(Widget prev)
    {
        this.prev = prev;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    public Object getData()
    {
        return data;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getItemHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void onFrameTick(int value)
    {
    }

    /**
     * Consumes every key by default.
     */
    public boolean onKeyPressed(int key)
    {
        return true;
    }

    /**
     * Returns the nearest visible widget after this one, or null when none remains; this widget
     * itself is not considered.
     */
    public Widget findNextVisible()
    {
        Widget tmp = next;
        while (tmp != null) {
            if (tmp.isVisible()) {
                return tmp;
            }
            tmp = tmp.getNext();
        }
        return null;
    }
    
    public Widget findPrevVisible()
    {
        Widget tmp = prev;
        while (tmp != null) {
            if (tmp.isVisible()) {
                return tmp;
            }
            tmp = tmp.getPrev();
        }
        return null;
    }
    
    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    
    public boolean isFocused()
    {
        return focused;
    }
    
    public void focus()
    {
        focused = true;
    }
    
    public void unfocus()
    {
        focused = false;
    }
}
