package unnamed;

/**
 * Danh sách cuộn. Tự xử lý việc di chuyển focus khi cuộn.
 */
public final class ScrollList extends ItemList {
    /** Widget đang được focus. */
    public Widget currentItem;

	/**
	 * Tạo một ScrollList.
	 * @param parent màn hình cha
	 */
	public ScrollList(int x, int y, BaseScreen parent) {
		super(x, y, parent);
		// Wrap-around is off by default. moveSelection only wraps when its caller passes true.
		setAcceptSideKeys(false);
		super.wrapAround = false;
	}

	/**
	 * Widget đang được focus.
	 */
	public final Widget getSelected() {
		return currentItem;
	}

	/**
	 * Xóa trạng thái selected hiện tại (đưa về null).
	 * @param item không sử dụng
	 */
	public final void clearSelected(Widget item) {
		selected = null;
	}

	/**
	 * Chọn phần tử đầu tiên trong danh sách và focus vào phần tử hiển thị đầu tiên.
	 */
	public final void focusFirst() {
		// When the first item is hidden, focus goes to the next visible one. With an empty list,
		// currentItem keeps its old value and is focused again.
		selected = items.first();
		if (selected != null) {
			if (selected.isVisible()) {
				currentItem = selected;
			}
			else {
				currentItem = selected.findNextVisible();
			}
		}
		if (currentItem != null) {
			currentItem.focus();
		}
	}

	/**
	 * Đưa danh sách về trạng thái đầu tiên, bỏ focus.
	 */
	public final void resetToFirst() {
		super.resetToFirst();
		if (currentItem != null)
		{
			currentItem.unfocus();
			currentItem = null;
		}
	}

	/**
	 * Xóa một item khỏi danh sách.
	 * @param item widget cần xóa
	 */
	public final void removeItem(Widget item) {
		items.remove(item);
	}

	/**
	 * Thực thi di chuyển selection dựa trên hướng (lên hoặc xuống).
	 * Hàm này xử lý bỏ/thiết lập focus cho các Widget và điều chỉnh
	 * giá trị cuộn (`scrollOffset`, `scrollSpeed`).
	 * @param keyCode mã hướng di chuyển
	 * @param wrapAround cho phép quay vòng khi đến cuối/đầu
	 * @return true nếu phím được xử lý
	 */
	protected final boolean moveSelection(int keyCode, boolean wrapAround) {
		Widget w;
		int step;
		
		if (keyCode == -2)
		{
			// The step is the content still hidden below the view, capped at 30. For example, with
			// content 500, offset 400 and view 80, the step is 20. When nothing remains below, the
			// step is 0.
			if ((step = (contentHeight - (scrollOffset + viewHeight))) > 0) {
				if (step > 30) {
					step = 30;
				}
			}
			else {
				step = 0;
			}
			scrollSpeed += step;
			
			if (currentItem != null) {
				if ((w = currentItem.findNextVisible()) != null) {
					int endOfItem = w.getY() + w.getItemHeight();
					// Focus moves only once the next item's bottom, less the pending scroll, fits
					// inside the view. Otherwise the list just scrolls.
					if ((endOfItem - scrollSpeed) <= (scrollOffset + viewHeight)) {
						currentItem.unfocus();
						w.focus();
						currentItem = w;
					}
				}
				else if (wrapAround) {
					currentItem.unfocus();
					if ((w = items.first()).isVisible()) {
						currentItem = w;
					} else {
						currentItem = w.findNextVisible();
					}
					System.out.println(currentItem.getClass().getName());
					currentItem.focus();
					// Wrapping to the top resets the scroll and returns without setting
					// repeatDelay.
					scrollOffset = 0;
					scrollSpeed = 0;
					return true;
				}
			}
			repeatDelay = 500;
			return true;
		}
		else if (keyCode == -1)
		{
			// Moving up always asks for 30 pixels, even when already at the top.
			scrollSpeed -= 30;

			if (currentItem != null) {
				if ((w = currentItem.findPrevVisible()) != null) {
					int startOfItem = w.getY();
					if ((startOfItem - scrollSpeed) > scrollOffset) {
						currentItem.unfocus();
						w.focus();
						currentItem = w;
					}
				}
				else if (wrapAround) {
					currentItem.unfocus();
					if ((w = items.last()).isVisible()) {
						currentItem = w;
					} else {
						currentItem = w.findPrevVisible();
					}
					currentItem.focus();
					int endOfItem = currentItem.getY() + currentItem.getItemHeight();
					if (endOfItem > scrollOffset + viewHeight) {
						// After wrapping to the last item, the list scrolls so that item's bottom
						// lines up with the view's bottom.
						scrollOffset = endOfItem - viewHeight;
					}
					scrollSpeed = 0;
					return true;
				}
			}
			
			repeatDelay = 500;
			return true;
		}
		return false;
	}
}
