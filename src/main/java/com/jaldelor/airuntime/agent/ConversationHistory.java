/*
 * Keeps an in-memory, process-wide record of agent exchanges per conversation id and turns it into
 * plain-text context for later prompts. A static concurrent map holds one ConversationData per id,
 * with an append-only exchange list and summaries keyed by agent-name filter. addExchange creates
 * entries on demand and triggers a throttled sweep of idle ones. buildContext renders a snapshot,
 * optionally filtered by agent name, with truncation. buildIncrementalContext joins a stored
 * summary with exchanges added after its index and returns the exchange count, which callers pass
 * back to storeSummarizedContext after summarizing, so the next call starts where that summary
 * ended.
 */
package com.jaldelor.airuntime.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Global conversation history manager.
 * Maintains full conversation history across all agents and persists between requests.
 *
 * This service stores all agent exchanges for each conversation and allows
 * agents to see what other agents said.
 *
 * Supports incremental context building: a continuous summary can be maintained
 * by merging new exchanges into the previous summary for filtered contexts.
 */
public class ConversationHistory
{
    /*****************************************************************************/
        /*                              Types                                        */
        /*****************************************************************************/

        /**
         * Represents a single agent's contribution to the conversation.
         */
        public static class AgentExchange
        {
                /**
                 * Filters match on agentName only; rendering shows the description instead when it
                 * is non-empty.
                 */
                private final String agentName;
                private final String agentDescription;
                private final String userMessage;      // User message or dialog output for this agent
                private final String contextProvided;  // Context provided to the agent
                private final String agentResponse;    // Agent's response
                /**
                 * Wall-clock milliseconds taken when the exchange is constructed; nothing in this
                 * class reads it except the getter.
                 */
                private final long timestamp;

                /**
                 * No argument is checked, so any field may be null; the renderers skip null or
                 * empty messages and responses and fall back from description to name.
                 */
                public AgentExchange(String agentName, String agentDescription, String userMessage, String contextProvided, String agentResponse)
                    {
                        this.agentName = agentName;
                        this.agentDescription = agentDescription;
                        this.userMessage = userMessage;
                        this.contextProvided = contextProvided;
                        this.agentResponse = agentResponse;
                        this.timestamp = System.currentTimeMillis();
                    }

                // Overloaded constructor without contextProvided
                public AgentExchange(String agentName, String agentDescription, String userMessage, String agentResponse)
                    {
                        // contextProvided is stored but neither buildContext nor
                        // buildIncrementalContext ever renders it.
                        this(agentName, agentDescription, userMessage, null, agentResponse);
                    }

                public String getAgentName()
                    {
                        return agentName;
                    }
                public String getAgentDescription()
                    {
                        return agentDescription;
                    }
                public String getUserMessage()
                    {
                        return userMessage;
                    }
                public String getContextProvided()
                    {
                        return contextProvided;
                    }
                public String getAgentResponse()
                    {
                        return agentResponse;
                    }
                public long getTimestamp()
                    {
                        return timestamp;
                    }
            }

        /*****************************************************************************/
        /*                              Constants                                    */
        /*****************************************************************************/

        private static final Logger log = Logger.getLogger(ConversationHistory.class);

        // Storage: conversationId -> conversation data
        private static final Map<String, ConversationData> CONVERSATIONS = new ConcurrentHashMap<>();

        // Cleanup: remove conversations not accessed for 30 minutes
        private static final long CLEANUP_INTERVAL_MS = 30 * 60 * 1000; // 30 minutes
        /**
         * Starts at class-load time, so the first sweep can happen no sooner than five minutes
         * after the class loads.
         */
        private static long lastCleanup = System.currentTimeMillis();

    // Stored conversation data with last accessed timestamp
        private static class ConversationData
        {
                /**
                 * The list is only ever appended to, so an index into it keeps pointing at the
                 * same exchange; summary indices depend on this.
                 */
                private final List<AgentExchange> exchanges = Collections.synchronizedList(new ArrayList<>());
                /**
                 * Refreshed by addExchange and getExchanges; isExpired measures idle time from it.
                 */
                private long lastAccessed = System.currentTimeMillis();

