package com.elnetec.advisor.model.core;

/**
 * Marker interface: implementing this interface makes the implementing
 * class focable.
 */
public interface Focable {
}
