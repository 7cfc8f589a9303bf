package com.elnetec.advisor.plugin.java.javamodel;

import com.elnetec.advisor.model.core.ContainerElement;
import com.elnetec.advisor.model.core.Element;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A convenient superclass for java elements - provides an address.
 */

public abstract class JavaElement extends ContainerElement {
	static final long serialVersionUID = 1022458896072529000L;
	
	/**
	 * List<SourceMarker>; may be null. address/source code location is 1st marker in list
	 */
	private List markers; 

	public JavaElement( ) {
		super();
	}

	public JavaElement( String s) {
		super( s );
	}

	public void addSourceMarker(SourceMarker marking) {
		// the marker list is created lazily
		if (markers == null)
			markers = new ArrayList(1);
		markers.add(marking);
	}

	/**
	 * Writes out markers as raw serialized instances.
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		super.writeExternal(out);
		// The flag separates null from an empty list. An empty list is written as true followed by
		// 0.
		out.writeBoolean(markers != null);
		if (markers != null) {
			out.writeInt(markers.size());
			for (int i = 0; i < markers.size(); i++) {
				out.writeObject(markers.get(i));
			}
		}
	}

	public void readExternal(ObjectInput in)
		throws IOException, ClassNotFoundException {
		super.readExternal(in);
		boolean marks = in.readBoolean();
		if (marks) {
			int n = in.readInt();
			markers = new ArrayList(n);
			for (int i = 0; i < n; i++)
				markers.add(in.readObject());
		}
	}

	/**
	 * Returns the internal list itself, which may be null. Changes made through it affect this
	 * element.
	 */
	public List getMarkers() {
		return markers;
	}

	/**
	 * @return List; { SourceMarker }; guaranteed to not be null
	 */

	public List getMarkers(int type) {
		// A new list is built on every call, and it is empty when no marker matches.
		List list = new ArrayList();
		if (markers != null) {
			Iterator i = markers.iterator();
			while (i.hasNext()) {
				SourceMarker marking = (SourceMarker) i.next();
				if (marking.getType() == type) {
					list.add(marking);
				}
			}
		}
		return list;
	}

	/**
	 * Gets line number from first source marker, if one is present.
	 * 
	 * @return int the source line
	 */

	public int getLineNumberFromFirstSourceMarker() {
		if ( markers != null && markers.size( ) > 0 ) {
			return ((SourceMarker)(markers.get( 0 ))).getLineNumber( );
		} 
		// Returns 0 when there is no marker.
		return 0;
	}
	
	/**
	 * An English/Human readable string for the type of the element.
	 * 
	 */
	public abstract String getTypeDisplayName();

	/**
	 * Answer name of image file of icon to represent this item.
	 */
	public abstract String getIconName();

	/**
	 * Answer the first dependency of this Java Item of the given type. If there is none,
	 * answer null. 
	 */
	public JavaDependency getSingleDependency(int flavor) {
		Iterator i = getDependencies().iterator();
		while (i.hasNext()) {
			// Every dependency is cast to JavaDependency. Because getTypeID masks context bits,
			// flavor should be a bare type code.
			JavaDependency dep = (JavaDependency) i.next();
			if (dep.getTypeID() == flavor) {
				return dep;
			}
		}
		return null;
	}
	
	public String toString() {
		String s = super.toString();
		if (markers != null)
		{
			Iterator i = markers.iterator();
			while (i.hasNext())
			{
				SourceMarker sourceMarker = (SourceMarker) i.next();
				s += " // " + sourceMarker; //$NON-NLS-1$
			}
		}
		return s; 
	}

	public boolean equalFields( Element other ) {
		if (!( other instanceof JavaElement )) {
			return false;
		}
		return super.equalFields(other) && equalMarkers((JavaElement)other);
	}

	private boolean equalMarkers(JavaElement other) {
		if (markers == null) {
				// Null equals only null, so an empty list does not match null.
				return other.getMarkers() == null;
		}
			
		if ( other.markers == null || ( markers.size( ) != other.markers.size( ) ) )
			return false;
			
		boolean equal = true;
		// The comparison depends on order: markers are matched by position.
		for (int i = 0; i < markers.size( ) && equal; i++) {
			SourceMarker thisMarker = (SourceMarker) markers.get(i);
			SourceMarker otherMarker = (SourceMarker) other.getMarkers().get(i);
			equal = thisMarker.equals(otherMarker);
		}
		return equal;
	}
			
	
	public List getFieldDataAsList() {
		List list = super.getFieldDataAsList( );
		if ( markers != null ) {
			// The count comes first, so readers know how many marker groups follow. Null is
			// written as "0".
			list.add( new Integer( markers.size( ) ).toString( ) );
			for ( int m = 0; m < markers.size( ); m ++ ) {
				((SourceMarker)markers.get( m )).addFieldsToList( list );
			}
		} else {
			list.add( "0" ); //$NON-NLS-1$
		}
		return list;
	}

	public void setFieldDataFromList( List list ) {
		super.setFieldDataFromList( list );
		// A null list and an empty list are both encoded as "0". Reading either one creates no
		// list and leaves markers as it was.
		int markerSize = (new Integer((String)list.remove( 0 ))).intValue();
		if ( markerSize > 0 ) {
			markers = new ArrayList( );
		}
		for ( int m = 0; m < markerSize; m ++) {
			SourceMarker sourceMarker = new SourceMarker( );
			sourceMarker.setFieldDataFromList( list );
			markers.add( sourceMarker );
		}
	}
	/**
	 * Searches for an inner class with the given name in the contained items.
	 */
	public JavaType getInnerClassForName( String memberClassName ) {
		List containedItems = getContained( );
		for (int i = 0; i < containedItems.size( ); i++) {
			// Every contained item is cast to JavaElement, and the first JavaType whose name
			// matches is returned.
			JavaElement element = (JavaElement)containedItems.get( i );
			if ( element instanceof JavaType  && element.getName( ).equals( memberClassName ) ){
				return (JavaType)element;
			}
		}
		return null;
	}
}
