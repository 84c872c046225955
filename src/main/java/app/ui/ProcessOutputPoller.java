package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
		// Check process exit status
		boolean processTerminated = false;
		if (Dialogs.getProcess() == null)
			return;
		try {
			Dialogs.setExitCode(Dialogs.getProcess().exitValue());
			processTerminated = true;
			Dialogs2.sleepMillis(250);
		}
		catch (IllegalThreadStateException ex) {
			// the process is still running
		}

		// Check for output from process
		try {

			// Read from stderr if available
			if (Dialogs.getErrorStream() != null) {
				int b;
				while ((b = Dialogs.getErrorStream().available()) > 0) {
					int numRead = Dialogs.getErrorStream().read(Dialogs.getOutputBuffer(),
						Dialogs.getBufferOffset(), Math.min(b,
							Dialogs.getOutputBuffer().length
							- Dialogs.getBufferOffset()));
					if (numRead <= 0)
						break;
					Dialogs.addBufferOffset(numRead);
					if (!processTerminated)
						break;
					if (Dialogs.getBufferOffset() == Dialogs.getOutputBuffer().length) {
						// Flush the buffer when it is full
						Dialogs.writeOutput(Dialogs.getOutputBuffer(), Dialogs.getBufferOffset(),
							0);
						Dialogs.setBufferOffset(0);
					}
				}
			}

			// Read and discard whatever is available from stdout
			if (Dialogs.getInputStream() != null) {
				int b;
				if ((b = Dialogs.getInputStream().available()) > 0) {
					byte[] buf = new byte[1000];
					Dialogs.getInputStream().read(buf, 0, Math.min(b, buf.length));
				}
			}

		}
		catch (java.io.IOException ex) {
			// There was some kind of I/O error
			// We'll take no action for now
		}

		if (Dialogs.getBufferOffset() > 0) {
			// Write out lines from buffer
			if (Dialogs.getBufferOffset() != Dialogs.getOutputBuffer().length
					&& !processTerminated) {
				boolean wrote = false;
				for (int i = 0; i < Dialogs.getBufferOffset(); i++) {
					if (Dialogs.getOutputBuffer()[i] == '\n') {
						// Write lines up to linefeed
						Dialogs.writeOutput(Dialogs.getOutputBuffer(), i + 1, 0);
						// Remove written bytes from buffer
						if (Dialogs.getBufferOffset() - i - 1 > 0)
						System.arraycopy(Dialogs.getOutputBuffer(), i + 1, Dialogs.getOutputBuffer(), 0,
							Dialogs.getBufferOffset() - i - 1);
						Dialogs.subtractBufferOffset(i + 1);
						wrote = true;
						break;
					}
				}
				if (!wrote) {
					// No linefeeds found, let's just write it out anyway
					Dialogs.writeOutput(Dialogs.getOutputBuffer(), Dialogs.getBufferOffset(), 0);
					Dialogs.setBufferOffset(0);
				}
			}
			else {
				// Write out everything from buffer
				Dialogs.writeOutput(Dialogs.getOutputBuffer(), Dialogs.getBufferOffset(), 0);
				Dialogs.setBufferOffset(0);
			}
		}

		if (processTerminated) {
			// Get rid of the concurrent process
			Dialogs.setProcess(null);
			if (MainFrame.getInstance2().getSession() == null) {
				Dialogs.cleanupWith(false, false);
			}
			return;
		}

		Dialogs.getOutputScheduler().restart();
	}
}
