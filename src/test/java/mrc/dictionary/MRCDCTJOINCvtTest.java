package mrc.dictionary;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import mrc.common.Platform;
import testsupport.Program;

/**
 * The dictionary update's conversion of the apps' join files to MRCDCTJOIN (GARTANIA.UpdateDcts), on one
 * connection for every app of every dictionary: what it opens for an app it closes again.
 */
class MRCDCTJOINCvtTest {

    @Test
    void anAppWithoutJoinFileRowsLeavesNoStatementOpen(@TempDir Path dir) throws Exception {
        List<Statement> opened = new ArrayList<>();
        try (Connection db = Program.db("MRCWORKLIB")) {
            Connection watched = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                        try {
                            Object result = method.invoke(db, args);
                            if (result instanceof Statement) {
                                opened.add((Statement) result);
                            }
                            return result;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            new MRCDCTJOINCvt(Platform.MYSQL, dir.resolve("log.txt").toFile(), null)
                    .convert("MRCWORKLIB.", 99053, "R", new ArrayList<>(), watched);

            assertFalse(opened.isEmpty());
            for (Statement statement : opened) {
                assertTrue(statement.isClosed());
            }
        }
    }
}
