package mrc.dictionary;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The stored mappings of a user-defined field's parameters (FENNELIN02U), as the UDF screen (GARTANIA.MRCUDFFLD)
 * looks up the row of each parameter of the function: a parameter with no stored row has no mapping.
 */
class FENNELIN02UTest {

    @Test
    void aParameterWithNoStoredRowHasNone() {
        FENNELIN02U qty = new FENNELIN02U();
        qty.UDFPARM = "QTY";
        FENNELIN02U price = new FENNELIN02U();
        price.UDFPARM = "PRICE";

        assertNull(FENNELIN02U.recordFromList("DISCOUNT", List.of(qty, price)));
    }
}