                void addExchange(String agentName, String agentDescription, String userMessage, String contextProvided, String agentResponse)
                    {
                        exchanges.add(new AgentExchange(agentName, agentDescription, userMessage, contextProvided, agentResponse));
                        // Adding counts as access, so an active conversation keeps getting pushed
                        // past the expiry window.
                        lastAccessed = System.currentTimeMillis();
                    }

                List<AgentExchange> getExchanges()
                    {
                        lastAccessed = System.currentTimeMillis();
                        // Returns a snapshot, so callers can filter or index it while other
                        // threads keep appending; its indices match the stored list at copy time.
                        return new ArrayList<>(exchanges);
                    }

                boolean isExpired()
                    {
                        // Strictly greater than 30 minutes: last access at time t is still kept at
                        // exactly t + 30 min and expires one millisecond later.
                        return System.currentTimeMillis() - lastAccessed > CLEANUP_INTERVAL_MS;
                    }

                // Store summarized context per filter key
                private final Map<String, SummarizedContext> summarizedContexts = new ConcurrentHashMap<>();

                /**
                 * Returns null when no summary was stored for that key, and does not refresh the
                 * access time.
                 */
                SummarizedContext getSummarizedContext(String filterKey)
                    {
                        return summarizedContexts.get(filterKey);
                    }

                void setSummarizedContext(String filterKey, SummarizedContext context)
                    {
                        // Replaces any earlier summary for the same key; only the latest is kept.
                        summarizedContexts.put(filterKey, context);
                    }
            }

        // Stored summarized context
        private static class SummarizedContext
        {
                private final String summarizedText;
                private final int lastSummarizedIndex;  // Number of exchanges covered by the summary

                /**
                 * lastSummarizedIndex is the count of exchanges the summary covers, so it is also
                 * the index of the first exchange not yet summarized.
                 */
                public SummarizedContext(String summarizedText, int lastSummarizedIndex)
                    {
                        this.summarizedText = summarizedText;
                        this.lastSummarizedIndex = lastSummarizedIndex;
                    }

                public String getSummarizedText()
                    {
                        return summarizedText;
                    }
                public int getLastSummarizedIndex()
                    {
                        return lastSummarizedIndex;
                    }
            }

        /**
         * Add an agent exchange to the global history.
         */
        public static void addExchange(String conversationId, String agentName, String agentDescription,
                                        String userMessage, String contextProvided, String agentResponse)
            {
                // Without an id the exchange is dropped with only a warning; nothing is stored.
                if (conversationId == null || conversationId.isEmpty())
                    {
                        log.warn("No conversationId - not storing exchange!");
                        return;
                    }

                // The sweep runs before the insert, and a fresh entry cannot be expired, so a
                // newly created conversation is never removed by this same call.
                cleanupOldConversations();

                // computeIfAbsent creates the entry atomically, so two threads adding the first
                // exchange for one id share a single ConversationData.
                ConversationData data = CONVERSATIONS.computeIfAbsent(conversationId, k -> new ConversationData());
                data.addExchange(agentName, agentDescription, userMessage, contextProvided, agentResponse);
            }

        /**
         * Add an agent exchange to the global history (overloaded without contextProvided).
         */
        public static void addExchange(String conversationId, String agentName, String agentDescription,
                                        String userMessage, String agentResponse)
            {
                // Same as the full version with contextProvided set to null.
                addExchange(conversationId, agentName, agentDescription, userMessage, null, agentResponse);
            }

