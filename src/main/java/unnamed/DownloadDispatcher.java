/*
 * List that routes downloaded bytes to every row whose key matches, so one download can fill
 * several items that share a key.
 */
package unnamed;

public final class DownloadDispatcher extends ItemList {

    public DownloadDispatcher(int x, int y, BaseScreen owner) {
        super(x, y, owner);
    }

    /**
     * Walks the linked items from first via getNext. ImageTextItem and ItemRow entries with a
     * non-null equal key receive the data, and other widget types are skipped. A debug line with
     * the key and byte count is printed first.
     */
    public final void setItemData(String key, byte[] data, Widget item) {
        System.out.println(new StringBuffer().append("dadada ").append(key)
                .append(" ").append(data.length).toString());
        Widget iter;
        for (iter = this.items.first(); iter != null; iter = iter
                .getNext()) {
            if (iter instanceof ImageTextItem) {
                ImageTextItem thumbItem = (ImageTextItem) iter;
                if (thumbItem.getItemKey() != null
                        && thumbItem.getItemKey().equals(key)) {
                    thumbItem.setData(data);
                }
            } else {
                ItemRow imageRow;
                if (iter instanceof ItemRow) {
                    if ((imageRow = (ItemRow) iter).getItemKey() != null) {
                        if (imageRow.getItemKey().equals(key)) {
                            imageRow.setData(data);
                        }
                    }
                }
            }
        }
    }
}
