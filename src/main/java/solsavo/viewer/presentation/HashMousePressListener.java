/*
 * Maps a mouse press in the hash view to a selection of an item and one of its entries. The press
 * coordinate along the scroll axis becomes an item index. That item's entries are then tested for
 * a key box, a value box or the whole entry, with a fallback to the item's own box. The view's
 * update runs only when the selection differs from before.
 */
package solsavo.viewer.presentation;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HashMousePressListener extends MouseAdapter {

	HashMousePressListener(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseAdapter#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent evt) {
		
		int oldSelItemIndex = BasicPresentationHashView.getSelectedIndexValue(hashView);
		int oldSelectedEntryIndex = BasicPresentationHashView.getSelectedEntryValue(hashView);
		int oldSelectionType = BasicPresentationHashView.getSelectionTypeValue(hashView);

		// Clearing the selection first means a press that hits nothing leaves no item selected.
		BasicPresentationHashView.setSelectedIndex(hashView, -1);

		int y = evt.getY();
		int x = evt.getX();
		int n;
		// Integer division maps a coordinate to a slot. With offset 3, origin 10, gap 4, step 54
		// and x 120, (120-10-2)/50 = 2 gives item 5. The step must exceed the gap, or the divisor
		// is zero or negative.
		if (BasicPresentationHashView.getVertical(hashView)) {
			n =
				BasicPresentationHashView.getOffsetValue(hashView) +
							(y - BasicPresentationHashView.getOriginX(hashView) - BasicPresentationHashView.getGap(hashView) / 2) /
							(BasicPresentationHashView.getStepHeight(hashView) - BasicPresentationHashView.getGap(hashView));
		} else {
			n =
				BasicPresentationHashView.getOffsetValue(hashView) +
							(x - BasicPresentationHashView.getOriginX(hashView) - BasicPresentationHashView.getGap(hashView) / 2) /
							(BasicPresentationHashView.getStepWidth(hashView) - BasicPresentationHashView.getGap(hashView));
		}

		// Entry arrays exist only for laid-out rows, indexed from the scroll offset, so indexes
		// outside the visible window or past the item count are ignored. Division truncates toward
		// zero, so a press slightly before the origin still lands on the first visible row, and
		// the rectangle tests below sort it out.
		if (n >= BasicPresentationHashView.getOffsetValue(hashView) &&
				n < BasicPresentationHashView.getOffsetValue(hashView) +
				BasicPresentationHashView.getVisibleItemCount(hashView) && n < BasicPresentationHashView.getItemCount(hashView)) {
			
			ItemEntry entryArray[] =
				BasicPresentationHashView.getItemEntries(hashView)[n - BasicPresentationHashView.getOffsetValue(hashView)];
			boolean rectContained = false;
			int entryIndex = 0;
			
			// Checks run key, then value, then whole entry, so where boxes overlap the key wins;
			// hidden keys or values are skipped.
			while (entryIndex < entryArray.length) {
				ItemEntry item = entryArray[entryIndex];
				// The flag stays true only when a break leaves the loop; falling through resets
				// it. After the loop it records whether any entry was hit.
				rectContained = true;
				if (!ItemEntry.isKeyHidden(item) &&
						hashView.getKeyNodeRect_(n, entryIndex).contains(x, y)) {
					BasicPresentationHashView.setSelectedIndex(hashView, n);
					BasicPresentationHashView.setSelectedEntryIndex(hashView, entryIndex);
					BasicPresentationHashView.setSelectionType(hashView, 0);
					break;
				}
				if (!ItemEntry.isValueHidden(item) &&
						hashView.getValueNodeRect_(n, entryIndex).contains(x, y)) {
					BasicPresentationHashView.setSelectedIndex(hashView, n);
					BasicPresentationHashView.setSelectedEntryIndex(hashView, entryIndex);
					BasicPresentationHashView.setSelectionType(hashView, 1);
					break;
				}
				if (hashView.getNodeRect_(n, entryIndex).contains(x, y)) {
					BasicPresentationHashView.setSelectedIndex(hashView, n);
					BasicPresentationHashView.setSelectedEntryIndex(hashView, entryIndex);
					BasicPresentationHashView.setSelectionType(hashView, 2);
					break;
				}
				
				entryIndex++;
				rectContained = false;
			}
			// Entry index -1 asks for the item's own box. A press there selects the first entry as
			// a whole, but only if the item has entries.
			if (!rectContained && hashView.getNodeRect_(
					n,
					-1).contains(x, y)) {
				if (entryArray.length > 0) {
					BasicPresentationHashView.setSelectedIndex(hashView, n);
					BasicPresentationHashView.setSelectedEntryIndex(hashView, 0);
					BasicPresentationHashView.setSelectionType(hashView, 2);
				}
			}
		}

		// && binds tighter than ||. A change of item or entry always triggers the update, while a
		// change of selection type counts only when something is selected.
		if (BasicPresentationHashView.getSelectedIndexValue(hashView) != oldSelItemIndex ||
				BasicPresentationHashView.getSelectedEntryValue(hashView) != oldSelectedEntryIndex ||
				BasicPresentationHashView.getSelectedIndexValue(hashView) >= 0 &&
				BasicPresentationHashView.getSelectionTypeValue(hashView) != oldSelectionType)
			BasicPresentationHashView.getInitData(hashView).update();
	}

	private final BasicPresentationHashView hashView;

}
