/*
 * Covers three chat paths. AIChatbot.doPost streams one answer; AIChatController.handleChat routes
 * a message and getConversation returns its history; and with enable_ai false both entry points
 * answer alike. The first two tests point ChatService at an LlmStandIn gateway through
 * AICodeCompletionJobTest.useGateway and inspect the requests it received. Their finally blocks
 * shut ChatService down and reload the install's properties, so later tests see the real settings
 * again.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatResponse;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.RequestDataHolder;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;

import GARTANIA.MRCConnUser;
import jakarta.ws.rs.core.Response;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import testsupport.LlmStandIn;
import testsupport.Program;

/**
 * The developer's support chat. The chatbot servlet (JallaTix.AIChatbot) and the REST chat (/{mrclib}/chat,
 * AIChatController, through ChatService's router) answer from the AI gateway that mrctool.properties names (here a
 * stand-in on this machine), a /chat conversation's history comes back (GET /chat/{conversationId}), and with the
 * install's own enable_ai=false both answer that AI is off. A session holding the developer the builder sign-on
 * leaves.
 */
class AIChatJobTest {

    @Test
    void theChatbotStreamsTheSupportAssistantsAnswer(@TempDir Path root) throws Exception {
        // The gateway answers every call with the given text; the assertions read what it received
        // from gateway.requests, in arrival order.
        try (LlmStandIn gateway = new LlmStandIn(0, "Run it as /mrcjava/servlet/MYLIB.R00050s.")) {
            AICodeCompletionJobTest.useGateway(root, gateway);
            MockHttpServletRequest ask = Program.request(developer(), "POST", "/servlet/JallaTix.AIChatbot");
            ask.addParameter("q", "How do I run report 50 of MYLIB?");
            MockHttpServletResponse answer = new MockHttpServletResponse();

            new AIChatbot().doPost(ask, answer);

            assertEquals("text/event-stream;charset=UTF-8", answer.getContentType());
            assertEquals("Run it as /mrcjava/servlet/MYLIB.R00050s.", answer.getContentAsString());
            JSONArray messages = gateway.requests.get(0).getJSONArray("messages");
            // Message 0 is the system prompt and message 1 the user's question, so the prompt
            // prefix and the question are checked at fixed indexes.
            assertTrue(messages.getJSONObject(0).getString("content").startsWith("You are the support assistant"));
            assertEquals("How do I run report 50 of MYLIB?", messages.getJSONObject(1).getString("content"));
        } finally {
            ChatService.shutdown();
            MrcToolProperties.setupToolProperties(Program.ROOT + "/");
        }
    }

    @Test
    void aChatConversationIsRoutedAndItsHistoryComesBack(@TempDir Path root) throws Exception {
        // the stand-in answers the router and the assistant alike
        try (LlmStandIn gateway = new LlmStandIn(0, "support")) {
            AICodeCompletionJobTest.useGateway(root, gateway);
            AIChatController chat = controller(developer());

            ResponseJson json = (ResponseJson) chat.handleChat(ask("Where are the report's prompts set?"), "MRCWORKLIB").getEntity();

            ChatResponse response = (ChatResponse) json.getData().get(0);
            assertEquals("support", response.getAssistantType());
            // Two requests reach the gateway: the router's, whose reply "support" selects the
            // support assistant, and that assistant's own call.
            assertEquals(2, gateway.requests.size());
            JSONArray history = new JSONArray((String) chat.getConversation(response.getConversationId()).getEntity());
            // The history holds the user turn and then the AI turn, whose text is the gateway's
            // reply.
            assertEquals(2, history.length());
            assertEquals("USER", history.getJSONObject(0).getString("type"));
            assertTrue(history.getJSONObject(0).toString().contains("Where are the report's prompts set?"));
            assertEquals("AI", history.getJSONObject(1).getString("type"));
            assertEquals("support", history.getJSONObject(1).getString("text"));
        } finally {
            // The request data holder is cleared as in the completion router test, so no request
            // data is left for later tests.
            RequestDataHolder.clear();
            ChatService.shutdown();
            MrcToolProperties.setupToolProperties(Program.ROOT + "/");
        }
    }

    @Test
    void withAIOffTheChatsAnswerSo() throws Exception {
        // Unlike the other tests, this one reads the install's own properties from Program.ROOT,
        // where enable_ai must be false; the assertEquals guards that before either chat is
        // called.
        CheckEmbedded.setup(Program.context("mrcwebgui"));
        MrcToolProperties.setupToolProperties(Program.ROOT + "/");
        assertEquals("false", MrcToolProperties.getToolProperty("enable_ai"));
        MockHttpSession session = developer();

        Response response = controller(session).handleChat(ask("Hello"), "MRCWORKLIB");
        MockHttpServletResponse streamed = new MockHttpServletResponse();
        MockHttpServletRequest ask = Program.request(session, "POST", "/servlet/JallaTix.AIChatbot");
        ask.addParameter("q", "Hello");
        new AIChatbot().doPost(ask, streamed);

        assertEquals(200, response.getStatus());
        ChatResponse off = (ChatResponse) ((ResponseJson) response.getEntity()).getData().get(0);
        assertTrue(off.getMessage().startsWith("AI is disabled"), off.getMessage());
        // Both entry points must give the same disabled text: the REST one inside a 200
        // ResponseJson, the servlet as the raw body.
        assertEquals(off.getMessage(), streamed.getContentAsString());
    }

    private static MockHttpSession developer() {
        MockHttpSession session = new MockHttpSession(Program.context("mrcwebgui"));
        // The session holds only the signed-on connection user, MRC, under mrc-user-pswd.
        session.setAttribute("mrc-user-pswd", new MRCConnUser("MRC", "mrc"));
        return session;
    }

    /** The resource as Jersey hands it a request of the session. */
    private static AIChatController controller(MockHttpSession session) {
        AIChatController chat = new AIChatController();
        // The fields Jersey would inject are set by hand; the request path carries MRCWORKLIB as
        // the library.
        chat.context = session.getServletContext();
        chat.request = Program.request(session, "POST", "/rest/MRCWORKLIB/chat");
        chat.servletResponse = new MockHttpServletResponse();
        return chat;
    }

    private static ChatRequest ask(String message) {
        return new Gson().fromJson("{\"message\":\"" + message + "\",\"userId\":\"MRC\"}", ChatRequest.class);
    }
}
