/*
 * A MouseAdapter with no overrides, so every inherited mouse callback does nothing.
 */
package app.ui;

import java.awt.event.MouseAdapter;

class PanelMouseAdapter extends MouseAdapter
{
}
