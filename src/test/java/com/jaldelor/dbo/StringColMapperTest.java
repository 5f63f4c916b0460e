package com.jaldelor.dbo;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import org.junit.jupiter.api.Test;

/** Dropdowns and row-level security read each row as the text of its first two or three columns. */
class StringColMapperTest {

    private static ResultSet row(String... columns) {
        return (ResultSet) Proxy.newProxyInstance(ResultSet.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (proxy, method, args) -> {
                    if (method.getName().equals("getString") && args[0] instanceof Integer) {
                        return columns[(Integer) args[0] - 1];
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }

    @Test
    void mapsLeadingColumnsToStringsKeepingNull() throws Exception {
        ResultSet rs = row("A1", null, "desc", "ignored");
        assertArrayEquals(new String[] { "A1", null }, (String[]) new StringTwoColMapper().mapRow(rs, 1));
        assertArrayEquals(new String[] { "A1", null, "desc" }, (String[]) new StringThreeColMapper().mapRow(rs, 1));
    }
}
