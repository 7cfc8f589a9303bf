package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.SpecialInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Every instance reports the constant key below, and setKey ignores its argument.
 */
public class StabilityData implements SpecialInfo {
	
	private int ca;
	private int ce;
	/**
	 * cbp is not part of the external record. On a new instance it keeps the default 0.0 after
	 * readExternal.
	 */
	private double cbp;
	private double i;
	final static public String key = "StabilityData";
	private int nc;
	private int na;
	private double a;
	private double d;

	/**
	 * Returns the ca.
	 * @return int
	 */
	public int getCa() {
		return ca;
	}

	/**
	 * Sets the ca.
	 * @param ca The ca to set
	 */
	public void setCa(int ca) {
		this.ca = ca;
	}

	/**
	 * Returns the ce.
	 * @return int
	 */
	public int getCe() {
		return ce;
	}

	/**
	 * Sets the ce.
	 * @param ce The ce to set
	 */
	public void setCe(int ce) {
		this.ce = ce;
	}

	/**
	 * Returns the i.
	 * @return double
	 */
	public double getI() {
		return i;
	}

	/**
	 * Sets the i.
	 * @param i The i to set
	 */
	public void setI(double i) {
		this.i = i;
	}

	/**
	 * Returns the nc.
	 * @return int
	 */
	public int getNc() {
		return nc;
	}

	/**
	 * Sets the nc.
	 * @param nc The nc to set
	 */
	public void setNc(int nc) {
		this.nc = nc;
	}


	/**
	 * Returns the na.
	 * @return int
	 */
	public int getNa() {
		return na;
	}

	/**
	 * Sets the na.
	 * @param na The na to set
	 */
	public void setNa(int na) {
		this.na = na;
	}

	/**
	 * Returns the a.
	 * @return double
	 */
	public double getA() {
		return a;
	}

	/**
	 * Sets the a.
	 * @param a The a to set
	 */
	public void setA(double a) {
		this.a = a;
	}

	/**
	 * Returns the d.
	 * @return double
	 */
	public double getD() {
		return d;
	}

	/**
	 * Sets the d.
	 * @param d The d to set
	 */
	public void setD(double d) {
		this.d = d;
	}



	/**
	 * Writes all values except cbp.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The order ca, ce, i, na, nc, a, d must match readExternal. Here na comes before nc,
		// unlike the field order.
		out.writeInt(ca);
		out.writeInt(ce);
		out.writeDouble(i);
		out.writeInt(na);
		out.writeInt(nc);
		out.writeDouble(a);
		out.writeDouble(d);
	}

	/**
	 * The same seven values are read in the written order. cbp is left unchanged.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		ca = in.readInt();
		ce = in.readInt();
		i = in.readDouble();
		na = in.readInt();
		nc = in.readInt();
		a = in.readDouble();
		d = in.readDouble();
	}

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		// the key is fixed; ignore
	}

	/**
	 * Stability data is recomputed by the analysis, never stored with the model.
	 */
	public boolean persist() {
		return false;
	}

	public boolean ignoreMe() {
		return false;
	}

	/**
	 * Returns the cbp.
	 * @return double
	 */
	public double getCbp() {
		return cbp;
	}

	/**
	 * Sets the cbp.
	 * @param cbp The cbp to set
	 */
	public void setCbp(double cbp) {
		this.cbp = cbp;
	}

}
