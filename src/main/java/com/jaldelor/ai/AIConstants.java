/*
 * Holds the shared string constants for the AI features: assistant keys the router can return,
 * classpath locations of system prompt and instruction files, relative locations of the embedding
 * store and source documents, chat memory message types, and the names of tool properties.
 * AssistantCache reads system prompts from SYSTEM_PROMPTS_PATH and falls back to
 * DEFAULT_BAD_SYSTEM_PROMPT, while EmbeddingStoreLoader appends the mrc-ai paths to a web
 * application classes folder.
 */
package com.jaldelor.ai;

public class AIConstants {
    //assistant ids
    public static final String AI_ASSISTANT_ROUTER_KEY = "router";
    /**
     * Assistant keys are matched against the text the router assistant returns, and the support
     * key is the fallback when that text names no assistant.
     */
    public static final String AI_ASSISTANT_SUPPORT_KEY = "support";
    public static final String AI_ASSISTANT_MESSAGING_KEY = "messaging";
    /**
     * Both folder paths end with a slash, so the prompt constants below concatenate directly into
     * full resource paths, e.g. "com/jaldelor/ai/systemprompts/support.txt".
     */
    public static final String SYSTEM_PROMPTS_PATH = "com/jaldelor/ai/systemprompts/";
    public static final String PROMPT_INSTRUCTIONS_PATH = "com/jaldelor/ai/instructions/";
    //system prompt and instruction resources
    public static final String SYSTEM_PROMPT_SUPPORT = SYSTEM_PROMPTS_PATH + "support.txt";
    public static final String SYSTEM_PROMPT_MESSAGING = SYSTEM_PROMPTS_PATH + "messaging.txt";
    public static final String SYSTEM_PROMPT_WORKFLOW = SYSTEM_PROMPTS_PATH + "workflow.txt";
    public static final String SYSTEM_PROMPT_ROUTER = SYSTEM_PROMPTS_PATH + "router.txt";
    public static final String SYSTEM_PROMPT_CODE_COMPLETION = SYSTEM_PROMPTS_PATH + "code-completion.txt";
    public static final String SYSTEM_PROMPT_CHART = SYSTEM_PROMPTS_PATH + "chart.txt";
    public static final String SYSTEM_PROMPT_EXTERNAL_OBJECT = SYSTEM_PROMPTS_PATH + "external-object.txt";
    public static final String SYSTEM_PROMPT_PARAMETER_HELP = SYSTEM_PROMPTS_PATH + "parameter-help.txt";
    public static final String SYSTEM_PROMPT_APP_RUNNER = SYSTEM_PROMPTS_PATH + "app-runner.txt";
    public static final String SYSTEM_PROMPT_MPAINTER_HTML_ASSISTANT = SYSTEM_PROMPTS_PATH + "mpainter-html-assistant.txt";
    public static final String SYSTEM_PROMPT_MPAINTER_PROMPT_ASSISTANT = SYSTEM_PROMPTS_PATH + "mpainter-prompt-assistant.txt";
    public static final String SYSTEM_PROMPT_MPAINTER_MERGE_ASSISTANT = SYSTEM_PROMPTS_PATH + "mpainter-merge-assistant.txt";
    public static final String SYSTEM_PROMPT_APP_CREATION = SYSTEM_PROMPTS_PATH + "application-creation-assistant.txt";
    public static final String SYSTEM_PROMPT_TEST = SYSTEM_PROMPTS_PATH + "mytest.txt";
    public static final String INSTRUCTIONS_OPTION_LIST = PROMPT_INSTRUCTIONS_PATH + "option-list.txt";

    public static final String SYSTEM_PROMPT_SQL_BUILDER = SYSTEM_PROMPTS_PATH + "sql-builder.txt";
    public static final String SYSTEM_PROMPT_APP_BUILDER = SYSTEM_PROMPTS_PATH + "app-builder.txt";
    /**
     * This prompt has the .md extension, so the .txt filter in AssistantCache.loadSystemPrompts
     * does not pick it up.
     */
    public static final String SYSTEM_PROMPT_APP_SPEC_BUILDER = SYSTEM_PROMPTS_PATH + "app-spec-builder.md";
    public static final String SYSTEM_PROMPT_SCHEMA_BUILDER = SYSTEM_PROMPTS_PATH + "schema-builder.txt";
    public static final String SYSTEM_PROMPT_JAVA_VALIDATION = SYSTEM_PROMPTS_PATH + "java-validation.txt";
    public static final String SYSTEM_PROMPT_SQL_VALIDATION = SYSTEM_PROMPTS_PATH + "sql-validation.txt";
    public static final String SYSTEM_PROMPT_JAVA_COMPILATION = SYSTEM_PROMPTS_PATH + "java-compilation.txt";
    public static final String SYSTEM_PROMPT_SQL_COMPILATION = SYSTEM_PROMPTS_PATH + "sql-compilation.txt";
    
    /**
     * These three paths are relative; EmbeddingStoreLoader resolves each against the web
     * application classes folder.
     */
    public static final String DOCUMENTS_FOLDER = "mrc-ai/docs";
    public static final String EMBEDDING_STORE_FILE = "mrc-ai/embedding-store.bin";
    public static final String EMBEDDING_STORE_FILE_METADATA = "mrc-ai/ai-metadata-embeddings.json";
    /**
     * Used as a working system prompt when a prompt is missing or blank, so the model answers with
     * this error text instead of the call failing.
     */
    public static final String DEFAULT_BAD_SYSTEM_PROMPT = "Respond to all queries only with the message: An error occurred loading system prompt";
    //code completion
    public static final String CODE_COMPLETION_ASSISTANT_KEY = "code-completion";
    //chat memory message types
    public static final String SYSTEM_GENERATED_MESSAGE = "chatbot";
    /**
     * Stored as the type on each MemoryMessage to mark who wrote it, either the user or the
     * chatbot.
     */
    public static final String USER_GENERATED_MESSAGE = "user";
    //general properties
    public static final String SUPPORT_ENDPOINT = "ai_support_endpoint";
    /**
     * The values from here down are property names looked up in the tool properties, not the
     * settings themselves.
     */
    public static final String MRC_GATEWAY_API_KEY_PROP = "mrc_gateway_api_key";
    public static final String MRC_GATEWAY_OPENAI_LLM_PROP = "mrc_gateway_openai_llm";
    public static final String MRC_GATEWAY_ANTHROPIC_LLM_PROP = "mrc_gateway_anthropic_llm";
    public static final String ENABLE_AI_PROP = "enable_ai";
    /** The answer of the developer chats while enable_ai is off. */
    public static final String AI_DISABLED_MESSAGE = "AI is disabled (enable_ai). Please contact your administrator for assistance.";
    public static final String ENABLE_LLM_LOGGING_PROP = "enable_ai";
    public static final String ENABLE_EXPERIMENTAL_AI_PROP = "enable_experimental_ai";
    public static final String COHERE_RERANKING_ENABLED_PROP = "cohere_reranking_enabled";
}
