/*
 * Turns reflective calls from a dynamic proxy into scroll-bar moves for the hash view. A call is
 * handled only when its method text matches a decoded name. Its first argument is read through
 * three reflected getters held by the view, and the result shifts the view's scroll bar by units
 * or by blocks.
 */
package solsavo.viewer.presentation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class HashAccessibilityHandler implements InvocationHandler {

	HashAccessibilityHandler(BasicPresentationHashView hashView) {
		this.hashView = hashView;
	}

	/* (non-Javadoc)
	 * @see java.lang.reflect.InvocationHandler#invoke(java.lang.Object, java.lang.reflect.Method, java.lang.Object[])
	 */
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Any other proxied method falls through and gets null, so the handler answers every call
		// without acting on it.
		if (!method.toString().equals(decode("")))
			return null;

		Object accObj = args[0];
		// Type 0 adds a raw count and type 1 multiplies a size by the block increment; any other
		// type leaves the bar where it is.
		int sourceType = ((Integer)BasicPresentationHashView.getIndexMethod().invoke(accObj, (Object[])null)).intValue();
		if (sourceType == 0) {

			int count = ((Integer)BasicPresentationHashView.getCountMethod().invoke(accObj, (Object[])null)).intValue();
			BasicPresentationHashView.getScrollBar(hashView).setValue(BasicPresentationHashView.getScrollBar(hashView).getValue() + count);
		} else if (sourceType == 1) {

			int size = ((Integer)BasicPresentationHashView.getSizeMethod().invoke(accObj, (Object[])null)).intValue();
			// For example, value 10, block increment 5 and size 2 give a new value of 20.
			BasicPresentationHashView.getScrollBar(hashView).setValue(BasicPresentationHashView.getScrollBar(hashView).getValue() + BasicPresentationHashView.getScrollBar(hashView).getBlockIncrement() * size);
		}

		return null;
	}

	/**
	 * Each character is XORed with one of five fixed values picked by its index modulo 5, so
	 * applying it twice gives back the input.
	 */
	private static String decode(String value) {

		final char[] valueCharArray = value.toCharArray();
		final int length = valueCharArray.length;

		for (int i = 0; i < length; i++) {
			valueCharArray[i] ^= (i % 5 == 0
							? ((char)14) : (i % 5 == 1
							? ((char)92) : (i % 5 == 2
							? ((char)115) : (i % 5 == 3
							? ((char)61) : ((char)20)))));
		}

		return new String(valueCharArray);
	}

	private final BasicPresentationHashView hashView;

}
