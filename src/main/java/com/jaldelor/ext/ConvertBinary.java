/*
 * Field converter that keeps display values unchanged for storage, shows stored values through
 * Utils.hexToDecimal (null becomes an empty string), and accepts any input in editInput.
 */
package com.jaldelor.ext;

import com.jaldelor.util.Utils;

public class ConvertBinary extends FieldConvertAbstract {

    @Override
    public String dbValue(String value) {
        return value;
    }

    @Override
    public String editInput(String value, String rls) {
        return null;
    }

    @Override
    public String customString(String value) {
        if (value != null) {
            value = Utils.hexToDecimal(value);
        } else {
            value = "";
        }
        return value;
    }
    
}
