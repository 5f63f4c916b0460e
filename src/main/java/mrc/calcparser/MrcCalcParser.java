/*
 * Checks and translates a calculation expression in which fields appear as &NAME. validate() swaps
 * each field reference for a generated identifier. It then writes a small temporary class that
 * declares those identifiers as String or double and assigns the expression to the calc field, and
 * returns whatever MrcCompiler reports for it. parseRPGExpr() instead rewrites the RPG-style text
 * into a Java expression: date arithmetic into dateCalc/dateCalcx calls, ** into Math.pow, and
 * alpha concatenation with substring groups, quoted literals and :n padding. Both paths rebuild
 * the shared mrcFields, fieldName and selectedFields state from the field list.
 */
package mrc.calcparser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

import mrc.common.MrcUtilComm;

/**
 * Keeps one calculation and its candidate fields between calls; validate() and parseRPGExpr() each
 * rebuild the lookup arrays before use, and getExpr() only has text after validate() has written a
 * source file.
 */
public class MrcCalcParser implements IMrcCalcParser {
     /**
      * System properties read once when the class is initialised.
      */
     private static final String CR = System.getProperty("line.separator");
     private static final String FILE_SEP = System.getProperty( "file.separator" );
     private static final String JAVA_HOME = System.getProperty( "java.home" );
     private static final String OS_NAME = System.getProperty( "os.name" );

     /**
      * Expression being checked, taken from the calc's STRING; validate() swaps in the renamed
      * form while writing the source file and restores it afterwards.
      */
     private String codeStr;
     private Calc calcObject;
     /**
      * The caller's own list, kept by reference, so the calc field appended by the constructor is
      * visible to the caller too.
      */
     private List fields;
     /**
      * Calc field first, then one entry per field reference found, duplicates included;
      * createSourceFile() replaces it with a de-duplicated copy to pick the declarations to write.
      */
     private ArrayList selectedFields;
     private String codeFile;
     private String errmsg;
     /**
      * Any value other than 0 leaves the generated .java and .class files in place after
      * validate().
      */
     private int debug = 0; //use debug to control delete *.class and *.java .

     /**
      * Parallel arrays indexed like fields: fieldName[i] is the field's name and fieldName0[i] is
      * z_i, an identifier Java accepts even when the field name holds characters such as '#'.
      * validate() fills all three, parseRPGExpr() refills only mrcFields and fieldName.
      */
     MrcField[] mrcFields;
     String[] fieldName;
     String[] fieldName0; //re-name fields for compiler.
     String calcSourceCode; //java expression for create java source.
     /**
      * Alpha translation scratch state: subStrList.get(i) holds the Java text for placeholder
      * &SUB_i, and nameCounter is the next placeholder number, so the list size equals nameCounter
      * after each group is stored.
      */
     List subStrList; //for internal use.
     int nameCounter; //for internal use.

     /**
      * Calls setForMrcField() on the calc, then appends the calc to the field list unless a field
      * already carries the calc's name, so the calc resolves through getField_Index and gets its
      * own z_ identifier.
      */
     public MrcCalcParser(Calc calcObject, List fields) {
         boolean includeCalc = false;
         calcObject.setForMrcField();
         int len = fields.size();
         for(int i=0; i<len;i++){
             if(calcObject.CALC.equals(((MrcField)fields.get(i)).FIELD))
             {
                 includeCalc=true;
                 break;
             }
         }
         if(!includeCalc) fields.add(calcObject);
         this.calcObject = calcObject;
         codeStr = calcObject.STRING;
         this.fields = fields;
     }

     public String validate() {
         return validate( codeStr );
     }

