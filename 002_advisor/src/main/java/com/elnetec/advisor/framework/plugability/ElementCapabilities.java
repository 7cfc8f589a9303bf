/*
 * Asks whether an element, or a from/to pair of elements for a dependency, allows an edit such as
 * move, rename, delete, invert or fix. Each method takes a flag saying whether a dialog may be
 * shown when the edit is rejected.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.model.core.Element;

public interface ElementCapabilities {
    boolean canMove(Element element, boolean showDialogOnReject);
    boolean canRename(Element element, boolean showDialogOnReject);
    boolean canViewDetails(Element element, boolean showDialogOnReject);
    boolean canDelete(Element element, boolean showDialogOnReject);
    boolean canCreateNew(Element element, boolean showDialogOnReject);
    boolean canEditDependencies(Element element, boolean showDialogOnReject);
    boolean canDeleteDependencies(Element fromElement, Element toElement, boolean showDialogOnReject);
    boolean canInvert(Element fromElement, Element toElementm, boolean showDialogOnReject);
    boolean canFix(Element fromElement, Element toElementm, boolean showDialogOnReject);
}
