package LORBEVAN;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;

/**
 * Only the nested Field holder is declared in this class, so all servlet behavior comes from
 * MaintainerServlet.
 */
public class M00010s extends MaintainerServlet {
	
  /**
   * Holder for one theme record. Every value is a String, and all storage goes through setValue by
   * field name. Implementing Cloneable lets Object.clone run without CloneNotSupportedException.
   * Because String is immutable, a copy made that way shares no state that one instance could
   * change under the other.
   */
  public static class Field extends FieldMnt implements Cloneable {
        /**
         * Every field starts as the empty string, so a name that setValue never receives reads as
         * "" and not null. Each field name here must match, character for character, the string
         * key that assigns it in setValue. If a field is renamed without its key, the value for it
         * is dropped.
         */
        private String THEMEID = "";
				private String BCOLOR1 = ""; // BODY BG COLORS
				private String BCOLOR2 = "";
				private String BFONTSTYL = ""; // BODY FONT STYLES
				private String BFONTCOL = ""; // BODY FONT COLOR
				private String BFONT = "";
				private String BFONTSZ = "";
				private String BALIGN = "";
				private String TBCOLOR = ""; // TABLE BG COLOR
				private String TPADDING = ""; // TABLE PADDING
				private String TFONT = "";
				private String TFONTSTYL = "";
				private String TFONTCOL = "";
				private String TALIGNMNT = ""; // TABLE ALIGNMENT
				private String TFONTSZ = "";
				private String HBCOLOR1 = ""; // HEADER BG COLORS
				private String HBCOLOR2 = "";
				private String HFONT = ""; // HEADER FONT SET
				private String HFONTSTYL = "";
				private String HFONTCOLOR = ""; // HEADER FONT
				private String HBORDERC = ""; // HEADER BORDER COLOR
				private String HBORDTH = ""; // HEADER BORDER THICKNESS
				private String HFONTSZ = "";
				private String ONEBCOLOR = "";
				private String ONEBORDC = "";
				private String ONEBORDTH = "";
				private String DATAFONT = ""; // DATA FONT
				private String DATAFNTSZ = "";
				private String DATAFNTSTY = "";
				private String DATAPAD = "";
				private String TWOBCOLOR = "";
				private String TWOBORDC = "";
				private String TWOBORDTH = "";
				private String TENBCOLOR = "";
				private String TENBORDC = "";
				private String TENBORDTH = "";
				private String S1FONTC = ""; // STATUS CODE COLORS
				private String S1BCOLOR = "";
				private String S2FONTC = "";
				private String S2BCOLOR = "";
				private String S3FONTC = "";
				private String S3BCOLOR = "";
				private String S4FONTC = "";
				private String S4BCOLOR = "";
				private String S5FONTC = "";
				private String S5BCOLOR = "";
				private String S6FONTC = "";
				private String S6BCOLOR = "";
				private String HVBCOLOR = "";
				private String HVFONT = "";
				private String HVFONTCOL = "";
				private String HVFONTSTYL = "";
				private String HVBORDSZ = "";
				private String HVBORDC = "";
				private String ACOLOR = ""; // ANCHOR COLOR
				private String AHCOLOR = ""; // ANCHOR HOVER COLOR
				private String AVCOLOR = ""; // ANCHOR VISITED
				private String AACTCOLOR = ""; // ANCHOR ACTIVE COLOR
				private String SHADOWC = "";
				private String SHADOW1 = "";
				private String SHADOW2 = "";
				private String SHADOW3 = "";
				private String TFOOTDISP = "";
				private String HEADC1 = ""; // HEADING COLOR 1
				private String HEADC2 = ""; // HEADING COLOR 2
				private String ERRCOLOR = ""; // ERROR COLOR
				private String ERRFONTSZ = "";
				private String OTHER1 = ""; // OTHER 1
				private String OTHER2 = "";
				private String OTHER3 = "";
				private String OTHER4 = "";
				private String CSSNAME = "";
				private String FORMONEC = "";
				private String FORMONEFS = "";
				private String FORMONEPAD = "";
				private String FORMTWOC = "";
				private String FORMTWOFS = "";
				private String FORMTWOPAD = "";
				private String ONEFONTC = "";
				private String TWOFONTC = "";
				private String GRBCOLOR = "";
				private String TPADV = "";
				private String TPADH = "";
				private String TMARGV = "";
				private String TMARGH = "";
				private String PAGPADV = "";
				private String PAGPADH = "";
				private String HFONTC = "";
				private String REPFONTC = "";
				private String INPBORDTH = "";
				private String INPBORDC = "";
				private String INPPAD = "";
				private String INPFONTSZ = "";
				private String INPBCOL = "";
				private String PAGBCOL1 = "";
				private String PAGBCOL2 = "";
				private String MACOLSTR = "";
				private String MACOLEND = "";
				private String MAFONTCOL = "";
				private String MAFONTSZ = "";
				private String MARADIUS = "";
				private String MABORDCOL = "";
				private String MABORDTH = "";
				private String MONEBGC1 = "";
				private String MONEBGC2 = "";
				private String MHEADCOL1 = "";
				private String MHEADCOL2 = "";
				private String MBCOL1 = "";
				private String MBCOL2 = "";
				private String MBRADIUS = "";
				private String MBPAD = "";
				private String MBFONTSZ = "";
				private String STYLETYPE = "";
				