     /**
      * Returns the first rule violation found; if none, the message set when the source file
      * cannot be opened, or else whatever MrcCompiler.doCompile() reports. The compiled code is
      * built from expr, not from the stored codeStr.
      */
     public String validate(String expr) {
       errmsg = null;
       // Type 0 is a numeric calc, which also forbids alpha fields below.
       int calcType = getFieldType( calcObject );

       int len = fields.size();
       mrcFields = new MrcField[len];
       fieldName = new String[len];
       fieldName0 = new String[len];
       selectedFields = new ArrayList();
       selectedFields.add( calcObject ); //always add Calc Field.

       //---- get *FIELD_NAMES ----
       for( int i=0; i<len; i++ ) {
           mrcFields[i] = (MrcField)fields.get( i );
           fieldName[i] = mrcFields[i].FIELD.trim();
           fieldName0[i] = "z_"+i;
       }

       // ---- check if only valid field names have been used. ----
       String[] sortedfieldName = getSortedFieldName( fieldName );
       for( int i = 0; i<sortedfieldName.length; i++ ) {
           String s = sortedfieldName[i];
       }

       String tempExpr = expr;
       int pos = 0;

       for( int i = 0; i<len; i++ ) {
           do {
               // Each pass finds the next &name, checks it and strips that one '&'; the do-loop
               // ends once no &name is left, so a field used twice is added to selectedFields
               // twice.
               pos = tempExpr.indexOf("&" + sortedfieldName[i] );
               if( pos >= 0 ) {
                   int exprLen = tempExpr.length();
                   int len1 = pos+1+sortedfieldName[i].length();
                   // When the name does not end the expression, read on to the next delimiter; any
                   // extra characters mean an unknown name. Example: with field FN3 and no FN3X,
                   // "&FN3X+1" collects FN3X and fails with "Invalid field name entered: FN3X".
                   if( len1 < exprLen ) {
                       String name = sortedfieldName[i];
                       char c ;
                       for(int j = len1; j<exprLen; j++){
                          c = tempExpr.charAt( j );
                          if(c == ' ' || c==')' || c=='+' || c=='-' ||
                             c=='*' || c=='/' || c==',' || c=='%' || c=='.' ) break;
                           name += c;
                       }
                       if( !name.equals( sortedfieldName[i] ) ) {
                           errmsg = "Invalid field name entered: "+name;
                           return errmsg;
                       }
                   }

                   len1 = getField_Index(fieldName, sortedfieldName[i], len );
                   selectedFields.add(mrcFields[len1]);

                   // A numeric calc may use a field with blank FLDDC (declared as String later)
                   // only when the expression contains .parse anywhere.
                   if( calcType == 0) { //Math calc
                       int index = getField_Index(fieldName, sortedfieldName[i], len );
                       if(mrcFields[index].FLDDC.trim().length() == 0 &&
                          tempExpr.indexOf(".parse") < 0 ) {
                           errmsg = "Invalid field. Calculation is numeric and this field is alpha:  "+
                              sortedfieldName[i];
                           return errmsg;
                       }
                   }

                   // Only the first occurrence is stripped, which is the one just checked, because
                   // the search above also returns the first.
                   tempExpr = mrcReplace( tempExpr, "&"+sortedfieldName[i],
                                          sortedfieldName[i], 1 );
               }
           } while ( pos >= 0 );
       }
       //----------------------------
       //check single & char.
       pos = 0;
       int exprLen = tempExpr.length();
       // Any '&' still present names no known field. A lone '&' followed by a delimiter (space,
       // '&', ')', an operator, ',' or '.') passes; one followed by other characters, or ending
       // the expression, is rejected, e.g. "&X" with no field X gives "Invalid field name entered:
       // X".
       do{
          char c;
          String name = "";
          exprLen = tempExpr.length();
          pos = tempExpr.indexOf("&", pos);
          // An escaped \& is unescaped by replacing the first \& in the string, which is the one
          // just found; pos is not advanced, and since the '&' moved back one place the next
          // search from pos goes past it.
          if( pos > 0 && tempExpr.charAt(pos-1) == '\\' ) { //if already has escape char.
              tempExpr = mrcReplace(tempExpr, "\\&", "&", 1);
          } else {
          if( pos >= 0 ) {
             if( pos >= exprLen-1 ) {
                 errmsg = "Invalid single character entered: &";
                 return errmsg;
             }
             for( int j=pos+1; j<exprLen; j++ ) {
                 c = tempExpr.charAt( j );
                 if(c == ' ' || c=='&' || c==')' || c=='+' || c=='-' ||
                    c=='*' || c=='/' || c==',' || c=='%' || c=='.' )break;
                 name += c;
             }
             if( name.length() > 0 ) {
                errmsg = "Invalid field name entered: "+name;
                return errmsg;
             }
          }
          // Step past this '&'; when indexOf found none, pos goes from -1 to 0 and the loop test
          // ends the scan.
          pos++;
          } 
       } while(pos > 0 && pos < exprLen);
       //-------------------------------
       //re-name fields for compiler.
       String savedCode = codeStr;
       codeStr = tempExpr;
       for(int i = 0; i<len; i++) {
           String oname =  sortedfieldName[i];
           String nname = getRenamedFieldName( oname );
           codeStr = mrcReplace(codeStr,oname,nname, 0);
       }

       //-----------------------------------------------
       // ---- create a temporary file for testing. ----
       if(createSourceFile()) {
           MrcCompiler jc = new MrcCompiler(getCodeFile());
           errmsg = jc.doCompile();
           if(debug==0) jc.deleteFiles();
       }
       // Restored even when compilation reported errors, so getExpr(true) and a later validate()
       // start from the original text.
       codeStr = savedCode;
       //-----------------------------------------------
       return errmsg;
     } //----- validate() -----

     public int getField_Index(String[] fieldName, String name) {
         return getField_Index(fieldName, name, fieldName.length);
     }

     /**
      * Linear search of the first columns names against name.trim(); returns -1 for null or
      * unknown names, and callers that use the result as an array index then fail with
      * ArrayIndexOutOfBoundsException.
      */
     public int getField_Index(String[] fieldName, String name, int columns) {
         if(name != null ) {
            for(int i=0; i<columns ; i++) {
               if(fieldName[i].equals(name.trim()) ) return i;
            }
          }
         return -1;
     }

     /**
      * Replaces the first count1 occurrences of pattern, or all of them when count1 is 0. Replaced
      * text is never rescanned, so a replacement containing the pattern cannot loop. Example:
      * mrcReplace("&A+&A", "&A", "A", 1) gives "A+&A". With count1 0 the pattern must not be
      * empty, as indexOf("") keeps returning 0.
      */
     public String mrcReplace(String s,String pattern,String replace, int count1) {
         String result = "";
         String rest = s + " "; //trailing space is removed again below
         int amp = 0;
         int count = 0;
         // In replace-all mode count stays -1, so count<count1 holds until no match is left; a
         // negative count1 stops after one replacement.
         if( count1 == 0 ) count = -1;

         do{
             amp = rest.indexOf( pattern );
             if( amp >= 0 ) {
                 if(count1>0)  count++;
                 result += rest.substring(0,amp) + replace;
                 rest = rest.substring(amp+pattern.length());
             }
         }while( amp >= 0 && count<count1);

         s = result + rest;
         return s.substring(0, s.length()-1); //drop the added trailing space.
     }

