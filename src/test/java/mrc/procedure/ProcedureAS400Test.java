package mrc.procedure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The builder's "create stored procedure" of an external object on IBM i (GARTANIA.Procedure, database types 0
 * and 1): the object's record in MRCAPPLLIB.MRCOBJ01 is read from the session's database, the procedure is
 * (re)made on the licensed one, here a stand-in that records what it is asked.
 */
class ProcedureAS400Test {

    @AfterEach
    void removeObject() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCOBJ01 WHERE OBJNAM = 'T53PROC'");
        }
    }

    @Test
    void anObjectOfAnUnknownTypeLeavesTheProcedureAlone() throws Exception {
        List<String> asked = new ArrayList<>();
        Connection licensed = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {Connection.class}, (proxy, method, args) -> {
                    asked.add(method.getName());
                    throw new SQLException("not here");
                });
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCOBJ01 (OBJNAM, OBJDSC, OBJPGM, OBJLIB, OBJPRM, OBJTYP)"
                    + " VALUES ('T53PROC', 'Tax rate', 'T53PGM', 'MRCDATA', 0, 'X')");

            String msg = new ProcedureAS400().create("MRCWORKLIB.", "T53PROC", db, licensed);

            assertTrue(msg.startsWith("To create procedure, Enter an object type"), msg);
        }
        assertEquals(List.of(), asked);
    }
}
