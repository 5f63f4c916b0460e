/*
 * Builds and caches the AI objects as static state: init reads the API key and base URL from tool
 * properties, builds a streaming chat model and an embedding model, gets the embedding store from
 * EmbeddingStoreLoader, and wraps it in a content retriever that buildAssistants gives to the
 * support assistant. The router assistant uses a separate blocking chat model, and getAssistant
 * and getAssistantKey call init lazily whenever assistantMap or routerAssistant is still null.
 * System prompts are cached by file base name, and raw chat text is kept per conversation id.
 */
package com.jaldelor.ai;

import com.jaldelor.ai.assistant.MessagingAssistant;
import com.jaldelor.ai.assistant.RouterAssistant;
import com.jaldelor.ai.assistant.SuperAssistant;
import com.jaldelor.ai.assistant.SupportAssistant;
import com.jaldelor.ai.tools.MessagingTools;
import com.jaldelor.util.MrcToolProperties;

import dev.langchain4j.data.segment.TextSegment;
import dev.langchain4j.memory.ChatMemory;
import dev.langchain4j.memory.chat.MessageWindowChatMemory;
import dev.langchain4j.model.chat.StreamingChatModel;
import dev.langchain4j.model.embedding.EmbeddingModel;
import dev.langchain4j.model.openai.OpenAiChatModel;
import dev.langchain4j.model.openai.OpenAiEmbeddingModel;
import dev.langchain4j.model.openai.OpenAiStreamingChatModel;
import dev.langchain4j.rag.content.retriever.ContentRetriever;
import dev.langchain4j.rag.content.retriever.EmbeddingStoreContentRetriever;
import dev.langchain4j.service.AiServices;
import dev.langchain4j.store.embedding.EmbeddingStore;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AssistantCache {
    private static Logger log = LogManager.getLogger(AssistantCache.class);
    private final ConcurrentMap<String, ChatMemory> memories = new ConcurrentHashMap<>();
    /**
     * Static, so every AssistantCache shares it; each conversation id maps to its messages in the
     * order they were added.
     */
    private static final ConcurrentMap<String, List<String>> rawChats = new ConcurrentHashMap<>();

    private static StreamingChatModel model;
    private static EmbeddingModel embeddingModel; // OpenAI text embedding model
    private static RouterAssistant routerAssistant;
    /**
     * Stays null until init runs, and that null is one of the two checks that trigger lazy
     * initialization.
     */
    private static Map<String, SuperAssistant> assistantMap;
    /**
     * Keyed by file name without extension, so the file "router.txt" is stored under "router".
     */
    private static Map<String, String> systemPrompts = new ConcurrentHashMap<>();
    private static String openAIKey;
    private static String openAIBaseUrl;

    /**
     * The key and base URL must be read first because both models here and the router model in
     * buildAssistants use them. The embedding model must exist before the store loader runs, since
     * the loader may need it to embed documents. Each call replaces assistantMap with a new empty
     * map.
     */
    public static void init() {
        assistantMap = new HashMap<String, SuperAssistant>();

        openAIKey = MrcToolProperties.getToolProperty("openai_api_key");
        // the OpenAI API's address, a setting so that a run can point it at this machine
        openAIBaseUrl = MrcToolProperties.getToolProperty("openai_base_url", "https://api.openai.com/v1");
        // build a model
        model = OpenAiStreamingChatModel.builder()
                    .apiKey(openAIKey)
                    .baseUrl(openAIBaseUrl)
                    .temperature(.1)
                    .modelName("gpt-4.1")
                    .logRequests(true)
                    .logResponses(true)
                    .build();

        
        // The same model instance goes to the store loader and to the retriever, so stored and
        // query vectors come from one model with 1024 dimensions.
        embeddingModel = OpenAiEmbeddingModel.builder()
            .apiKey(openAIKey)
            .baseUrl(openAIBaseUrl)
            .modelName("text-embedding-3-large")
            .logRequests(true)
            .dimensions(1024)
            .logResponses(true)
            .build();

        // On a first run with no saved store file, this embeds every document segment before
        // returning.
        EmbeddingStore<TextSegment> embeddingStore = EmbeddingStoreLoader.getEmbeddingStore(embeddingModel);

        ContentRetriever contentRetriever = EmbeddingStoreContentRetriever.builder()
                .embeddingStore(embeddingStore)
                .embeddingModel(embeddingModel)
                .build();

        buildAssistants(contentRetriever);
    }

    /**
     * Reads the model, key and base URL that init sets, so init must have run first. Each memory
     * id gets its own message window that keeps at most the last 10 messages.
     */
    public static void buildAssistants(ContentRetriever contentRetriever) {
        // build the support assistant
        SupportAssistant supportAssistant = AiServices.builder(SupportAssistant.class)
            .streamingChatModel(model)
            .contentRetriever(contentRetriever)
            .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
            .build();

        // build the messaging assistant
        MessagingAssistant messagingAssistant = AiServices.builder(MessagingAssistant.class)
            .streamingChatModel(model)
            .tools(new MessagingTools())
            .chatMemoryProvider(memoryId -> MessageWindowChatMemory.withMaxMessages(10))
            .build();

        // build the router assistant
        OpenAiChatModel chatModel = OpenAiChatModel.builder()
                    .apiKey(openAIKey)
                    .baseUrl(openAIBaseUrl)
                    .temperature(.1)
                    .modelName("gpt-4.1")
                    .logRequests(true)
                    .logResponses(true)
                    .build();

        // The router is given the blocking model because route returns its answer as a plain
        // String.
        routerAssistant = AiServices.builder(RouterAssistant.class)
            .chatModel(chatModel)
            .build();
    }

    /**
     * Returns the router's raw answer without checking it against the known assistant keys.
     */
    public static String getAssistantKey(String query) {
        if(assistantMap == null || routerAssistant == null) {
            init();
        }

        return routerAssistant.route(query);
    }

    public static SuperAssistant getAssistant(String query) {
        if(assistantMap == null || routerAssistant == null) {
            init();
        }

        String assistantKey = routerAssistant.route(query);
        log.info("Using assistant: " + assistantKey);
        // An answer that is not a key in assistantMap, e.g. "billing", falls through to the
        // support assistant lookup below.
        SuperAssistant assistant = assistantMap.get(assistantKey);
        if(assistant == null) {
            return assistantMap.get(AIConstants.AI_ASSISTANT_SUPPORT_KEY);
        } else {
            return assistant;
        }
    }

    /**
     * Returns the default error prompt for any id that has not been loaded, e.g. before
     * loadSystemPrompts runs or for a .md prompt.
     */
    public static String getSystemPrompt(String id) {
        String prompt = systemPrompts.get(id);
        if (prompt == null) {
            return AIConstants.DEFAULT_BAD_SYSTEM_PROMPT;
        }
        return prompt;
    }

    /**
     * The prompt folder must be a directory on the file system, because new File(URI) accepts only
     * file URIs. Only .txt files directly in the folder are read, not those in subfolders, and a
     * file with a base name already in the map replaces the earlier entry.
     */
    public static void loadSystemPrompts() {
        try {
            // Use the class loader to find the resource
            URL resourceUrl = Thread.currentThread().getContextClassLoader().getResource(AIConstants.SYSTEM_PROMPTS_PATH);
            
            if (resourceUrl == null) {
                log.error("Resource folder 'mrc-ai/system-prompts' not found on classpath");
            }
            File promptsDir = new File(resourceUrl.toURI());
            if (!promptsDir.isDirectory()) {
                log.error("'mrc-ai/system-prompts' is not a directory");
            }

            Collection<File> files = FileUtils.listFiles(promptsDir, new String[]{"txt"}, false);
            for (File file : files) {
                String content = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
                String key = FilenameUtils.getBaseName(file.getName()); // Return filename without extension
                systemPrompts.put(key, content);
            }
        } catch (URISyntaxException e) {
            log.error("Invalid URI for resource folder 'ai/system-prompts': " + e.getMessage());
        } catch (IOException e) {
            log.error("Error reading system prompts: " + e.getMessage());
        }
    }

    /**
     * The key is a file name relative to the prompts folder, e.g. "router.txt", and the file is
     * read as UTF-8 on every call without using the systemPrompts cache.
     */
    public static String loadPrompt(String key) {
        String content = "";
        try {
            // Use the class loader to find the resource
            URL resourceUrl = Thread.currentThread().getContextClassLoader().getResource(AIConstants.SYSTEM_PROMPTS_PATH);
           
            if (resourceUrl == null) {
                log.error("Resource folder 'mrc-ai/system-prompts' not found on classpath");
            }
            File promptsDir = new File(resourceUrl.toURI());
            if (!promptsDir.isDirectory()) {
                log.error("'mrc-ai/system-prompts' is not a directory");
            }

            content = FileUtils.readFileToString(new File(promptsDir + File.separator + key), StandardCharsets.UTF_8);
        } catch (URISyntaxException e) {
            log.error("Invalid URI for resource folder 'ai/system-prompts': " + e.getMessage());
        } catch (IOException e) {
            log.error("Error reading system prompts: " + e.getMessage());
        }

        // Content stays "" when an exception is caught, so this one check covers read failures as
        // well as empty files.
        if (content == null || content.trim().isBlank()) {
            return AIConstants.DEFAULT_BAD_SYSTEM_PROMPT;
        }
        return content;
    }
    /**
     * The list for a conversation is created on its first message.
     */
    public static void addChat(String conversationId, String message) {
        List<String> chats = rawChats.get(conversationId);
        if(chats == null) {
            chats = new ArrayList<String>();
            rawChats.put(conversationId, chats);
        }
        chats.add(message);
    }
    /**
     * Messages are joined with newlines, and a conversation with no messages gives "".
     */
    public static String getChats(String conversationId) {
        List<String> chats = rawChats.get(conversationId);
        if(chats != null && !chats.isEmpty()) {
            return String.join("\n", chats);
        }
        return "";
    }
}
