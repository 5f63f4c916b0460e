/*
 * Runs javac as an external process on a given argument string and returns what it writes to its
 * error stream, or the exception text if launching or reading fails. The source argument and the
 * last result are kept in fields, so doCompile can return the message from an earlier compile
 * without running javac again.
 */
package com.talrotor.FCKeditor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

/**
 * Compiling java code output.
 */

public class MrcJavaCompiler implements Serializable {
    private static final String CR = System.getProperty("line.separator");

    private static final String FILE_SEP = System.getProperty("file.separator");

    private static final String JAVA_HOME = System.getProperty("java.home");

    private static final String OS_NAME = System.getProperty("os.name");

    /**
     * Last compile result; null until a compile runs, and null after one that printed nothing to
     * stderr.
     */
    private String errorMessage;

    private String sourceFile;

    /**
     * Only a value above zero lets doCompile run javac; the one-argument constructor leaves it at
     * 0.
     */
    private int compileType;

    public MrcJavaCompiler(String aSourceFile) {
        this.sourceFile = aSourceFile;
    }

    public MrcJavaCompiler(String aSourceFile, int aCompileType) {
        this.sourceFile = aSourceFile;
        this.compileType = aCompileType;
    }

    String getJavaCompilerCmd() {
        String javaCompilerPgm = JAVA_HOME + FILE_SEP + "bin" + FILE_SEP;
        // Exact, case-insensitive match, so on Linux with java.home "/opt/jre" this gives
        // "/opt/jre/bin/javac"; any other OS name falls back to a bare "javac" found through the
        // PATH.
        if (OS_NAME.equalsIgnoreCase("Linux") || OS_NAME.equalsIgnoreCase("SunOs")) {
            javaCompilerPgm += "javac";
        } else {
            javaCompilerPgm = "javac";
        }
        return javaCompilerPgm;
    }

    public String compile() {
        return compile(sourceFile);
    }

    public String compile(String aSourceFile) {
        this.sourceFile = aSourceFile;
        // exec splits this string on spaces, so aSourceFile may also carry compiler options, as
        // main does.
        String cmd = getJavaCompilerCmd() + " " + aSourceFile;
        System.err.println("cmd=" + cmd);

        try {
            Process process = Runtime.getRuntime().exec(cmd);

            InputStream iStream = process.getErrorStream();

            InputStreamReader isReader = new InputStreamReader(iStream);

            BufferedReader bufferedReader = new BufferedReader(isReader);

            String currentLine;
            // Stays null if javac wrote nothing to its error stream. If exec or reading throws,
            // the exception text is returned instead.
            errorMessage = null;
            if ((currentLine = bufferedReader.readLine()) != null) {
                errorMessage = currentLine + CR;

                while ((currentLine = bufferedReader.readLine()) != null) {
                    errorMessage += currentLine + CR;
                }
            }
            bufferedReader.close();

        } catch (IOException e) {
            errorMessage = String.valueOf(e) + CR;
            System.err.println(e);
        }
        return errorMessage;
    }

    public String doCompile() {
        return doCompile(sourceFile);
    }

    String doCompile(String aSourceFile) {
        System.getProperty("java.version");
        // With compileType 0 nothing is compiled and the stored message from any earlier compile,
        // or null, is returned.
        if (compileType > 0) {
            return compile(aSourceFile);
        }
        return errorMessage;
    }

    public static void main(String[] args) {
        String cp =
                "-classpath C:/mrcjava/WEB-INF/lib/rendanix.jar;C:/mrcjava/mrcclasses/servlet.jar;C:/mrcjava/WEB-INF/classes/.";
        String codeFile =
                "-classpath C:/m-power/mrcjava/WEB-INF/lib/rendanix.jar;C:/m-power/proddata/lib/servlet.jar;C:/m-power/mrcjava/WEB-INF/classes/. C:/m-power/mrcjava/WEB-INF/classes/DEVTESTLIB/I00011sb.java";

        codeFile = "-nowarn -extdirs C:/m-power/mrcjava/WEB-INF/lib;C:/m-power/proddata/lib;. "
                + "C:/m-power/mrcjava/WEB-INF/classes/DEVTESTLIB/I00011sb.java";
        // Type 1 makes doCompile actually invoke javac with the options and source file above.
        MrcJavaCompiler jc = new MrcJavaCompiler(codeFile, 1);
        String out = jc.doCompile();

        System.out.println("out=" + out);

    }
}