        /**
         * Get all exchanges for a conversation.
         */
        public static List<AgentExchange> getHistory(String conversationId)
            {
                // Logs at info level on every call, including every call made through
                // buildContext.
                log.info("=== ConversationHistory.getHistory ===");
                log.info("  conversationId: " + conversationId);
                log.info("  Total conversations in memory: " + CONVERSATIONS.size());

                if (conversationId == null || conversationId.isEmpty())
                    {
                        log.warn("  conversationId is null/empty!");
                        // The empty list returned here is immutable; callers must not add to it.
                        return Collections.emptyList();
                    }

                // A lookup alone does not create an entry, so asking about an unknown id leaves
                // the map unchanged.
                ConversationData data = CONVERSATIONS.get(conversationId);
                if (data == null)
                    {
                        log.warn("  No ConversationData found for this conversationId!");
                        log.info("  Available conversation IDs: " + CONVERSATIONS.keySet());
                        return Collections.emptyList();
                    }

                // getExchanges refreshes the access time, so reading history also keeps the
                // conversation from expiring.
                List<AgentExchange> exchanges = data.getExchanges();
                log.info("  Found " + exchanges.size() + " exchanges");
                return exchanges;
            }

        /**
         * Build context string from global conversation history, optionally filtered by app names.
         * If appFilter is null, returns all history. If appFilter is provided, only includes
         * exchanges from agents whose names are in the filter list.
         */
        public static String buildContext(String conversationId, List<String> appFilter)
            {
                log.info("=== ConversationHistory.buildContext ===");
                log.info("  conversationId: " + conversationId);
                log.info("  appFilter: " + appFilter);

                // Works on the snapshot from getHistory, so exchanges added during rendering are
                // left out.
                List<AgentExchange> exchanges = getHistory(conversationId);

                log.info("  Retrieved " + exchanges.size() + " total exchanges from history");

                // Unknown ids and null or empty ids both end up here and yield an empty string.
                if (exchanges.isEmpty())
                    {
                        log.warn("  No exchanges found for conversation!");
                        return "";
                    }

                //Log all exchanges
                log.info("  Exchanges before filtering:");
                // Logs name and description of every exchange, before any filtering.
                for (AgentExchange ex : exchanges)
                    {
                        log.info("    - " + ex.getAgentName() + " (" + ex.getAgentDescription() + ")");
                    }

                // Filter exchanges by app names if specified
                if (appFilter != null && !appFilter.isEmpty())
                    {
                        List<AgentExchange> filtered = new ArrayList<>();
                        for (AgentExchange exchange : exchanges)
                            {
                                // Exact match via List.contains, case-sensitive, on agentName
                                // only; an agent whose description matches a filter entry but
                                // whose name does not is excluded.
                                if (appFilter.contains(exchange.getAgentName()))
                                    {
                                        filtered.add(exchange);
                                    }
                            }
                        // A null or empty filter skips this block and keeps every exchange.
                        exchanges = filtered;

                       log.info("  After filtering for " + appFilter + ": " + exchanges.size() + " exchanges remain");
                    }

                // A filter that matches no agent also yields an empty string, not just the
                // headings.
                if (exchanges.isEmpty())
                    {
                        log.warn("  No exchanges after filtering!");
                        return "";
                    }

                StringBuilder context = new StringBuilder();

                // Each exchange becomes one block: "Agent:" with the description (or the name if
                // the description is null or empty), then optional "User Message:" and "Agent
                // Response:" lines, then a blank line.
                for (AgentExchange exchange : exchanges)
                    {
                        // Use agent description for better context understanding
                        String agent = (exchange.getAgentDescription() != null && !exchange.getAgentDescription().isEmpty())
                                ? exchange.getAgentDescription() : exchange.getAgentName();

                        // The agent line is always written, even when both message and response
                        // are absent.
                        context.append("Agent: ").append(agent).append("\n");

                        if (exchange.getUserMessage() != null && !exchange.getUserMessage().isEmpty())
                            {
                                // Truncate long messages
                                String message = exchange.getUserMessage();
                                // Over 200 characters is cut to the first 197 plus "...", exactly
                                // 200; a 250-character message becomes 200, and a message of
                                // exactly 200 stays as it is.
                                if (message.length() > 200)
                                    {
                                        message = message.substring(0, 197) + "...";
                                    }
                                context.append("User Message: ").append(message).append("\n");
                            }

                        if (exchange.getAgentResponse() != null && !exchange.getAgentResponse().isEmpty())
                            {
                                // Truncate long responses
                                String response = exchange.getAgentResponse();
                                // Same rule with a 500-character limit: 497 characters plus "...";
                                // a 1000-character response becomes 500.
                                if (response.length() > 500)
                                    {
                                        response = response.substring(0, 497) + "...";
                                    }
                                context.append("Agent Response: ").append(response).append("\n");
                            }

                        // The blank line separates blocks, so non-empty output always ends in
                        // "\n\n".
                        context.append("\n");
                    }

                log.info("Built context from " + exchanges.size() + " exchanges for conversation " + conversationId);
                return context.toString();
            }

