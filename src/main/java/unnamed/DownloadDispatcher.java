package unnamed;

public final class DownloadDispatcher extends ItemList {

    public DownloadDispatcher(int x, int y, BaseScreen owner) {
        super(x, y, owner);
    }

    public final void setItemData(String key, byte[] data, Widget item) {
        System.out.println(new StringBuffer().append("dadada ").append(key)
                .append(" ").append(data.length).toString());
        Widget iter;
        for (iter = this.items.first(); iter != null && iter != null; iter = iter
                .getNext()) {
            if (iter instanceof ImageTextItem) {
                ImageTextItem action;
                String itemData;
                if ((itemData = (action = (ImageTextItem) iter)
                        .getSubtitle()) != null
                        && ((ImageTextItem) iter).getSubtitle().equals(key)) {
                    action.setData(data);
                }
            } else {
                ItemRow item2;
                String key2;
                if (iter instanceof ItemRow) {
                    if ((key2 = (item2 = (ItemRow) iter).getSubtitle()) != null) {
                        String value = ((ItemRow) iter).getSubtitle();
                        if (value.equals(key)) {
                            item2.setData(data);
                        }
                    }
                }
            }
        }
    }
}
