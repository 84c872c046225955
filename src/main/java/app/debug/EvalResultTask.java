/*
 * Reports the result of one debugger expression evaluation when run, using the flags and values
 * captured by the constructor. run shows the target name in the tree view. Unless the evaluation
 * was aborted, it then displays the result (a warning for a void value, otherwise a value popup),
 * increments the optional counter and pauses the thread. Afterwards, aborted or not, it shows the
 * optional done message, clears the controller's pending count and name, and repaints the tree.
 */
package app.debug;

import app.ui.Dialogs2;

import com.sun.jdi.ThreadReference;
import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

import java.awt.Component;

class EvalResultTask implements Runnable
{
	/**
	 * When set, run skips the display, counting and pausing, but still shows doneMessage and
	 * resets the pending state.
	 */
	private boolean aborted;
	private Value value;
	private boolean detached;
	private boolean showResult;
	private boolean silent;
	private Component parent;
	private String expression;
	private String targetName;
	private IntHolder counter;
	private String doneMessage;
	private ThreadReference thread;
	private String[] labels;
	private final DebugController owner;

	public EvalResultTask(DebugController hParam, Component parent2, boolean aborted2, Value value2,
				   boolean detached2, boolean showResult2, boolean silent2, String expression2, String targetName2,
				   IntHolder counter2, String doneMessage2, ThreadReference thread2, String[] labels2)
	{
		super();
		owner = hParam;
		parent = parent2;
		aborted = aborted2;
		this.value = value2;
		detached = detached2;
		showResult = showResult2;
		silent = silent2;
		expression = expression2;
		targetName = targetName2;
		counter = counter2;
		doneMessage = doneMessage2;
		thread = thread2;
		labels = labels2;
	}

	@Override
	public void run()
	{
		ValueNode nPopup;
		if (targetName != null && DebugController.getTreeWrapper(owner) != null)
		{
			DebugController.getTreeWrapper(owner).showText(targetName);
		}
		if (!aborted)
		{
			if (showResult)
			{
				if (!silent)
				{
					if (value instanceof VoidValue)
					{
						Dialogs2.showWarningWithTitle(parent, decodeString("") + expression, decodeString(""));
					} else
					{
						nPopup = new ValueNode(owner, value, labels);

						// A non-empty target name on an attached result anchors the popup to that
						// name; otherwise a standalone popup is titled from the expression.
						if (targetName != null && targetName.length() > 0 && !detached)
						{
							DebugController.showPopup(owner, nPopup, parent, targetName, false, null, null);
						} else
						{
							DebugController.showPopup(owner, nPopup, parent, null, true,
									detached ? (decodeString("") + expression) : (decodeString("") + expression),
									null);
						}
					}
				}
				// Runs whenever showResult is set, even in silent mode.
				DebugController.setCurrentLevel(owner, 6);
			}

			if (counter != null)
			{
				counter.value++;
			}
			DebugController.pauseThread(owner, thread);
		}

		if (doneMessage != null)
		{
			Dialogs2.showMessageIn(parent, doneMessage);
		}

		DebugController.setPendingCount(owner, 0);
		DebugController.setPendingName(owner, (String) null);
		if (DebugController.getTreeWrapper(owner) != null)
			DebugController.getTreeWrapper(owner).repaintAll();
	}

	/**
	 * XORs each char with one of five keys picked by index mod 5; e.g. index 7 gives 7 % 5 = 2, so
	 * key 26. Applying it twice returns the input.
	 */
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++)
		{
			final int pos = i;
			final char ch = chars[pos];
			final int actionID = i % 5;
			final int key;
			switch (actionID)
			{
				case 0:
					key = 55;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 64;
					break;
				default:
					key = 23;
					break;
			}
			chars[pos] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
