/*
 * A source-code-control plugin whose file and directory operations report success as a boolean;
 * the manager stores its class name in the sccs option.
 */
package com.elnetec.advisor.framework.plugability;

public interface SourceCodeControlPlugIn extends PlugIn {
    String getPresentationName();
    boolean checkIn(String filepath);
    boolean checkOut(String filepath);
    boolean rollBack(String filepath);

    boolean move(String fromFilepath, String toFilepath);

    boolean createDirectory(String filepath);

    boolean deleteDirectory(String filepath);
}
