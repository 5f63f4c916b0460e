package com.jaldelor.airuntime;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.CheckEmbedded;

import dev.langchain4j.agent.tool.ToolExecutionRequest;
import dev.langchain4j.agent.tool.ToolSpecification;

import testsupport.GeneratedApp;
import testsupport.LlmStandIn;
import testsupport.Program;

/**
 * A developer builds an AI assistant (template 80: the model the builder makes for an assistant,
 * DataModelUtil.createJsonAppModel, then the generator, MrcDataJsonUtil2.compileApp), and a user chats with it. The
 * model is the default one of the install's mrc-ai-model-properties.json, whose openai provider's baseUrl is the
 * run-time setting openai_base_url: here a copy of the install's mrc-runtime.properties points it at
 * testsupport.LlmStandIn on this machine (and the configuration path at the install's file, which a run finds on
 * the web context's class path). The built app's doGet passes getRequests, whose ExternalCheck (licence library
 * stand-in) refuses: the test begins behind it, with the steps doGet takes next.
 */
class AIAssistantJobTest {

    static final int APP = 94001;
    static final String NAME = "M" + APP;
    static final Path LIB = GeneratedApp.LIB;

    LlmStandIn llm;

    /** The run-time settings with the provider's base URL and key on this machine. */
    @BeforeEach
    void settings(@TempDir Path root) throws Exception {
        llm = new LlmStandIn(0, "Order 1001 ships today.");
        Path classes = Files.createDirectories(root.resolve("mrcjava/WEB-INF/classes"));
        Files.writeString(classes.resolve("mrc-runtime.properties"),
                Files.readString(LIB.resolveSibling("mrc-runtime.properties")) + "\nopenai_base_url=" + llm.baseUrl()
                        + "\nopenai_api_key=assistant-key\nai.model.config.path=" + LIB.resolveSibling("mrc-ai-model-properties.json") + "\n");
        CheckEmbedded.setup(new MockServletContext("file:" + root.resolve("mrcjava"), new FileSystemResourceLoader()));
        AppRuntimeProperties.refresh(root + "/");
        CheckEmbedded.setup(Program.context("mrcjava"));
        RuntimeChatService.reinitialize();
    }

    @AfterEach
    void restore() throws Exception {
        llm.close();
        CheckEmbedded.setup(Program.context("mrcjava"));
        AppRuntimeProperties.refresh(Program.ROOT + "/");
        RuntimeChatService.reinitialize();
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN50 WHERE RETRN = " + APP);
        Files.deleteIfExists(LIB.resolve(NAME + "s.json"));
        Files.deleteIfExists(LIB.resolve(NAME + "p.xml"));
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/" + NAME).toFile());
    }

    @Test
    void answersTwoTurnsOfAConversationWithItsMemory() throws Exception {
        AIAssistantServlet app = build();
        MockHttpSession session = new MockHttpSession(Program.context("mrcjava"));

        JSONObject first = chat(app, session, "When does order 1001 ship?", null);
        assertEquals("success", first.getString("status"), first.toString());
        assertEquals("Order 1001 ships today.", first.getString("message"));
        JSONObject second = chat(app, session, "And order 1002?", first.getString("conversationId"));
        assertEquals("success", second.getString("status"), second.toString());

        assertEquals(2, llm.requests.size());
        JSONObject sent = llm.requests.get(1);
        assertEquals("gpt-4.1", sent.getString("model"));
        assertEquals("Bearer assistant-key", sent.getString("authorization"));
        JSONArray messages = sent.getJSONArray("messages");
        assertEquals(List.of("system", "user", "assistant", "user"),
                messages.toList().stream().map(m -> ((Map<?, ?>) m).get("role")).toList());
        assertEquals("You are Orders assistant, an assistant of the application MRCWORKLIB." + NAME
                + "s. Answer the user's messages.", messages.getJSONObject(0).getString("content"));
        assertEquals("When does order 1001 ship?", messages.getJSONObject(1).getString("content"));
        assertEquals("Order 1001 ships today.", messages.getJSONObject(2).getString("content"));
        assertEquals("And order 1002?", messages.getJSONObject(3).getString("content"));
    }

    @Test
    void aModelOfADisabledProviderIsRefused() {
        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> RuntimeChatService.getChatModelByName("Granite", null, null));
        assertTrue(refused.getMessage().contains("disabled"));
    }

    /** A tool whose name keeps no character when sanitized: the model calls it by the name it was offered. */
    @Test
    void aToolOfferedToTheModelIsFoundByTheNameItWasOffered() throws Exception {
        AITool tool = new AITool();
        tool.setName("\u6ce8\u6587\u691c\u7d22");
        tool.setDescription("Finds an order");
        AIToolRegistry registry = new AIToolRegistry();
        registry.registerTool(tool);
        Thread.sleep(2);
        ToolSpecification offered = new AIToolFunction(tool, registry).toToolSpecification();

        String result = AIToolFunction.execute(ToolExecutionRequest.builder().id("call-1").name(offered.name())
                .arguments("{}").build(), registry).text();
        assertFalse(result.contains("Tool not found"), result);
    }

    /** The developer's build: the assistant's header, the model the builder makes for it, the generator, javac. */
    static AIAssistantServlet build() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL, BLDCS,"
                + " `CSAT#`) VALUES ('', " + APP + ", 'Orders assistant', '" + NAME + "', '', 'N', 'N', 80)");
        MockHttpSession builder = Program.builderSession();
        ResponseJson model = new DataModelUtil(MetaUtil.mpowerRoot(builder.getServletContext()), builder.getServletContext())
                .createJsonAppModel(Map.of("QTYPE", "M", "RETRN", String.valueOf(APP), "RETDS", "Orders assistant",
                        "template", "80", "templateHTML", "ai_assistant", "createdOn", "2024-05-01", "PRCRT", "MRC",
                        "PROFL", ""), "MRCWORKLIB");
        assertEquals("success", model.getStatus(), model.getMessage());
        return (AIAssistantServlet) GeneratedApp.build(builder, NAME);
    }

    /** A message of the chat page (chat=1), from the step after getRequests on, as the built app's doGet takes it. */
    static JSONObject chat(AIAssistantServlet app, MockHttpSession session, String message, String conversationId)
            throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest(session.getServletContext(), "POST",
                "/servlet/MRCWORKLIB." + NAME + "s");
        request.setSession(session);
        request.addParameter("chat", "1");
        request.addParameter("userMessage", message);
        if (conversationId != null) {
            request.addParameter("conversationId", conversationId);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        PageAttr attr = (PageAttr) GeneratedApp.nested(app, "Page");
        List<AppField> appfields = GeneratedApp.call(app, "applyRequestsToAppfields", request, response, attr);
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank((FieldMnt) GeneratedApp.nested(app, "Field"));
        GeneratedApp.call(app, "initMnt", request, attrmnt);
        attrmnt.setAppfieldsMnt(Program.<List<AppFieldMnt>>privateField(attr, "fieldsMnt"));
        attrmnt.setAppfieldsData(appfields);
        app.setupAssistant(request, response);
        app.handleChatRequest(request, response, attrmnt);
        return new JSONObject(response.getContentAsString());
    }
}
