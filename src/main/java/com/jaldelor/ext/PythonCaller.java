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

public class PythonCaller {

  private static final Logger log = LogManager.getLogger(PythonCaller.class);

  /**
   * Runs a function of a Python script and copies the script's output lines back into parms.
   *
   * @param parms           parameters passed to the script; on success they are replaced by the output lines
   * @param context         used to locate the default script directory
   * @param scriptName      the Python script to call
   * @param functionName    the name of the function defined in the Python script
   */
  public void callPythonScript(String[] parms, ServletContext context, String scriptName, String functionName) {

    // Defaults to WEB-INF/scripts under the deployed app when python_script_path is not set.
    String scriptPath = AppRuntimeProperties.getProperty("python_script_path", context.getRealPath("/WEB-INF" + File.separator + "scripts"));
    String pythonCommand = AppRuntimeProperties.getProperty("python_command", "python");

    // Input validation
    if (scriptPath.trim().isBlank()) {
      log.error("Error: Python Script path must be defined in mrc-runtime.properties");
      return;
    }

    try {
      // Build command
      List<String> command = new ArrayList<>();
      command.add(pythonCommand);
      command.add(scriptPath + File.separator + scriptName);
      command.add(functionName);
      // Each parameter is passed as its own process argument without a shell, after the script
      // path and function name. Null is passed as "".
      for (var i = 0; i < parms.length; i++) {
        command.add(parms[i] != null ? parms[i] : "");
      }

      log.info("Executing Python script: {}, function: {} , with {} parameters",
              scriptName, functionName, parms.length);

      // Execute Python script
      var processBuilder = new ProcessBuilder(command);
      var process = processBuilder.start();

      // Read error stream concurrently so neither pipe can fill up and block the script
      var errorReader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
      List<String> errorOutput = new ArrayList<>();
      var errorThread = new Thread(() -> {
        try {
          String errLine;
          while ((errLine = errorReader.readLine()) != null) {
            errorOutput.add(errLine);
          }
        } catch (IOException ignored) {
          // stream closed; keep what was read
        }
      });
      errorThread.start();

      // Capture output lines
      var reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      List<String> output = new ArrayList<>();
      String line;
      while ((line = reader.readLine()) != null) {
        output.add(line);
      }

      // Wait for the error stream to be fully read
      errorThread.join();

      var exitCode = process.waitFor();

      if (exitCode == 0) {
        // Map output lines to parameters
        var expectedOutputCount = parms.length;
        // parms changes only on exit code 0 with at least parms.length lines, and extra lines are
        // ignored. Otherwise parms keeps its inputs.
        if (output.size() >= expectedOutputCount) {
          for (var i = 0; i < expectedOutputCount && i < output.size(); i++) {
            parms[i] = output.get(i);
          }
          log.info("Python script executed successfully, returned {} values", output.size());
        } else {
          log.warn("Python script output count mismatch: got {}, expected {}",
                  output.size(), expectedOutputCount);
        }
      } else {
        var errorMsg = "Python script execution failed (exit code: " + exitCode + ")";
        if (!errorOutput.isEmpty()) {
          errorMsg += ": " + String.join("; ", errorOutput);
        }
        log.error("Python script failed with exit code: {}, errors: {}", exitCode, errorOutput);
      }
    } catch (Exception e) {
      // Launch, read or interrupt failures are only logged, and parms keeps its inputs.
      log.error("Failed to execute Python script: {}", scriptName, e);
    }

  }

}
