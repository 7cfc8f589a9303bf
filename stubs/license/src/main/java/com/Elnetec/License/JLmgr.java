package com.Elnetec.License;

/**
 * Stand-in for the licence-server client that the program's LicenseManager talks to.
 * No licence server can be reached here, so every checkout is refused.
 */
public class JLmgr
{
	/**
	 * Sets a licence server attribute (4 = licence file path); no server reads it.
	 */
	public void attribute(int id, String value)
	{
	}

	/**
	 * @return always a negative status: the checkout is refused
	 */
	public int ckout(String feature, String version)
	{
		return -1;
	}

	/**
	 * Fills no vendor items: no licence is held.
	 */
	public void info(String[] vendorStruc)
	{
	}
}
