package com.elnetec.advisor.plugin.bytecode;

import java.util.Comparator;

/**
 * Orders items by path, then by class file name, using case-sensitive String.compareTo; null
 * fields throw.
 */
class UserClassItemComparator implements Comparator{
    public int compare(Object _o1, Object _o2){
        UserClassItem uci1 = (UserClassItem) _o1;
        UserClassItem uci2 = (UserClassItem) _o2;
        int pathCompare= uci1.pathName.compareTo(uci2.pathName);
        if(pathCompare!=0)return pathCompare;// different path -> done
        //same path -> compare the class file names
        return uci1.classFileName.compareTo(uci2.classFileName);
    }
}
