/*
 * Edits a table cell as text and, on commit, builds the cell value by calling a one-argument
 * constructor of the column's class, found by reflection. getTableCellEditorComponent resets the
 * value and border and picks the constructor, stopCellEditing builds the value from the typed
 * text, and getCellEditorValue returns it; they rely on that order because constructor and value
 * are shared fields. Classes are resolved lazily into static fields.
 */
package app.ui2;

import java.awt.Color;
import java.awt.Component;
import java.lang.reflect.Constructor;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.LineBorder;

class ConstructorCellEditor extends DefaultCellEditor {

	Class[] paramTypes;
	Constructor constructor;
	Object value;

	public ConstructorCellEditor() {
		super(new FixedHeightTextField());
		paramTypes = (new Class[] {
			(argumentType == null) ? (argumentType = loadClass(decodeKey(""))) : argumentType
		});
	}

	/**
	 * Empty text becomes the value only when the constructor belongs to the argument type itself;
	 * otherwise value stays null from the start of editing. Text the constructor throws on keeps
	 * editing open and shows a red border.
	 */
	public boolean stopCellEditing() {
		String s = (String) super.getCellEditorValue();
		if("".equals(s)) {
			if(constructor.getDeclaringClass() == ((argumentType == null) ? (argumentType = loadClass(
					decodeKey(""))) :
					argumentType))
				value = s;
			return super.stopCellEditing();
		}
		try {
			value = constructor.newInstance(s);
		} catch(Exception e) {
			((JComponent) getComponent()).setBorder(new LineBorder(Color.red));
			return false;
		}
		return super.stopCellEditing();
	}

	/**
	 * A column of the mapped type is edited as the argument type. Returns null, giving no editor,
	 * when the class has no constructor taking the argument type.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = null;
		((JComponent) getComponent()).setBorder(new LineBorder(Color.black));
		try {
			Class cls = table.getColumnClass(column);
			if(cls == ((mappedColumnType == null) ? (mappedColumnType = loadClass(decodeKey(""))) :
					mappedColumnType))
				cls = (argumentType == null) ? (argumentType = loadClass(decodeKey(""))) : argumentType;
			constructor = cls.getConstructor(paramTypes);
		} catch(Exception e) {
			return null;
		}
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

	public Object getCellEditorValue() {
		return value;
	}

	static Class argumentType;
	static Class mappedColumnType;
	/**
	 * A missing class surfaces as NoClassDefFoundError, so callers never receive null.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch(ClassNotFoundException exc) {
			throw new NoClassDefFoundError(exc.getMessage());
		}
	}

	/**
	 * Each character is XORed with one of five fixed characters chosen by its index modulo 5, so
	 * applying it twice restores the input.
	 */
	private static String decodeKey(String key) {
		char[] c = key.toCharArray();
		int len = c.length;
		for(int i = 0; i < len; i++) {
			int j = i;
			char c1 = c[j];
			int k;
			switch(i % 5) {
				default:
					k = 'c';
					break;
				case 1:
					k = '\'';
					break;
				case 2:
					k = 'g';
					break;
				case 0:
					k = 'J';
					break;
				case 3:
					k = 'd';
					break;
			}
			c[j] = (char) (c1 ^ k);
		}

		return new String(c);
	}
}