    /**
     * Copy of names ordered by length, longest first, by selection sort; the input array is
     * untouched and null gives null. Equal-length names can change relative order. Example:
     * {"F1#","F2","FN3"} becomes {"F1#","FN3","F2"}.
     */
    public String[] getSortedFieldName(String[] names) {
        if( names == null ) return null;
        String temp;
        int i,j,maxPos,len=names.length;
        int maxLen=0;
        String result[] = new String [len];
        for( i=0; i<len; i++ ) result[i] = names[i];

        for( i=0; i<len-1; i++ ) {
            maxLen = result[i].length();
            maxPos = i;
            for(j=i+1; j<len; j++) {
               if( result[j].length() > maxLen ) {
                   maxLen = result[j].length();
                   maxPos = j;
               }
            }
            if( maxPos != i ) {
                 temp =  result[i];
                 result[i] = result[maxPos];
                 result[maxPos] = temp;
            }
        }
        return result;
    }

    /**
     * Writes class ABC_<n> into the first free ABC_<n>.java, n counting up from 0, in
     * java.io.tmpdir (or /home when MrcUtilComm.isRunningOnAS400 is set), so the public class name
     * matches its file name as javac requires. Sets codeFile to the chosen path. The result tells
     * only whether the output stream was opened; a later write error sets errmsg but still returns
     * true.
     */
    boolean createSourceFile() {
        String name = "ABC_"; //Class and file name.
        calcSourceCode = "";
        File f = null;
        String name1;
        FileOutputStream fos = null;
        int index = 0;
        String content;
        // Existing files are skipped, not overwritten; the loop ends after the first free name,
        // whether or not writing it succeeds.
        while(true) {
            name1 = new File(System.getProperty("java.io.tmpdir"), name+index+".java").getPath();
            if( MrcUtilComm.isRunningOnAS400 ) name1 = "/home/"+name+index+".java";
            f = new File( name1 );
            if( !f.exists() ) {
                   try {
                     fos = new FileOutputStream(name1);
                     content = "import java.util.*;\n";
                     fos.write( content.getBytes() );
                     content = "import java.lang.*;\n";
                     fos.write( content.getBytes() );
                     content = "public class "+name+index+"{\n";
                     fos.write( content.getBytes() );
                     if(selectedFields!=null) {
                         // De-duplicated first, and the names list also skips fields that map to
                         // the same z_ identifier, so no member is declared twice.
                         selectedFields = getSelectedFieldsSet(selectedFields);
                         selectedFields.trimToSize();
                         int len = selectedFields.size();
                         MrcField fld;
                         String reName;
                         List names = new ArrayList();
                         for(int i=0; i<len; i++) {
                            fld = (MrcField)selectedFields.get( i );
                            reName = getRenamedFieldName(fld.FIELD);
                            if( !names.contains(reName) ) {
                               names.add(reName);
                               // A field with blank FLDDC becomes a String member, any other a
                               // double, matching the alpha test validate() applies.
                               if( fld.FLDDC.trim().length() == 0 ) {
                                   content = "   String " + reName+";\n";
                               }else {
                                   content = "   double " + reName+";\n";
                               }
                               fos.write( content.getBytes() );
                            }
                         }
                     }
                     content = "   void method(){\n";
                     fos.write( content.getBytes() );
                     // If the expression already assigns the calc's identifier (contains z_k=), it
                     // is written as a statement; otherwise it becomes the right side of an
                     // assignment. Example: calc at index 6 and expression z_0+1 gives z_6=z_0+1;.
                     if( codeStr.indexOf(getRenamedFieldName(calcObject.CALC) + "=") >= 0 ) {
                         content = "      " + codeStr + ";\n";
                     } else {
                       content = "      "+getRenamedFieldName(calcObject.CALC)+"="+ codeStr + ";\n";
                     }
                     // Only the statement line is kept, for getExpr().
                     calcSourceCode += content;
                     fos.write( content.getBytes() );
                     content = "   }\n";
                     fos.write( content.getBytes() );
                     content = "}\n";
                     fos.write( content.getBytes() );
                     fos.close();
                   } catch(IOException e) {
                      e.printStackTrace();
                      errmsg = "Unable to create source file: " + name1 + " " + e;
                   }
                   break;
            }
            index++;
        }
        codeFile = name1;
        return fos != null;
    }

    /**
     * Maps a field name (trimmed before lookup) to its z_ identifier; null or empty gives an empty
     * string, and an unknown name fails on index -1. Depends on fieldName0 as filled by
     * validate().
     */
    String getRenamedFieldName( String oname ){
        if( oname == null || oname.length() == 0 ) return "";
        return fieldName0[ getField_Index(fieldName,  oname) ];
    }

    /**
     * Drops nulls and duplicates as judged by MrcField's equals and hashCode; the returned list
     * follows HashSet iteration order, not input order, so member declarations may come out in any
     * order.
     */
    ArrayList getSelectedFieldsSet( ArrayList list ) {
        HashSet hs = new HashSet(); //use its property of removing duplicates.
        for(int i=0; i<list.size(); i++) {
            if( list.get( i ) != null )
            hs.add(list.get(i));
        }
        Object[] obj = hs.toArray();
        list = new ArrayList();
        for(int i=0; i<obj.length; i++) {
          list.add(obj[i]);
        }
        return list;
   }

    String getCodeFile(){
        return codeFile;
    }

    /**
     * Stays null until validate() reaches createSourceFile(), and keeps the previous line if a
     * later validate() returns early.
     */
    public String getExpr(){ //get java expr to write to source file.
           return calcSourceCode;
    }

    /**
     * The flag is not read; returns parseRPGExpr() of the stored expression.
     */
    public String getExpr( boolean rpg ){
        return parseRPGExpr( codeStr );
    }

