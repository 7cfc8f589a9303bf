/*
 * Declares an empty class in this package; it has no fields, methods or behaviour.
 */
package com.elnetec.advisor.plugin.sourceparser.compiler140;

class DependerPass2$1 {}
