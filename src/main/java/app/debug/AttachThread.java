/*
 * Attaches a JDI connector to a target virtual machine on its own thread. A successful run stores
 * the VirtualMachine in machine. Each caught failure instead leaves machine null and sets
 * errorMessage to a prefix plus any detail. An IOException whose message starts with a fixed text
 * also advances the controller's sequence. release drops the references to the connector and the
 * argument map.
 */
package app.debug;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

class AttachThread extends Thread
{
	private AttachingConnector connector;
	private Map arguments;
	/**
	 * Stays null if attach throws one of the caught exceptions; errorMessage is set instead.
	 */
	public VirtualMachine machine;
	public String errorMessage;


	public AttachThread(AttachingConnector connector, Map arguments)
	{
		this.connector = connector;
		this.arguments = arguments;
	}


	public void run()
	{
		try
		{
			machine = connector.attach(arguments);
		}
		catch (IOException e)
		{
			String message = e.getMessage();
			if (message == null)
			{
				// Gives a non-null message, so the concatenation and the startsWith test below
				// cannot throw NullPointerException.
				message = decodeString("");
			}

			errorMessage = decodeString("") + message;

			if (message.startsWith(decodeString("")))
			{
				DebugController.nextSequence();
			}
		}
		catch (IllegalConnectorArgumentsException e)
		{
			errorMessage = decodeString("") + e.getMessage();
		}
		catch (VMDisconnectedException e)
		{
			errorMessage = decodeString("");
		}
		catch (VMOutOfMemoryException e)
		{
			errorMessage = decodeString("");
		}
	}


	public void release()
	{
		connector = null;
		arguments = null;
	}


	/**
	 * XORs each character with a mask picked by its index modulo 5, cycling through five fixed
	 * values; the output is as long as the input.
	 */
	private static String decodeString(String s)
	{
		char encoded[] = s.toCharArray();
		int n = encoded.length;
		int mask;

		for (int i = 0; i < n; i++)
		{
			switch (i % 5)
			{
				case 0: mask = 0x7f; break;
				case 1: mask = 0x24; break;
				case 2: mask = 0x55; break;
				case 3: mask = 0x42; break;
				default: mask = 0x12; break;
			}

			encoded[i] = (char)(encoded[i] ^ mask);
		}

		return new String(encoded);
	}
}
