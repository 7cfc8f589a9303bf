/*
 * Maps quality scores to AWT colors for nodes and edges. A score of exactly 1.0 gets hue 0.4, and
 * any other score gets hue 0.2 + (score - 1), floored at 0. So 0.9 gives 0.1, and any score at or
 * below 0.8 gives 0, which is red in HSB. The element and bundle overloads ask the metric whether
 * to show a score and otherwise fall back to fixed colors.
 */
package com.elnetec.advisor.plugin.metrics.metrics.quality;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.plugin.dependency.structureData.DependencyBundle;

import java.awt.Color;

public class MetricToColor
{
	static final Color NOMETRICCOLOR = new Color(255, 171, 108);
	static final Color EXTERNALCOLOR = new Color(200,200,200);
	public static final Color EDGEDEFAULTCOLOR = new Color(110,110,110);
	
	public static Color getColor( double score, boolean forEdge )
	{
		float hue;
		if (score == 1.0)
			hue = 0.4f;
		else
		{
			float a = 0.2f + ((float) score - 1.0f);
			hue = Math.max(a, 0f);
		}

		// Edges use saturation 0.9 and brightness 0.6, and nodes use the reverse, so edges come
		// out darker and more saturated.
		float saturation = forEdge ? 0.9f : 0.6f;
		float brightness = forEdge ? 0.6f : 0.9f;
		if( forEdge )
			return Color.getHSBColor(hue, saturation, brightness);
		else
			return Color.getHSBColor(hue, saturation, brightness);
			
	}

	public static Color getColor( DependencyBundle bundle, QualityMetric metric )
	{
		if( metric.showQuality(bundle) )
		{
			double score = metric.getDependencyQuality(bundle);
			return getColor( score , true);
		}
		else
			return EDGEDEFAULTCOLOR;
	}

	public static Color getColor( Element element, QualityMetric metric, boolean asChild )
	{
		Color color;
		// External elements are checked first, so they get EXTERNALCOLOR whatever the metric says.
		if( element.isExternal() )
		{
			color = EXTERNALCOLOR;
		}
		else if( metric.showQuality(element) )
		{
			// asChild picks which of the metric's two viewpoints is colored.
			double score = asChild ? metric.getQualityAsChild(element) : metric.getQualityAsParent(element);
			color = getColor( score, false );
		}
		else
			color = NOMETRICCOLOR;
		return color;
	}

}
