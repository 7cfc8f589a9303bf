/*
 * Integer metric named "Nde" that counts the elements directly contained in an element, without
 * descending further.
 */
package com.elnetec.advisor.plugin.metrics.metrics.basic;

import com.elnetec.advisor.model.core.Element;
import com.elnetec.advisor.model.core.Model;
import com.elnetec.advisor.model.core.SourceLanguage;
import com.elnetec.advisor.plugin.metrics.metrics.IntegerMetric;
import com.elnetec.advisor.util.options.Options;

public class NumberOfDirectElements implements IntegerMetric
{

    /**
     * Needs no setup; the count is taken fresh from the element on every call.
     */
    public void init(Model model, SourceLanguage sourceLanguage, Options options)
    {
        //no-op
    }


    /* (non-Javadoc)
     * @see com.elnetec.advisor.plugin.metrics.metrics.Metric#getInfo()
     */
    public String getInfo()
    {
        return "The number of (direct) child elements";
    }

    /* (non-Javadoc)
     * @see com.elnetec.advisor.plugin.metrics.metrics.Metric#getName()
     */
    public String getName()
    {
        return "Nde";
    }

   
    public int getValue(Element element) 
    {
        // An element with no children gives 0, and grandchildren are not counted.
        return element.getContained().size();
    }

}
