package com.jaldelor.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.directory.BasicAttribute;

import org.junit.jupiter.api.Test;

/**
 * A user's groups: a search of the directory whose filter holds the user's DN, then the user's own memberOf
 * groups. The directory is a stand-in on a local port that accepts the bind and finds nothing.
 */
class ADSyncTest {

    @Test
    void aParenthesisInTheUsersNameStillGivesItsGroups() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread directory = new Thread(() -> answer(server));
            directory.setDaemon(true);
            directory.start();
            Map<String, Object> user = new HashMap<>();
            user.put("username", "jsmith");
            user.put("distinguishedName", "CN=John Smith (Contractor,OU=Users,DC=example,DC=com");
            user.put("memberOf", new BasicAttribute("memberOf", "CN=Sales,OU=Groups,DC=example,DC=com"));
            String[] url = { "ldap://127.0.0.1:" + server.getLocalPort(), "example", "search_base=DC=example,DC=com" };

            assertEquals(List.of("Sales"), new ADSync().getUserGroups(url, user, null));
        }
    }

    /** Answers the requests of one connection: a bind succeeds, a search ends with no entries. */
    private static void answer(ServerSocket server) {
        try (Socket client = server.accept()) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            while (in.read() == 0x30) {
                int length = in.readUnsignedByte();
                if (length > 0x80) {
                    int n = length - 0x80;
                    for (length = 0; n > 0; n--) {
                        length = length << 8 | in.readUnsignedByte();
                    }
                }
                byte[] message = new byte[length];
                in.readFully(message);
                int idEnd = 2 + message[1]; // the message id, then the request
                int op = message[idEnd] & 0xff;
                if (op != 0x60 && op != 0x63) {
                    return;
                }
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                reply.write(0x30);
                reply.write(idEnd + 9);
                reply.write(message, 0, idEnd);
                reply.write(new byte[] { (byte) (op == 0x60 ? 0x61 : 0x65), 7, 0x0a, 1, 0, 4, 0, 4, 0 });
                out.write(reply.toByteArray());
            }
        } catch (IOException e) {
            // the test has ended
        }
    }
}
