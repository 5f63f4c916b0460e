package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

// The inner Page class builds the list of theme fields and their maintenance settings.
public class M00020s extends MaintainerServlet {
    
    /**
     * Page holds the column names of the theme record as constants and lists them as AppField
     * entries for maintenance. Every constant's value is spelled the same as its name except
     * HFONTCOL, whose value is HFONTCOLOR.
     */
    public class Page extends PageAttr {
        // here are all the fields to map to SQL database
        
        private static final String THEMEID = "THEMEID";
        private static final String BCOLOR1 = "BCOLOR1"; 
        private static final String BCOLOR2 = "BCOLOR2"; 
        
        private static final String BFONTSTYL = "BFONTSTYL";
        private static final String BFONTCOL = "BFONTCOL";
        private static final String BFONT = "BFONT";
        private static final String BFONTSZ = "BFONTSZ";
        
        private static final String BALIGN = "BALIGN"; 
        
        private static final String TBCOLOR = "TBCOLOR"; 
        private static final String TPADDING = "TPADDING";
        private static final String TFONT = "TFONT";
        private static final String TFONTSTYL = "TFONTSTYL";
        private static final String TFONTCOL = "TFONTCOL";
        private static final String TALIGNMNT = "TALIGNMNT";
        private static final String TFONTSZ = "TFONTSZ";
        
        private static final String HBCOLOR1 = "HBCOLOR1"; 
        private static final String HBCOLOR2 = "HBCOLOR2";
        private static final String HFONT = "HFONT";
        private static final String HFONTSTYL = "HFONTSTYL";
        /**
         * The value is HFONTCOLOR, not HFONTCOL, unlike BFONTCOL, TFONTCOL and HVFONTCOL. Anything
         * that builds a column name from the constant's name rather than its value will not match
         * this field.
         */
        private static final String HFONTCOL = "HFONTCOLOR";
        private static final String HBORDERC = "HBORDERC";
        private static final String HBORDTH = "HBORDTH";
        private static final String HFONTSZ = "HFONTSZ";
        
        private static final String ONEBCOLOR = "ONEBCOLOR"; 
        private static final String ONEBORDC = "ONEBORDC";
        private static final String ONEBORDTH = "ONEBORDTH";
        
        private static final String DATAFONT = "DATAFONT";
        private static final String DATAFNTSZ = "DATAFNTSZ";
        private static final String DATAFNTSTY = "DATAFNTSTY";
        private static final String DATAPAD = "DATAPAD";
        
        private static final String TWOBCOLOR = "TWOBCOLOR";
        private static final String TWOBORDC = "TWOBORDC";
        private static final String TWOBORDTH = "TWOBORDTH";
        private static final String TENBCOLOR = "TENBCOLOR";
        private static final String TENBORDC = "TENBORDC";
        private static final String TENBORDTH = "TENBORDTH";
        
        private static final String S1FONTC = "S1FONTC";
        private static final String S1BCOLOR = "S1BCOLOR";
        private static final String S2FONTC = "S2FONTC";
        private static final String S2BCOLOR = "S2BCOLOR";
        private static final String S3FONTC = "S3FONTC";
        private static final String S3BCOLOR = "S3BCOLOR";
        private static final String S4FONTC = "S4FONTC";
        private static final String S4BCOLOR = "S4BCOLOR";
        private static final String S5FONTC = "S5FONTC";
        private static final String S5BCOLOR = "S5BCOLOR";
        private static final String S6FONTC = "S6FONTC";
        private static final String S6BCOLOR = "S6BCOLOR";
        
        private static final String HVFONT = "HVFONT";
        private static final String HVFONTCOL = "HVFONTCOL";
        private static final String HVFONTSTYL = "HVFONTSTYL";
        private static final String HVBORDSZ = "HVBORDSZ";
        private static final String HVBORDC = "HVBORDC";
        private static final String HVBCOLOR = "HVBCOLOR";
        
        private static final String ACOLOR = "ACOLOR";
        private static final String AHCOLOR = "AHCOLOR";
        private static final String AVCOLOR = "AVCOLOR";
        private static final String AACTCOLOR = "AACTCOLOR";
        private static final String TFOOTDISP = "TFOOTDISP";
        private static final String SHADOWC = "SHADOWC";
        private static final String SHADOW1 = "SHADOW1";
        private static final String SHADOW2 = "SHADOW2";
        private static final String SHADOW3 = "SHADOW3";
        private static final String HEADC1 = "HEADC1";
        private static final String HEADC2 = "HEADC2";
        private static final String ERRCOLOR = "ERRCOLOR";
        private static final String ERRFONTSZ = "ERRFONTSZ";
        
        private static final String OTHER1 = "OTHER1";
        private static final String OTHER2 = "OTHER2";
        private static final String OTHER3 = "OTHER3";
        private static final String OTHER4 = "OTHER4";
        
