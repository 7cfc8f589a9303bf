package com.elnetec.advisor.plugin.java.refactor.worker;

/**
 * Advisor
 * FileWithCRC
 *
 * This holds a file name and its CRC
 *
 */
public class FileWithCRC {
		
		private String file;
		/**
		 * -1 means no checksum was recorded, and crcCheck then always passes. The no-arg
		 * constructor leaves file null and crc 0.
		 */
		private long crc;
		
		public FileWithCRC(String file, long crc) {
				this.file = file;
				this.crc = crc;
		}
		
		public FileWithCRC() {
		}
		
		public String getFile() { return file; }

		public long getCrc() { return crc; }
}
