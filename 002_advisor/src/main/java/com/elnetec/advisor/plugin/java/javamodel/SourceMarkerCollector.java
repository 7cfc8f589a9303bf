/*
 * Declares a class with no fields or methods.
 */
package com.elnetec.advisor.plugin.java.javamodel;

public class SourceMarkerCollector {
}
