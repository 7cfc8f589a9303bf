/*
 * Interface through which a language plugin renames elements and applies move suggestions.
 */
package com.elnetec.advisor.framework.plugability;

import com.elnetec.advisor.framework.util.MoveSuggestion;
import com.elnetec.advisor.model.core.Element;

public interface EditHandler {
    void rename(Element elementToRename);
    void move(MoveSuggestion moveSuggestion);
}
