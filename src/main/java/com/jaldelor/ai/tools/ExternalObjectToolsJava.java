/*
 * Provides an AI tool that compiles Java source kept in the HTTP session into the web
 * application's classes directory, records the class in java_files.txt and registers it as an
 * external object. Other code must first store the source under SESS_CODE_KEY and the definition
 * JSON under SESS_DEFINITION_KEY, and set SESS_COMPILE_AUTHORIZED_KEY to true, before the tool
 * runs. The authorization flag is removed on every authorized attempt, so one authorization allows
 * one compile. After a successful compile, registerExternalObject resolves the datasource from the
 * request and hands the definition to ExternalObjectRegistrationService. Errors are returned to
 * the model as text instead of being thrown.
 */
package com.jaldelor.ai.tools;

import com.jaldelor.ai.AIUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcUtil;

import dev.langchain4j.agent.tool.Tool;
import dev.langchain4j.service.V;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * A Spring bean that holds no state of its own; everything it uses per call comes from
 * RequestDataHolder and the HTTP session.
 */
@Component
public class ExternalObjectToolsJava {

    private static final String SEP = File.separator;

    /**
     * These session attribute names are only read here, apart from the authorization flag being
     * removed, so the code that fills the session must use the same strings.
     */
    public static final String SESS_CODE_KEY = "session-code-key";
    public static final String SESS_DEFINITION_KEY = "session-definition-key";
    public static final String SESS_COMPILE_AUTHORIZED_KEY = "session-compile-authorized";
    private static final Logger log = LogManager.getLogger(ExternalObjectToolsJava.class);

