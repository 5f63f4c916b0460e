/*
 * Serves a JAX-RS resource under /{mrclib}/ai/externalObjectAssistant that generates, validates
 * and compiles external-object code (Java classes or SQL procedures) through chat assistants, and
 * lists or reads a library's files from its DD folder. The chat endpoint sends the message to a
 * SQL or Java assistant, chosen by objectType, takes the first JSON block of the reply and stores
 * its code in the HTTP session. The compile endpoint asks a validation assistant for a JSON
 * verdict, stores the definition, code and an authorization flag in the session, then asks a
 * compilation assistant. Both endpoints write the same session code keys, split by object type, so
 * a later call replaces an earlier one's code. Every endpoint answers with a ResponseJson whose
 * data list holds at most one ChatResponse.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.AIUtil;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.systemprompts.SQLProcedurePromptBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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

/**
 * The mrclib path segment is handed to every endpoint below as the library name that picks the DD
 * folder and the assistant context.
 */
@Path("/{mrclib}/ai/externalObjectAssistant")
public class AIExternalObject {
  /**
   * Platform path separator, used only to build the WEB-INF paths that compileExternalObject
   * passes to javac.
   */
  private static final String SEP = File.separator;
  private static final Logger log = LogManager.getLogger(AIExternalObject.class);

  /**
   * JAX-RS injects these three per request; the endpoints read the session from request and pass
   * all three into RequestDataHolder before any assistant call.
   */
  @Context ServletContext context;
  @Context HttpServletRequest request;
  @Context HttpServletResponse servletResponse;
  /**
   * One shared Gson instance, used only to turn the first JSON block of an assistant reply into a
   * Map<String, Object>.
   */
  public static Gson gson = new Gson();

