/*
 * Two tests call the AI layer against an LlmStandIn gateway. One calls
 * AICodeCompletion.getCompletion and checks the response and the model, bearer key, system prompt
 * and user message the gateway received. The other calls ChatService.processChat and checks that
 * the router's reply picks the messaging assistant. useGateway is the shared setup, also used by
 * AIChatJobTest: it writes a copied mrctool.properties with AI on into a temporary root, loads it,
 * and shuts ChatService down so it rebuilds on the new settings. Each finally shuts ChatService
 * down again and reloads the install's own properties.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.ai.pojo.CompletionRequest;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;

import GARTANIA.MRCConnUser;
import jakarta.ws.rs.core.Response;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import testsupport.LlmStandIn;
import testsupport.Program;

/**
 * A developer asks the code editor's assistant for a completion (REST /{mrclib}/codeCompletion,
 * AICodeCompletion): ChatService builds the assistants on the AI gateway that mrctool.properties names
 * (mrc_gateway_openai_url, mrc_gateway_api_key, mrc_gateway_openai_llm; here a copy of the install's settings
 * with AI enabled and the gateway on this machine, where a stand-in answers) and the code-completion assistant
 * sends the editor's code and language in its system prompt. Begins behind the builder sign-on's licence check,
 * with the install root set up as the builder's screens set it up. A chat message through ChatService's router
 * reaches the assistant the router's answer names (a session holding the developer the builder sign-on leaves).
 */
class AICodeCompletionJobTest {

    @Test
    void theCodeCompletionAssistantAnswersThroughTheGateway(@TempDir Path root) throws Exception {
        try (LlmStandIn gateway = new LlmStandIn(0, "total += row.amount;")) {
            useGateway(root, gateway);

            // The escaped \n pair becomes a real newline in codeContext once Gson parses the json,
            // so the system prompt check below looks only for the first line.
            CompletionRequest ask = new Gson().fromJson("{\"message\":\"add the row's amount to the total\","
                    + "\"codeContext\":\"rows.forEach(row => {\\n  \\n});\",\"language\":\"javascript\"}", CompletionRequest.class);
            Response response = new AICodeCompletion().getCompletion(ask, "MRCWORKLIB");

            ResponseJson json = (ResponseJson) response.getEntity();
            assertEquals("success", json.getStatus());
            assertEquals("total += row.amount;", ((ChatResponse) json.getData().get(0)).getMessage());
            JSONObject sent = gateway.requests.get(0);
            // useGateway sets no model, so the model name comes from the copied install
            // properties. The authorization value is the mrc_gateway_api_key written there,
            // prefixed with Bearer.
            assertEquals("gpt-4.1", sent.getString("model"));
            assertEquals("Bearer completion-key", sent.getString("authorization"));
            JSONArray messages = sent.getJSONArray("messages");
            String system = messages.getJSONObject(0).getString("content");
            assertTrue(system.contains("javascript") && system.contains("rows.forEach(row => {"), system);
            assertEquals("add the row's amount to the total", messages.getJSONObject(1).getString("content"));
        } finally {
            ChatService.shutdown();
            MrcToolProperties.setupToolProperties(Program.ROOT + "/");
        }
    }

    @Test
    void theRouterHandsTheMessageToTheAssistantItNames(@TempDir Path root) throws Exception {
        // the stand-in answers every call so: first the router's, then the assistant's
        try (LlmStandIn gateway = new LlmStandIn(0, "messaging")) {
            useGateway(root, gateway);
            MockHttpSession session = new MockHttpSession(Program.context("mrcwebgui"));
            session.setAttribute("mrc-user-pswd", new MRCConnUser("MRC", "mrc"));
            // processChat runs outside a REST call here, so the request data a resource call would
            // carry is set on the holder by hand. That data is the request, response, context and
            // library MRCWORKLIB, and the messaging assistant's prompt names that library.
            RequestDataHolder.set(new RequestData(Program.request(session, "POST", "/rest/MRCWORKLIB/chat"),
                    new MockHttpServletResponse(), session.getServletContext(), "MRCWORKLIB", null));
            // init must succeed on the new properties before processChat is called.
            assertTrue(ChatService.init());
            String ask = "E-mail the orders report to sales every morning";

            ChatResponse response = ChatService.processChat("MRC", ask, null, false);

            assertEquals("messaging", response.getAssistantType());
            // Two calls reach the gateway, the router's and then the assistant's. The router's
            // reply, messaging, is taken as the assistant name, and the same text is also the
            // assistant's answer.
            assertEquals(2, gateway.requests.size());
            JSONArray routed = gateway.requests.get(0).getJSONArray("messages");
            assertTrue(routed.getJSONObject(0).getString("content").startsWith("You route a developer's chat message"));
            assertEquals(ask, routed.getJSONObject(1).getString("content"));
            JSONArray handled = gateway.requests.get(1).getJSONArray("messages");
            String system = handled.getJSONObject(0).getString("content");
            assertTrue(system.contains("messaging objects in library MRCWORKLIB"), system);
            assertEquals(ask, handled.getJSONObject(1).getString("content"));
        } finally {
            RequestDataHolder.clear();
            ChatService.shutdown();
            MrcToolProperties.setupToolProperties(Program.ROOT + "/");
        }
    }

    /** ChatService anew on a copy of the install's settings with AI enabled and the gateway on the stand-in. */
    static void useGateway(Path root, LlmStandIn gateway) throws Exception {
        Path conf = Files.createDirectories(root.resolve("proddata/conf"));
        // The new keys are appended after the install's text. When properties are loaded a later
        // line overrides an earlier value for the same key, so these settings win.
        Files.writeString(conf.resolve("mrctool.properties"), Files.readString(Program.ROOT.resolve("proddata/conf/mrctool.properties"))
                + "\nenable_ai=true\nmrc_gateway_api_key=completion-key\nmrc_gateway_openai_url=" + gateway.baseUrl() + "\n");
        // CheckEmbedded is set up on the mrcwebgui context, and the properties are then loaded
        // from the temporary directory, which serves as the install root.
        CheckEmbedded.setup(Program.context("mrcwebgui"));
        MrcToolProperties.setupToolProperties(root + "/");
        // Shutting down drops any assistants built on earlier settings, so the next init or call
        // builds them on the gateway just written.
        ChatService.shutdown();
    }
}
