/*
 * Turns a converter class name into one shared FieldConvertAbstract instance. The instance is
 * created by reflection on the first request and kept in a static table keyed by that name. The
 * format classes call instance and take a null result to mean that no converter applies.
 */
package com.jaldelor.ext;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomCode {

    private static final Logger log = LogManager.getLogger(CustomCode.class);
    private static Hashtable<String, FieldConvertAbstract> cvtClasses;
    
    /**
     * One converter instance per class name is cached and shared by every caller after the first.
     */
    public static FieldConvertAbstract instance(String className) {
        if (cvtClasses == null) {
            cvtClasses = new Hashtable<String, FieldConvertAbstract>();
        }
        FieldConvertAbstract cvtClass = cvtClasses.get(className);
        // A failed load is never cached, so every later call for the same name tries reflection
        // again and gets null again while it keeps failing.
        if (cvtClass == null) {
            try {
                // Reflection needs a public no-argument constructor on the named class.
                cvtClass = (FieldConvertAbstract) java.lang.Class.forName(className).newInstance();
                log.info("Created customer class for " + className);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (cvtClass != null) {
               cvtClasses.put(className, cvtClass);
            }
        }
        // Null when the class cannot be found or instantiated; these exceptions are printed, not
        // thrown.
        return cvtClass;
    }

    public CustomCode() {
        super();
    }

    public static void main(String[] args) {
        String name = "com.jaldelor.ext.FieldConvertTest";
        FieldConvertAbstract cvt1 = instance(name); 
        // The second lookup is served from the cache.
        cvt1 = instance(name); 
        System.out.println(cvt1.customNumber(new BigDecimal(200)));
        
        String name2 = "com.jaldelor.ext.FieldConvertExample2";
        FieldConvertAbstract cvt2 = instance(name2);
        System.out.println(cvt2);
        
    }

}
