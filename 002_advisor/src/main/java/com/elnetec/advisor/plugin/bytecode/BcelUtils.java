package com.elnetec.advisor.plugin.bytecode;

import org.apache.bcel.Constants;
import org.apache.bcel.classfile.AccessFlags;
import org.apache.bcel.classfile.Field;
import org.apache.bcel.classfile.JavaClass;

/**
 * Static helpers over BCEL access flags.
 */
class BcelUtils
{ 	
    /** For nested classes the static flag is approximated from their
     *  synthetic outer-instance field instead of taken from the class. */
    static boolean isStatic(AccessFlags _accessFlagsObject)
    {   
        // Fields, methods and other non-class flag holders report their own static bit unchanged.
        if (!(_accessFlagsObject instanceof JavaClass))
            return _accessFlagsObject.isStatic();
        else
        {
            JavaClass clazz = (JavaClass)_accessFlagsObject;
            String className = clazz.getClassName();
             boolean isMemberClass = ByteCodeParseUtils.isMemberClass(clazz);
             boolean isAnonymousClass = ByteCodeParseUtils.isAnonymousClass(clazz);
             boolean isInaccessibleClass = ByteCodeParseUtils.isInaccessibleClass(clazz);
            if (isMemberClass
                    || isAnonymousClass
                    || isInaccessibleClass)
            {
                // This class is a nested class.  Use a reasonable approximation of
                // whether it's static: non-static inner classes have a synthetic field
                // "final X this$0" referring to the outer instance.
                Field[] fields = clazz.getFields();
                
                for (int f=0; f<fields.length; f++)
                {
                    Field field = fields[f];
                    
                    // 7 is the Synthetic attribute tag; class files of Java 5 and later carry
                    // the access flag 0x1000 instead
                    boolean isSynthetic = ByteCodeParseUtils.hasAttribute(field, Constants.ATTR_SYNTHETIC)
                            || (field.getAccessFlags() & Constants.ACC_SYNTHETIC) != 0;
                    if (isSynthetic
                            && field.isFinal())
                    {
                        // Signatures write package names with slashes, so they are converted to
                        // dots to match the class name. For example, Lcom/x/Outer; becomes
                        // Lcom.x.Outer;.
                        String fieldType = field.getSignature().replace('/', '.');
                        // The expected outer class is everything before the last '$'. For a.B$C$1
                        // that is a.B$C.
                        int lastIndex = className.lastIndexOf('$');
                        if (lastIndex >= 0)
                        {
                            String outerClassName = className.substring(0, lastIndex);
                            if (fieldType.equals("L" + outerClassName + ";"))
                            {
                                String fieldName = field.getName();
                                // Only "this$" followed by one or more digits counts as the
                                // outer-instance field.
                                if (fieldName.matches("this\\$\\d+"))
                                {
                                    // this is 'this$N' referring to the outer class!  this is non-static!
                                    return false;
                                }
                            }
                        }
                    }
                }
                // Never determined that it's non-static.  Say that it is static
                // and let the rest of the system handle as best as can
                return true;
            }
            else 
                return clazz.isStatic();
        }
    }
    
   /** Returns the visibility part of the access flags, consisting of
    *  public, private and protected: PUBLIC = 1, PRIVATE = 2, PROTECTED = 4,
    *  and PACKAGE = 0.
    */
    public static int getAccessFlags(AccessFlags _accessFlags)
    {
        // The mask keeps the three lowest flag bits. For example, flags 0x19 (public, static,
        // final) give 1.
        return _accessFlags.getAccessFlags() & 0x07;
    }

}
