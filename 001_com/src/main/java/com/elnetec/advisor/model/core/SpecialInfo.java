/*
 * Externalizable object that carries a key callers can read and replace.
 */
package com.elnetec.advisor.model.core;

import java.io.Externalizable;

public interface SpecialInfo extends Externalizable {
    Object getKey();

    void setKey(Object key);
}
