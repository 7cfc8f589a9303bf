package com.elnetec.advisor.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.CRC32;

public class FileCRC {

    /**
     * Get CRC32 for this file.
     */
    public static long getCRC(File file) {
        return getCRC(file.getAbsolutePath());
    }

    public static long getCRC(String file) {
        return getCRC(readFile(file));
    }

    public static long getCRC(char[] buf) {
        CRC32 crc = new CRC32();
        // The chars are re-encoded with the platform default charset, so the CRC depends on that
        // encoding and not only on the bytes on disk.
        crc.update(new String(buf).getBytes());
        return crc.getValue();
    }


    public static char[] readFile(String file) {
    	char[] buf = null;
    	BufferedReader br = null;
    	try {
    		// The buffer is sized from the byte length and is trimmed to the number of chars
    		// actually decoded. If decoding yields more chars, the Error below is thrown.
    		buf = new char[(int) new File(file).length()];
    		br = new BufferedReader(new FileReader(file));
    		int n = 0, r;
    		while (n < buf.length && (r = br.read(buf, n, buf.length - n)) > 0) {
    			n += r;
    		}
    		if (n != buf.length) {
    			buf = Arrays.copyOf(buf, n);
    		}
    		// A further successful read means there is data beyond the expected length.
    		if (br.read(new char[1]) > 0) {
    			throw new Error("Improper file length, too long");
    		}
    	} catch (IOException e) {
    		throw new Error("IOException while reading " + file + ": " + e);
    	} finally {
    		// Close shop
    		if (br != null) {
    			try {
    				br.close();
    			} catch(IOException e) {;}
    		}
    	}
    	return buf;
    }
}
