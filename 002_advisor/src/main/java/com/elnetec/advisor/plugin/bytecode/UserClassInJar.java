/*
 * Concrete UserClassItem that adds nothing; only its type separates it from UserClassFile.
 */
package com.elnetec.advisor.plugin.bytecode;

class UserClassInJar extends UserClassItem{
    UserClassInJar(String path,String file){
        super(path,file);
    }
}
