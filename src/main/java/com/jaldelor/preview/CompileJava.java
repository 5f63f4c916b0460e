/*
 * Compiles generated Java sources with the runtime's system compiler and runs their methods by
 * reflection. compile writes class files to classOutputFolder, using a classpath built from two
 * jars under mpowerFolder. getResult and getResultMnt load a class by name from that same folder,
 * create one instance, cache the instance and the Class under the class name in hash and hash2,
 * and invoke the named method with the row and the field list. Compiler diagnostics reach the log
 * through MyDiagnosticListener. Both folders can be changed by setters, which take effect only for
 * compiles and first loads made afterwards.
 */
package com.jaldelor.preview;

import java.io.File;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticListener;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CompileJava {

        private Logger log = LogManager.getLogger(getClass());

        private String classOutputFolder = "c:/temp"; // folder for classes

        private String mpowerFolder = "c:/m-power";

        /**
         * Requires a runtime that includes the system Java compiler; ToolProvider returns null
         * otherwise.
         */
        private JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

        public void compile(Iterable<? extends JavaFileObject> files) {

                log.info("java.home=" + System.getProperty("java.home"));

                MyDiagnosticListener listener = new MyDiagnosticListener();

                StandardJavaFileManager fileManager = compiler.getStandardFileManager(listener, Locale.ENGLISH, null);

                String sep = File.separator;

                // Only the last directory level is created, so mpowerFolder/mrcjava must already
                // exist for mkdir to succeed.
                String tempDir = mpowerFolder + sep + "mrcjava" + sep + "temp";
                if (!new File(tempDir).exists()) {
                        new File(tempDir).mkdir();
                }

                // Class path entries are joined with ";" when os.name contains "windows" in any
                // case, and with ":" elsewhere.
                String sepa = ":";
                String os = System.getProperty("os.name");
                if (os.toLowerCase().indexOf("windows") >= 0) {
                        sepa = ";";
                }

                String classpath = mpowerFolder + sep + "mrcjava" + sep + "WEB-INF" + sep + "lib" + sep + "mrcapps.jar" + sepa;
                classpath += mpowerFolder + sep + "mrcwebgui" + sep + "WEB-INF" + sep + "lib" + sep + "mrcgenerator.jar";

                /*
                 * Arguments: out ‐ a Writer for additional output from the compiler; use System.err if null fileManager ‐ a file manager; if null use the compiler's standard filemanager diagnosticListener ‐ a listener for
                 * diagnostics; if null use the compiler's default method for reporting diagnostics options ‐ compiler options, null means no options classes ‐ names of classes to be processed by annotation processing, null
                 * means no class names compilationUnits ‐ the compilation units to compile, null means no compilation units
                 */
                Iterable<String> options = Arrays.asList("-d", classOutputFolder, "-classpath", classpath);

                // task.call compiles all given files in one pass. Only success is logged here;
                // errors reach the log only through the listener.
                JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, listener, options, null, files);
                Boolean result = task.call();
                if (result) {
                        log.info("Compiled: " + files);
                }
        }

        /**
         * Performs the same lookup and invocation as getResultMnt, but for a Field row. The method
         * is looked up with the row's runtime class as its first parameter type, so the compiled
         * method must declare exactly that class. Every exception, including one thrown inside the
         * invoked method, is logged and null is returned.
         */
        public Object getResult(String className, String methodName, Field row, List appfields) {

                Object result = null;
                try {
                        Object ins = hash.get(className);
                        Class thisClass = hash2.get(className);

                        // The cache is keyed by class name. Once a name is loaded, later calls
                        // reuse that instance and Class and do not read the output folder again,
                        // even if compile has since rewritten the class file. Each first load
                        // creates its own URLClassLoader, whose parent is the thread's context
                        // loader.
                        if (ins == null) {

                                File file = new File(classOutputFolder);
                                URI uri = file.toURI();
                                URL url = uri.toURL();
                                URL[] urls = new URL[] { url };

                                ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
                                ClassLoader loader = new URLClassLoader(urls, currentThreadClassLoader);

                                thisClass = loader.loadClass(className);

                                // newInstance needs an accessible no-argument constructor; the
                                // classes built by CalcEvalMnt declare none, so they get the
                                // default one.
                                ins = thisClass.newInstance();

                                hash.put(className, ins);

                                hash2.put(className, thisClass);
                        }

                        Class<?>[] params = new Class[] { row.getClass(), Class.forName("java.util.List") };
                        Object[] paramsObj = new Object[] { row, appfields };

                        Method thisMethod = thisClass.getDeclaredMethod(methodName, params);
                        result = thisMethod.invoke(ins, paramsObj);

                } catch (MalformedURLException e) {
                        log.error("error", e);
                } catch (ClassNotFoundException e) {
                        log.error("error", e);

                } catch (Exception ex) {
                        log.error("error", ex);
                }

                return result;
        }

        /**
         * hash and hash2 always receive the same key together, so a cached instance implies that
         * its Class is cached as well.
         */
        private Hashtable<String, Object> hash = new Hashtable<>();

        private Hashtable<String, Class> hash2 = new Hashtable<>();

        /**
         * Called by CalcEvalMnt.setCalcMnt for RecordBean rows. It shares both caches with
         * getResult and returns what the method returned, boxed where needed, for example a Double
         * from a double-returning eval.
         */
        public Object getResultMnt(String className, String methodName, RecordBean row, List appfields) {

                Object result = null;
                try {
                        Object ins = hash.get(className);
                        Class thisClass = hash2.get(className);

                        if (ins == null) {
                                File file = new File(classOutputFolder);
                                URI uri = file.toURI();
                                URL url = uri.toURL();
                                URL[] urls = new URL[] { url };
                                ClassLoader currentThreadClassLoader = Thread.currentThread().getContextClassLoader();
                                ClassLoader loader = new URLClassLoader(urls, currentThreadClassLoader);
                                thisClass = loader.loadClass(className);

                                ins = thisClass.newInstance();

                                hash.put(className, ins);

                                hash2.put(className, thisClass);
                        }

                        Class<?>[] params = new Class[] { row.getClass(), Class.forName("java.util.List") };
                        Object[] paramsObj = new Object[] { row, appfields };

                        Method thisMethod = thisClass.getDeclaredMethod(methodName, params);
                        result = thisMethod.invoke(ins, paramsObj);

                } catch (MalformedURLException e) {
                        log.error("error", e);
                } catch (ClassNotFoundException e) {
                        log.error("error", e);

                } catch (Exception ex) {
                        log.error("error", ex);
                }

                return result;
        }

        /**
         * Logs each diagnostic it is given, warnings as well as errors, at info level between
         * banner lines; as an inner class it writes to the enclosing object's logger.
         */
        public class MyDiagnosticListener implements DiagnosticListener<JavaFileObject> {
                @Override
                public void report(Diagnostic<? extends JavaFileObject> diagnostic) {
                        log.info("!!!!!!! Bigin: compile calc class error !!!!!!!");
                        log.info("Line Number->" + diagnostic.getLineNumber());
                        log.info("code->" + diagnostic.getCode());
                        log.info("Message->" + diagnostic.getMessage(Locale.ENGLISH));
                        log.info("Source->" + diagnostic.getSource());
                        log.info("!!!!!!!End: compile calc class error !!!!!!!\n");
                }
        }

        /**
         * @param classOutputFolder The classOutputFolder to set.
         */
        public void setClassOutputFolder(String classOutputFolder) {
                // Serves both as the -d target in compile and as the root of the class loader;
                // classes already cached keep the folder they were loaded from.
                this.classOutputFolder = classOutputFolder;
        }

        /**
         * @param mpowerFolder The mpowerFolder to set.
         */
        public void setMpowerFolder(String mpowerFolder) {
                // Changes the root of both jars on the compile classpath and of the temp folder
                // created by compile.
                this.mpowerFolder = mpowerFolder;
        }

        public String getClassOutputFolder() {
                return classOutputFolder;
        }

}
