/*
 * Refers to a stack frame by thread and index rather than holding the frame, fetching it anew
 * through getStackFrame on each use. The constructor records the frame's declaring type and this
 * object once; both stay null if the frame could not be read.
 */
package app.debug;

import com.sun.jdi.IncompatibleThreadStateException;
import com.sun.jdi.InternalException;
import com.sun.jdi.InvalidStackFrameException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.StackFrame;
import com.sun.jdi.ThreadReference;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

public class StackFrameRef
{
	private ThreadReference threadRef;
	private int frameIndex;
	private ReferenceType refType;
	private ObjectReference objRef;

	public StackFrameRef(ThreadReference threadRef, int frameIndex)
	{
		super();
		this.threadRef = threadRef;
		this.frameIndex = frameIndex;

		StackFrame stackFrame = getStackFrame();
		if (stackFrame != null)
		{
			try
			{
				refType = stackFrame.location().declaringType();
				objRef = null;
				try
				{
					// An InternalException here leaves objRef null, the same as a frame without a
					// this object.
					objRef = stackFrame.thisObject();
				} catch (InternalException e)
				{ /* no this object available; leave it null */
				}
			} catch (InvalidStackFrameException | VMDisconnectedException | VMOutOfMemoryException e)
			{ /* frame no longer usable; leave the fields unset */
			}
		}
	}

	/**
	 * Each listed failure, such as a running thread or an index past the stack depth, yields null,
	 * so callers must check for it.
	 */
	public StackFrame getStackFrame()
	{
		try
		{
			return threadRef.frame(frameIndex);
		} catch (IncompatibleThreadStateException | ArrayIndexOutOfBoundsException e)
		{
			return null;
		} catch (IndexOutOfBoundsException | ObjectCollectedException | VMDisconnectedException e)
		{
			return null;
		}
	}

	public ThreadReference getThread()
	{
		return threadRef;
	}

	public ReferenceType getDeclaringType()
	{
		return refType;
	}

	public ObjectReference getThisObject()
	{
		return objRef;
	}
}