        /**
         * Build context string from global conversation history (all agents).
         */
        public static String buildContext(String conversationId)
            {
                // A null filter means every agent is included.
                return buildContext(conversationId, null);
            }

        /**
         * Remove conversations that haven't been accessed recently.
         */
        private static void cleanupOldConversations()
            {
                long now = System.currentTimeMillis();
                // Returns unless five minutes have passed since the last sweep; sweeps happen only
                // from addExchange, so idle conversations stay in memory until some later add
                // triggers one.
                if (now - lastCleanup < 5 * 60 * 1000) // Only cleanup every 5 minutes
                    return;

                // Set before the sweep, so calls made during a sweep return at the check above
                // instead of starting another.
                lastCleanup = now;

                int removed = 0;
                // ConcurrentHashMap iterators tolerate concurrent changes and support remove, so
                // this loop does not throw ConcurrentModificationException while other threads
                // add.
                Iterator<Map.Entry<String, ConversationData>> it = CONVERSATIONS.entrySet().iterator();

                while (it.hasNext())
                    {
                        Map.Entry<String, ConversationData> entry = it.next();
                        // With a five-minute sweep interval, a conversation can sit idle for about
                        // 35 minutes before removal, and longer if no add arrives.
                        if (entry.getValue().isExpired())
                            {
                                it.remove();
                                removed++;
                            }
                    }

                if (removed > 0)
                    {
                        log.info("Cleaned up " + removed + " expired conversations");
                    }
            }

        /**
         * Clear conversation history for a specific conversation.
         */
        public static void clearHistory(String conversationId)
            {
                // A null id is ignored; otherwise the entry is removed with all its exchanges and
                // summaries, and the log line is written even if nothing was stored.
                if (conversationId != null)
                    {
                        CONVERSATIONS.remove(conversationId);
                        log.info("Cleared history for conversation " + conversationId);
                    }
            }

        /**
         * Get the number of agent exchanges in a conversation.
         */
        public static int getExchangeCount(String conversationId)
            {
                if (conversationId == null || conversationId.isEmpty())
                    return 0;

                ConversationData data = CONVERSATIONS.get(conversationId);
                // Reads the size directly instead of through getExchanges, so counting does not
                // refresh the access time.
                return data != null ? data.exchanges.size() : 0;
            }

