/*
 * Minimal parser: the string form replaces "&" field markers with spaces through varReplace, and
 * the Calc form returns an empty string.
 */
package com.jaldelor.calculation;

import java.util.List;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;

public class ParserBasic implements IParser{

     public ParserBasic() {
    }

    @Override
    public String parse(String s, boolean isAlpha){
        return MrcUtilComm.varReplace(s, "&", " ");
    }

    @Override
    public String parse(Calc calc, List fields){
        return "";
    }
    @Override
    public String toString(){
        return "ParserBasic";
    }
}
