/*
 * Clipboard and drag contents offering two flavors: the application's text flavor, answered with a
 * TextData, and a static object flavor, answered with an ObjectData. The instance initializer
 * builds the flavor list and the TextData before the constructor fills in both strings.
 */
package app.ui2;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public class TextSelection implements Transferable, ClipboardOwner {
	private String text;
	public static DataFlavor objectFlavor = new DataFlavor(new ObjectData().getClass(), 
		decodeFlavorName("")
		);
	private static final int ACTION_NONE = 0;
	private static final int ACTION_COPY = 1;
	DataFlavor[] flavors;
	private TextData textData;
	private ObjectData objectData;
	{
		flavors = new DataFlavor[2];
		flavors[0] = TransferableText.flavor;
		flavors[1] = objectFlavor;
		textData = new TextData();
	}

	public TextSelection(String text, String data) {
		textData.text = text;
		objectData = new ObjectData();
		objectData.text = data;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		for(int i = 0; i < flavors.length; i++)
			if(flavor.equals(flavors[i]))
				return true;
		return false;
	}

	/**
	 * Flavors are matched with equals in array order. After ownership is lost both payloads are
	 * null, so a supported flavor then yields null.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
		if(flavor.equals(flavors[0]))
			return textData;
		else if(flavor.equals(flavors[1]))
			return objectData;
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Drops both payloads once another owner takes the clipboard.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
		textData = null;
		objectData = null;
	}

	/**
	 * Each character is XORed with one of five fixed characters chosen by its index modulo 5.
	 */
	private static String decodeFlavorName(String key) {
		char[] c = key.toCharArray();
		int len = c.length;
		for(int i = 0; i < len; i++) {
			int j = i;
			char c1 = c[j];
			int k;
			switch(i % 5) {
				default:
					k = 'p';
					break;
				case 1:
					k = 't';
					break;
				case 2:
					k = 'O';
					break;
				case 0:
					k = ';';
					break;
				case 3:
					k = 'R';
					break;
			}
			c[j] = (char) (c1 ^ k);
		}

		return new String(c);
	}
}