        /**
         * Build incremental context: previous summary + new exchanges since last summary.
         * Without a previous summary, the full context is built.
         */
        public static IncrementalContext buildIncrementalContext(String conversationId, List<String> appFilter)
            {
                log.info("=== ConversationHistory.buildIncrementalContext ===");
                log.info("  conversationId: " + conversationId);
                log.info("  appFilter: " + appFilter);

                // Returns empty text with index 0 and creates no entry, matching the unknown-id
                // case below.
                if (conversationId == null || conversationId.isEmpty())
                    {
                        log.warn("  conversationId is null/empty!");
                        return new IncrementalContext("", 0);
                    }

                ConversationData data = CONVERSATIONS.get(conversationId);
                if (data == null)
                    {
                        log.warn("  No ConversationData found for this conversationId!");
                        return new IncrementalContext("", 0);
                    }

                // Get filter key for storing summarized context
                String filterKey = (appFilter != null && !appFilter.isEmpty())
                    ? String.join(",", appFilter)
                    : "ALL";

                // The filter key joins the names with commas, or is "ALL" for no filter; ["a","b"]
                // and ["b","a"] are separate keys, and the same list must be given to
                // storeSummarizedContext.
                SummarizedContext previousSummary = data.getSummarizedContext(filterKey);
                List<AgentExchange> exchanges = data.getExchanges();
                // This count is what the result reports as covered; the caller passes it back when
                // storing the new summary.
                int totalExchanges = exchanges.size();

                if (previousSummary != null)
                    {
                        log.info("  Found previous summary for filter '" + filterKey + "', last summarized at index "
                                + previousSummary.getLastSummarizedIndex() + " of " + totalExchanges + " total exchanges");

                        // Summary at index 5 with 5 exchanges returns the bare summary text with
                        // index 5, without the headings used below.
                        if (previousSummary.getLastSummarizedIndex() >= totalExchanges)
                            {
                                log.info("  No new exchanges since last summary");
                                return new IncrementalContext(previousSummary.getSummarizedText(), totalExchanges);
                            }

                        // Build context with previous summary + new exchanges
                        StringBuilder context = new StringBuilder();
                        // Previous summary and new blocks go under their own headings.
                        context.append("Previous Context Summary:\n");
                        context.append(previousSummary.getSummarizedText());
                        context.append("\n\n");
                        context.append("New Exchanges:\n\n");

                        int newExchangeCount = 0;
                        // Starts at the first unsummarized exchange; with index 3 and 7 exchanges,
                        // exchanges 3 to 6 are considered, subject to the filter.
                        for (int i = previousSummary.getLastSummarizedIndex(); i < totalExchanges; i++)
                            {
                                AgentExchange exchange = exchanges.get(i);

                                // Apply filter if specified
                                if (appFilter == null || appFilter.isEmpty() || appFilter.contains(exchange.getAgentName()))
                                    {
                                        // Uses the same agent-name fallback and truncation limits
                                        // as buildContext, so the new blocks look the same as in a
                                        // full build.
                                        String agent = (exchange.getAgentDescription() != null && !exchange.getAgentDescription().isEmpty())
                                                ? exchange.getAgentDescription() : exchange.getAgentName();

                                        context.append("Agent: ").append(agent).append("\n");

                                        if (exchange.getUserMessage() != null && !exchange.getUserMessage().isEmpty())
                                            {
                                                String message = exchange.getUserMessage();
                                                if (message.length() > 200)
                                                    {
                                                        message = message.substring(0, 197) + "...";
                                                    }
                                                context.append("User Message: ").append(message).append("\n");
                                            }

                                        if (exchange.getAgentResponse() != null && !exchange.getAgentResponse().isEmpty())
                                            {
                                                String response = exchange.getAgentResponse();
                                                if (response.length() > 500)
                                                    {
                                                        response = response.substring(0, 497) + "...";
                                                    }
                                                context.append("Agent Response: ").append(response).append("\n");
                                            }

                                        context.append("\n");
                                        // Counts only exchanges that passed the filter; the count
                                        // is used only for logging.
                                        newExchangeCount++;
                                    }
                            }

                        log.info("  Added " + newExchangeCount + " new exchanges to previous summary");
                        // Even when the filter excluded every new exchange, the headings are still
                        // returned and the index still moves to the total, so those exchanges are
                        // skipped on the next call.
                        return new IncrementalContext(context.toString(), totalExchanges);
                    }
                else
                    {
                        // No previous summary, build the full context
                        log.info("  No previous summary for filter '" + filterKey + "', building full context");
                        // buildContext applies the same filter and takes its own snapshot of the
                        // history, then the result is paired with the count taken above.
                        String fullContext = buildContext(conversationId, appFilter);
                        return new IncrementalContext(fullContext, totalExchanges);
                    }
            }