				/*
         * sets the named field to the given value
         */
        @Override
        public void setValue(String att,String val) {
                // Each test runs in turn with no else, but the keys are all distinct, so at most
                // one field changes per call. A name that matches no key is dropped without error
                // and leaves every field as it was. Matching is exact and case-sensitive, so
                // "themeid" does not set THEMEID. The att argument must not be null, because the
                // first equals call would throw NullPointerException. The val argument is stored
                // as given, so passing null replaces the empty-string default with null. Calling
                // again with the same name overwrites, so the last value wins.
                if(att.equals("THEMEID")) THEMEID = val;
                if(att.equals("BCOLOR1")) BCOLOR1 = val;
                if(att.equals("BCOLOR2")) BCOLOR2 = val;
                if(att.equals("BFONTSTYL")) BFONTSTYL = val;
                if(att.equals("BFONTCOL")) BFONTCOL = val;
                if(att.equals("BFONT")) BFONT = val;
                if(att.equals("BFONTSZ")) BFONTSZ = val;
                if(att.equals("BALIGN")) BALIGN = val;
                if(att.equals("TBCOLOR")) TBCOLOR = val;
                if(att.equals("TPADDING")) TPADDING = val;
                if(att.equals("TFONT")) TFONT = val;
                if(att.equals("TFONTSTYL")) TFONTSTYL = val;
                if(att.equals("TFONTCOL")) TFONTCOL = val;
                if(att.equals("TALIGNMNT")) TALIGNMNT = val;
                if(att.equals("TFONTSZ")) TFONTSZ = val;
                if(att.equals("HBCOLOR1")) HBCOLOR1 = val;
                if(att.equals("HBCOLOR2")) HBCOLOR2 = val;
                if(att.equals("HFONT")) HFONT = val;
                if(att.equals("HFONTSTYL")) HFONTSTYL = val;
                if(att.equals("HFONTCOLOR")) HFONTCOLOR = val;
                if(att.equals("HBORDERC")) HBORDERC = val;
                if(att.equals("HBORDTH")) HBORDTH = val;
                if(att.equals("HFONTSZ")) HFONTSZ = val;
                if(att.equals("ONEBCOLOR")) ONEBCOLOR = val;
                if(att.equals("ONEBORDC")) ONEBORDC = val;
                if(att.equals("ONEBORDTH")) ONEBORDTH = val;
                if(att.equals("DATAFONT")) DATAFONT = val;
                if(att.equals("DATAFNTSZ")) DATAFNTSZ = val;
                if(att.equals("DATAFNTSTY")) DATAFNTSTY = val;
                if(att.equals("DATAPAD")) DATAPAD = val;
                if(att.equals("TWOBCOLOR")) TWOBCOLOR = val;
                if(att.equals("TWOBORDC")) TWOBORDC = val;
                if(att.equals("TWOBORDTH")) TWOBORDTH = val;
                if(att.equals("TENBCOLOR")) TENBCOLOR = val;
                if(att.equals("TENBORDC")) TENBORDC = val;
                if(att.equals("TENBORDTH")) TENBORDTH = val;
                if(att.equals("S1FONTC")) S1FONTC = val;
                if(att.equals("S1BCOLOR")) S1BCOLOR = val;
                if(att.equals("S2FONTC")) S2FONTC = val;
                if(att.equals("S2BCOLOR")) S2BCOLOR = val;
                if(att.equals("S3FONTC")) S3FONTC = val;
                if(att.equals("S3BCOLOR")) S3BCOLOR = val;
                if(att.equals("S4FONTC")) S4FONTC = val;
                if(att.equals("S4BCOLOR")) S4BCOLOR = val;
                if(att.equals("S5FONTC")) S5FONTC = val;
                if(att.equals("S5BCOLOR")) S5BCOLOR = val;
                if(att.equals("S6FONTC")) S6FONTC = val;
                if(att.equals("S6BCOLOR")) S6BCOLOR = val;
                if(att.equals("HVBCOLOR")) HVBCOLOR = val;
                if(att.equals("HVFONT")) HVFONT = val;
                if(att.equals("HVFONTCOL")) HVFONTCOL = val;
                if(att.equals("HVFONTSTYL")) HVFONTSTYL = val;
                if(att.equals("HVBORDSZ")) HVBORDSZ = val;
                if(att.equals("HVBORDC")) HVBORDC = val;
                if(att.equals("ACOLOR")) ACOLOR = val;
                if(att.equals("AHCOLOR")) AHCOLOR = val;
                if(att.equals("AVCOLOR")) AVCOLOR = val;
                if(att.equals("AACTCOLOR")) AACTCOLOR = val;
                if(att.equals("SHADOWC")) SHADOWC = val;
                if(att.equals("SHADOW1")) SHADOW1 = val;
                if(att.equals("SHADOW2")) SHADOW2 = val;
                if(att.equals("SHADOW3")) SHADOW3 = val;
                if(att.equals("TFOOTDISP")) TFOOTDISP = val;
                if(att.equals("HEADC1")) HEADC1 = val;
                if(att.equals("HEADC2")) HEADC2 = val;
                if(att.equals("ERRCOLOR")) ERRCOLOR = val;
                if(att.equals("ERRFONTSZ")) ERRFONTSZ = val;
                if(att.equals("OTHER1")) OTHER1 = val;
                if(att.equals("OTHER2")) OTHER2 = val;
                if(att.equals("OTHER3")) OTHER3 = val;
                if(att.equals("OTHER4")) OTHER4 = val;
                if(att.equals("CSSNAME")) CSSNAME = val;
                if(att.equals("FORMONEC")) FORMONEC = val;
                if(att.equals("FORMONEFS")) FORMONEFS = val;
                if(att.equals("FORMONEPAD")) FORMONEPAD = val;
                if(att.equals("FORMTWOC")) FORMTWOC = val;
                if(att.equals("FORMTWOFS")) FORMTWOFS = val;
                if(att.equals("FORMTWOPAD")) FORMTWOPAD = val;
                if(att.equals("ONEFONTC")) ONEFONTC = val;
                if(att.equals("TWOFONTC")) TWOFONTC = val;
                if(att.equals("GRBCOLOR")) GRBCOLOR = val;
                if(att.equals("TPADV")) TPADV = val;
                if(att.equals("TPADH")) TPADH = val;
                if(att.equals("TMARGV")) TMARGV = val;
                if(att.equals("TMARGH")) TMARGH = val;
                if(att.equals("PAGPADV")) PAGPADV = val;
                if(att.equals("PAGPADH")) PAGPADH = val;
                if(att.equals("HFONTC")) HFONTC = val;
                if(att.equals("REPFONTC")) REPFONTC = val;
                if(att.equals("INPBORDTH")) INPBORDTH = val;
                if(att.equals("INPBORDC")) INPBORDC = val;
                if(att.equals("INPPAD")) INPPAD = val;
                if(att.equals("INPFONTSZ")) INPFONTSZ = val;
                if(att.equals("INPBCOL")) INPBCOL = val;
                if(att.equals("PAGBCOL1")) PAGBCOL1 = val;
                if(att.equals("PAGBCOL2")) PAGBCOL2 = val;
                if(att.equals("MACOLSTR")) MACOLSTR = val;
                if(att.equals("MACOLEND")) MACOLEND = val;
                if(att.equals("MAFONTCOL")) MAFONTCOL = val;
                if(att.equals("MAFONTSZ")) MAFONTSZ = val;
                if(att.equals("MARADIUS")) MARADIUS = val;
                if(att.equals("MABORDCOL")) MABORDCOL = val;
                if(att.equals("MABORDTH")) MABORDTH = val;
                if(att.equals("MONEBGC1")) MONEBGC1 = val;
                if(att.equals("MONEBGC2")) MONEBGC2 = val;
                if(att.equals("MHEADCOL1")) MHEADCOL1 = val;
                if(att.equals("MHEADCOL2")) MHEADCOL2 = val;
                if(att.equals("MBCOL1")) MBCOL1 = val;
                if(att.equals("MBCOL2")) MBCOL2 = val;
                if(att.equals("MBRADIUS")) MBRADIUS = val;
                if(att.equals("MBPAD")) MBPAD = val;
                if(att.equals("MBFONTSZ")) MBFONTSZ = val;
                // To add a field, declare it above with an empty-string default and add a matching
                // line here. Otherwise setValue never assigns it and it stays empty.
                if(att.equals("STYLETYPE")) STYLETYPE = val;
                
        }    
	}
}
