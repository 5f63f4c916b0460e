/*
 * Receives multipart uploads in a servlet and relays them to a remote HTTP API through one shared
 * client. init builds that client once, with OAuth2 client credentials as its default auth. doPost
 * parses the request with Commons FileUpload and copies each form field and file into a
 * MultipartBody in request order. It hands that body to forwardToApi, then maps the upstream
 * reply, or any failure, onto the servlet response. destroy closes the client, so init must run
 * before any request and destroy after the last one.
 */
package com.jaldelor.webservicev2.examples;

import com.jaldelor.webservicev2.HttpApiClient;
import com.jaldelor.webservicev2.HttpApiClientConfig;
import com.jaldelor.webservicev2.HttpApiClientImpl;
import com.jaldelor.webservicev2.HttpApiException;
import com.jaldelor.webservicev2.HttpResponse;
import com.jaldelor.webservicev2.LogLevel;
import com.jaldelor.webservicev2.MultipartBody;
import com.jaldelor.webservicev2.OAuth2ClientCredentialsConfig;
import com.jaldelor.webservicev2.RequestOptions;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload2.core.DiskFileItem;
import org.apache.commons.fileupload2.core.DiskFileItemFactory;
import org.apache.commons.fileupload2.core.FileUploadException;
import org.apache.commons.fileupload2.jakarta.JakartaServletFileUpload;

/**
 * Example servlet demonstrating file upload handling with the HTTP API client
 * 
 * <p>This servlet shows how to:</p>
 * <ul>
 *   <li>Handle multipart file uploads from clients</li>
 *   <li>Forward files to external APIs using the HTTP API client</li>
 *   <li>Process multiple files in a single request</li>
 * </ul>
 */
public class FileUploadServletExample extends HttpServlet {
    
    /**
     * Single client shared by every request thread this servlet serves; it is set only in init and
     * closed in destroy, so it is null until init has run.
     */
    private HttpApiClient apiClient;
    
    @Override
    public void init() throws ServletException {
        super.init();
        
        // Initialize API client with OAuth2 authentication
        OAuth2ClientCredentialsConfig oauth = new OAuth2ClientCredentialsConfig(
                "https://api.example.com/oauth/token",
                "your-client-id",
                "your-client-secret")
                .withScope("files.write");
        
        // The OAuth2 config becomes the default auth, which is why the posts below send
        // RequestOptions holding only a body and no credentials of their own.
        HttpApiClientConfig config = new HttpApiClientConfig.Builder()
                .baseUrl("https://api.example.com")
                .defaultAuth(oauth)
                .enableLogging(LogLevel.INFO)
                .build();
        
        this.apiClient = new HttpApiClientImpl(config);
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
        
        // Rejects non-multipart requests with 400 before any parsing, so the parser below only
        // ever sees multipart bodies.
        if (!JakartaServletFileUpload.isMultipartContent(request)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, 
                    "Request must be multipart/form-data");
            return;
        }
        
