package com.elnetec.advisor.util.tasks;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reports to Progress the share of the stream read so far, in percent of the bytes
 * that were available when it was opened.
 */
public class InputStreamProgress extends FilterInputStream {
	private long total;
	private long done = 0;

	public InputStreamProgress(InputStream in) {
		super(in);
		try {
			total = in.available();
		}
		catch (IOException e) {
			total = 0;
		}
	}

	public int read() throws IOException {
		int c = super.read();
		if (c >= 0) {
			advance(1);
		}
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0) {
			advance(n);
		}
		return n;
	}

	public long skip(long n) throws IOException {
		long skipped = super.skip(n);
		advance(skipped);
		return skipped;
	}

	private void advance(long n) {
		done += n;
		if (total > 0) {
			Progress.setValue((int) (Math.min(done, total) * 100 / total));
		}
	}
}