    void setDebug(int v){
        debug = v; //use debug to control delete *.class and *.java .
    }

    /**
     * Letters of a date field's FLDDT mapped to the type numbers 20 to 26 that getFieldType()
     * returns and parseRPGExpr() treats as date calcs; any other letter gives 1, the alpha type.
     */
    int getDateFormatType(char c){
        switch(c){
           case 'D' : return 21;
           case 'E' : return 26;
           case 'I' : return 24;
           case 'J' : return 23;
           case 'M' : return 20;
           case 'U' : return 25;
           case 'Y' : return 22;
           default  : return 1;
        }
    }

    /**
     * Same for time fields, giving 30 to 32, which parseRPGExpr() has no case for; other letters
     * give 1.
     */
    int getTimeFormatType(char c){
        switch(c){
           case 'E' : return 32;
           case 'I' : return 30;
           case 'U' : return 31;
           default  : return 1;
        }
    }

    /**
     * Classifies by the first letter of FLDTP: 0 numeric, 1 alpha, 20-26 date, 30-32 time, 40 for
     * Z. N is numeric unless FLDDC is blank; L and T use FLDDT's first letter and fall back to 1
     * when it is blank; any other letter stays 0. With blank FLDTP, a blank FLDDC means alpha; a
     * null FLDDC leaves 0.
     */
    int getFieldType(MrcField fld){
        int type = 0;
        if(fld.FLDTP != null && fld.FLDTP.trim().length()>0)
        {
            char c = fld.FLDTP.trim().charAt(0);
            switch(c) {
                 case 'N' : {
                    if(fld.FLDDC != null && fld.FLDDC.trim().length()==0) type = 1;
                    break;
                 }

                 case 'L' : {
                    if(fld.FLDDT != null && fld.FLDDT.trim().length()>0)
                       type = getDateFormatType(fld.FLDDT.trim().charAt(0));
                    else type = 1;
                    break;
                 }

                 case 'T' : {
                    if(fld.FLDDT != null && fld.FLDDT.trim().length()>0)
                       type = getTimeFormatType(fld.FLDDT.trim().charAt(0));
                    else type = 1;
                    break;
                 }
                 case 'Z' : {
                    type = 40;
                    break;
                 }
            };
        }else { //FLDTP is blank.
            if(fld.FLDDC != null && fld.FLDDC.trim().length()==0) type = 1;
        }
        return type;
    }