        try {
            // Parse multipart request
            JakartaServletFileUpload<DiskFileItem, DiskFileItemFactory> upload = new JakartaServletFileUpload<>(DiskFileItemFactory.builder().get());
            // 10 * 1024 * 1024 = 10,485,760 bytes; a single larger file makes parseRequest throw a
            // FileUploadException, which is answered with 400 below.
            upload.setFileSizeMax(10 * 1024 * 1024); // 10MB max per file
            // 50 * 1024 * 1024 = 52,428,800 bytes for the whole request, so five files at the full
            // per-file limit already reach the total before boundaries and headers are counted,
            // and such a request is rejected.
            upload.setSizeMax(50 * 1024 * 1024);     // 50MB max total
            
            // Items come back in the order they appear in the request; a size-limit or
            // malformed-body failure throws here, before anything is forwarded.
            List<DiskFileItem> items = upload.parseRequest(request);
            
            // Convert to MultipartBody for API forwarding
            MultipartBody multipartBody = new MultipartBody();
            
            // Walks the parts in request order so the forwarded body keeps the client's field and
            // file order, reusing each part's field name unchanged.
            for (DiskFileItem item : items) {
                if (item.isFormField()) {
                    // Handle form fields
                    String fieldName = item.getFieldName();
                    String fieldValue = item.getString();
                    multipartBody.addField(fieldName, fieldValue);
                } else {
                    // Handle file uploads
                    String fieldName = item.getFieldName();
                    String fileName = item.getName();
                    String contentType = item.getContentType();
                    // The size is read only for the log line below; item.get() then loads the
                    // whole file into memory, up to the 10 MB per-file limit.
                    long fileSize = item.getSize();
                    
                    // Read file content
                    byte[] fileContent = item.get();
                    
                    // Add file to multipart body
                    multipartBody.addFile(fieldName, fileName, fileContent, contentType);
                    
                    // Log the received file
                    System.out.println("Received file: " + fileName + " (" + 
                            fileSize + " bytes, " + contentType + ")");
                }
            }
            
            // Forward the multipart request to external API
            HttpResponse apiResponse = forwardToApi(multipartBody);
            
            // Handle API response
            if (apiResponse.isSuccess()) {
                // Any upstream status that isSuccess accepts is reported to the client as 200,
                // with the upstream body relayed as JSON text.
                response.setStatus(HttpServletResponse.SC_OK);
                response.setContentType("application/json");
                response.getWriter().write(apiResponse.bodyAsString());
            } else {
                // Upstream failures pass their status code through unchanged, with the body
                // prefixed by a short message.
                response.setStatus(apiResponse.getStatusCode());
                response.getWriter().write("Upload failed: " + apiResponse.bodyAsString());
            }
            
        } catch (FileUploadException e) {
            // Parse errors, size-limit breaches included, become 400 because they stem from the
            // client's request.
            response.sendError(HttpServletResponse.SC_BAD_REQUEST, 
                    "Error parsing multipart request: " + e.getMessage());
        } catch (HttpApiException e) {
            // Failures of the outbound call become 502, marking that this servlet acted as a
            // gateway and the upstream side failed.
            response.sendError(HttpServletResponse.SC_BAD_GATEWAY, 
                    "Error forwarding to API: " + e.getMessage());
        }
    }
    
    /**
     * Forward multipart request to external API
     */
    private HttpResponse forwardToApi(MultipartBody multipartBody) throws HttpApiException {
        // Wraps the body in fresh request options and posts it to the fixed upload path;
        // exceptions from the client propagate to doPost, which maps them to 502.
        RequestOptions options = RequestOptions.create()
                .withMultipartBody(multipartBody);
        
        return apiClient.post("/api/v1/documents/upload", options);
    }
    
    /**
     * Alternative approach: Process individual files
     */
    private void processIndividualFiles(List<DiskFileItem> items) throws HttpApiException, IOException {
        // Sends one POST per file and skips form fields, attaching fixed description and category
        // fields; a non-success status is only logged and the loop moves on, while an
        // HttpApiException stops the remaining files.
        for (DiskFileItem item : items) {
            if (!item.isFormField()) {
                // Create multipart body for each file
                MultipartBody body = new MultipartBody()
                        .addFile("file", item.getName(), item.get(), item.getContentType())
                        .addField("description", "Uploaded via servlet")
                        .addField("category", "documents");
                
                RequestOptions options = RequestOptions.create()
                        .withMultipartBody(body);
                
                HttpResponse response = apiClient.post("/api/v1/documents/upload", options);
                
                if (response.isSuccess()) {
                    System.out.println("Successfully uploaded: " + item.getName());
                } else {
                    System.err.println("Failed to upload: " + item.getName() + 
                            " - Status: " + response.getStatusCode());
                }
            }
        }
    }
    
    /**
     * Example: Handle file upload with local storage and processing
     */
    private void saveAndUpload(List<DiskFileItem> items, String uploadDir) throws Exception {
        // Creates the target directory, with any missing parents, only when it does not exist yet.
        File dir = new File(uploadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        for (DiskFileItem item : items) {
            if (!item.isFormField()) {
                // Save file locally first, keeping only the base name of the client-supplied file name
                File uploadedFile = new File(dir, new File(item.getName()).getName());
                // Writes the item to disk before the upload, so the multipart body below is built
                // from the saved file rather than from the in-memory bytes.
                item.write(uploadedFile.toPath());
                
                // Create multipart for API
                MultipartBody body = new MultipartBody()
                        .addFile("file", uploadedFile);
                
                // The response of the post is not examined; the local copy is deleted once the
                // call returns.
                RequestOptions options = RequestOptions.create()
                        .withMultipartBody(body);
                
                // Upload to API
                apiClient.post("/api/v1/documents/upload", options);
                
                // Clean up local file
                uploadedFile.delete();
            }
        }
    }
    
    /**
     * Helper method to extract file information
     */
    private Map<String, Object> extractFileInfo(DiskFileItem item) throws IOException {
        // Size is stored as a boxed Long and content as the full byte array, so the map holds the
        // whole file in memory.
        Map<String, Object> fileInfo = new HashMap<>();
        fileInfo.put("fieldName", item.getFieldName());
        fileInfo.put("fileName", item.getName());
        fileInfo.put("contentType", item.getContentType());
        fileInfo.put("size", item.getSize());
        fileInfo.put("content", item.get());
        return fileInfo;
    }
    
    @Override
    public void destroy() {
        super.destroy();
        // Only the concrete implementation is closed; an IOException is printed and not rethrown,
        // so container shutdown continues.
        if (apiClient instanceof HttpApiClientImpl) {
            try {
                ((HttpApiClientImpl) apiClient).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