        /**
         * Store summarized context for a specific filter.
         */
        public static void storeSummarizedContext(String conversationId, List<String> appFilter, String summarizedText, int lastExchangeIndex)
            {
                log.info("=== ConversationHistory.storeSummarizedContext ===");
                log.info("  conversationId: " + conversationId);
                log.info("  appFilter: " + appFilter);
                log.info("  lastExchangeIndex: " + lastExchangeIndex);

                // Unlike saveSummary, this never creates a conversation; a summary for an unknown
                // id is discarded.
                if (conversationId == null || conversationId.isEmpty())
                    {
                        log.warn("  conversationId is null/empty!");
                        return;
                    }

                ConversationData data = CONVERSATIONS.get(conversationId);
                if (data == null)
                    {
                        log.warn("  No ConversationData found for this conversationId!");
                        return;
                    }

                // Must be built the same way as in buildIncrementalContext, or the summary is
                // never found again.
                String filterKey = (appFilter != null && !appFilter.isEmpty())
                    ? String.join(",", appFilter)
                    : "ALL";

                // The index is not checked: values at or above the exchange count make the next
                // incremental build return the summary alone, and a negative value makes
                // exchanges.get throw there.
                data.setSummarizedContext(filterKey, new SummarizedContext(summarizedText, lastExchangeIndex));
                log.info("  Stored summarized context for filter '" + filterKey + "'");
            }

        /**
         * Result of building incremental context.
         */
        public static class IncrementalContext
        {
                private final String contextText;
                /**
                 * The exchange count at build time, meant to be stored with the summary made from
                 * contextText.
                 */
                private final int lastExchangeIndex;

                /**
                 * For an empty or unknown conversation both values are empty text and 0.
                 */
                public IncrementalContext(String contextText, int lastExchangeIndex)
                    {
                        this.contextText = contextText;
                        this.lastExchangeIndex = lastExchangeIndex;
                    }

                public String getContextText()
                    {
                        return contextText;
                    }
                public int getLastExchangeIndex()
                    {
                        return lastExchangeIndex;
                    }
            }

        /**
         * Get the previous summary for a conversation.
         * Returns null if no summary exists.
         */
        public static String getPreviousSummary(String conversationId)
            {
                // Returns null for a null or empty id as well as when nothing was saved.
                if (conversationId == null || conversationId.isEmpty())
                    {
                        return null;
                    }

                ConversationData data = CONVERSATIONS.get(conversationId);
                if (data == null)
                    {
                        return null;
                    }

                // Reads only the "ALL" key, so summaries stored for a specific filter are not
                // returned here.
                SummarizedContext context = data.getSummarizedContext("ALL");
                return context != null ? context.getSummarizedText() : null;
            }

        /**
         * Save a summary for a conversation.
         * This is a convenience method that stores the summary with the "ALL" filter key.
         */
        public static void saveSummary(String conversationId, String summary)
            {
                if (conversationId == null || conversationId.isEmpty())
                    {
                        return;
                    }

                ConversationData data = CONVERSATIONS.get(conversationId);
                // Unlike storeSummarizedContext, a missing conversation is created so the summary
                // is kept.
                if (data == null)
                    {
                        // Create conversation data if it doesn't exist
                        data = new ConversationData();
                        // A conversation created here has no exchanges, so its summary index is 0.
                        CONVERSATIONS.put(conversationId, data);
                    }

                // The summary covers all exchanges stored so far
                int currentExchangeCount = data.exchanges.size();

                // Store as summary for "ALL" filter
                data.setSummarizedContext("ALL", new SummarizedContext(summary, currentExchangeCount));
                // The summary is recorded as covering every exchange stored so far; with 4 stored,
                // the next unfiltered incremental build starts at exchange 4.
                log.info("Saved summary for conversation " + conversationId + " at exchange index " + currentExchangeCount);
            }
    }
