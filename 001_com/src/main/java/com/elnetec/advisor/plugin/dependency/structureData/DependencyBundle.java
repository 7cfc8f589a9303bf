package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleEdge;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * This edge joins two BundleChildData vertices. Its weight follows the number of single usages
 * added to it.
 */
public class DependencyBundle extends SimpleEdge implements Focable, Externalizable{

	
	private int numberOfDependencies = 0; // also kept as the edge weight
	private int numberOnAbstract = 0;
	private boolean inheritance;
	private boolean fixable;
	private boolean fixableUptoDate;
	private String toUniqueID;

	public DependencyBundle() {
		super();
	}

	/**
	 * Returns the fixable.
	 * @return boolean
	 */
	public boolean isFixable() {
		return fixable;
	}

	/**
	 * Sets the fixable.
	 * @param fixable The fixable to set
	 */
	public void setFixable(boolean fixable) {
		this.fixable = fixable;
	}

	/**
	 * Returns the fixableUptoDate.
	 * @return boolean
	 */
	public boolean isFixableUptoDate() {
		return fixableUptoDate;
	}

	/**
	 * Sets the fixableUptoDate.
	 * @param fixableUptoDate The fixableUptoDate to set
	 */
	public void setFixableUptoDate(boolean fixableUptoDate) {
		this.fixableUptoDate = fixableUptoDate;
	}

	public DependencyBundle(BundleChildData from, BundleChildData to) {
		// super must be the first statement, so super(from, to) runs before the null check below.
		super(from, to);

		if (from == null || to == null) {
			System.out.println("DependencyBundle from/to null");
			System.out.println("From: " + from.getElement().getUniqueID());
			assert false;
		}
		
	}


	/**
	 * Returns the inheritance.
	 * @return boolean
	 */
	public boolean isInheritance() {
		return inheritance;
	}

	/**
	 * Sets the numberOfDependencies.
	 * @param numberOfDependencies The numberOfDependencies to set
	 */
	public void setNumberOfDependencies(int numberOfDependencies) {
		this.numberOfDependencies = numberOfDependencies;
		// This keeps the Edge weight equal to the count. readExternal restores the two from
		// separate values.
		this.setWeight(numberOfDependencies);
	}

	/**
	 * Returns the numberOfDependencies.
	 * @return int
	 */
	public int getNumberOfDependencies() {
		return numberOfDependencies;
	}

	public Element getFromElement() {
		assert this.getFrom() != null;
		return ( (BundleChildData) this.getFrom() ).getElement();
	}
	
	public Element getToElement() {
		assert this.getTo() != null;
		return ( (BundleChildData) this.getTo() ).getElement();
	}
	
	public void addSingleUsage(boolean inheritance, boolean abs) {
		// For example, a count of 3 with abs true becomes count 4, weight 4 and numberOnAbstract
		// one higher. inheritance stays true once any usage sets it.
		this.setNumberOfDependencies(numberOfDependencies + 1);
		this.inheritance = this.inheritance || inheritance;
		if (abs ) numberOnAbstract++;
	}
		
	
	/**
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		
		// There is no super.writeExternal call, so cyclic and inheritance are not written. The
		// target is stored only by its unique ID.
		out.writeInt( this.getWeight() );
		out.writeBoolean( this.isReduced() );
		out.writeInt(numberOfDependencies);
		out.writeInt(numberOnAbstract);
		// The target vertex must hold an Element, or the cast in getElement throws.
		out.writeObject ( this.getToElement().getUniqueID() );
		out.writeBoolean(fixable);		
		out.writeBoolean(fixableUptoDate);		
	}

	public String getToUniqueID(){
		return toUniqueID;
	}
	
	/**
	 * This clears the ID filled by readExternal, so getToUniqueID then returns null.
	 */
	public void removeNames(){
		toUniqueID = null;
	}

	
	/**
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		
		this.setWeight ( in.readInt() );
		this.setReduced ( in.readBoolean() );
		numberOfDependencies = in.readInt() ;
		numberOnAbstract = in.readInt() ;
		// Only the target's ID comes back. from and to are not set by this method.
		toUniqueID = (String)in.readObject();
		fixable = in.readBoolean();		
		fixableUptoDate = in.readBoolean();
	}





	/**
	 * Returns the numberOnAbstract.
	 * @return int
	 */
	public int getNumberOnAbstract() {
		return numberOnAbstract;
	}

	/**
	 * Sets the numberOnAbstract.
	 * @param numberOnAbstract The numberOnAbstract to set
	 */
	public void setNumberOnAbstract(int numberOnAbstract) {
		this.numberOnAbstract = numberOnAbstract;
	}

}
