/*
 * Streams a single question-and-answer exchange over a servlet POST. It reads the question from
 * the "q" parameter, asks the support assistant, and writes the answer as an event-stream body, or
 * writes the disabled message when ChatService cannot start.
 */
package JallaTix;

import com.jaldelor.ai.AIConstants;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AIChatbot extends HttpServlet {
    private static Logger log = LogManager.getLogger(AIChatbot.class);

    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("text/event-stream;charset=UTF-8");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Connection", "keep-alive");

        String question = Util.getRequestParam(request, "q", "Tell me a joke");
         // The question text is written to the log at info level.
         log.info("Ask Question: " + question);

        try {
            PrintWriter out = response.getWriter();
            if (!ChatService.init()) {
                out.write(AIConstants.AI_DISABLED_MESSAGE);
            } else {
                // the session's conversation with the support assistant
                var assistant = ChatService.supportAssistant;
                // The session id serves as the conversation key, so repeated posts in one HTTP
                // session share assistant memory.
                out.write(assistant.chat(request.getSession().getId(), question));
            }
            out.flush();
        } catch (Exception e) {
            // Failures are only printed, so the client gets whatever was written before the
            // exception, with no error status set.
            e.printStackTrace();
        }
    }

    /**
     * Undoes text that was UTF-8 bytes wrongly decoded as Windows-1252: it re-encodes to the
     * original bytes and decodes them as UTF-8, so "Ã©" (bytes C3 A9) becomes "é".
     */
    public static String fixUtf8Misdecode(String s) {
        byte[] win1252 = s.getBytes(Charset.forName("Windows-1252"));
        return new String(win1252, StandardCharsets.UTF_8);
    }
}
