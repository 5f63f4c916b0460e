/*
 * Gives each new instance its own fresh copies of one package's classes. loadClass reverses the
 * usual parent-first order for that package only: it defines the class itself when a class file
 * exists and otherwise asks the parent. Two Reloaders give two distinct classes for one name, so
 * objects of the old class are not instances of the new one.
 */
package com.jaldelor.loader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class loader that loads the classes of one library (package) afresh from their class files in
 * WEB-INF/classes, so that a newly compiled app is used without restarting the web application.
 * Each instance defines its own copies: a new Reloader gives the newest version of the classes.
 * All other classes, and library classes that have no class file, come from the parent, the web
 * application's class loader.
 */
public class Reloader extends ClassLoader {
    private static final Logger log = LogManager.getLogger(Reloader.class);

    private final String library;
    private final String baseDir;

    /**
     * @param library the package of the classes to reload, e.g. "LIB" for LIB.I00010s
     * @param baseDir the WEB-INF/classes folder
     */
    public Reloader(String library, String baseDir) {
        super(Reloader.class.getClassLoader());
        this.library = library;
        this.baseDir = baseDir;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // findLoadedClass runs first under the per-name lock. A repeat request then returns the
        // class already defined, instead of calling defineClass again for that name, which would
        // throw LinkageError.
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null && isInLibrary(name)) {
                c = defineFromFile(name);
            }
            if (c == null) {
                return super.loadClass(name, resolve);
            }
            if (resolve) {
                resolveClass(c);
            }
            return c;
        }
    }

    /**
     * A class of the library itself, nested classes included, not of a sub-package.
     */
    private boolean isInLibrary(String name) {
        String prefix = library + ".";
        // Example with library LIB: LIB.I00010s and the nested LIB.I00010s$1 match, since nested
        // names use $, while LIB.sub.X and LIBX.Y do not.
        return name.startsWith(prefix) && name.indexOf('.', prefix.length()) < 0;
    }

    private Class<?> defineFromFile(String name) throws ClassNotFoundException {
        // LIB.I00010s is read from baseDir/LIB/I00010s.class; when no such file exists, the null
        // result sends loadClass to the parent.
        File classFile = new File(baseDir, name.replace('.', File.separatorChar) + ".class");
        if (!classFile.isFile()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(classFile.toPath());
            log.debug("Reloading " + name + " from " + classFile);
            return defineClass(name, bytes, 0, bytes.length);
        } catch (IOException e) {
            throw new ClassNotFoundException("Failed to read " + classFile, e);
        }
    }
}
