package app.ui;

import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * A first-in, first-out queue of plain strings and QueuedCommand entries, with every access
 * synchronized on the instance. The two public flags, active and visible, are read by the queue's
 * consumers.
 */
public class MessageQueue {
	public boolean active = true;
	public boolean visible = true;
	private LinkedList messages = new LinkedList();

	public synchronized void add(String text) {
		messages.add(text);
	}

	public synchronized void addEntry(String text, int position, boolean flag) {
		messages.add(new QueuedCommand(text, position, flag));
	}

	/**
	 * Returns the oldest entry, or null instead of throwing when the queue is empty.
	 */
	public synchronized Object poll() {
		try {
			return messages.removeFirst();
		} catch (NoSuchElementException ex) {
			return null;
		}
	}

	public synchronized void clear() {
		messages.clear();
	}
}