        private static final String CSSNAME = "CSSNAME";
        private static final String FORMONEC = "FORMONEC";
        private static final String FORMONEFS = "FORMONEFS";
        private static final String FORMONEPAD = "FORMONEPAD";
        private static final String FORMTWOC = "FORMTWOC";
        private static final String FORMTWOFS = "FORMTWOFS";
        private static final String FORMTWOPAD = "FORMTWOPAD";
        private static final String ONEFONTC = "ONEFONTC";
        private static final String TWOFONTC = "TWOFONTC";
        private static final String GRBCOLOR = "GRBCOLOR";
        
        /**
         * Stays null until appFields() runs, because it has no initializer and is only assigned
         * there. Its entries line up one-to-one, in the same order, with the list appFields()
         * returns.
         */
        private List<AppFieldMnt> fieldsMnt;
        
        /**
         * Builds the field list in display and storage order, with the key first. It fills
         * fieldsMnt in step with it, one AppFieldMnt per AppField. The constant declarations do
         * not set the order; the add calls below do.
         */
        public List<AppField> appFields() {
            AppField fld = null;
            AppFieldMnt fldMnt = null;
            List<AppField> fields = new ArrayList<>(); 
            // A new list is made on every call, so calling appFields() again replaces the previous
            // maintenance list instead of appending duplicates to it.
            fieldsMnt = new ArrayList<>(); 
            // KEY must be at first
            fld = new AppField(THEMEID,6,"00","B"," "," ",1,"",THEMEID+" *AUTOSEQ","####");
            fldMnt = new AppFieldMnt(fld);
            // THEMEID is the only field given key settings here; every other field is added
            // without a setKey call.
            fld.setKey(1, "ASC", null, null);
            // THEMEID is the only field passing true as the second argument; all the others pass
            // false.
            fldMnt.setMntAttr("",true,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            // end of KEY field
            //
            fld = new AppField(BCOLOR1,30,"  ","B"," "," ",1,"",BCOLOR1,"");
            // From here on, each field repeats the same steps: build the AppField, wrap it in an
            // AppFieldMnt, set its maintenance attributes, then add both to their lists. Adding to
            // only one list would put every later pair out of step, so index i in fields would no
            // longer match index i in fieldsMnt.
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BCOLOR2,30,"  ","B"," "," ",1,"",BCOLOR2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BFONTSTYL,30,"  ","B"," "," ",1,"",BFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);   //@REM RD radio buttons
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BFONTCOL,30,"  ","B"," "," ",1,"",BFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BFONT,30,"  ","B"," "," ",1,"",BFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BFONTSZ,30,"  ","B"," "," ",1,"",BFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(BALIGN,30,"  ","B"," "," ",1,"",BALIGN,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TBCOLOR,30,"  ","B"," "," ",1,"",TBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TPADDING,30,"  ","B"," "," ",1,"",TPADDING,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TFONT,30,"  ","B"," "," ",1,"",TFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TFONTSTYL,30,"  ","B"," "," ",1,"",TFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            // Same option set and type code as BFONTSTYL, HFONTSTYL, DATAFNTSTY and HVFONTSTYL. If
            // the style choices change, all five calls carry their own copy of the string.
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TFONTCOL,30,"  ","B"," "," ",1,"",TFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TALIGNMNT,30,"  ","B"," "," ",1,"",TALIGNMNT,"");
            fldMnt = new AppFieldMnt(fld);
            // TALIGNMNT is the only radio field whose options are alignments rather than font
            // styles.
            fldMnt.setMntAttr("",false,"RD","left center right",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TFONTSZ,30,"  ","B"," "," ",1,"",TFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HBCOLOR1,30,"  ","B"," "," ",1,"",HBCOLOR1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HBCOLOR2,30,"  ","B"," "," ",1,"",HBCOLOR2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HFONT,30,"  ","B"," "," ",1,"",HFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HFONTSTYL,30,"  ","B"," "," ",1,"",HFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HFONTCOL,30,"  ","B"," "," ",1,"",HFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HBORDERC,30,"  ","B"," "," ",1,"",HBORDERC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HBORDTH,30,"  ","B"," "," ",1,"",HBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);  //@REM LS for list select
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HFONTSZ,30,"  ","B"," "," ",1,"",HFONTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ONEBCOLOR,30,"  ","B"," "," ",1,"",ONEBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ONEBORDC,30,"  ","B"," "," ",1,"",ONEBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ONEBORDTH,30,"  ","B"," "," ",1,"",ONEBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","1 2 3 4 5",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(DATAFONT,30,"  ","B"," "," ",1,"",DATAFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(DATAFNTSZ,30,"  ","B"," "," ",1,"",DATAFNTSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(DATAFNTSTY,30,"  ","B"," "," ",1,"",DATAFNTSTY,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(DATAPAD,30,"  ","B"," "," ",1,"",DATAPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TWOBCOLOR,30,"  ","B"," "," ",1,"",TWOBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TWOBORDC,30,"  ","B"," "," ",1,"",TWOBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TWOBORDTH,30,"  ","B"," "," ",1,"",TWOBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            // Same list-select settings and 1 to 5 options as HBORDTH and TENBORDTH. Each call
            // holds its own copy of the option string.
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TENBCOLOR,30,"  ","B"," "," ",1,"",TENBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TENBORDC,30,"  ","B"," "," ",1,"",TENBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TENBORDTH,30,"  ","B"," "," ",1,"",TENBORDTH,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","1 2 3 4 5",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S1FONTC,30,"  ","B"," "," ",1,"",S1FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S1BCOLOR,30,"  ","B"," "," ",1,"",S1BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S2FONTC,30,"  ","B"," "," ",1,"",S2FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S2BCOLOR,30,"  ","B"," "," ",1,"",S2BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S3FONTC,30,"  ","B"," "," ",1,"",S3FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S3BCOLOR,30,"  ","B"," "," ",1,"",S3BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S4FONTC,30,"  ","B"," "," ",1,"",S4FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S4BCOLOR,30,"  ","B"," "," ",1,"",S4BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S5FONTC,30,"  ","B"," "," ",1,"",S5FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S5BCOLOR,30,"  ","B"," "," ",1,"",S5BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S6FONTC,30,"  ","B"," "," ",1,"",S6FONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(S6BCOLOR,30,"  ","B"," "," ",1,"",S6BCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // HVBCOLOR is declared last in its group but added first, before HVFONT. Moving this
            // block changes the position of every field after it.
            fld = new AppField(HVBCOLOR,30,"  ","B"," "," ",1,"",HVBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HVFONT,30,"  ","B"," "," ",1,"",HVFONT,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HVFONTCOL,30,"  ","B"," "," ",1,"",HVFONTCOL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HVFONTSTYL,30,"  ","B"," "," ",1,"",HVFONTSTYL,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"RD","Normal Bold Italic",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HVBORDSZ,30,"  ","B"," "," ",1,"",HVBORDSZ,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HVBORDC,30,"  ","B"," "," ",1,"",HVBORDC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // ACOLOR passes 20 as the second argument where its neighbouring colour fields pass
            // 30. Keep that value in mind when copying a neighbouring block over it.
            fld = new AppField(ACOLOR,20,"  ","B"," "," ",1,"",ACOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(AHCOLOR,30,"  ","B"," "," ",1,"",AHCOLOR,""); //@REM horizontal
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(AVCOLOR,30,"  ","B"," "," ",1,"",AVCOLOR,""); //@REM vertical
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(AACTCOLOR,30,"  ","B"," "," ",1,"",AACTCOLOR,""); //@REM active list items
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(SHADOWC,30,"  ","B"," "," ",1,"",SHADOWC,""); //@REM shadow color
            fldMnt = new AppFieldMnt(fld);
            // List-select field whose option string holds the single value none. The same settings
            // are used for TFOOTDISP.
            fldMnt.setMntAttr("",false,"LS","none",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(SHADOW1,30,"  ","B"," "," ",1,"",SHADOW1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(SHADOW2,30,"  ","B"," "," ",1,"",SHADOW2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(SHADOW3,30,"  ","B"," "," ",1,"",SHADOW3,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // TFOOTDISP is declared before SHADOWC but added after SHADOW3, so its place in the
            // list comes from this position, not from the declaration.
            fld = new AppField(TFOOTDISP,30,"  ","B"," "," ",1,"",TFOOTDISP,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"LS","none",true,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HEADC1,30,"  ","B"," "," ",1,"",HEADC1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(HEADC2,30,"  ","B"," "," ",1,"",HEADC2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ERRCOLOR,30,"  ","B"," "," ",1,"",ERRCOLOR,""); //@REM error color
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ERRFONTSZ,30,"  ","B"," "," ",1,"",ERRFONTSZ,""); //@REM error font size
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // OTHER1 to OTHER4 pass 100 as the second argument, the largest value used by any
            // field in this list.
            fld = new AppField(OTHER1,100,"  ","B"," "," ",1,"",OTHER1,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(OTHER2,100,"  ","B"," "," ",1,"",OTHER2,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(OTHER3,100,"  ","B"," "," ",1,"",OTHER3,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(OTHER4,100,"  ","B"," "," ",1,"",OTHER4,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // CSSNAME uses the plain settings with no type code or options, the same as the colour
            // fields around it.
            fld = new AppField(CSSNAME,30,"  ","B"," "," ",1,"",CSSNAME,""); //@REM CSS NAME
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMONEC,30,"  ","B"," "," ",1,"",FORMONEC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMONEFS,30,"  ","B"," "," ",1,"",FORMONEFS,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMONEPAD,30,"  ","B"," "," ",1,"",FORMONEPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMTWOC,30,"  ","B"," "," ",1,"",FORMTWOC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMTWOFS,30,"  ","B"," "," ",1,"",FORMTWOFS,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(FORMTWOPAD,30,"  ","B"," "," ",1,"",FORMTWOPAD,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(ONEFONTC,30,"  ","B"," "," ",1,"",ONEFONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(TWOFONTC,30,"  ","B"," "," ",1,"",TWOFONTC,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField(GRBCOLOR,30,"  ","B"," "," ",1,"",GRBCOLOR,"");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("",false,"","",false,false);
            fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // Runs only after the last field has been added, so it receives the complete list with
            // THEMEID still in first place. fieldsMnt is not passed as an argument here.
            addLogicals(fields);
            return fields;
        }
    }
    
}
