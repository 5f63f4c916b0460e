package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import testsupport.Program;

/**
 * The report GARTANIA.R92240s, e-mailed (email_send=1): doGet redirects the browser and returns, and R92240t builds
 * and mails the report on its own thread after that, when Tomcat has recycled the request (its methods then throw).
 */
class R92240sJobTest {

    @Test
    void mailsTheReportAfterTheRequestHasEnded() throws Exception {
        GreenMail mail = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
        mail.start();
        System.setProperty("mail.smtp.port", "" + mail.getSmtp().getPort());
        try {
            MockHttpSession session = Program.builderSession();
            R92240sBehindTheCheck report = new R92240sBehindTheCheck();
            report.init(new MockServletConfig(session.getServletContext()));
            MockHttpServletRequest live = Program.request(session, "GET", "/servlet/GARTANIA.R92240s");
            boolean[] recycled = {false};
            HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class[] {HttpServletRequest.class}, (proxy, method, args) -> {
                        if (recycled[0]) throw new IllegalStateException("The request object has been recycled");
                        try {
                            return method.invoke(live, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            Runnable email = report.email(request);
            recycled[0] = true;
            Thread.currentThread().interrupt(); // cuts its twenty seconds' wait short
            email.run();
            assertEquals(1, mail.getReceivedMessages().length);
        } finally {
            System.clearProperty("mail.smtp.port");
            mail.stop();
        }
    }

    /** The steps of doGet behind getRequests (whose ExternalCheck, the licence library stand-in, refuses). */
    static class R92240sBehindTheCheck extends R92240s {
        Runnable email(HttpServletRequest request) throws Exception {
            Page attr = new Page();
            attr.appConfig = _appConfig;
            attr.commConfig = _appConfig.commConfig;
            attr.realPath = getServletContext().getRealPath("");
            attr.dftSkeleton = _skeleton;
            attr.sessionLib = getVisitor(request).getSessionLib();
            attr.setWorkLib(attr.sessionLib, _library);
            attr.setEmail_send(1);
            attr.setEmail_to("developer@localhost");
            attr.setEmail_subject("R92240");
            attr.setEmail_text("");
            _appConfig.email_server = "127.0.0.1"; // the library's mail server, empty in its settings
            _appConfig.email_sender = "mrc@localhost";
            List appfields = applyRequestsToAppfields(request, new MockHttpServletResponse(), attr);
            return new R92240t(request, new MockHttpServletResponse(), new HashMap(), appfields, attr, getInitSql2(attr));
        }
    }
}
