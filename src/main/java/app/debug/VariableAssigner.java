/*
 * Assigns the value of a typed expression to one debuggee variable: a local in a stack frame, a
 * static field, an instance field or an array element, chosen by which of node, classType, objRef
 * and arrayRef the caller set. canInsert works out the target's type and evaluates the text
 * against the frame with ValueEvaluator. It then writes the value, records the text in the shared
 * cache under variableName and refreshes the tree. Each failure it catches shows a message in the
 * given component and returns false instead of throwing.
 */
package app.debug;

import app.classfile.TaggedValue;
import app.classfile.ValueEvaluator;
import app.ui.Dialogs2;
import app.ui2.SuggestionSource;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.Field;
import com.sun.jdi.InvalidTypeException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StackFrame;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMMismatchException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.Value;
import com.sun.jdi.VirtualMachine;

import java.awt.Component;
import java.util.List;

class VariableAssigner implements SuggestionSource
{
	private StackFrameRef stackRef;
	private VirtualMachine vm;
	/**
	 * Cast to LocalVariableNode or ArrayElementNode in canInsert, so its class must match the kind
	 * of target being set.
	 */
	private Object node;
	private Field field;
	private ObjectReference objRef;
	private ClassType classType;
	private ArrayReference arrayRef;
	private String variableName;
	private final DebugController owner;

	public VariableAssigner(DebugController hParam, StackFrameRef stackFrameRef2, VirtualMachine vm2, Object node2,
					 Field field2,
					 ObjectReference objRef2, ClassType classType2, ArrayReference arrayRef2, String variableName2)
	{
		super();
		owner = hParam;
		stackRef = stackFrameRef2;
		vm = vm2;
		node = node2;
		field = field2;
		objRef = objRef2;
		classType = classType2;
		arrayRef = arrayRef2;
		variableName = variableName2;
	}

	@Override
	public boolean canInsert(String s,
							 Component component)
	{
		Value newValue;
		Type valueType = null;
		try
		{
			if (node instanceof LocalVariableNode)
				valueType = ((LocalVariableNode) node).localVariable.type();

			// Field and array types replace the local type when set; if no case applies, valueType
			// stays null and the text is evaluated without an expected type.
			if (classType != null || objRef != null)
			{
				valueType = field.type();
			} else if (arrayRef != null)
			{
				valueType = ((ArrayElementNode) node).arrayType.componentType();
			}
		} catch (ClassNotLoadedException e)
		{
			Dialogs2.showMessageIn(component, decodeString("") +
					e.className() +
					decodeString(""));
			return false;
		} catch (ObjectCollectedException e)
		{
			Dialogs2.showMessageIn(component, decodeString(""));
			return false;
		} catch (VMDisconnectedException e)
		{
			Dialogs2.showMessageIn(component, decodeString(""));
			return false;
		} catch (VMOutOfMemoryException e)
		{
			Dialogs2.showMessageIn(component, decodeString(""));
			return false;
		}
		newValue = (Value) ValueEvaluator.evaluate(null, s, stackRef, vm, owner, valueType, false, true, null);
		// The evaluator signals an error by returning a TaggedValue, whose description is shown
		// instead of assigning.
		if (newValue instanceof TaggedValue)
		{
			Dialogs2.showMessageIn(component, ((TaggedValue) newValue).getDescription());
			return false;
		}
		try
		{
			if (node instanceof LocalVariableNode)
			{
				// The frame is fetched again here; a null result means it can no longer be read,
				// so the assignment is refused.
				StackFrame currentFrame = stackRef.getStackFrame();
				if (currentFrame != null)
				{
					currentFrame.setValue(((LocalVariableNode) node).localVariable,
							newValue);
				} else
				{
					Dialogs2.showMessageIn(component, decodeString(""));
					return false;
				}
			}
			// The static field is tried before the instance field, then the array element, so at
			// most one of these three writes happens.
			if (classType != null)
			{
				classType.setValue(field, newValue);
			} else if (objRef != null)
			{
				objRef.setValue(field, newValue);
			} else if (arrayRef != null)
			{
				arrayRef.setValue(
						((ArrayElementNode) node).arrayIndex,
						newValue);
			}
			// Reached only after a successful write, so failed assignments leave the cache
			// untouched.
			DebugController.putInCache(
					DebugController.getSharedCache(),
					DebugController.getSharedQueue(), variableName, s);
			DebugController.getTreeWrapper(owner).refresh();
			return true;
		} catch (ClassNotLoadedException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString("") +
							variableName +
							decodeString(""));
			return false;
		} catch (InvalidTypeException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString("")
							+ DebugController.valueTypeName(newValue)
							+
							decodeString("") + variableName +
							decodeString(""));
			return false;
		} catch (IllegalArgumentException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString("") +
							e.getMessage());
			return false;
		} catch (VMMismatchException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString(""));
			return false;
		} catch (ObjectCollectedException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString(""));
			return false;
		} catch (VMDisconnectedException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString(""));
			return false;
		} catch (VMOutOfMemoryException e)
		{
			Dialogs2.showMessageIn(
					component,
					decodeString(""));
			return false;
		}
	}

	@Override
	public List suggest(String prefix)
	{
		// Passes null and position 0 with the typed prefix to the owner's completion lookup.
		return owner.getCompletions(null, 0, prefix);
	}

	/**
	 * Same position-cycled XOR as the package's other helpers, with its own keys.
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
					key = 66;
					break;
				case 1:
					key = 105;
					break;
				case 2:
					key = 47;
					break;
				case 3:
					key = 1;
					break;
				default:
					key = 73;
					break;
			}
			chars[pos] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
