/*
 * Runs a retrieval query for an LLM tool call and returns the outcome as JSON. It checks the query
 * argument and the collection name carried in the tool's URL. It then builds a fresh AIProperties
 * that copies the caller's retrieval, reranking and embedding settings and points the content
 * retriever at that collection. It loads a retriever with those properties and the embedding
 * stores path, and formats the retrieved items. Every outcome, including a thrown exception, comes
 * back as a JSON string whose status is success or error, so the caller always has text to hand
 * back to the model.
 */
package com.jaldelor.airuntime;

import com.jaldelor.appmodel.AIProperties;

import dev.langchain4j.rag.content.Content;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.query.Query;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class AIContentRetrieverToolExecutor {

    private static final Logger log = Logger.getLogger(AIContentRetrieverToolExecutor.class);

     //* Execute a content retriever tool
     //* @param tool The tool definition (url contains the collection name)
     //* @param arguments the parameters from the LLM (must contain "query")
     //* @param aiProperties Application AI properties
     //* @param embeddingStoresPath Path to embedding stores
     //* @returns json string of the search results

    public static String execute(AITool tool, Map<String, Object> arguments, AIProperties aiProperties, String embeddingStoresPath) {
        try {
            // 1. Extract query from arguments (required)
            Object queryObj = arguments.get("query");
            if (queryObj == null) {
                return createErrorResponse("Missing required argument: query");
            }

            // toString lets a non-string query, such as a number, be accepted; a blank string such
            // as "   " is rejected just below.
            String queryText = queryObj.toString();
            if (queryText == null || queryText.trim().isEmpty()) {
                return createErrorResponse("Query cannot be empty");
            }

            // 2. Extract collection name from tool URL
            String collectionName = tool.getUrl();
            // The tool's URL field carries the collection name, so a tool whose URL is docs
            // queries the docs collection.
            if (collectionName == null || collectionName.trim().isEmpty()) {
                return createErrorResponse("Collection name not specified in tool URL");
            }

            log.info("Content retriever tool called: collection=" + collectionName + ", query=" + queryText);

            // 3. Create a copy of aiProperties and set the content retriever collection
            AIProperties modifiedProperties = new AIProperties();
            // A new object is filled in rather than the caller's being changed, so setting the
            // collection below never alters the shared properties. When aiProperties is null, the
            // copy keeps whatever a new AIProperties holds and only the collection is set.
            if(aiProperties != null) {
                 modifiedProperties.setMaxCRResults(aiProperties.getMaxCRResults());
                 modifiedProperties.setContentRetrieverMinScore(aiProperties.getContentRetrieverMinScore());
                 modifiedProperties.setEnableReranking(aiProperties.getEnableReranking());
                 modifiedProperties.setRerankingAlgorithm(aiProperties.getRerankingAlgorithm());
                 modifiedProperties.setRerankingFetchMultiplier(aiProperties.getRerankingFetchMultiplier());
                 modifiedProperties.setRerankingVectorWeight(aiProperties.getRerankingVectorWeight());
                 modifiedProperties.setUseSmartRetriever(aiProperties.getUseSmartRetriever());
                 modifiedProperties.setEmbeddingModel(aiProperties.getEmbeddingModel());
                 modifiedProperties.setEmbeddingModelDimensions(aiProperties.getEmbeddingModelDimensions());
                 modifiedProperties.setLogRequests(aiProperties.getLogRequests());
            }
            // This is set after the copy so the collection always comes from this tool, whatever
            // the caller's properties named.
            modifiedProperties.setContentRetriever(collectionName);

            // 4. Load content retriever
            ContentRetriever contentRetriever = ContentRetrieverLoader.loadContentRetriever(
                modifiedProperties,
                embeddingStoresPath
            );

            // A retriever that cannot be loaded is reported as error JSON instead of being thrown.
            if (contentRetriever == null) {
                return createErrorResponse("Failed to load content retriever: " + collectionName);
            }

            // 5. Query the content retriever
            Query query = Query.from(queryText);
            List<Content> results = contentRetriever.retrieve(query);

            // 6. Format results as JSON
            return formatResults(results, collectionName, queryText);

        } catch (Exception e) {
            // Any failure, including one inside loading or retrieval, is logged and returned as
            // error JSON carrying the exception message.
            log.error("Error executing content retriever tool", e);
            return createErrorResponse("Content retriever execution failed: " + e.getMessage());
        }
    }
    /**
     * Builds the success JSON from status, collection, query, resultCount and a results array.
     * resultCount is the size of the raw list, but items whose segment is null or has empty text
     * are left out of the array. So three results, one of them empty, give a resultCount of 3 and
     * 2 array entries. A null list gives 0 and an empty array.
     */
    private static String formatResults(List<Content> results, String collection, String query) {
        JSONObject response = new JSONObject();
        response.put("status", "success");
        response.put("collection", collection);
        response.put("query", query);
        response.put("resultCount", results != null ? results.size() : 0);

        JSONArray resultsArray = new JSONArray();
        if (results != null) {
            for (int i = 0; i < results.size(); i++) {
                Content content = results.get(i);

                JSONObject resultObj = new JSONObject();
                String text = content.textSegment() != null ? content.textSegment().text() : null;
                if(text != null && !text.isEmpty()) {
                    resultObj.put("content", text);
                    resultObj.put("length", text.length());

                    // Add metadata if available
                    if (content.textSegment().metadata() != null) {
                        // Metadata entries are copied one by one into a JSON object so they nest
                        // under the result's metadata key.
                        JSONObject metadataObj = new JSONObject();
                        Map<String, Object> metadata = content.textSegment().metadata().toMap();
                        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
                            metadataObj.put(entry.getKey(), entry.getValue());
                        }
                        resultObj.put("metadata", metadataObj);
                    }
                    resultsArray.add(resultObj);
                }
            }
        }

        response.put("results", resultsArray);
        return response.toJSONString();
    }

    /**
     * Every failure path shares this shape, which holds only a status and a message.
     */
    private static String createErrorResponse(String message) {
        JSONObject error = new JSONObject();
        error.put("status", "error");
        error.put("message", message);
        return error.toJSONString();
    }
}
