/*
 * Shows fixed text as a Viewer in a read-only, scrolling text area titled by the given title.
 * build, update and setFrozen do nothing, so the text never changes after construction.
 * getPriority always reports 0.
 */
package app.debug;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import solsavo.Viewer;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

class ErrorViewer extends JScrollPane implements Viewer
{
	private JTextArea area;
	private String title;
	private final DebugController owner;


	public ErrorViewer(DebugController owner, String text, String title)
	{
		this.owner = owner;
		this.title = title;

		area = new JTextArea();
		area.setEditable(false);
		setViewportView(area);
		area.setText(text);
	}


	public void build(ViewerInitData init_data)
	{
	}


	public JComponent getComponent()
	{
		return this;
	}


	public String getName()
	{
		return title;
	}


	public int getPriority()
	{
		return 0;
	}


	public void update(Value new_val, DebugContext context)
	{
	}


	public void setFrozen()
	{
	}
}
