/*
 * Lazily creates and caches parser singletons, chosen by Platform.getParseUse: 10 selects the RPG
 * variants, and 11 or any other value selects ParserJava. instance and instance2 keep separate
 * caches, so each can hold a different implementation, and Calculation2 uses instance2. The choice
 * is made on the first call and logged; later calls return the cached object. The private
 * constructor keeps the class from being instantiated.
 */
package com.jaldelor.calculation;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public class Parser {

    private static IParser parser=null;
    private static IParser parser2=null;

    public static IParser instance(){


        if(parser != null) return parser;

        int useParser = Platform.getParseUse();
        switch(useParser) {
        case 10:
            parser = new ParserRPG();
            break;
        case 11:
            parser = new ParserJava();
            break;
        default:
            parser = new ParserJava();
        }

        MrcUtilComm.log( "Use parser: " + parser );
        return parser;
    }

    public static IParser instance2(){


        if(parser2 != null) return parser2;

        int useParser = Platform.getParseUse();

        switch(useParser) {
        case 10:
            parser2 = new ParserRPG2();
            break;

        case 11:
            parser2 = new ParserJava();
            break;

        default:
            parser2 = new ParserJava();
        }
        MrcUtilComm.log( "Use parser: " + parser2 );
        return parser2;
    }

    private Parser() {
        super();
    }
}
