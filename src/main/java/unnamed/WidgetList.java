/*
 * Keeps the head, tail and size of a doubly linked widget chain, writing the links straight into
 * each Widget's prev and next. A widget should belong to one list at a time, because adding it
 * rewrites its links.
 */
package unnamed;

public final class WidgetList
{
    private Widget head;
    private Widget tail;
    private int size;

    public Widget first()
    {
        return head;
    }

    public Widget getFirst()
    {
        return head;
    }

    public Widget last()
    {
        return tail;
    }

    public Widget getLast()
    {
        return tail;
    }

    public void add(Widget widget)
    {
        // Null widgets are ignored and do not change size.
        if (widget == null) {
            return;
        }

        if (head == null) {
            tail = widget;
            head = widget;
            widget.setPrev(null);
            size = 1;
        } else {
            widget.setPrev(tail);
            tail.setNext(widget);
            tail = widget;
            size++;
        }

        // The appended widget always becomes the end of the chain, even if it was linked elsewhere
        // before.
        widget.setNext(null);
    }

    public void remove(Widget widget)
    {
        Widget o = head;
        while (o != null) {
            // Matching is by identity; a widget that is not in the list leaves the list and size
            // unchanged.
            if (o == widget) {
                if (o == head) {
                    head = o.getNext();
                }
                if (o == tail) {
                    tail = o.getPrev();
                }
                if (o.getPrev() != null) {
                    o.getPrev().setNext(o.getNext());
                }
                if (o.getNext() != null) {
                    o.getNext().setPrev(o.getPrev());
                    o.setNext(null);
                }
                o.setPrev(null);

                size--;
                break;
            }
            o = o.getNext();
        }
    }

    public void clear()
    {
        // Walks the chain through next to reset each prev link before dropping head and tail.
        Widget o = head;
        while (o != null) {
            o.setPrev(null);
            o = o.getNext();
        }

        head = null;
        tail = null;

        size = 0;
    }
}
