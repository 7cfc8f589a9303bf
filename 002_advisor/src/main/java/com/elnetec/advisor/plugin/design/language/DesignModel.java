/*
 * Design model type that adds nothing to the core Model.
 */
package com.elnetec.advisor.plugin.design.language;

import com.elnetec.advisor.model.core.Model;

public class DesignModel extends Model {

}
