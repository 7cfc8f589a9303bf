package com.elnetec.advisor.plugin.dependency.structureData;

import com.elnetec.advisor.model.core.Focable;
import com.elnetec.advisor.plugin.dependency.graph.simple.SimpleEdge;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A bundle of dependencies from one element to another.
 */
public class DependencyBundle extends SimpleEdge implements Focable,Externalizable  {
    static final long serialVersionUID = -1950399703671948574L;
   
    /**
     * Public no-arg constructor needed by Externalizable.
     */
    public DependencyBundle() {
    }
    /**
     * Writes placeholder fields only, so endpoints and weight are not stored.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(0);
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeInt(0);
        out.writeObject(null);
        out.writeBoolean(false);
        out.writeBoolean(false);
    }
    
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // reads and discards the stored fields
        in.readInt();
        in.readBoolean();
        in.readInt();
        in.readInt();
        in.readObject();
        in.readBoolean();
        in.readBoolean();
    }


}//class