    //From RPG Code to Java Code.
    public String parseRPGExpr( String expr ){
       // Translates expr according to the calc's type; shapes it does not recognise come back with
       // spaces removed and otherwise unchanged.
       int calcType = getFieldType(calcObject);
       int len = fields.size();
       mrcFields=new MrcField[len];
       fieldName = new String[len];
       selectedFields = new ArrayList();
       selectedFields.add(calcObject); //always add Calc Field.

       for( int i=0; i<len; i++ ){
           mrcFields[i] =(MrcField)fields.get(i);
           // Names are not trimmed here, unlike validate(), so lookups below match only FIELD
           // values without surrounding spaces.
           fieldName[i] = mrcFields[i].FIELD;
       }

       // Spaces go first, so the fixed offsets below (substring(1, pos) skipping the leading '&',
       // two-character codes after :*) count on compact text.
       String tempExpr = cutSpaces(expr);
       int pos=0;
       int pos1=0;
       int pos2=0;
       int pos3=0;
       int dct = 0;
       String name = "";
       String name1 = "";
       String sWhat = "";
       String sWhat1 = "";
       String cType = "";
       String cType1 = "";
       String cOprater = "+";
       int cVal = 0;
       switch(calcType) {
      case 0: {
         // A :* in a numeric calc marks date arithmetic; getDateCalcType() picks the shape, and
         // names are read from index 1, so the expression must start with &field.
         if(tempExpr.indexOf(":*")>=0) { //Date fmt
            dct = getDateCalcType(tempExpr, 0);
            switch(dct) { //Date calc type
               // &D:*XX becomes dateCalcx(D, "<D's FLDDT>", "*XX"), sWhat taking everything from
               // the '*'.
               case 0: {
                       pos = tempExpr.indexOf(":*");
                       name = tempExpr.substring(1, pos);
                       sWhat = tempExpr.substring(pos + 1);
                       cType = (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                       tempExpr = "dateCalcx("+name+", \""+cType+"\", \""+sWhat+"\")";
                       break;
                       }
              // &D+n:*XX or &D-n:*XX: the last two characters are the unit and n the digits after
              // the operator. Example: "&D1+30:*D" with FLDDT t gives dateCalcx(dateCalc(D1, "t",
              // "t", 30, "*D", "+"), "t", "*D").
              case 1: {
                       pos = tempExpr.indexOf("+");
                       if(pos < 0) {
                          pos = tempExpr.indexOf("-");
                          cOprater = "-";
                       }
                       name = tempExpr.substring(1, pos);
                       sWhat = tempExpr.substring(tempExpr.length()- 2);
                       cType = (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                       cVal = Integer.parseInt(getNumStr(tempExpr, pos + 1));
                       name = "dateCalc("+name+
                              ", \""+cType+"\", \""+cType+"\", "+cVal+", \""+sWhat+"\", \""+cOprater+"\")";
                       tempExpr = "dateCalcx("+name+", \""+cType+"\", \""+sWhat+"\")";
                       break;
                       }
              // &A-&B:*XX, a difference of two date fields: name1 starts two past the '-' to skip
              // "-&", and each field passes its own FLDDT.
              case 2: {
                       pos = tempExpr.indexOf("-");
                       pos1 = tempExpr.indexOf(":*");
                       name = tempExpr.substring(1, pos);
                       sWhat = tempExpr.substring(pos1 + 1);
                       cType =  (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                       name1 = tempExpr.substring(pos+2, pos1);
                       cType1 = (mrcFields[getField_Index(fieldName, name1)]).FLDDT;
                       tempExpr = "dateCalcx("+name+", \""+cType+"\", "+
                                  name1+", \""+cType1+"\", \""+sWhat+"\", \"-\")";
                       break;
                       }
             // &D+n:*XX:*YY: the two-character codes are read at fixed offsets after the first :*,
             // XX as the dateCalc unit and YY as the dateCalcx one.
             case 3: {
                       pos = tempExpr.indexOf("+");
                       if(pos < 0) {
                           pos = tempExpr.indexOf("-");
                           cOprater = "-";
                       }
                       pos1 = tempExpr.indexOf(":*");
                       name = tempExpr.substring(1, pos);
                       sWhat1 = tempExpr.substring(pos1 + 1, pos1 + 3);
                       sWhat = tempExpr.substring(pos1 + 4, pos1 + 6);
                       cType = (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                       cVal = Integer.parseInt(getNumStr(tempExpr, pos+1));
                       name = "dateCalc("+name+
                       ", \""+cType+"\", \""+cType+"\", "+cVal+", \""+sWhat1+"\", \""+cOprater+"\")";
                       tempExpr = "dateCalcx("+name+", \""+cType+"\", \""+sWhat+"\")";
                       break;
                       }
              // Type 4 (a ')' present) and unmatched shapes fall here and leave the expression as
              // it is.
              default : break;
            }//switch
            break; //break here.
         }else {
           // Plain numeric calc: // becomes Java's %, ** is marked as ^ so insertExp() can rewrite
           // each power as Math.pow, and finally every & is dropped. Example: "&A**2+1" becomes
           // "Math.pow(A,2)+1".
           tempExpr = mrcReplace(tempExpr,"//","%",0);
           pos3=tempExpr.indexOf("**");
           if(pos3 >=0 ) {
                tempExpr = mrcReplace(tempExpr,"**","^",0);  
                tempExpr = insertExp(tempExpr);
            }
           tempExpr = mrcReplace(tempExpr,"&","",0);
           break;
         }
      }
      case 1: { //Alpha calc
        // Alpha calc: substring groups are cut out into &SUB_n placeholders first, so the '+'
        // splitting and quoting in getJavaExpr() treat each group as one unquoted token.
        subStrList = new ArrayList();
        nameCounter = 0;
        tempExpr = addSubString(tempExpr);
        tempExpr = getJavaExpr(tempExpr);
        // Placeholders are put back from the highest number down. Nested groups get lower numbers
        // than the group containing them, so expanding the outer one first exposes the inner
        // placeholders for later passes; it also keeps &SUB_1 from matching the front of &SUB_10.
        for(int i=nameCounter-1; i>=0; i--)
           tempExpr = mrcReplace(tempExpr,"&SUB_"+i,(String)subStrList.get(i),0);
        tempExpr = mrcReplace(tempExpr,"&","",0);
        // Remaining & prefixes are dropped and the blank keyword becomes a single space.
        tempExpr = mrcReplace(tempExpr,"*BLANK"," ", 0);
        tempExpr = mrcReplace(tempExpr,"*blank"," ", 0);
        break;
      }
      case 20: case 21:
      case 22: case 23:
      case 24: case 25:
      case 26:
      {
           // For a date calc getDateCalcType() returns 2 when a :* appears, 1 for a bare field
           // reference, 0 otherwise.
           dct = getDateCalcType(tempExpr, calcType);
           switch(dct) {
              // One field converted into the calc's date format: &D becomes dateCalc(D, "<D's
              // FLDDT>", "<calc's CALCDT>", 0, "*D", "+").
              case 1: {
                      name = tempExpr.substring(1);
                      sWhat = "*D";
                      cType = (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                      cType1 = calcObject.CALCDT;
                      cVal = 0;
                      tempExpr = "dateCalc("+name+", \""+cType+"\", \""+cType1+"\", "+
                                  cVal+", \""+sWhat+"\", \""+cOprater+"\")";
                      break;
                      }
              // &D+n:*XX or &D-n:*XX converts and shifts in one call, with the unit taken from the
              // last two characters.
              case 2: {
                      pos = tempExpr.indexOf("+");
                      if(pos < 0) {
                         pos = tempExpr.indexOf("-");
                         cOprater = "-";
                      }
                      name = tempExpr.substring(1, pos);
                      sWhat = tempExpr.substring(tempExpr.length()- 2);
                      cType = (mrcFields[getField_Index(fieldName, name)]).FLDDT;
                      cType1 = calcObject.CALCDT;
                      cVal = Integer.parseInt(getNumStr(tempExpr, pos + 1));
                      tempExpr = "dateCalc("+name+", \""+cType+"\", \""+cType1+"\", "+
                                 cVal+", \""+sWhat+"\", \""+cOprater+"\")";
                      break;
                      }
              default : break;
           }//switch
           break;
      }
      default:
         break;
      }
      return tempExpr;
    }

    /**
     * Rewrites the first base^exponent as Math.pow(base,exponent) and recurses until no ^ is left
     * after index 0. The base is the bracketed group ending just before ^, or the characters back
     * to the previous operator or '('; the exponent is a number with optional fraction, or the
     * text up to the next operator or ')'. Example: "&A^2+1" becomes "Math.pow(&A,2)+1". An index
     * error returns "Expr:"+expr+"="+exception instead of an expression.
     */
    String insertExp(String expr){
        //find ^ and get firstName
        String temp = "";
        String temp1="";
        String temp2="";
        String expNum="";

        try {
            int pos1=0;
            int pos2=0;
            int pos3=0;
            int pos=0;
            char c;
            pos1 = pos3 = expr.indexOf("^");
            if(pos1>0)   {
               int len=0;
               int limit=100;
               // Bracketed base: walk back from the ')' to its '(', moving past each inner ')'
               // found after the candidate '('; limit caps the walk at 100 steps. Example:
               // "(298/22)^3.6" gives base (298/22).
               if(expr.charAt(pos1-1)==')') { //(expr).^3.6
                   pos1=pos2=pos1-2;
                   do{
                     pos1=expr.lastIndexOf("(",pos1);
                     pos=expr.lastIndexOf(")",pos2);
                     //consider Brackets in Brackets.check if have < 0.
                     if(pos>=0) { //have expr
                        if(pos>pos1) { // check if have more ).
                            pos2=pos-1;pos1--;}
                     }
                     limit--;
                   }while(pos >= 0 && pos > pos1 && limit>0);
               }else { //else get from WORD.
                   // Word base: stop just after the nearest operator or '(' to the left; reaching
                   // the start leaves pos1 at -1, which is then clamped to 0.
                   for(pos1-=1; pos1>=0; pos1--) {
                       c=expr.charAt(pos1);
                       if(c=='+' || c=='-' || c=='*' || c=='/' || c=='%' || c=='^' || c=='(') {
                           pos1++; break;
                       }
                   }
               }
               if(pos1 < 0) pos1 = 0; //for the whole length.
               temp1=expr.substring(0,pos1);
               pos3+=1;
               c=expr.charAt(pos3);
               // Numeric exponent: digits, plus a fraction when a '.' follows, e.g. 3.6; pos3 is
               // left on the exponent's last character so temp2 starts right after it.
               if(c>='0' && c<='9') { //numeric exponent
                   expNum=getNumStr(expr, pos3);
                   if(pos3+expNum.length() < expr.length() && expr.charAt(pos3+expNum.length())=='.')
                       expNum+="."+getNumStr(expr, pos3+expNum.length()+1);
                   pos3+=expNum.length() - 1;
               }else { //read up to the next operator
                   len = expr.length();
                   for( ; pos3<len ; pos3++) {
                       c=expr.charAt(pos3);
                       if(c=='+' || c=='-' || c=='*' || c=='/' || c=='%' || c=='^' || c==')')
                           break;
                       expNum+=c;
                   }
                   // Back up to the exponent's last character, matching the numeric branch.
                   pos3-=1;
               }
               temp=expr.substring(pos1, pos3 + 1);
               //got >> (298/22).^3.6
               temp=temp.substring(0, temp.indexOf("^"));
               //change to Math.pow((298/22),3.6)
               temp="Math.pow("+temp+","+expNum+")";
               temp2=expr.substring(pos3+1);
               expr = temp1 + temp + temp2;
            }else { return expr; }
       }catch(IndexOutOfBoundsException e) {
           return "Expr:"+expr+"="+e;
       }

       // Each pass removes one ^, so the recursion ends once none remain after index 0.
       return insertExp(expr) ;
    }

    /**
     * Classifies a date expression by counting separators. For type 0: 4 if a ')' appears, 0 with
     * no '+' or '-', 1 with one operator, one '&' and one :*, 2 with one '-' and two '&', 3 with
     * one operator, one '&' and two :*, else 0. For types 20-26: 2 if any :* appears, else 1 if
     * any '&', else 0.
     */
    int getDateCalcType(String expr, int type){
        // A leading non-separator character keeps StringTokenizer from dropping an empty first
        // token, so a separator at the very start is still counted.
        expr="s"+expr;
        if(type == 0) {
            if(getSubStrNum(expr, ")") > 0) return 4;
            if(getSubStrNum(expr, "+") == 0 && getSubStrNum(expr, "-") == 0) return 0;
            if( (getSubStrNum(expr, "+") ==1 || getSubStrNum(expr, "-") ==1) &&
                getSubStrNum(expr, "&")==1 && getSubStrNum(expr, ":*") == 1) {
                return 1;
            }
            if( getSubStrNum(expr, "-") == 1 && getSubStrNum(expr, "&")==2 ) {
                return 2;
            }
            if( (getSubStrNum(expr, "+") == 1 || getSubStrNum(expr, "-") == 1) &&
                 getSubStrNum(expr, "&")==1 && getSubStrNum(expr, ":*") == 2 ){
                return 3;
            }
         }else if(type != 1 && type>=20 && type<=26 ) {
            if(getSubStrNum(expr, ":*") > 0) return 2;
            if(getSubStrNum(expr, "&") > 0) return 1;
         }
        return 0;
    }

    /**
     * Count as tokens minus one. Every character of subStr is a delimiter and empty tokens are
     * skipped, so a run of delimiter characters counts once and a trailing one not at all: with
     * ":*", "&A:*D:*M" gives 2.
     */
    int getSubStrNum(String expr, String subStr){
        String[] tokens = getTokens(expr, subStr);
        return tokens.length-1;
    }

    /**
     * Copy of s without space characters; other whitespace is kept.
     */
    String cutSpaces(String s){
      String temps="";
      char c;
      for(int i=0; i<s.length(); i++) {
          c=s.charAt(i);
          if(c != ' ')
              temps+=c;
      }
      return temps;
  }

  /**
   * Quotes literal tokens first, then expands :n padding; insertSpaces() finds the start of a
   * padded term by scanning back to the '+' that addQuota() put between tokens.
   */
  String getJavaExpr(String tempExpr){
      tempExpr=addQuota(tempExpr);
      tempExpr=insertSpaces(tempExpr);
      return tempExpr;
  }

  /**
   * Replaces the first substring group with &SUB_n and stores its Java text in subStrList; text
   * before and after the group is processed recursively, so every group at that level is replaced.
   * Forms handled: (%...) in brackets, %(expr),from,len and %&field,from,len. Any exception is
   * printed and expr is returned in its current state.
   */
  String addSubString(String expr){
      int substart=0;
      int substrend=0;
      int frompos=0;
      int endpos=0;
      int pos=0;
      String temp="";
      String temp1="";
      String temp2="";
      int pos3 = expr.indexOf("(%");
      int pos2;
      int limit;
      try {
         if(pos3 >= 0) {
            substart=pos3;
            pos2=pos3+2;
            limit=100;
         // Find the ')' closing the group: while a '(' comes before the next ')', move the search
         // past that ')' and retry, at most 100 times.
         do{
            pos3=expr.indexOf(")",pos2);
            pos=expr.indexOf("(",pos2);
            //consider Brackets in Brackets.check if have < 0.
            if(pos>=0) { //have expr
               if(pos<pos3) pos2 = pos3 +1;
            }
            limit--;
         }while(pos >= 0 && pos < pos3 && limit>0);

            substrend=pos3;
            temp1 = addSubString(expr.substring(0,substart));
            temp2 = expr.length() > substrend + 1
                    ? expr.substring(substrend + 1) : "";
            temp2 = addSubString(temp2);
          expr=expr.substring(substart,substrend+1);
          //Get from (this).
          temp=addSubString(expr.substring(1,expr.lastIndexOf(")")));
          expr=temp1+"&SUB_"+nameCounter+temp2;
          nameCounter++;
          temp=getJavaExpr(temp);
          subStrList.add(temp);
          return expr;
         }//if "(%"

        pos2=expr.indexOf("%");
        if(pos2 >=0) {
            pos3=expr.indexOf("%(");
            if(pos3 >= 0) {
            substart=pos3;
            pos2=pos3+2;
            limit=100;
         do{
            pos3=expr.indexOf(")",pos2);
            pos=expr.indexOf("(",pos2);
            //consider Brackets in Brackets.check if have < 0.
            if(pos>=0) { //have expr
               if(pos<pos3) pos2 = pos3 +1;
            }
            limit--;
         }while(pos >= 0 && pos < pos3 && limit>0);
            pos=expr.indexOf(",",pos3);
            // from is 1-based in the expression and becomes 0-based; the end index is from plus
            // len. Example: "%(&A+&B),2,3" stores "(&A + &B).substring(1,4)".
            frompos=Integer.parseInt(getNumStr(expr,pos+1))-1;
            pos=expr.indexOf(",",pos+1);
            temp=getNumStr(expr,pos+1);
            //The lenth of (%(xyz),...,>>***,*** <<,*C)
            endpos=Integer.parseInt(temp)+frompos;
            // substrend is the last digit of len, so temp2 begins right after the group.
            substrend=pos+temp.length();

            //for xxxxx(%(xyz),...)xxx.
            temp1 = addSubString(expr.substring(0,substart));
            temp2 = expr.length() > substrend + 1
                    ? expr.substring(substrend + 1) : "";
            temp2 = addSubString(temp2);
            expr=expr.substring(substart,substrend+1);
            temp=addSubString(expr.substring(2,expr.lastIndexOf(")")));
            expr=temp1+"&SUB_"+nameCounter+temp2;
            nameCounter++;
            temp=getJavaExpr(temp);
            temp="("+temp+").substring("+frompos+","+endpos+")";
            subStrList.add(temp);
            return expr;
            }

            // %&field,from,len: the name runs from after %& to the first comma; the stored text is
            // field.substring(from-1, from-1+len) and does not pass through getJavaExpr().
            substart = expr.indexOf("%&"); // have field name.
            if(substart >= 0) {
            pos = expr.indexOf(",",substart);
            frompos=Integer.parseInt(getNumStr(expr,pos+1))-1;
            pos=expr.indexOf(",",pos+1);
            temp=getNumStr(expr,pos+1);
            //The lenth of (%&xyz,...,>>***,*** <<,*C)
            endpos=Integer.parseInt(temp)+frompos;
            substrend=pos+temp.length();

            //for xxxxx(%&xyz,...)xxx.
            temp1 = addSubString(expr.substring(0, substart));
            temp2 = expr.length() > substrend + 1
                    ? expr.substring(substrend + 1) : "";
            temp2 = addSubString(temp2);
            temp=expr.substring(substart,substrend+1);
            expr=temp1+"&SUB_"+nameCounter+temp2;

            nameCounter++;
            pos = temp.indexOf(",");
            temp = temp.substring(2,pos); //field name after "%&"
            //check if field is date.
            String cType = (mrcFields[getField_Index(fieldName, temp)]).FLDTP;
            if(cType.startsWith("L")) { //Date.
               cType = (mrcFields[getField_Index(fieldName, temp)]).FLDDT;
            }else {
               temp = "&"+temp;
            }
            temp = temp+".substring("+frompos+","+endpos+")";
            subStrList.add(temp);
            }//%&
          }//if"%"
      }catch(Exception e) {
           System.err.println( "expr="+e);
      }
      return expr;
  }

  /**
   * Returns the first endpos characters of value, clipped to its length, or an empty string for
   * null or empty input; the result starts at index 0 whatever frompos is.
   */
  String getSubStr(String value, int frompos, int endpos){
      if (value != null && value.length() > 0 ) {
        int len = value.length();
        if (endpos > len) {
          endpos = len;
        }
        return value.substring(0, endpos);
        }
      return "";
  }

  /**
   * Splits on '+' and wraps every token not starting with '&' in double quotes, joining with " +
   * ", so field references and &SUB_n placeholders stay unquoted. Example: "&A+XY" gives &A +
   * "XY"; a *BLANK token becomes a quoted single space through getTokens().
   */
  String addQuota(String expr){
      String expr1="";
      String[] tokens = getTokens(expr,"+");
      int len = tokens.length;
      String tk;
      for(int i=0; i<len; i++) {
          tk=tokens[i].trim();
          if(!tk.startsWith("&")) {
             tk="\""+tk+"\"";
          }
          expr1+=tk+(i==len-1 ? "":" + ");
      }
      return expr1;
  }

  /**
   * Reads the run of ASCII digits from start; returns an empty string when none follow or start is
   * at or past the end, and callers passing that to Integer.parseInt get a NumberFormatException.
   * No sign or decimal point is read.
   */
  String getNumStr(String expr, int start){
      String temp="";
      int len=expr.length();
      char c;
      for(int i=start; i<len; i++) {
          c=expr.charAt(i);
          if(c<'0' || c>'9')
              break;
          temp+=c;
      }
      return temp.trim();
  }

    /**
     * Turns :n after a term into n literal spaces before that term: the text back to the previous
     * '+' is moved behind a quoted run of spaces. A ':' without digits is kept. Handles at most
     * 100 colons; an exception is printed and the text built so far returned. Example: "&A:3 + &B"
     * gives "   " + &A + &B with one leading space.
     */
    String insertSpaces(String expr){
      String expr1="";
      int pos, spcv;
      String expr2=expr;
      pos=expr2.indexOf(":");
      int limit=100;
      try {
        if(pos>0) {
              do{
                  expr1+=expr2.substring(0,pos);
                  expr2=expr2.substring(pos+1);
                  String temp=getNumStr(expr2,0);
                  // No count after the colon: keep it and go on to the next colon; continue jumps
                  // to the loop test.
                  if(temp.length()==0) {
                      expr1+=":";
                      pos=expr2.indexOf(":");
                      if(pos < 0) expr1+=expr2;
                      limit--;
                      continue;
                  }
                  spcv=Integer.parseInt(temp);
                  int len2 = temp.length();
                  if( len2 < expr2.length()  ) expr2=expr2.substring(len2);
                  else expr2="";
                  len2=expr1.length();
                  temp="";
                  //consider field length.
                  char c;
                  // Walk back over expr1 to the last '+' to find where the padded term begins; for
                  // the first term the whole of expr1 is taken.
                  for(int i=len2-1; i>=0; i--) {
                      c=expr1.charAt(i);
                      if(c=='+') break;
                      temp=c+temp;
                  }
                  expr1=expr1.substring(0,len2-temp.length())+" \""+getSpaces(spcv)+"\" + "+temp;
                  pos=expr2.indexOf(":");
                  if(pos < 0) expr1+=expr2;
                  limit--;
               }while(pos>0 && limit>0);
        }else { expr1+=expr2; }
        }catch(Exception e) {
            System.err.println( "expr="+e);
        }
      return expr1;
  }

  /**
   * Zero or a negative num gives an empty string.
   */
  String getSpaces(int num) {
      String sp = "";
      for(int i=0; i<num; i++) {
          sp+=" ";
      }
      return sp;
  }

  /**
   * Splits the trimmed list on any of the characters in sep, as StringTokenizer does, dropping
   * empty tokens; each token goes through getBlank().
   */
  String[] getTokens(String list, String sep) {
      StringTokenizer stk = new StringTokenizer(list.trim(), sep);
      int count = stk.countTokens();
      String[] values = new String[count];
      for (int i = 0; i < count; i++) {
        values[i] = getBlank(stk.nextToken());
      }
      return values;
  }

  String getBlank(String value) {
        if (value == null || value.equals("*BLANK") || value.equals("*blank")) {
          value = " ";
        }
        if (value.trim().length() == 0) {
          value = " ";
        }
        return value;
  }

//----------- test -----------
    public static void main( String[] args ) {
        // Builds a calc and six fields, runs validate() and prints its message and the generated
        // assignment; the constructor appends the calc to aField because no field there is named
        // CALCULA001.
        Calc cf = new Calc();
        cf.CALC = "CALCULA001";
        cf.FLDLN = 10;
        cf.FLDDC = " ";
        cf.STRING = "(\"PP\"+\"OPOPOP\") + &F1#";
        cf.CALCTP = " ";
        cf.CALCDT = " ";
        cf.EDTCD = "";

        List aField = new ArrayList();
        aField.add( new MrcField("F1#", 8, " ", "L", "U", " " , 0 ));
        aField.add( new MrcField("F2", 10, "  ", "", "", "" , 0 ));
        aField.add( new MrcField("FN3", 10, "02", "", "", "" , 0 ));
        aField.add( new MrcField("FN4", 10, "  ", "", "", "" , 0 ));
        aField.add( new MrcField("FN5", 10, "02", "", "", "" , 0 ));
        aField.add( new MrcField("FN6", 10, "  ", "", "", "" , 0 ));

        IMrcCalcParser mcv = new MrcCalcParser( cf, aField );
        System.out.println( "errMsg="+mcv.validate() );



        System.out.println( "java Exp="+mcv.getExpr() );
   }

}