    @Tool("Compile the java code program based on its className. Only call this when specifically told to compile the code")
    public String compileExternalObject(@V("className") String className) {
        RequestData requestData = RequestDataHolder.get();
        
        // Normalize className - remove package prefix if present
        if(className != null && className.contains(".")) {
            // Everything after the first dot is kept, e.g. "pkg.Foo" becomes "Foo", while
            // "a.b.Foo" becomes "b.Foo" and then fails the class-name check below.
            className = className.substring(className.indexOf(".") + 1);
        }
        
        // Check if compilation is authorized by the user
        Boolean isAuthorized = (Boolean) requestData.getServletRequest().getSession().getAttribute(SESS_COMPILE_AUTHORIZED_KEY);
        
        // A null or false flag blocks the call. The flag is removed right after this check, so an
        // authorized attempt uses it up even when it then stops for missing code or a bad class
        // name.
        if (isAuthorized == null || !isAuthorized) {
            log.warn("Compilation not authorized by user - blocking tool call");
            return "Create and Register has not yet been authorized by the user. Please wait for the user to explicitly click the 'Create & Register' button before attempting to compile the code.";
        }
        
        // Clear the authorization flag after use
        requestData.getServletRequest().getSession().removeAttribute(SESS_COMPILE_AUTHORIZED_KEY);
        
        String lib = requestData.getLib();

        String javaCode = (String) requestData.getServletRequest().getSession().getAttribute(SESS_CODE_KEY);

        if (javaCode == null || javaCode.isEmpty()) {
            return "There is no code to compile.";
        }

        // This is a plain substring test: the code must contain "public class " followed by the
        // name, so "Foo" is also accepted when only "public class FooBar" is present.
        if (className == null || className.isEmpty() || !javaCode.contains("public class " + className)) {
            return "Class name is not valid, it is not found in the java code or has not been provided.";
        }
        
        String sourceFolderPath = AIUtil.getDDFolder(lib);
        File sourceFile = null;

        try {
            log.info("Class name: {}", className);
            log.info("Library: {}", lib);
            log.info("Source folder: {}", sourceFolderPath);
            
            // Step 1: Write the Java code to a file in the lib folder
            File sourceDir = new File(sourceFolderPath);
            sourceFile = new File(sourceDir, className + ".java");
            // Canonical paths resolve ".." and links, so a name that lands outside the source
            // folder is rejected before anything is written to disk.
            if (!sourceFile.getCanonicalFile().toPath().startsWith(sourceDir.getCanonicalFile().toPath())) {
                log.warn("Class name resolves outside the source folder: {}", className);
                return "Class name is not valid, it does not resolve to a file in the library folder.";
            }
            log.info("Writing source to: {}", sourceFile.getAbsolutePath());
            // Any existing source file with the same name is overwritten.
            FileUtils.writeStringToFile(sourceFile, javaCode, StandardCharsets.UTF_8);

            // Step 2: Set up Java compiler
            JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
            // getSystemJavaCompiler returns null when no compiler is available, and the resulting
            // NullPointerException is caught by the general handler at the end.
            StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
            Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(List.of(sourceFile));
            
            // Step 3: Prepare compilation options with proper classpath and output directory
            String jarLib = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "lib";
            // The classpath combines every jar found in WEB-INF/lib with the configured global
            // classpath; any "mrcwebgui" segment in it is then replaced with "mrcjava".
            String jars = CompileApp2.jarsInDirectory(jarLib) + MrcUtil.getMrcProperty().compileClasspathGloble;
            jars = StringUtils.replace(jars, "mrcwebgui", "mrcjava");
            log.info("Classpath jars: {}", jars);

            // Compiled classes are written under WEB-INF/classes
            String classesRoot = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
            log.info("Compilation output directory (classes root): {}", classesRoot);
            
            // With -d, javac writes the class file under classesRoot in folders that match its
            // package declaration, not into the source folder.
            List<String> options = Arrays.asList("-classpath", jars, "-d", classesRoot);
            
            // Step 4: Compile
            DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
            JavaCompiler.CompilationTask task = compiler.getTask(
                null,           // out - compiler default
                fileManager,    // file manager
                diagnostics,    // diagnostic listener
                options,        // compiler options
                null,           // classes for annotation processing
                compilationUnits // source files
            );

            boolean success = task.call();
            fileManager.close();

            if (success) {
                log.info("Compilation successful for class: {}", className);
                
                // Log where the class file is expected
                File expectedClassFile = new File(sourceFolderPath, className + ".class");
                if (expectedClassFile.exists()) {
                    log.info("Generated class file: {}", expectedClassFile.getAbsolutePath());
                } else {
                    log.info("Class file should be generated at: {}", expectedClassFile.getAbsolutePath());
                }
                
                // Step 5: Update java_files.txt since compilation is successful
                try {
                    // A failure here is only logged, because the class has already compiled and
                    // been written.
                    updateJavaFilesList(sourceFolderPath, className);
                } catch (Exception e) {
                    log.warn("Failed to update java_files.txt, but compilation was successful: {}", e.getMessage());
                }
                
                // Step 6: Register the external object with M-Power
                String definitionJson = (String) requestData.getServletRequest().getSession().getAttribute(SESS_DEFINITION_KEY);
                // Registration reports failure as text instead of throwing, so a successful
                // compile is still reported when registration fails, for example when the session
                // holds no definition.
                String registrationResult = registerExternalObject(definitionJson, lib);
                
                return "Compilation successful. External object class '" + className + "' has been compiled. " + registrationResult;
            } else {
                StringBuilder errorMsg = new StringBuilder("Compilation failed for '" + className + "':\n");
                // Each diagnostic, warnings included, becomes "Line N: message", and
                // getMessage(null) uses the default locale.
                for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
                    errorMsg.append("Line ").append(diagnostic.getLineNumber()).append(": ")
                           .append(diagnostic.getMessage(null)).append("\n");
                }
                log.error("Compilation failed: {}", errorMsg.toString());
                return errorMsg.toString();
            }
            
        } catch (java.io.IOException e) {
            // Covers failures in writing the source, resolving canonical paths or closing the file
            // manager.
            log.error("File I/O error during compilation: {}", e.getMessage(), e);
            return "Compilation failed due to file I/O error: " + e.getMessage();
        } catch (Exception e) {
            log.error("Compilation error: {}", e.getMessage(), e);
            return "Compilation failed: " + e.getMessage();
        }
    }
    
    /**
     * Registers the external object with M-Power by passing the definition to the registration service
     */
    public String registerExternalObject(String definitionJson, String lib)
    {
        RequestData requestData = RequestDataHolder.get();
        HttpServletRequest request = requestData.getServletRequest();
        // The datasource comes from the current request's application context, so this method must
        // run on a request thread where RequestDataHolder is set.
        String datasource = MetaUtil.dsFromAppContext(request);
        
        // Call the registration service with the JSON definition
        return ExternalObjectRegistrationService.registerExternalObject(definitionJson, lib, datasource);
    }
    
    /**
     * Updates the java_files.txt file in the lib folder
     */
    private void updateJavaFilesList(String libFolderPath, String className) throws IOException {
        File libFolder = new File(libFolderPath);
        File javaFilesListFile = new File(libFolder, "java_files.txt");
        
        List<String> existingFiles = new ArrayList<>();
        
        // Read existing content
        if (javaFilesListFile.exists())
        {
            // Lines are trimmed and blank ones dropped, so the file is written back in that
            // cleaned form whenever a name is added.
            existingFiles = FileUtils.readLines(javaFilesListFile, StandardCharsets.UTF_8);

            // Trim lines and filter out empty ones
            existingFiles = existingFiles.stream()
                    .map(String::trim)
                    .filter(s -> !s.isEmpty())
                    .collect(Collectors.toList());
        }
        
        // Check if class already exists
        boolean classExists = existingFiles.stream()
            .anyMatch(fileName -> fileName.equals(className));
        
        // The name must match a trimmed line exactly and is case-sensitive; when it is already
        // present, the file is not touched.
        if (!classExists)
        {
            existingFiles.add(className);
            log.info("Adding '{}' to java_files.txt", className);
            // The whole list, with the new class appended, replaces the file's contents, using the
            // system line separator.
            FileUtils.writeLines(javaFilesListFile, StandardCharsets.UTF_8.name(), existingFiles);
            log.info("Updated java_files.txt with new class: {}", className);
        }
        else
        {
            log.info("Class '{}' already exists in java_files.txt", className);
        }

    }
}
