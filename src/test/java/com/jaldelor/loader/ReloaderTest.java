/*
 * Checks that Reloader defines the reloadlib package's classes itself, giving a new Class object
 * per Reloader, and passes every other class to its parent loader.
 */
package com.jaldelor.loader;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import reloadlib.Reloadable;

/** MrcRouter serves a newly compiled app through a new Reloader on the WEB-INF/classes folder. */
class ReloaderTest {

    /**
     * Reloadable.class lies in the reloadlib folder, and that folder's parent is the classes root
     * Reloader expects as baseDir.
     */
    private static String classesFolder() throws Exception {
        File classFile = new File(Reloadable.class.getResource("Reloadable.class").toURI());
        return classFile.getParentFile().getParent();
    }

    @Test
    void eachReloaderLoadsTheLibraryClassAfreshFromItsFile() throws Exception {
        String baseDir = classesFolder();
        Class<?> first = new Reloader("reloadlib", baseDir).loadClass("reloadlib.Reloadable");
        Class<?> second = new Reloader("reloadlib", baseDir).loadClass("reloadlib.Reloadable");
        // Distinct Class objects show that each Reloader read the class file itself instead of
        // asking the parent, which already has Reloadable loaded.
        assertNotSame(Reloadable.class, first);
        assertNotSame(first, second);
        Object app = first.getDeclaredConstructor().newInstance();
        assertEquals("hello", first.getMethod("hello").invoke(app));
    }

    @Test
    void classesOutsideTheLibraryComeFromTheParent() throws Exception {
        Reloader reloader = new Reloader("reloadlib", classesFolder());
        // The very same Class objects come back, so classes outside reloadlib are not redefined.
        assertSame(Reloader.class, reloader.loadClass("com.jaldelor.loader.Reloader"));
        assertSame(String.class, reloader.loadClass("java.lang.String"));
    }
}
