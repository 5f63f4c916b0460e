package com.jaldelor.ext;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.directory.BasicAttribute;

import org.junit.jupiter.api.Test;

/**
 * A user's groups: a search of the directory whose filter holds the user's DN, then the user's own memberOf
 * groups; and the directory's users, which the sync writes into the user table. The directory is a stand-in on a
 * local port that accepts the bind and finds its users, at most two to a search as AD finds at most its page size.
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

    /** A directory of more users than it returns to one search gives all of them, read a page at a time. */
    @Test
    void aDirectoryOfMoreUsersThanOneSearchReturnsGivesThemAll() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread directory = new Thread(() -> answer(server, "alice", "bob", "carol"));
            directory.setDaemon(true);
            directory.start();
            String[] url = { "ldap://127.0.0.1:" + server.getLocalPort(), "example", "search_base=DC=example,DC=com" };

            List<Map<String, Object>> users = new ADSync().getUsersFromAD(url);

            assertEquals(List.of("alice", "bob", "carol"), users.stream().map(user -> user.get("username")).toList());
        }
    }

    /**
     * Answers the requests of one connection: a bind succeeds, a search finds the users, two at most. A search that
     * does not page ends after two with the result sizeLimitExceeded; a paged one (control 1.2.840.113556.1.4.319)
     * gets two from the place its cookie names, and a cookie for the next page while users are left.
     */
    private static void answer(ServerSocket server, String... users) {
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
                byte[] id = Arrays.copyOf(message, idEnd);
                if (op == 0x60) {
                    out.write(tlv(0x30, id, tlv(0x61, new byte[] { 0x0a, 1, 0, 4, 0, 4, 0 })));
                    continue;
                }
                boolean paged = new String(message, StandardCharsets.ISO_8859_1).contains("1.2.840.113556.1.4.319");
                int n = message.length; // a paged search's cookie ends it: empty, or the one byte this directory gives
                int from = paged && message[n - 3] == 4 && message[n - 2] == 1 ? message[n - 1] : 0;
                int to = Math.min(from + 2, users.length);
                for (int i = from; i < to; i++) {
                    byte[] dn = str("CN=" + users[i] + ",OU=Users,DC=example,DC=com");
                    out.write(tlv(0x30, id, tlv(0x64, dn, tlv(0x30, tlv(0x30, str("sAMAccountName"),
                            tlv(0x31, str(users[i]))), tlv(0x30, str("distinguishedName"), tlv(0x31, dn))))));
                }
                byte[] cookie = to < users.length ? new byte[] { (byte) to } : new byte[0];
                byte result = (byte) (paged || to == users.length ? 0 : 4); // 4: sizeLimitExceeded
                byte[] done = tlv(0x65, new byte[] { 0x0a, 1, result, 4, 0, 4, 0 });
                out.write(paged ? tlv(0x30, id, done, tlv(0xa0, tlv(0x30, str("1.2.840.113556.1.4.319"),
                        tlv(4, tlv(0x30, new byte[] { 2, 1, 0 }, tlv(4, cookie)))))) : tlv(0x30, id, done));
            }
        } catch (IOException e) {
            // the test has ended
        }
    }

    /** A BER element: its tag, its length, the parts it holds. */
    private static byte[] tlv(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        ByteArrayOutputStream element = new ByteArrayOutputStream();
        element.write(tag);
        if (content.size() > 0x7f) {
            element.write(0x82);
            element.write(content.size() >> 8);
        }
        element.write(content.size());
        element.writeBytes(content.toByteArray());
        return element.toByteArray();
    }

    private static byte[] str(String s) {
        return tlv(4, s.getBytes(StandardCharsets.UTF_8));
    }
}