  /**
   * Chat endpoint: returns the assistant's text as message and, when the reply carries a JSON
   * block, its message and code fields split into message and content. The conversationId comes
   * back in the response so the client can continue the same conversation.
   */
  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response getChatResponse(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
    // When ChatService cannot initialise, the request ends here with HTTP 200 and status "error",
    // before any request data is recorded or any assistant is called.
    if (!ChatService.init()) {
      ResponseJson disabled = new ResponseJson("error", AIConstants.AI_DISABLED_MESSAGE, new ArrayList<>());
      return Response.ok(disabled).build();
    }
    // Records request, response, servlet context, library and chat context in RequestDataHolder
    // before the assistant is called.
    RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));
    String conversationId = chatRequest.getConversationId();
    chatRequest.getContent();
    
    // A null or empty id starts a new conversation with a random UUID; the new id is sent back so
    // the next call can reuse it.
    if (conversationId == null || conversationId.isEmpty()) {
      conversationId = UUID.randomUUID().toString();
    }
    
    // Determine object type and routing
    String objectType = chatRequest.getObjectType();
    // Only "sql" (any case) is treated specially later; a missing type becomes "java", and any
    // other value, e.g. "python", also takes the Java path.
    if (objectType == null || objectType.isEmpty()) {
      objectType = "java"; // Default to java
    }
    
    // Logs the raw user message together with the resolved type.
    log.info("Processing {} external object code generation request: {}", objectType, chatRequest.getMessage());
    
    String aiResponseText;
    
    // Route to appropriate external object code generation assistant based on type
    if ("sql".equalsIgnoreCase(objectType)) {
      // Detect database type and build SQL-specific system prompt
      String dsName = MetaUtil.dsFromAppContext(request);
      // The data source name from the application context decides the database type, and that type
      // shapes the SQL assistant's system prompt; the Java assistant gets no explicit system
      // prompt.
      String databaseType = SQLProcedurePromptBuilder.detectDatabaseType(dsName);
      String systemPrompt = SQLProcedurePromptBuilder.buildSystemPrompt(databaseType);
      
      // Call SQL assistant with explicit system prompt
      aiResponseText = ChatService.sqlCodeGenAssistant.chat(conversationId, systemPrompt, chatRequest.getMessage(), mrclib);
    } else {
      // Default to Java external object code generation
      aiResponseText = ChatService.javaCodeGenAssistant.chat(conversationId, chatRequest.getMessage(), mrclib);
    }
    // Defaults: if the reply has no usable JSON block, the whole reply text is returned as message
    // and content stays empty.
    String message = aiResponseText;
    String content = "";

    // A null reply skips all parsing, so message is null and content is "" in the response.
    if (aiResponseText != null) {
      // Try to extract JSON blocks from the response (handles markdown code blocks)
      List<String> jsonBlocks = extractAllJsonBlocksFromMarkdown(aiResponseText);
      
      // Only the first extracted block is used; later blocks in the same reply are ignored.
      if (!jsonBlocks.isEmpty() && AIUtil.isJson(jsonBlocks.get(0))) {
        // Found valid JSON in response
        Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
        // A JSON object with "message" and "code" is expected; a missing key yields null for that
        // field, and a null content skips the session store below.
        Map<String, Object> messageBlock = gson.fromJson(jsonBlocks.get(0), mapType);
        message = (String) messageBlock.get("message");
        content = (String) messageBlock.get("code");
      } 
      
      // Store extracted code in separate session storage for export (AFTER JSON parsing)
      if (content != null && !content.isEmpty()) {
        // SQL code goes under session-sql-code-key and all other types under session-code-key;
        // compile writes the same keys, so this replaces code a previous call stored.
        if ("sql".equalsIgnoreCase(objectType)) {
          request.getSession().setAttribute("session-sql-code-key", content);
        } else {
          request.getSession().setAttribute("session-code-key", content);
        }
        log.info("Stored code in session for object type: {}", objectType);
      }
    }
   
    // The response is always status "success" once an assistant was called, even when no code was
    // found.
    ChatResponse chatResponse = new ChatResponse();
    chatResponse.setMessage(message);
    chatResponse.setContent(content);
    chatResponse.setConversationId(conversationId);
    List<Object> data = new ArrayList<>();
    data.add(chatResponse);
    
    ResponseJson resp = new ResponseJson("success", "", data);
    return Response.ok(resp).build();
  }

  /**
   * Replies success with an empty data list whatever the request contains.
   */
  @POST
  @Path("/register")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response register(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
    // this not doing anything
    List<Object> data = new ArrayList<>();
    
    ResponseJson resp = new ResponseJson("success", "", data);
    return Response.ok(resp).build();
  }

  /**
   * Unified validate + compile endpoint.
   * Validates external object definition AND compiles in a single call.
   * The code is sent in the request; the validated definition and code are stored in the session.
   * 
   * Flow:
   * 1. Call validation assistant with code
   * 2. Validation assistant extracts definition and className
   * 3. If validation succeeds, automatically call compilation assistant
   * 4. Return the compilation assistant's response
   * 
   * @param chatRequest Contains code to validate + compile
   * @param mrclib Library name
   * @return Validation error or compilation response
   */
  @POST
  @Path("/compile")
  @Consumes(MediaType.APPLICATION_JSON)
  @Produces(MediaType.APPLICATION_JSON)
  public Response compile(ChatRequest chatRequest, @PathParam("mrclib") String mrclib) {
    // The return value of init is not checked here, unlike the chat endpoint.
    ChatService.init();
    RequestDataHolder.set(new RequestData(request, servletResponse, context, mrclib, chatRequest.getChatContext()));
    String code = chatRequest.getContent();
    String objectType = chatRequest.getObjectType();
    String conversationId = chatRequest.getConversationId();
    
    // Same defaults as the chat endpoint: missing type means "java", missing conversation id gets
    // a new UUID.
    if (objectType == null || objectType.isEmpty()) {
      objectType = "java";
    }
    
    if (conversationId == null || conversationId.isEmpty()) {
      conversationId = UUID.randomUUID().toString();
    }
    
    log.info("=== VALIDATE + COMPILE: {} ===", objectType);
    
    try {
      
      // ═══════════════════════════════════════════════════════════════════
      // STEP 1: VALIDATE THE CODE (Call validation assistant)
      // ═══════════════════════════════════════════════════════════════════
      
      log.info("STEP 1: Validating code...");
      
      // The code from the request's content field is embedded in the user prompt; the validator is
      // expected to answer with a JSON block holding status, message and className or
      // procedureName.
      String validationPrompt = "Validate this code and extract its definition:\n\n" + code;
      
      String validationResponse;
      
      if ("sql".equalsIgnoreCase(objectType)) {
        // Detect database and build validation prompt
        String dsName = MetaUtil.dsFromAppContext(request);
        String databaseType = SQLProcedurePromptBuilder.detectDatabaseType(dsName);
        String validationSystemPrompt = buildSQLValidationPrompt(databaseType);
        
        // The SQL validator receives a system prompt built for the detected database; the Java
        // validator gets only the user prompt.
        validationResponse = ChatService.sqlValidationAssistant.chat(conversationId, validationSystemPrompt, validationPrompt);
      } else {
        validationResponse = ChatService.javaValidationAssistant.chat(conversationId, validationPrompt);
      }

      log.info("Validation response received");
      
      // ═══════════════════════════════════════════════════════════════════
      // STEP 2: PARSE VALIDATION RESULT
      // ═══════════════════════════════════════════════════════════════════
      
      List<String> jsonBlocks = extractAllJsonBlocksFromMarkdown(validationResponse);
      // A reply without a JSON block, or whose first block AIUtil rejects, ends the request with
      // HTTP 400 through buildErrorResponse.
      if (jsonBlocks.isEmpty() || !AIUtil.isJson(jsonBlocks.get(0))) {
        log.error("Invalid validation response format");
        return buildErrorResponse("Validation failed: Invalid response format from validator");
      }

      Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
      // Only the first JSON block is parsed; its raw text is also what gets stored as the
      // definition below.
      Map<String, Object> validationResult = gson.fromJson(jsonBlocks.get(0), mapType);
      
      // Check if validation PASSED or FAILED
      String status = (String) validationResult.get("status");
      
      // Only a status of "invalid" (any case) stops the flow; any other value, including a missing
      // status, counts as passed and goes on to compilation.
      if ("invalid".equalsIgnoreCase(status)) {
        // Validation FAILED - show error and STOP
        log.warn("Code validation failed");
        String errorMessage = (String) validationResult.get("message");
        
        ChatResponse chatResponse = new ChatResponse();
        chatResponse.setMessage(errorMessage);
        chatResponse.setConversationId(conversationId);
        
        List<Object> data = new ArrayList<>();
        data.add(chatResponse);
        
        // A failed validation answers HTTP 200 with status "invalid" and the validator's message,
        // not the 400 error reply used for format problems.
        ResponseJson resp = new ResponseJson("invalid", errorMessage, data);
        return Response.ok(resp).build();
      }
      
      // ═══════════════════════════════════════════════════════════════════
      // STEP 3: VALIDATION PASSED - EXTRACT DEFINITION
      // ═══════════════════════════════════════════════════════════════════
      
      log.info("Code validation PASSED - extracting definition");
      
      // Parse className and definitionJson from validation result
      String className = (String) validationResult.get("className");
      
      // For SQL: try both className and procedureName
      if (className == null && validationResult.containsKey("procedureName")) {
        // SQL validators may name the procedure instead of a class, so procedureName fills in when
        // className is absent.
        className = (String) validationResult.get("procedureName");
      }
      
      // Store in session for compilation step
      // Store the ENTIRE validation JSON as the definition
      String definitionJson = jsonBlocks.get(0);
      
      // Store based on object type
      if ("sql".equalsIgnoreCase(objectType)) {
        // Definition, code and the authorization flag are all stored before the compilation
        // assistant is called, because the compile prompt built below carries only the name, not
        // the code.
        request.getSession().setAttribute("session-sql-definition-key", definitionJson);
        request.getSession().setAttribute("session-sql-code-key", code);
        request.getSession().setAttribute("session-create-authorized", Boolean.TRUE);     
      } else {
        // Java uses its own keys and the compile flag, so a SQL validation never sets
        // session-compile-authorized and a Java one never sets session-create-authorized.
        request.getSession().setAttribute("session-definition-key", definitionJson);
        request.getSession().setAttribute("session-code-key", code);
        request.getSession().setAttribute("session-compile-authorized", Boolean.TRUE);        
      }
      
      log.info("Stored definition and authorized compilation for: {}", className);
      
      // ═══════════════════════════════════════════════════════════════════
      // STEP 4: AUTO-PROCEED TO COMPILATION
      // ═══════════════════════════════════════════════════════════════════
      
      log.info("STEP 2: Auto-proceeding to compilation...");
      
      // Build compilation prompt (simple, since code is already in session)
      String compilePrompt = "Compile the code for " + 
          ("sql".equalsIgnoreCase(objectType) ? "procedure " : "class ") + className;      
      // Both compilation assistants are called with the same conversation id as the validation
      // step.
      String compileResponse;
      
      if ("sql".equalsIgnoreCase(objectType)) {
        compileResponse = ChatService.sqlCompilationAssistant.chat(conversationId, compilePrompt);
      } else {
        compileResponse = ChatService.javaCompilationAssistant.chat(conversationId, compilePrompt);
      }

      log.info("Compilation complete");
       
      // Return the assistant's compilation response directly as the message
      ChatResponse chatResponse = new ChatResponse();
      // The compilation assistant's text goes back unparsed as the message, with empty content and
      // status "success".
      chatResponse.setMessage(compileResponse);
      chatResponse.setConversationId(conversationId);
      chatResponse.setContent(""); // No content needed
      
      List<Object> data = new ArrayList<>();
      data.add(chatResponse);
      
      ResponseJson resp = new ResponseJson("success", "", data);
      return Response.ok(resp).build();
      
    } catch (Exception e) {
      // Any exception in the whole flow, including a failure to parse the JSON, is turned into
      // HTTP 400 with the exception message appended.
      log.error("Error during validate+compile: {}", e.getMessage(), e);
      return buildErrorResponse("Compilation failed: " + e.getMessage());
    }
  }
  
  /**
   * Build SQL validation system prompt from the static prompt plus database-specific reminders
   */
  private String buildSQLValidationPrompt(String databaseType) {
    // Load base system prompt from sql-validation.txt
    String basePrompt = "";
    // Reads the base prompt from the classpath; if the resource is missing or unreadable,
    // basePrompt stays empty and only the database context below is returned.
    try {
      java.io.InputStream is = this.getClass().getClassLoader()
        .getResourceAsStream("com/jaldelor/ai/systemprompts/sql-validation.txt");
      // getResourceAsStream gives null rather than throwing when the resource is absent, so this
      // check is the not-found case.
      if (is != null) {
        basePrompt = new String(is.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        is.close();
      } else {
        log.error("Could not load sql-validation.txt system prompt");
      }
    } catch (Exception e) {
      log.error("Error loading sql-validation.txt: {}", e.getMessage(), e);
    }
    
    // Build dynamic prompt with context
    StringBuilder prompt = new StringBuilder(basePrompt);
    // The context section is always appended, so even an empty base prompt yields a non-empty
    // prompt.
    prompt.append("\n\n## Database Context for This Validation:\n");
    // databaseType must be non-null: toUpperCase would throw, and compile's catch would turn that
    // into a 400 reply.
    prompt.append("Database Type: ").append(databaseType.toUpperCase()).append("\n\n");
    
    // Add database-specific reminders
    switch (databaseType.toLowerCase()) {
      // Matching is on the lowercased type, so "SQLServer" hits this case; any type outside these
      // three cases, e.g. "mysql", gets only the Database Type line with no reminders.
      case "sqlserver":
        prompt.append("For this SQL Server validation, remember:\n");
        prompt.append("- Code MUST start with USE LIBNAME;\n");
        prompt.append("- Code MUST wrap CREATE PROCEDURE in EXEC('...');\n");
        prompt.append("- Procedure name format: dbo.ProcedureName (strip dbo. in response)\n\n");
        break;
      case "db2":
        prompt.append("For this DB2 validation, remember:\n");
        prompt.append("- Use INOUT for all parameters\n");
        prompt.append("- Must include LANGUAGE SQL\n\n");
        break;
      case "oracle":
        prompt.append("For this Oracle validation, remember:\n");
        prompt.append("- Use IN OUT for parameters\n");
        prompt.append("- Use IS instead of AS\n");
        prompt.append("- End with procedure name and /\n\n");
        break;
    }
    
    // Example: for "db2" the result is the base text, then "Database Type: DB2", then the INOUT
    // and LANGUAGE SQL reminders.
    return prompt.toString();
  }
  
  /**
   * Helper to build error response
   */
  private Response buildErrorResponse(String errorMessage) {
    // The message appears twice: in the ChatResponse and as the ResponseJson message.
    ChatResponse chatResponse = new ChatResponse();
    chatResponse.setMessage(errorMessage);
    List<Object> data = new ArrayList<>();
    data.add(chatResponse);
    
    ResponseJson resp = new ResponseJson("error", errorMessage, data);
    // Always HTTP 400, whatever the cause; compile uses this for both a bad validator reply and
    // any thrown exception.
    return Response.status(Response.Status.BAD_REQUEST).entity(resp).build();
  }

  /**
   * Retrieves Java file content from the DD folder for the specified library
   * Returns file content as JSON with "message" field
   */
  @GET
  @Path("/file")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getJavaFileContent(
      @PathParam("mrclib") String mrclib,
      @QueryParam("fileName") String fileName) {
    
    // Reads one source file from the library's DD folder and returns its full text as the message.
    try {
      log.info("Library: {}", mrclib);
      log.info("File name: {}", fileName);
      
      // Every file endpoint resolves the library through AIUtil.getDDFolder, so they all see the
      // folder compileExternalObject writes to.
      String libFolderPath = AIUtil.getDDFolder(mrclib);
      File libFolder = new File(libFolderPath);
      
      // Check if lib folder exists
      if (!libFolder.exists() || !libFolder.isDirectory()) {
        // A missing folder is reported as 404 before the file name is even looked at.
        log.warn("Library folder does not exist: {}", libFolderPath);
        ResponseJson resp = new ResponseJson("error", "Library folder does not exist", new ArrayList<>());
        return Response.status(Response.Status.NOT_FOUND).entity(resp).build();
      }
      
      // Sanitize filename to prevent path traversal attacks
      if (fileName.contains("..") || fileName.contains("/") || fileName.contains("\\")) {
        // Names holding "..", "/" or "\" are refused with 400, which keeps the lookup to direct
        // children of the library folder.
        log.warn("Invalid file name detected (potential path traversal): {}", fileName);
        ResponseJson resp = new ResponseJson("error", "Invalid file name", new ArrayList<>());
        return Response.status(Response.Status.BAD_REQUEST).entity(resp).build();
      }
      
      // Ensure fileName has .java extension
      String javaFileName = fileName.endsWith(".java") ? fileName : fileName + ".java";
      // The ".java" suffix is added only when missing, so "Foo" and "Foo.java" both resolve to
      // Foo.java.
      File javaFile = new File(libFolder, javaFileName);
      
      // Check if file exists
      if (!javaFile.exists() || !javaFile.isFile()) {
        log.warn("Java file does not exist: {}", javaFile.getAbsolutePath());
        ResponseJson resp = new ResponseJson("error", "Java file not found: " + javaFileName, new ArrayList<>());
        return Response.status(Response.Status.NOT_FOUND).entity(resp).build();
      }
      
      // Read file content using FileUtils
      String fileContent = FileUtils.readFileToString(javaFile, StandardCharsets.UTF_8);
      
      // Files are read whole as UTF-8 into memory.
      log.info("Successfully read Java file: {} ({} characters)", javaFile.getAbsolutePath(), fileContent.length());
      
      // Success returns the file text in message with no content field set.
      ChatResponse chatResponse = new ChatResponse();
      chatResponse.setMessage(fileContent);
      
      List<Object> data = new ArrayList<>();
      data.add(chatResponse);
      
      ResponseJson resp = new ResponseJson("success", "", data);
      return Response.ok(resp).build();
      
    } catch (IOException e) {
      log.error("File I/O error while reading Java file: {}", e.getMessage(), e);
      ResponseJson resp = new ResponseJson("error", "Failed to read Java file: " + e.getMessage(), new ArrayList<>());
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
    } catch (Exception e) {
      log.error("Error retrieving Java file content: {}", e.getMessage(), e);
      ResponseJson resp = new ResponseJson("error", "Failed to retrieve Java file content: " + e.getMessage(), new ArrayList<>());
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
    }
  }

  /**
   * Retrieves list of SQL or Java files from sql_files.txt or java_files.txt whose files exist
   * @param type - "sql" or "java" (default: "java")
   * For SQL: checks for corresponding .sql file only
   * For Java: checks for both .class and .java files
   * Returns comma-separated file names as JSON string in "message" field
   */
  @GET
  @Path("/files")
  @Produces(MediaType.APPLICATION_JSON)
  public Response getJavaFiles(
      @PathParam("mrclib") String mrclib,
      @QueryParam("type") String type) {
    
    // Lists the names in the library's list file whose files are present, joined by commas.
    try {
      // Default to "java" if type not provided
      if (type == null || type.isEmpty()) {
        // A missing type means Java; any value other than "sql" (any case) is also treated as
        // Java.
        type = "java";
      }
      
      log.info("Library: {}, Type: {}", mrclib, type);
      
      // Same DD folder lookup and 404 rule as the single-file endpoint.
      String libFolderPath = AIUtil.getDDFolder(mrclib);
      File libFolder = new File(libFolderPath);
      
      // Check if lib folder exists
      if (!libFolder.exists() || !libFolder.isDirectory()) {
        log.warn("Library folder does not exist: {}", libFolderPath);
        ResponseJson resp = new ResponseJson("error", "Library folder does not exist", new ArrayList<>());
        return Response.status(Response.Status.NOT_FOUND).entity(resp).build();
      }
      
      // Determine which list file and extensions to check based on type
      String fileListName = "sql".equalsIgnoreCase(type) ? "sql_files.txt" : "java_files.txt";
      // For SQL both extensions are ".sql", so the second one is never used on that path.
      String fileExtension = "sql".equalsIgnoreCase(type) ? ".sql" : ".java";
      String classExtension = "sql".equalsIgnoreCase(type) ? ".sql" : ".class";
      
      // Read file list from the list file
      File filesListFile = new File(libFolder, fileListName);
      List<String> validFiles = new ArrayList<>();
      
      // A missing list file is not an error: the endpoint still answers success with an empty
      // message.
      if (filesListFile.exists()) {
        log.info("Reading {} files list from: {}", type, filesListFile.getAbsolutePath());
        // Each line of the list file is one base name without extension.
        List<String> fileNamesFromTxt = FileUtils.readLines(filesListFile, StandardCharsets.UTF_8);
        
        for (String fileName : fileNamesFromTxt) {
          // Surrounding whitespace is trimmed and blank lines are skipped, so " Foo " counts as
          // Foo.
          fileName = fileName.trim();
          if (!fileName.isEmpty()) {
            // For SQL: check only source file exists
            // For Java: check both source and class files exist
            File sourceFile = new File(libFolder, fileName + fileExtension);
            
            // Example: for type java and line "Foo", Foo is listed only if both Foo.java and
            // Foo.class exist in the folder; for sql only Foo.sql must exist.
            boolean isValid = false;
            if ("sql".equalsIgnoreCase(type)) {
              // SQL: just check if source file exists
              isValid = sourceFile.exists();
            } else {
              // Java: check both source and class files exist
              File classFile = new File(libFolder, fileName + classExtension);
              isValid = sourceFile.exists() && classFile.exists();
            }
            
            // Names keep the list file's order and are not deduplicated, so a name listed twice
            // appears twice.
            if (isValid) {
              validFiles.add(fileName);
              log.debug("Valid {} file found: {}", type, fileName);
            } else {
              log.debug("{} file missing for: {}", type, fileName);
            }
          }
        }
      } else {
        log.info("{} files list file does not exist: {}", type, filesListFile.getAbsolutePath());
      }
      
      // Join file names as comma-separated string
      String commaSeparatedFiles = String.join(",", validFiles);
      
      // Example: valid names Foo and Bar give the message "Foo,Bar"; none gives "".
      log.info("Valid {} files found: {}", type, commaSeparatedFiles);
      
      // The list travels as one comma-joined string in message, not as an array.
      ChatResponse chatResponse = new ChatResponse();
      chatResponse.setMessage(commaSeparatedFiles);
      
      List<Object> data = new ArrayList<>();
      data.add(chatResponse);
      
      ResponseJson resp = new ResponseJson("success", "", data);
      return Response.ok(resp).build();
      
    } catch (IOException e) {
      log.error("File I/O error while reading {} files list: {}", type, e.getMessage(), e);
      ResponseJson resp = new ResponseJson("error", "Failed to read " + type + " files list: " + e.getMessage(), new ArrayList<>());
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
    } catch (Exception e) {
      log.error("Error retrieving {} files list: {}", type, e.getMessage(), e);
      ResponseJson resp = new ResponseJson("error", "Failed to retrieve " + type + " files list: " + e.getMessage(), new ArrayList<>());
      return Response.status(Response.Status.INTERNAL_SERVER_ERROR).entity(resp).build();
    }
  }

  /**
   * Writes the code to <className>.java in the library's DD folder, compiles it in-process with
   * javac, and returns a human-readable result string; it never throws, as every exception becomes
   * a failure string.
   */
  public String compileExternalObject(String javaCode, String className, String lib) {
    // Get the source directory for this library
    String sourceFolderPath = AIUtil.getDDFolder(lib);
    File sourceFile = null;
    
    try {
      log.info("Class name: {}", className);
      log.info("Library: {}", lib);
      log.info("Source folder: {}", sourceFolderPath);
      
      File sourceDir = new File(sourceFolderPath);
      
      // Write the source file into the lib folder
      sourceFile = new File(sourceDir, className + ".java");
      
      log.info("Writing source to: {}", sourceFile.getAbsolutePath());
      // Any existing file with this name is overwritten; the compiler reads the source from disk,
      // so the write must come first.
      FileUtils.writeStringToFile(sourceFile, javaCode, StandardCharsets.UTF_8);
      
      // Get Java compiler
      JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();

      // Setup file manager
      StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null);
      // Exactly one compilation unit is compiled, so other classes the code refers to must already
      // be on the classpath or in the output directory.
      Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromFiles(
          java.util.List.of(sourceFile)
      );
      // The classpath is every jar in mrcjava/WEB-INF/lib plus the global compile classpath
      // property, with every "mrcwebgui" in the result replaced by "mrcjava".
      String jarLib = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "lib";
      String jars = CompileApp2.jarsInDirectory(jarLib) + MrcUtil.getMrcProperty().compileClasspathGloble;
      jars = StringUtils.replace(jars, "mrcwebgui", "mrcjava");
      log.info("Classpath jars: {}", jars);

      String classesRoot;
      // Compiled classes go to the application's WEB-INF/classes, under their package directories,
      // not next to the source file.
      classesRoot = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
      
      log.info("Compilation output directory (classes root): {}", classesRoot);
      
      // Compilation options
      List<String> options = Arrays.asList(
          "-classpath", jars,
          "-d", classesRoot 
      );
      
      // Compile
      DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
      // Output is discarded (null writer) because all messages are collected in diagnostics
      // instead.
      JavaCompiler.CompilationTask task = compiler.getTask(null, fileManager, diagnostics, options, null, compilationUnits);
      
      // ToolProvider returns null on a runtime without a compiler; the resulting exception is
      // caught below and returned as a failure string.
      boolean success = task.call();
      fileManager.close();
      
      if (success) {
        log.info("Compilation successful for class: {}", className);
        // The presence of this file is only logged; the returned message is the same either way.
        File expectedClassFile = new File(sourceFolderPath, className + ".class");
        if (expectedClassFile.exists()) {
          log.info("Generated class file: {}", expectedClassFile.getAbsolutePath());
        } else {
          log.info("Class file should be generated at: {}", expectedClassFile.getAbsolutePath());
        }
        return "Compilation successful. External object class '" + className + "' has been compiled and is ready for registration.";
      } else {
        // Each diagnostic becomes one line, e.g. "Compilation failed for 'Foo':\nLine 12: ';'
        // expected\n"; warnings are included too.
        StringBuilder errorMsg = new StringBuilder("Compilation failed for '" + className + "':\n");
        for (Diagnostic<? extends JavaFileObject> diagnostic : diagnostics.getDiagnostics()) {
          errorMsg.append("Line ").append(diagnostic.getLineNumber()).append(": ")
              .append(diagnostic.getMessage(null)).append("\n");
        }
        log.error("Compilation failed: {}", errorMsg.toString());
        return errorMsg.toString();
      }
      
    } catch (java.io.IOException e) {
      // Covers a failed source write or file manager close.
      log.error("File I/O error during compilation: {}", e.getMessage(), e);
      return "Compilation failed due to file I/O error: " + e.getMessage();
    } catch (Exception e) {
      log.error("Compilation error: {}", e.getMessage(), e);
      return "Compilation failed: " + e.getMessage();
    }
  }
  
  /**
   * Extract all JSON blocks from markdown code blocks in AI response.
   * Handles both ```json and ``` code blocks.
   * 
   * @param text The AI response text
   * @return List of JSON strings found in code blocks (empty list if none found)
   */
  private List<String> extractAllJsonBlocksFromMarkdown(String text) {
    // Scans for triple-backtick fences from left to right and keeps each fenced body that starts
    // with { or [; the result is never null.
    List<String> jsonBlocks = new ArrayList<>();
    
    if (text == null || text.trim().isEmpty()) {
      return jsonBlocks;
    }
    
    // Index where the next fence search begins; it only moves forward, so the loop ends.
    int searchStart = 0;
    
    // Extract all JSON blocks from the text
    while (true) {
      // Find start of code block
      int blockStart = text.indexOf("```", searchStart);
      // Text after an unclosed or absent fence is ignored.
      if (blockStart == -1) {
        break; // No more code blocks found
      }
      
      // Skip the ``` characters
      int contentStart;
      
      // Check if it's ```json or just ```
      if (text.startsWith("json", blockStart + 3)) {
        // 7 skips the three backticks plus "json"; the newline after it is removed by the trim
        // below.
        contentStart = blockStart + 7; // Skip ```json
      } else {
        contentStart = blockStart + 3; // Skip ```
      }
      
      // Find end of code block
      int blockEnd = text.indexOf("```", contentStart);
      // An opening fence with no closing fence stops the scan; blocks found before it are kept.
      if (blockEnd == -1) {
        break; // Malformed code block
      }
      
      // Extract JSON content
      String jsonContent = text.substring(contentStart, blockEnd).trim();
      
      // If it didn't start with "json", remove it if present
      if (contentStart == blockStart + 3 && jsonContent.startsWith("json")) {
        // Example: a fence followed by " json\n{...}" does not match "json" right after the
        // backticks, so the body trims to "json\n{...}" and has its four letters stripped here to
        // give "{...}".
        jsonContent = jsonContent.substring(4).trim();
      }
      
      // Only add if it looks like JSON (starts with { or [)
      if (jsonContent.startsWith("{") || jsonContent.startsWith("[")) {
        // Fences holding code in another language, e.g. Java, are skipped because they do not
        // start with { or [.
        jsonBlocks.add(jsonContent);
      }
      
      // Move search position past this block for next iteration
      searchStart = blockEnd + 3;
    }
    
    // If no markdown blocks found, use the whole text when it looks like JSON
    if (jsonBlocks.isEmpty()) {
      // Fallback for replies that are bare JSON without fences: the whole trimmed text is used
      // only when it starts with { or [.
      String trimmed = text.trim();
      if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
        jsonBlocks.add(trimmed);
      }
    }
    
    return jsonBlocks;
  }
}
