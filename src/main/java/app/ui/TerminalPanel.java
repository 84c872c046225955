/*
 * Hosts a WrappingTextBuffer output view under a toolbar, and sends the commands from keyboard
 * shortcuts, toolbar buttons and the context menu to one MenuActionHandler. Output enters through
 * sendText and sendBytes, which append to the buffer and bring the panel forward when the buffer's
 * append returns true. The enabled flag controls the clear button and two menu items, and all of
 * them start off disabled. Same-package classes reach the buffer and the flag through terminalOf
 * and isEnabledOf, and the panel registers itself as a listener on the Settings instance.
 */
package app.ui;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import app.core.AbstractTextBuffer;
import app.core.TextStyleProvider;
import app.core.WrappingTextBuffer;

public class TerminalPanel extends JPanel implements Resource, ProgressCallback {
	private WrappingTextBuffer terminal;
	private JButton clearButton;
	private ToolButton editMenuItem;
	private ToolButton quitMenuItem;
	private boolean enabled;
	private String title;

	/**
	 * Bit flags that callers pass to sendText and sendBytes; binary mode also ORs in the value 4.
	 */
	public static final int FLAG_ONE = 0x1;
	public static final int FLAG_TWO = 0x2;
	private boolean binaryMode;

	/**
	 * @param title String
	 */
	public TerminalPanel(String title) {
		this.title = title;
		MenuActionHandler handler = new MenuActionHandler(this);
		// buildToolbar creates terminal, so it must run before setPopupMenu below.
		buildToolbar(handler);
		{
			// These bindings fire while focus is anywhere inside the panel. Most use the menu
			// shortcut mask from Dialogs2; F9 is bound both plain and with Shift.
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_C, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_X, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_V, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_P, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_Q, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_E, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			registerKeyboardAction(handler, decryptString(""), KeyStroke.getKeyStroke(KeyEvent.VK_D, Dialogs2.menuShortcutMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
		// The submenu gets at most one platform item, with isKnownType taking precedence over
		// isTypeOne, followed by one common item.
		MnemonicMenu select = new MnemonicMenu(decryptString(""), null);
		if (PlatformInfo.isKnownType()) {
			select.addItem(decryptString(""), handler);
		} else if (PlatformInfo.isTypeOne()) {
			select.addItem(decryptString(""), handler);
		}
		select.addItem(decryptString(""), handler);
		// quitMenuItem and editMenuItem are assigned inside this array, and setEnabledState below
		// needs both to be set.
		terminal.setPopupMenu(new ContextMenu(new Object[] { "",
				decryptString(""),
				decryptString(""),
				null,
				decryptString(""),
				null, // 5
				new MnemonicMenu(decryptString(""),
						decryptString(""),
						handler), select, null,
				new MnemonicMenu(decryptString(""),
						decryptString(""),
						handler), null,
				quitMenuItem = new ToolButton(decryptString(""), KeyEvent.VK_Q), editMenuItem = new ToolButton(decryptString(""), KeyEvent.VK_E), }, handler));
		// Starts disabled, so the clear button and both menu items stay greyed until
		// setEnabledState(true).
		setEnabledState(false);
	}

	private void buildToolbar(ActionListener listener) {
		setLayout(new BorderLayout());
		GBLPanel toolBar = new GBLPanel();
		// clearButton is kept so setEnabledState can toggle it, while the other two buttons stay
		// enabled. setDefaultCapable(false) keeps all three from becoming the default button.
		clearButton = toolBar.addButton(decryptString(""), 37379, listener);
		clearButton.setDefaultCapable(false);
		toolBar.addButton(decryptString(""), 36867, listener).setDefaultCapable(false);
		toolBar.addButton(decryptString(""), 36883, listener).setDefaultCapable(false);
		toolBar.finish();
		add(toolBar, decryptString(""));
		terminal = new WrappingTextBuffer();
		add(terminal, decryptString(""));
		Settings.getSettingsInstance().addListener(this);
	}

	public void flushOutput() {
		terminal.removeLastEntry();
	}

	/**
	 * @param binaryMode boolean
	 */
	public void setBinaryMode(boolean binaryMode) {
		this.binaryMode = binaryMode;
	}

	/**
	 * @param text String
	 * @param flags int
	 */
	public void sendText(String text, int flags) {
		// Encodes the text with Dialogs2.encodeString and then follows the same path as sendBytes.
		byte[] output = Dialogs2.encodeString(text);
		// Binary mode ORs in 4, so FLAG_ONE becomes 5. A true result from appendBytes brings the
		// panel to the front.
		if (terminal.appendBytes(output, output.length, flags | (binaryMode ? 4 : 0))) {
			Dialogs2.bringToFront(this);
		}
	}

	/**
	 * @param bytes byte[]
	 * @param len int
	 * @param flags int
	 */
	public void sendBytes(byte[] bytes, int len, int flags) {
		if (terminal.appendBytes(bytes, len, flags | (binaryMode ? 4 : 0))) {
			Dialogs2.bringToFront(this);
		}
	}

	public void close() {
		terminal.removeLastLine();
	}

	public void selectNextItem() {
		int count = terminal.getEntryCount();
		// Scans from the buffer's wrap point to the end and refreshes only the first entry that
		// resolves to a WindowHandle; if none does, nothing happens.
		for (int i = terminal.getWrapPoint(); i < count; i++) {
			WindowHandle entry = terminal.resolveAt(i);
			if (entry != null) {
				Dialogs2.bringToFront(this);
				entry.refresh(false);
				return;
			}
		}
	}

	/**
	 * @return boolean
	 */
	public boolean selectLastItem() {
		int count = terminal.getEntryCount();
		// Only the last entry is tried; with an empty buffer the index requested is -1.
		WindowHandle entry = terminal.resolveAt(count - 1);
		if (entry != null) {
			Dialogs2.bringToFront(this);
			entry.refresh(false);
			return true;
		}
		return false;
	}

	/**
	 * @param value int
	 */
	public void onProgress(int value) {
	}

	/**
	 * @param state boolean
	 */
	public void setEnabledState(boolean state) {
		// Other classes also read this flag through isEnabledOf.
		enabled = state;
		clearButton.setEnabled(enabled);
		quitMenuItem.setEnabled(enabled);
		editMenuItem.setEnabled(enabled);
	}

	/**
	 * @param stream OutputStream
	 */
	public void writeTo(OutputStream stream) {
		terminal.setOutputStream(stream);
	}

	public void requestFocus() {
		terminal.focus();
	}

	/**
	 * @param file File
	 * @param encoding String
	 */
	public void saveToFile(File file, String encoding) {
		terminal.setSource(file, encoding);
	}

	/**
	 * @param filter TextStyleProvider
	 */
	public void register(TextStyleProvider filter) {
		terminal.addFilter(filter);
	}

	/**
	 * @param filter TextStyleProvider
	 */
	public void unregister(TextStyleProvider filter) {
		terminal.removeFilter(filter);
	}

	/**
	 * @param isWrapped boolean
	 */
	public void setWrapLines(boolean isWrapped) {
		terminal.setKeepCr(isWrapped);
	}

	/**
	 * @param readOnly boolean
	 */
	public void setLocalEcho(boolean readOnly) {
		terminal.setReadOnly(readOnly);
	}

	public void refresh() {
		terminal.updateView();
	}

	public void save() {
		// Syncs the view before updating it.
		terminal.syncView();
		terminal.updateView();
	}

	/**
	 * @return AbstractTextBuffer
	 */
	public AbstractTextBuffer getDocument() {
		return terminal;
	}

	/**
	 * @return String
	 */
	public String getTitle() {
		return title;
	}

	public void onStart() {
		// Clears the buffer before syncing and updating the view, so each start begins with empty
		// output.
		terminal.reset();
		terminal.syncView();
		terminal.updateView();
	}

	public void onStop() {
	}

	/**
	 * @param completed int
	 * @param type String
	 * @param name String
	 */
	public void onUpdate(int completed, String type, String name) {
	}

	/**
	 * @param state boolean
	 */
	public void setAutoScroll(boolean state) {
		terminal.setAutoScroll(state == false);
	}

	/**
	 * These static accessors give same-package classes access to the private buffer and the
	 * enabled flag.
	 */
	static WrappingTextBuffer terminalOf(TerminalPanel terminalPanel) {
		return terminalPanel.terminal;
	}

	static boolean isEnabledOf(TerminalPanel terminalPanel) {
		return terminalPanel.enabled;
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, so applying it twice returns
	 * the input.
	 */
	private static String decryptString(String str) {
		char[] buf = str.toCharArray();
		for (int i = 0, len = buf.length; i < len; i++) {
			buf[i] ^= (i % 5 == 0 ? 55
					: (i % 5 == 1 ? 76 : (i % 5 == 2 ? 100 : (i % 5 == 3 ? 73 : 9))));
		}
		return new String(buf);
	}
}
