package com.elnetec.advisor.util.gui;

import java.io.InputStream;
import java.io.PrintWriter;

/**
 *  A class for printing an inputstream to a writer
 *
 */
public class PrintInputStream implements Runnable {
    InputStream inStream;
    PrintWriter outStream;

    /**
     * Constructor for the class
     * @param inStream  the input stream to print
     * @param outStream the writer to which the inStream is printed
     */
    public PrintInputStream(InputStream inStream, PrintWriter outStream) {
	// The constructor copies the whole stream before returning, because run is called directly
	// instead of through start.
	this.inStream = inStream;
	this.outStream = outStream;
	(new Thread(this)).run();
    }

    /**
     * runs the class
     */
    public void run() {
	// A null input stream copies nothing.
	while (inStream != null) {
	    int c = 0;
	    try 
		{
		    c = inStream.read();
		} catch (Exception e) {
		    System.err.println("Exception : " + e.getMessage());
		    e.printStackTrace();
		    return;
		}
	    if (c == -1) {
		return;
	    }
	    if (outStream != null) {
		// Each byte becomes one char, with no charset decoding.
		outStream.print((char)c);
	    }
	}
    }
}
