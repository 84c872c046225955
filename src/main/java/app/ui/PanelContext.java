/*
 * Bundles a list, an index, Settings, Project defaults and a Toggleable handler for one panel; the
 * fields are set once in the constructor and read through static accessors that take the instance,
 * with no setters.
 */
package app.ui;

import java.util.List;

public class PanelContext {

	private List items;

	private int index;

	private Settings source;

	private Project defaults;

	private Toggleable handler;

	public PanelContext(List items, int index, Settings source, Project defaults, Toggleable handler) {
		this.items = items;
		this.index = index;
		this.source = source;
		this.defaults = defaults;
		this.handler = handler;
	}

	/**
	 * Returns the list reference itself, so changes made through it are seen by every holder of
	 * this context.
	 */
	static List getItems(PanelContext panel) {
		return panel.items;
	}

	static int getIndex(PanelContext panel) {
		return panel.index;
	}

	static Settings getSource(PanelContext panel) {
		return panel.source;
	}

	static Toggleable getHandler(PanelContext panel) {
		return panel.handler;
	}

	static Project getDefaults(PanelContext panel) {
		return panel.defaults;
	}

}
