/*
 * Holds the star-prefixed keyword strings that descriptions are matched against, grouped by use:
 * date and time value types, calculation object parameters, SQL execution, object-call parameter
 * kinds, field display flags, and audit columns for add, change and modify. The fields are static
 * but not final, so any assignment changes the value that every reader in the same class loader
 * sees.
 */
package com.dalvalix.common;

/**
 * <p>Internal Object <br>
 * Procedure File object definition has defined</p>
 */


public final class DescContains {
    
    
    //**********************************
    //for CalDate/Value type(N/A III)
    //**********************************
    public static String KW_DATE = "*DATE"; //10
    /**
     * KW_DATE is "*DATE" and KW_TIME is "*TIME"; KW_ADDDATE and the other audit keywords contain
     * "DATE" but not "*DATE", so a contains test for these two keywords does not match them.
     */
    public static String KW_TIME = "*TIME"; //10
    
    //**********************************
    //CalcObjPrm definition
    // for CALRET
    //**********************************
    public static String KW_CALC_OBJPRM_MODE = "*MODE";//10
    /**
     * Parameter keywords for CALRET calculations; the trailing numbers are kept as written next to
     * each keyword.
     */
    public static String KW_CALC_OBJPRM_USER = "*USER";//40
    public static String KW_CALC_OBJPRM_SSID = "*SSID";//36
    public static String KW_CALC_OBJPRM_LIB = "*LIB";//20
    public static String KW_CALC_OBJPRM_SSLIB = "*SSLIB";//20
    public static String KW_CALC_OBJPRM_PGM = "*PGM";//20
    public static String KW_CALC_OBJPRM_RMTIP = "*RMTIP";//100
    
    
    
    //for CALRET
    public static String KW_CALC_SQL = "*SQL"; //execute SQL
    
    //**********************************
    //OBJCALL definition
    //**********************************
    public static String KW_OBJ_PROCEDURE = "*PROC";//20
    /**
     * KW_OBJ_INT ("*INT") and KW_OBJ_INPUT ("*INPUT") share only "*IN", so a prefix test for one
     * does not match the other.
     */
    public static String KW_OBJ_VALID = "*VALID";
    public static String KW_OBJ_RMTOBJ1 = "*RMTOBJ1";//40
    public static String KW_OBJ_RMTOBJ2 = "*RMTOBJ2";//40
    public static String KW_OBJ_RMTOBJ3 = "*RMTOBJ3";//40
    public static String KW_OBJ_INT = "*INT";//10
    public static String KW_OBJ_STRING = "*STRING";//255
    public static String KW_OBJ_BOOLEAN = "*BOOLEAN";//1
    public static String KW_OBJ_INPUT = "*INPUT";//1
    public static String KW_OBJ_OUTPUT = "*OUTPUT";//1
    
    
    //**********************************
    //DbField Textdsc ref - D
    //**********************************
    public static String KW_RIGHTJUST = "*RIGHT";
    public static String KW_IMAGE = "*IMAGE";
    
    public static String KW_AUTOSEQ = "*AUTOSEQ";
    public static String KW_SHOWSEQ = "*SHOWSEQ";
    
    
    
    
    
    
    //**********************************
    //generate code desc
    //**********************************
    public static String KW_ADDUSER = "*ADDUSER";//10
    /**
     * Audit keywords come in three parallel groups (ADD, CHG, MDF), each with user, date, time,
     * program and IP entries, so a new audit column needs a matching entry in every group.
     */
    public static String KW_ADDDATE = "*ADDDATE";//8
    public static String KW_ADDTIME = "*ADDTIME";//6
    public static String KW_ADDPGM  = "*ADDPGM";//10
    public static String KW_ADDIP  = "*ADDIP";//15
    
    public static String KW_CHGUSER = "*CHGUSER";
    public static String KW_CHGDATE = "*CHGDATE";
    public static String KW_CHGTIME = "*CHGTIME";
    public static String KW_CHGPGM = "*CHGPGM";
    public static String KW_CHGIP = "*CHGIP";
    //add for device type
    // Mist Client
    public static String KW_MDFUSER = "*MDFUSER";
    public static String KW_MDFDATE = "*MDFDATE";
    public static String KW_MDFTIME = "*MDFTIME";
    public static String KW_MDFPGM = "*MDFPGM";
    public static String KW_MDFIP = "*MDFIP";
    //add for device type
    // PC Client
    public static String KW_ADDCUSTOM = "*ADDX";
    /**
     * The custom keywords use the short forms "*ADDX", "*CHGX" and "*MDFX", and none of them is a
     * prefix of another keyword defined in this class.
     */
    public static String KW_CHGCUSTOM = "*CHGX";
    public static String KW_MDFCUSTOM = "*MDFX";
    
    //Action column for Import And Export
    public static String KW_ACTION = "*ACTION";
    
    
    
}//endclass
