/*
 * Registers MRCDATA.ORDERS in the MRCWORKLIB dictionary through RegisterFile, with three described
 * fields, and removes it again. register unregisters first, so calling it twice, or after a test
 * that did not clean up, still leaves one registration.
 */
package testsupport;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.RegisterFile;

/**
 * MRCDATA.ORDERS in the dictionary MRCWORKLIB, registered as the builder registers a file (RegisterFile), for the
 * tests that build apps over it, and unregistered again.
 */
public final class Orders {

    private Orders() {
    }

    public static void register() throws Exception {
        FENNELIN01 file = new FENNELIN01();
        file.RECRD = "ORDERS";
        file.FILNM = "ORDERS";
        file.LIBRA = "MRCDATA";
        file.FILDS = "Orders";
        try (Connection db = Program.db("MRCWORKLIB")) {
            RegisterFile.unRegisterFile("MRCWORKLIB.", "ORDERS", db);
            List<FENNELIN02> fields = List.of(field("ORDNO", 7, "00", "", "Order"),
                    field("CUSNO", 7, "00", "", "Customer"), field("AMOUNT", 11, "02", "J", "Amount"));
            RegisterFile.registerFile("MRCWORKLIB.", file, fields, db);
        }
    }

    public static void unregister() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB")) {
            RegisterFile.unRegisterFile("MRCWORKLIB.", "ORDERS", db);
        }
    }

    /**
     * Only the name, length, decimals, edit code and description come from the arguments; FLDTP is
     * always S, and every other field keeps FENNELIN02's defaults.
     */
    static FENNELIN02 field(String name, int length, String decimals, String editCode, String description) {
        FENNELIN02 field = new FENNELIN02();
        field.FIELD = name;
        field.FLDLN = length;
        field.FLDDC = decimals;
        field.FLDTP = "S";
        field.EDTCD = editCode;
        field.FLDDS = description;
        return field;
    }
}
