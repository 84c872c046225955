package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

class ProcessOutputPoller implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
		// Check process exit status
		boolean processTerminated = false;
		if (ProcessRunner.getProcess() == null)
			return;
		try {
			ProcessRunner.setExitCode(ProcessRunner.getProcess().exitValue());
			processTerminated = true;
			Dialogs2.sleepMillis(250);
		}
		catch (IllegalThreadStateException ex) {
			// the process is still running
		}

		// Check for output from process
		try {

			// Read from stderr if available
			if (ProcessRunner.getErrorStream() != null) {
				int b;
				while ((b = ProcessRunner.getErrorStream().available()) > 0) {
					int numRead = ProcessRunner.getErrorStream().read(ProcessRunner.getOutputBuffer(),
						ProcessRunner.getBufferOffset(), Math.min(b,
							ProcessRunner.getOutputBuffer().length
							- ProcessRunner.getBufferOffset()));
					if (numRead <= 0)
						break;
					ProcessRunner.addBufferOffset(numRead);
					if (!processTerminated)
						break;
					if (ProcessRunner.getBufferOffset() == ProcessRunner.getOutputBuffer().length) {
						// Flush the buffer when it is full
						ProcessRunner.writeOutput(ProcessRunner.getOutputBuffer(), ProcessRunner.getBufferOffset(),
							0);
						ProcessRunner.setBufferOffset(0);
					}
				}
			}

			// Read and discard whatever is available from stdout
			if (ProcessRunner.getInputStream() != null) {
				int b;
				if ((b = ProcessRunner.getInputStream().available()) > 0) {
					byte[] buf = new byte[1000];
					ProcessRunner.getInputStream().read(buf, 0, Math.min(b, buf.length));
				}
			}

		}
		catch (java.io.IOException ex) {
			// There was some kind of I/O error
			// We'll take no action for now
		}

		if (ProcessRunner.getBufferOffset() > 0) {
			// Write out lines from buffer
			if (ProcessRunner.getBufferOffset() != ProcessRunner.getOutputBuffer().length
					&& !processTerminated) {
				boolean wrote = false;
				for (int i = 0; i < ProcessRunner.getBufferOffset(); i++) {
					if (ProcessRunner.getOutputBuffer()[i] == '\n') {
						// Write lines up to linefeed
						ProcessRunner.writeOutput(ProcessRunner.getOutputBuffer(), i + 1, 0);
						// Remove written bytes from buffer
						if (ProcessRunner.getBufferOffset() - i - 1 > 0)
						System.arraycopy(ProcessRunner.getOutputBuffer(), i + 1, ProcessRunner.getOutputBuffer(), 0,
							ProcessRunner.getBufferOffset() - i - 1);
						ProcessRunner.subtractBufferOffset(i + 1);
						wrote = true;
						break;
					}
				}
				if (!wrote) {
					// No linefeeds found, let's just write it out anyway
					ProcessRunner.writeOutput(ProcessRunner.getOutputBuffer(), ProcessRunner.getBufferOffset(), 0);
					ProcessRunner.setBufferOffset(0);
				}
			}
			else {
				// Write out everything from buffer
				ProcessRunner.writeOutput(ProcessRunner.getOutputBuffer(), ProcessRunner.getBufferOffset(), 0);
				ProcessRunner.setBufferOffset(0);
			}
		}

		if (processTerminated) {
			// Get rid of the concurrent process
			ProcessRunner.setProcess(null);
			if (MainFrame.getInstance2().getSession() == null) {
				ProcessRunner.cleanupWith(false, false);
			}
			return;
		}

		ProcessRunner.getOutputScheduler().start();
	}
}
