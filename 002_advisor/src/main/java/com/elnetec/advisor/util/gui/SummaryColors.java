/*
 * Holds the colour strings for a summary graph: one per series, plus the graph background and the
 * scale background, all set once in the constructor.
 */
package com.elnetec.advisor.util.gui;

public class SummaryColors 
{
   private final String[] itsGraphColors;
	private final String itsGraphBackgroundColor;
	private final String itsGraphScaleBkgColor;

	public SummaryColors( String[] graphColors, String graphBackgroundColor, String graphScaleBkgColor )
	{
	   itsGraphColors = graphColors;
	   itsGraphBackgroundColor = graphBackgroundColor;
	   itsGraphScaleBkgColor = graphScaleBkgColor;
	}
	
   /**
    * Returns the same array reference the constructor received, so a change to an element made by
    * any holder is seen by all.
    */
   public String[] getGraphColors()
   {
      return itsGraphColors;
   }

   public String getGraphBackgroundColor()
   {
      return itsGraphBackgroundColor;
   }

   public String getGraphScaleBkgColor()
   {
      return itsGraphScaleBkgColor;
   }

}
