/*
 * An AWT panel that fills itself with a settable background colour and draws a black border. The
 * border's top edge runs through a text label, with a gap where the label sits. getInsets reserves
 * the label's height at the top so child components are laid out below it.
 */
package com.elnetec.advisor.util.gui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.font.LineMetrics;

public class LabeledBorderPanel extends Panel
{
	protected Color itsBackgroundColor;
	private String itsLabel;

	public LabeledBorderPanel(String label, Color backgroundColor)
	{
		itsBackgroundColor = backgroundColor;
		itsLabel = label;
	}

	public void SetBackgroundColor(Color newColor)
	{
		itsBackgroundColor = newColor;
		repaint();
	}
	
	public Insets getInsets()
	{

		Toolkit.getDefaultToolkit();
		LineMetrics fm = getFont().getLineMetrics("itsLabel", null);
		float x = fm.getHeight();
		// Top inset is the font's line height plus 2, so children start below the label; the other
		// sides keep a 2-pixel margin.
		return new Insets(2 +(int)x, 2, 2,2);
	}

	private final int kSpaceAroundLabel = 3;
	/**
	 * Percentage of the spare top-edge width placed left of the label; 50 puts the label roughly
	 * in the middle.
	 */
	private final int kFirstPart = 50;
	
	public void paint(Graphics g)
	{
		g.setColor(itsBackgroundColor);
		g.fillRect(0,0,getSize().width,getSize().height);

		int w = getSize().width -1;
		int h = getSize().height -1;
		
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int fontAscent = fm.getAscent();
		int labelWidth = fm.stringWidth(itsLabel);
	
		int w1;
		// With width 200 (w = 199) and a 60-pixel label, available is 136 and w1 is 68. The left
		// segment ends at 68, the label is drawn at 71, and the right segment starts at 134,
		// leaving 3 pixels on each side. If the label does not fit, w1 is 0 and the label starts
		// at x = 3.
		if(labelWidth + kSpaceAroundLabel < w)
		{
			int available = w-(kSpaceAroundLabel+labelWidth);
			w1 = available*kFirstPart/100;
		}
		else
		{
			w1 = 0;
		}

		g.setColor(Color.black);

		int i=0;
		// Horizontal edges sit at half the ascent, so the top line passes through the middle of
		// the label text.
		g.drawLine(i,i+fontAscent/2,w1,i+fontAscent/2);
		g.drawLine(i+w1+labelWidth + 2*kSpaceAroundLabel, i+fontAscent/2, w-i,i+fontAscent/2);
		g.drawLine(i,i+fontAscent/2,i,h-i);
		g.drawLine(w-i,h-i,i,h-i);
		g.drawLine(w-i,h-i,w-i,i+fontAscent/2);

		int y = fontAscent;

		g.setColor(Color.black);
		g.drawString(itsLabel, w1+kSpaceAroundLabel, y);

		
	}

}
