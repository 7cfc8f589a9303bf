package com.elnetec.advisor.util.gui;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A JPanel surrounded by a plain line border.
 */
public class BorderPanel extends JPanel
{
	/**
	 * @param borderColor the color of the border line
	 * @param borderWidth the thickness of the border line in pixels
	 */
	public BorderPanel(Color borderColor, int borderWidth)
	{
		setBorder(BorderFactory.createLineBorder(borderColor, borderWidth));
	}
}
