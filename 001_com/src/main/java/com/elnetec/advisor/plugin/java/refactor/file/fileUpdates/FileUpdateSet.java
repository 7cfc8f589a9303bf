package com.elnetec.advisor.plugin.java.refactor.file.fileUpdates;

import com.elnetec.advisor.plugin.java.javamodel.JavaFile;

import java.util.ArrayList;

/**
 * Class that represents the set of FileUpdates that need to be performed for a
 * particular file
 */

public class FileUpdateSet {

	private boolean removedImport;

	/** All the updates that need to be to a particular file */
	public FileUpdateSet(JavaFile fileElement)
	{

		// Only the file is set here. Every single-update field starts null and importRemoval
		// starts empty, so readers must check for null before use.
		this.fileElement = fileElement;
	}

	private ImportInsertion importInsertion;
	/**
	 * This is a list because one file can lose several imports. Every other kind holds at most one
	 * update, and each setter replaces the previous one, so a second setTypeRename discards the
	 * first.
	 */
	private ArrayList importRemoval = new ArrayList();
	/**
	 * This is declared as ElementRename, so any ElementRename subclass can be stored here, not
	 * only PackageRename.
	 */
	private ElementRename packageRename;
	private ReferenceMove referenceMove;
	private ReferenceRename referenceRename;
	private TypeRename typeRename;
	private JavaFile fileElement;
	private PackageInsertion packageInsertion;
	private MethodRename methodRename;
	private ImplementsInsertion implementsInsertion;
	private InnerClassInsertion innerClassInsertion;

	/**
	 * @return Returns the removedImport.
	 */
	public boolean isRemovedImport()
	{
		return removedImport;
	}

	/**
	 * @param removedImport
	 *            The removedImport to set.
	 */
	public void setRemovedImport(boolean removedImport)
	{
		// Nothing in this class reads or sets this flag. It only carries the value for callers.
		this.removedImport = removedImport;
	}

	/**
	 * @return Returns the innerClassInsertion.
	 */
	public InnerClassInsertion getInnerClassInsertion()
	{
		return innerClassInsertion;
	}

	/**
	 * @param innerClassInsertion
	 *            The innerClassInsertion to set.
	 */
	public void setInnerClassInsertion(InnerClassInsertion innerClassInsertion)
	{
		this.innerClassInsertion = innerClassInsertion;
	}

	/**
	 * @return Returns the implementsInsertion.
	 */
	public ImplementsInsertion getImplementsInsertion()
	{
		return implementsInsertion;
	}

	/**
	 * @param implementsInsertion
	 *            The implementsInsertion to set.
	 */
	public void setImplementsInsertion(ImplementsInsertion implementsInsertion)
	{
		this.implementsInsertion = implementsInsertion;
	}

	/**
	 * @return Returns the methodRename.
	 */
	public MethodRename getMethodRename()
	{
		return methodRename;
	}

	/**
	 * @param methodRename
	 *            The methodRename to set.
	 */
	public void setMethodRename(MethodRename methodRename)
	{
		this.methodRename = methodRename;
	}

	/**
	 * The ImportInsertion FileUpdate associated with the file
	 */
	public ImportInsertion getImportInsertion()
	{
		return importInsertion;
	}

	public void setImportInsertion(ImportInsertion importInsertion)
	{
		this.importInsertion = importInsertion;
	}

	/**
	 * The list of ImportRemoval FileUpdates associated with the file
	 */
	public ArrayList getImportRemoval()
	{
		return importRemoval;
	}

	public void setImportRemoval(ArrayList importRemoval)
	{
		// This replaces the whole list rather than appending to it. Updates in the old list are
		// dropped.
		this.importRemoval = importRemoval;
	}

	/**
	 * The PackageRename FileUpdate associated with the file
	 */
	public ElementRename getPackageRename()
	{
		return packageRename;
	}

	public void setPackageRename(ElementRename packageRename)
	{
		this.packageRename = packageRename;
	}

	/**
	 * The ReferenceMove FileUpdate associated with the file
	 */
	public ReferenceMove getReferenceMove()
	{
		return referenceMove;
	}

	public void setReferenceMove(ReferenceMove referenceMove)
	{
		this.referenceMove = referenceMove;
	}

	/**
	 * The ReferenceRename FileUpdate associated with the file
	 */
	public ReferenceRename getReferenceRename()
	{
		return referenceRename;
	}

	public void setReferenceRename(ReferenceRename referenceRename)
	{
		this.referenceRename = referenceRename;
	}

	/**
	 * The TypeRename FileUpdate associated with the file
	 */
	public TypeRename getTypeRename()
	{
		return typeRename;
	}

	public void setTypeRename(TypeRename typeRename)
	{
		this.typeRename = typeRename;
	}

	/**
	 * The JavaFile associated with the file
	 */
	public JavaFile getFileElement()
	{
		return fileElement;
	}

	public void setFileElement(JavaFile fileElement)
	{
		this.fileElement = fileElement;
	}

	/**
	 * @return Returns the packageInsertion.
	 */
	public PackageInsertion getPackageInsertion()
	{
		return packageInsertion;
	}

	/**
	 * @param packageInsertion
	 *            The packageInsertion to set.
	 */
	public void setPackageInsertion(PackageInsertion packageInsertion)
	{
		this.packageInsertion = packageInsertion;
	}

	//***Debugging***
	public void print()
	{
		// Prints a debugging dump to standard output.
		System.out.println("File Update Set: [");
		if(packageRename != null)
			System.out.println("package rename " + packageRename.getElement().getUniqueID() + " to " + packageRename.getNewText());
		if(typeRename != null)
			System.out.println("type rename " + typeRename.getElement().getUniqueID() + " to " + typeRename.getNewText());
		if(referenceMove != null)
			System.out.println("reference move " + referenceMove.getElement().getUniqueID() + " to " + referenceMove.getNewText());
		if(referenceRename != null)
			System.out.println("reference rename " + referenceRename.getElement().getUniqueID() + " to " + referenceRename.getNewText());
		// ImportInsertion is built with a null element and empty text, so this line shows only an
		// empty string.
		if(importInsertion != null)
			System.out.println("import insertion " + importInsertion.getNewText());
		// Removals are reported by count only.
		if(importRemoval.size() > 0)
			System.out.println("import removal " + importRemoval.size());
		if(packageInsertion != null)
			System.out.println("packageInsertion " + packageInsertion.getNewText());
		if(methodRename != null)
			System.out.println("methodRename " + methodRename.getNewText());
		if(implementsInsertion != null)
			System.out.println("implementsInsertion " + implementsInsertion.getNewText());
		if(innerClassInsertion != null)
			System.out.println("innerClassInsertion " + innerClassInsertion.getNewText());
		System.out.println("---] ");
	}
}
