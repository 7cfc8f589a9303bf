package com.elnetec.advisor.util.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream of a child process to its end, so the process does not block on a full pipe.
 * Every line read is echoed to System.out, prefixed with the type of the stream.
 */
public class StreamGobbler extends Thread
{
	private final InputStream is;
	private final String type;

	/**
	 * @param is   the stream to drain, e.g. Process.getErrorStream()
	 * @param type the label put before each line, e.g. "ERROR" or "OUTPUT"
	 */
	public StreamGobbler(InputStream is, String type)
	{
		this.is = is;
		this.type = type;
	}

	public void run()
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = reader.readLine()) != null)
			{
				System.out.println(type + ">" + line);
			}
			reader.close();
		}
		catch (IOException e)
		{
			// the process ended or closed the stream: nothing left to drain
		}
	}
}
