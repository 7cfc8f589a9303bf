package com.dorretro.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Instanciator {

  private Instanciator() {
    // no need for an instance
  }

  /**
   * attempt to create an instance of a class of an instance of a subclass of wanted
   * @param nextTo   a class that is located in the same package as name
   * @param name     an unqualified classname, assumed to be located in the same package as nextTo
   * @param types    the types of arguments expected by the constructor
   * @param args     the actual arguments
   * @param wanted   the expected supertype, ie. the outside-known API.
   *                 can be used to avoid having to know all other APIs.
   *                 If the named class is not (a sub-class) of wanted, null is returned
   * @return null or an instance and implementation of a class named name
   */
  public static Object tryMakeInstance(Class nextTo, String name, Class[] types, Object[] args, Class wanted) {
    // Keeps the package prefix including its final dot. For example, "a.b.C" gives "a.b.", and
    // name "x.Y" then resolves to "a.b.x.Y". For a class in the default package, lastIndexOf
    // returns -1 and the prefix is empty.
    String itsPackage = nextTo.getName();
    itsPackage = itsPackage.substring(0, itsPackage.lastIndexOf('.') + 1);
    return tryMakeInstance(
            itsPackage + name,
            types, args, wanted
    );
  }

  /**
   * attempt to create an instance of a class of an instance of a subclass of wanted
   * @param className the fully qualified name
   * @param types     the types of arguments expected by the constructor
   * @param args      the actual arguments
   * @param wanted    the expected supertype, ie. the outside-known API.
   *                  can be used to avoid having to know all other APIs.
   *                  If the named class is not (a sub-class) of wanted, null is returned
   * @return null or an instance and implementation of a class named className
   */
  public static Object tryMakeInstance(String className, Class[] types, Object[] args, Class wanted) {
    Object obj = null;
    try {
      Class clazz = Class.forName(className);
      // The type is checked before construction, so a class of the wrong type gives null without
      // running its constructor.
      if (clazz != null && wanted.isAssignableFrom(clazz)) {
        // With no args, the public no-argument constructor is used and types are ignored.
        if (args == null || args.length == 0) {
          obj = clazz.newInstance();
        } else {
          // Needs a public constructor whose parameter types equal types exactly. Primitive
          // parameters must be given as Boolean.TYPE and the like.
          Constructor constructor = clazz.getConstructor(types);
          obj = constructor.newInstance(args);
        }
      }
    } catch (NoClassDefFoundError ex) {
    } catch (ClassNotFoundException ex) {
    } catch (InstantiationException ex) {
    } catch (IllegalAccessException ex) {
    } catch (NoSuchMethodException ex) {
    } catch (InvocationTargetException ex) {
    }
    return obj;
  }

}
