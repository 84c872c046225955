/*
 * Turns reflective proxy calls into scroll-bar moves for the list view, matching the hash view's
 * handler. A call is acted on only if its method text equals a decoded name. Its first argument is
 * then queried for a type and an amount through three reflected methods held by the list view.
 */
package solsavo.viewer.presentation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class ListAccessibilityHandler implements InvocationHandler {

	ListAccessibilityHandler(BasicPresentationListView listView) {
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Other proxied methods get null back and have no effect.
		if (!method.toString().equals(decode("")))
			return null;

		Object accObj = args[0];
		int sourceType = ((Integer)BasicPresentationListView.getFirstEventMethod().invoke(accObj, (Object[])null)).intValue();
		// Type 0 adds the amount to the bar's value, and type 1 adds the amount times the block
		// increment, so 3 blocks of 4 move it by 12; other types are ignored.
		if (sourceType == 0) {
			int count = ((Integer)BasicPresentationListView.getSecondEventMethod().invoke(accObj, (Object[])null)).intValue();
			BasicPresentationListView.getScrollBar(listView).setValue(BasicPresentationListView.getScrollBar(listView).getValue() + count);
		} else if (sourceType == 1) {
			int size = ((Integer)BasicPresentationListView.getThirdEventMethod().invoke(accObj, (Object[])null)).intValue();
			BasicPresentationListView.getScrollBar(listView).setValue(BasicPresentationListView.getScrollBar(listView).getValue() + BasicPresentationListView.getScrollBar(listView).getBlockIncrement() * size);
		}
		return null;
	}

	/**
	 * Reverses an XOR of each character with five values that cycle by index.
	 */
	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)107) : (i % 5 == 1
							? ((char)40) : (i % 5 == 2
							? ((char)88) : (i % 5 == 3
							? ((char)83) : ((char)2)))));
		}

		return new String(valueCharArray);
	}

	private final BasicPresentationListView listView;

}
