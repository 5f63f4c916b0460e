/*
 * Two schema calls that share the schema-builder.txt system prompt and per-memoryId history: a
 * free-form chat and a validation request.
 */
package com.jaldelor.ai.assistant;

import dev.langchain4j.service.MemoryId;
import dev.langchain4j.service.SystemMessage;
import dev.langchain4j.service.UserMessage;
import dev.langchain4j.service.V;

public interface SchemaBuilderAssistant {

    /**
     * The user template renders only message; existingSchema is bound as a template variable, so
     * it reaches the model only through a template that names it.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/schema-builder.txt")
    @UserMessage("""
            {{message}}
            """)
    String chat(@MemoryId String memoryId,
                @V("message") String message,
                @V("existingSchema") String existingSchema);

    /**
     * Wraps the schema in a fixed six-point checklist, so callers pass only the schema text and
     * the request wording stays in one place.
     */
    @SystemMessage(fromResource = "com/jaldelor/ai/systemprompts/schema-builder.txt")
    @UserMessage("""
            Please validate and enhance this schema:
            
            {{schema}}
            
            Check for:
            1. Missing primary keys
            2. Foreign key relationships
            3. Display field annotations
            4. Data type appropriateness
            5. Table descriptions
            6. Field naming conventions
            """)
    String validateSchema(@MemoryId String memoryId, @V("schema") String schema);

}
