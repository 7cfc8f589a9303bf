/*
 * A usage view that is also given a model document and a dependency bundle through setters.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.model.core.DependencyBundle;
import com.elnetec.advisor.model.document.ModelDocument;

public interface DependencyView  extends  UsageView {

    void setModelDocument(ModelDocument modelDocument);

    void setDependency(DependencyBundle dependency);
}
