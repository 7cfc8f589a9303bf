/*
 * Contract for every loaded plugin: it is initialized once with the document owner, a broker and
 * the options, then told of each model document change. Through the broker a plugin can look up
 * other plugins by class.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.framework.ModelDocumentOwner;
import com.elnetec.advisor.model.document.ModelDocument;
import com.elnetec.advisor.util.options.Options;

import java.util.List;

public interface PlugIn {
    public interface PlugInBroker {
        public PlugIn getPlugIn(Class clazz);
        public List getPlugInSet(Class clazz);
    }

    void init(ModelDocumentOwner modelDocumentOwner, PlugInBroker plugInBroker, Options options);
    void modelDocumentChanged(ModelDocument modelDocument);
 }
