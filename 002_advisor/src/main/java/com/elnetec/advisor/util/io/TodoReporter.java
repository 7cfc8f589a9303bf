package com.elnetec.advisor.util.io;

/**
 * A utility to simply output todo reports with source code location
 * information.
 */
public class TodoReporter
{
	public static void TODOFeedBack(Throwable t, String area, String reason)
	{
		// Uses the second frame of t's trace, so a trace shorter than two frames throws
		// ArrayIndexOutOfBoundsException.
		StackTraceElement e = (StackTraceElement)t.getStackTrace()[1];
		System.out.print(
			column("TODO for " + column(area, 14) + ": " + reason, 100));
		System.out.println(" at " + column(e.getClassName() + "." + e.getMethodName(), 90)
				 + " (" + e.getFileName() + ":" + e.getLineNumber() + ")");
	}

	/**
	 * Right-pads with spaces to width w and never truncates, so column("ab", 4) gives "ab  " while
	 * longer strings come back unchanged.
	 */
	static String column(String s, int w)
	{
		if(s.length()<w)
		{
   			StringBuffer b = new StringBuffer(s);
   			while(b.length()<w)
   				b.append(' ');
   			return b.toString();
		}
		else
			return s;
	}
}
