/*
 * Concrete UserClassItem that adds nothing; only its type separates it from UserClassInJar.
 */
package com.elnetec.advisor.plugin.bytecode;

class UserClassFile extends UserClassItem{
    UserClassFile(String path,String file){
        super(path,file);
    }
}
