/*
 * Runs a Python script chosen by parms[1] from a configured scripts directory and uses the same
 * parms array for both input and output. It passes parms[0] and parms[2..] to the script as
 * command-line arguments. On exit code 0 it copies the script's standard output lines back into
 * parms, or it writes an error message into parms[0]. The script name is first checked so that it
 * cannot resolve outside the base directory.
 */
package com.jaldelor.ext;

import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PythonCallerValidation {
    private static final Logger log = LogManager.getLogger(PythonCallerValidation.class);
    
    /**
     * Called by the caller request -> parms[field1,field2,field3,field4...]
     * where
     * parms[field1] -> reserved for the status error return
     * parms[field2] -> reserved for the python script name
     * parms[field3..fieldx] -> provide input data to the python process
     */
    public void callPythonScript(String[] parms, ServletContext context) {
        
        // With a one-element array the message goes into parms[0]. A null or empty array returns
        // silently because there is no slot to report in.
        if (parms == null || parms.length < 2) {
            if (parms != null && parms.length > 0) {
                parms[0] = "Error: Minimum 2 parameters required (script name and error message)";
            }
            return;
        }
        
        String scriptPath = AppRuntimeProperties.getProperty("python_script_path", context.getRealPath("/WEB-INF" + File.separator + "scripts"));
        // A blank path only logs and returns, leaving parms[0] unchanged.
        if (scriptPath.trim().isBlank()) {
            log.error("Error: Python Script path must be defined in mrc-runtime.properties");
            return;
        }
        
        String scriptName = parms[1];
        
        try {
            File baseDir = new File(scriptPath).getCanonicalFile();
            File scriptFile = new File(baseDir, scriptName).getCanonicalFile();
            // Canonical paths resolve ".." and links, and Path.startsWith compares whole name
            // components. A name such as "../x.py" therefore resolves outside baseDir and is
            // rejected.
            if (!scriptFile.toPath().startsWith(baseDir.toPath())) {
                parms[0] = "Error: Invalid Python script name: " + scriptName;
                log.warn("Python script name outside of script path rejected: {}", scriptName);
                return;
            }
            
            List<String> command = new ArrayList<>();
            command.add("python");
            // The command uses the configured path string rather than the canonical baseDir.
            command.add(scriptPath + File.separator + scriptName);
            
            // Slot 0 is sent as the first script argument. Null slots become empty strings because
            // ProcessBuilder rejects null elements.
            for (int i = 0; i < parms.length; i++) {
                if (i == 1) continue;
                command.add(parms[i] != null ? parms[i] : "");
            }
            
            log.info("Executing Python script: {} with {} parameters", scriptName, parms.length - 1);
            
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            Process process = processBuilder.start();
            
            // Standard error is read on its own thread while standard output is read, and both
            // are read before waitFor.
            BufferedReader errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            List<String> errorOutput = new ArrayList<>();
            // Draining standard error concurrently keeps a full error pipe from stalling the
            // script while this thread blocks on standard output.
            Thread errorThread = new Thread(() -> {
                try {
                    String errLine;
                    while ((errLine = errorReader.readLine()) != null) {
                        errorOutput.add(errLine);
                    }
                } catch (IOException e) {
                    log.warn("Failed to read Python script error output: {}", scriptName, e);
                }
            });
            errorThread.start();
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            List<String> output = new ArrayList<>();
            String line;
            while ((line = reader.readLine()) != null) {
                output.add(line);
            }
            // Joining before errorOutput is read guarantees that the list is complete and no
            // longer written by the reader thread.
            errorThread.join();
            
            int exitCode = process.waitFor();
            
            if (exitCode == 0) {
                // success
                int expectedOutputCount = parms.length - 1;
                if (output.size() >= expectedOutputCount) {
                    // output lines go back into parms, skipping the script name slot
                    int position = 0;
                    for (int i = 0; i < expectedOutputCount && i < output.size(); ++i) {
                        if (i > 0) {
                            position = i + 1;
                        }
                        parms[position] = output.get(i);
                    }
                    log.info("Python script executed successfully, returned {} values", output.size());
                } else {
                    // When the script returns too few lines, no output is copied and only parms[0]
                    // is overwritten.
                    parms[0] = "Error: Python script returned " + output.size() + " values, expected " + expectedOutputCount;
                    log.warn("Python script output count mismatch: got {}, expected {}", output.size(), expectedOutputCount);
                }
            } else {
                // fail
                String errorMsg = "Python script execution failed (exit code: " + exitCode + ")";
                if (!errorOutput.isEmpty()) {
                    // Standard error lines are joined with "; " so the whole message fits in one
                    // slot.
                    errorMsg += ": " + String.join("; ", errorOutput);
                }
                parms[0] = errorMsg;
                log.error("Python script failed with exit code: {}, errors: {}", exitCode, errorOutput);
            }
            
        } catch (Exception e) {
            // This also covers a failed process start and an interrupted join or waitFor.
            parms[0] = "Error executing Python script: " + e.getMessage();
            log.error("Failed to execute Python script: {}", scriptName, e);
        }
    }
}
