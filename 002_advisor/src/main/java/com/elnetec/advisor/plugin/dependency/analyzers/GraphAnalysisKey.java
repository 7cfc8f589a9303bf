package com.elnetec.advisor.plugin.dependency.analyzers;

import com.elnetec.advisor.model.core.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A key uniquely describing an analysis based on certain options. This key is needed to distinguish between data for
 * the same element but different boolean options (collapsed and/or filtered analysis).
 */

public class GraphAnalysisKey {
    private AnalysisOptions options;

    private static final String PREFIX = "BundleAnalysisKey";

    private String hashKey = "";

    public String getHashKey() {
        return hashKey;
    }

    /**
     * Constructor
     */
    public GraphAnalysisKey() {
        super();
    }

    /**
     * Constructor
     *
     * @param options
     */
    public GraphAnalysisKey(AnalysisOptions options) {
        super();
        this.options = options;
        createHashKey();
    }

    /**
     * Creates a hash key describing the options given
     */
    private void createHashKey() {
        String childKey = "";
        // The key is the prefix followed by the two flags, e.g. "BundleAnalysisKeytruefalse" for
        // collapsed and unfiltered data. getKeys depends on the prefix.
        hashKey = PREFIX + options.isCollapsed() + options.isFilterExternal() + childKey;
    }

    /**
     * Two keys are the same if they were created for the same options
     */
    public boolean equals(Object object) {
        // Equality depends only on the options, and hashCode is derived from the options alone.
        return object instanceof GraphAnalysisKey
                && ((GraphAnalysisKey) object).options.equals(options);
    }

    public static List getKeys(Element element) {
        List list = new ArrayList();
        Set set = element.getSpecialInfo().keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Any special-info key starting with the prefix is treated as analysis data.
            if (key.startsWith(PREFIX))
                list.add(key);
        }
        return list;
    }

    public int hashCode() {
        int result = options != null ? options.hashCode() : 0;
        result = 29 * result;
        return result;
    }
}
