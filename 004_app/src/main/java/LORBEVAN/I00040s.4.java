package LORBEVAN;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

// The nested Page class stores theme style settings and describes its application fields.
public class I00040s extends RetrievalServlet{
   /**
    * Page offers only getters for its rls_ values, and no rls_ field is assigned again anywhere in
    * this class.
    */
   public static class Page extends PageAttr{
      /**
       * Every rls_ value starts as an empty string rather than null. A getter returns "" until
       * something assigns the field, so callers need no null check unless null is stored later.
       */
      private  String rls_AACTCOLOR = "";
      private  String rls_ACOLOR = "";
      private  String rls_AHCOLOR = "";
      private  String rls_AVCOLOR = "";
      private  String rls_BALIGN = "";
      private  String rls_BCOLOR1 = "";
      private  String rls_BCOLOR2 = "";
      private  String rls_BFONT = "";
      private  String rls_BFONTCOL = "";
      private  String rls_BFONTSTYL = "";
      private  String rls_BFONTSZ = "";
      private  String rls_CSSNAME = "";
      private  String rls_DATAFNTSTY = "";
      private  String rls_DATAFNTSZ = "";
      private  String rls_DATAFONT = "";
      private  String rls_DATAPAD = "";
      private  String rls_ERRCOLOR = "";
      private  String rls_ERRFONTSZ = "";
      private  String rls_FORMONEC = "";
      private  String rls_FORMONEFS = "";
      private  String rls_FORMONEPAD = "";
      private  String rls_FORMTWOC = "";
      private  String rls_FORMTWOFS = "";
      private  String rls_FORMTWOPAD = "";
      private  String rls_GRBCOLOR = "";
      private  String rls_HBCOLOR1 = "";
      private  String rls_HBCOLOR2 = "";
      private  String rls_HBORDERC = "";
      private  String rls_HBORDTH = "";
      private  String rls_HEADC1 = "";
      private  String rls_HEADC2 = "";
      private  String rls_HFONT = "";
      private  String rls_HFONTC = "";
      private  String rls_HFONTCOLOR = "";
      private  String rls_HFONTSTYL = "";
      private  String rls_HFONTSZ = "";
      private  String rls_HVBCOLOR = "";
      private  String rls_HVBORDC = "";
      private  String rls_HVBORDSZ = "";
      /**
       * Builds a new list on every call, so a caller can change the returned list without
       * affecting later calls. The order of the add calls sets the order of fields in the list.
       * Moving a line changes that order for anything that walks the list by position.
       */
      public     List appFields()
   {
          // One variable is reused, but each step creates a new AppField. The list therefore never
          // holds the same instance twice.
          AppField fld = null;
          List       flds=new ArrayList();
          // THEMEID differs from every other entry. Its length is 6, its third argument is "00"
          // rather than two spaces, and its last argument is "####" rather than "".
          fld = new AppField("THEMEID" ,6, "00","B"," "," ",1   ,"","THEMEID","####") ;
          // Only THEMEID gets a setKey call, here with 1 and "ASC". Every other field is added
          // without one, so adding another setKey below would change which fields act as keys.
          fld.setKey( 1,"ASC", null, null );
          flds.add(fld);
          
          // Each following entry repeats the same arguments apart from the name and the length.
          // The name is passed twice, first and as the ninth argument, and the two copies match in
          // every entry.
          fld = new AppField("BCOLOR1" ,30, "  ","B"," "," ",1   ,"","BCOLOR1","") ;
          flds.add(fld);
          
          fld = new AppField("BCOLOR2" ,30, "  ","B"," "," ",1   ,"","BCOLOR2","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTSTYL" ,30, "  ","B"," "," ",1   ,"","BFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTCOL" ,30, "  ","B"," "," ",1   ,"","BFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("BFONT" ,30, "  ","B"," "," ",1   ,"","BFONT","") ;
          flds.add(fld);
          
          fld = new AppField("BFONTSZ" ,30, "  ","B"," "," ",1   ,"","BFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("BALIGN" ,30, "  ","B"," "," ",1   ,"","BALIGN","") ;
          flds.add(fld);
          
          fld = new AppField("TBCOLOR" ,30, "  ","B"," "," ",1   ,"","TBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TPADDING" ,30, "  ","B"," "," ",1   ,"","TPADDING","") ;
          flds.add(fld);
          
          fld = new AppField("TFONT" ,30, "  ","B"," "," ",1   ,"","TFONT","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTSTYL" ,30, "  ","B"," "," ",1   ,"","TFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTCOL" ,30, "  ","B"," "," ",1   ,"","TFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("TALIGNMNT" ,30, "  ","B"," "," ",1   ,"","TALIGNMNT","") ;
          flds.add(fld);
          
          fld = new AppField("TFONTSZ" ,30, "  ","B"," "," ",1   ,"","TFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("HBCOLOR1" ,30, "  ","B"," "," ",1   ,"","HBCOLOR1","") ;
          flds.add(fld);
          
          fld = new AppField("HBCOLOR2" ,30, "  ","B"," "," ",1   ,"","HBCOLOR2","") ;
          flds.add(fld);
          
          fld = new AppField("HFONT" ,30, "  ","B"," "," ",1   ,"","HFONT","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTSTYL" ,30, "  ","B"," "," ",1   ,"","HFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTCOLOR" ,30, "  ","B"," "," ",1   ,"","HFONTCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HBORDERC" ,30, "  ","B"," "," ",1   ,"","HBORDERC","") ;
          flds.add(fld);
          
          fld = new AppField("HBORDTH" ,30, "  ","B"," "," ",1   ,"","HBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("HFONTSZ" ,30, "  ","B"," "," ",1   ,"","HFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBCOLOR" ,30, "  ","B"," "," ",1   ,"","ONEBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBORDC" ,30, "  ","B"," "," ",1   ,"","ONEBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("ONEBORDTH" ,30, "  ","B"," "," ",1   ,"","ONEBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFONT" ,30, "  ","B"," "," ",1   ,"","DATAFONT","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFNTSZ" ,30, "  ","B"," "," ",1   ,"","DATAFNTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("DATAFNTSTY" ,30, "  ","B"," "," ",1   ,"","DATAFNTSTY","") ;
          flds.add(fld);
          
          fld = new AppField("DATAPAD" ,30, "  ","B"," "," ",1   ,"","DATAPAD","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBCOLOR" ,30, "  ","B"," "," ",1   ,"","TWOBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBORDC" ,30, "  ","B"," "," ",1   ,"","TWOBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("TWOBORDTH" ,30, "  ","B"," "," ",1   ,"","TWOBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("TENBCOLOR" ,30, "  ","B"," "," ",1   ,"","TENBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TENBORDC" ,30, "  ","B"," "," ",1   ,"","TENBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("TENBORDTH" ,30, "  ","B"," "," ",1   ,"","TENBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("S1FONTC" ,30, "  ","B"," "," ",1   ,"","S1FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S1BCOLOR" ,30, "  ","B"," "," ",1   ,"","S1BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S2FONTC" ,30, "  ","B"," "," ",1   ,"","S2FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S2BCOLOR" ,30, "  ","B"," "," ",1   ,"","S2BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S3FONTC" ,30, "  ","B"," "," ",1   ,"","S3FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S3BCOLOR" ,30, "  ","B"," "," ",1   ,"","S3BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S4FONTC" ,30, "  ","B"," "," ",1   ,"","S4FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S4BCOLOR" ,30, "  ","B"," "," ",1   ,"","S4BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S5FONTC" ,30, "  ","B"," "," ",1   ,"","S5FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S5BCOLOR" ,30, "  ","B"," "," ",1   ,"","S5BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("S6FONTC" ,30, "  ","B"," "," ",1   ,"","S6FONTC","") ;
          flds.add(fld);
          
          fld = new AppField("S6BCOLOR" ,30, "  ","B"," "," ",1   ,"","S6BCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HVBCOLOR" ,30, "  ","B"," "," ",1   ,"","HVBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONT" ,30, "  ","B"," "," ",1   ,"","HVFONT","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONTCOL" ,30, "  ","B"," "," ",1   ,"","HVFONTCOL","") ;
          flds.add(fld);
          
          fld = new AppField("HVFONTSTYL" ,30, "  ","B"," "," ",1   ,"","HVFONTSTYL","") ;
          flds.add(fld);
          
          fld = new AppField("HVBORDSZ" ,30, "  ","B"," "," ",1   ,"","HVBORDSZ","") ;
          flds.add(fld);
          
          fld = new AppField("HVBORDC" ,30, "  ","B"," "," ",1   ,"","HVBORDC","") ;
          flds.add(fld);
          
          // ACOLOR is given 20, while its neighbours AHCOLOR, AVCOLOR and AACTCOLOR are each given
          // 30.
          fld = new AppField("ACOLOR" ,20, "  ","B"," "," ",1   ,"","ACOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AHCOLOR" ,30, "  ","B"," "," ",1   ,"","AHCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AVCOLOR" ,30, "  ","B"," "," ",1   ,"","AVCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("AACTCOLOR" ,30, "  ","B"," "," ",1   ,"","AACTCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOWC" ,30, "  ","B"," "," ",1   ,"","SHADOWC","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW1" ,30, "  ","B"," "," ",1   ,"","SHADOW1","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW2" ,30, "  ","B"," "," ",1   ,"","SHADOW2","") ;
          flds.add(fld);
          
          fld = new AppField("SHADOW3" ,30, "  ","B"," "," ",1   ,"","SHADOW3","") ;
          flds.add(fld);
          
          fld = new AppField("TFOOTDISP" ,30, "  ","B"," "," ",1   ,"","TFOOTDISP","") ;
          flds.add(fld);
          
          fld = new AppField("HEADC1" ,30, "  ","B"," "," ",1   ,"","HEADC1","") ;
          flds.add(fld);
          
          fld = new AppField("HEADC2" ,30, "  ","B"," "," ",1   ,"","HEADC2","") ;
          flds.add(fld);
          
          fld = new AppField("ERRCOLOR" ,30, "  ","B"," "," ",1   ,"","ERRCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("ERRFONTSZ" ,30, "  ","B"," "," ",1   ,"","ERRFONTSZ","") ;
          flds.add(fld);
          
          // The four OTHER entries take 100 instead of 30, the largest length in this list.
          fld = new AppField("OTHER1" ,100, "  ","B"," "," ",1   ,"","OTHER1","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER2" ,100, "  ","B"," "," ",1   ,"","OTHER2","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER3" ,100, "  ","B"," "," ",1   ,"","OTHER3","") ;
          flds.add(fld);
          
          fld = new AppField("OTHER4" ,100, "  ","B"," "," ",1   ,"","OTHER4","") ;
          flds.add(fld);
          
          fld = new AppField("CSSNAME" ,30, "  ","B"," "," ",1   ,"","CSSNAME","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEC" ,30, "  ","B"," "," ",1   ,"","FORMONEC","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEFS" ,30, "  ","B"," "," ",1   ,"","FORMONEFS","") ;
          flds.add(fld);
          
          fld = new AppField("FORMONEPAD" ,30, "  ","B"," "," ",1   ,"","FORMONEPAD","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOC" ,30, "  ","B"," "," ",1   ,"","FORMTWOC","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOFS" ,30, "  ","B"," "," ",1   ,"","FORMTWOFS","") ;
          flds.add(fld);
          
          fld = new AppField("FORMTWOPAD" ,30, "  ","B"," "," ",1   ,"","FORMTWOPAD","") ;
          flds.add(fld);
          
          fld = new AppField("ONEFONTC" ,30, "  ","B"," "," ",1   ,"","ONEFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("TWOFONTC" ,30, "  ","B"," "," ",1   ,"","TWOFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("GRBCOLOR" ,30, "  ","B"," "," ",1   ,"","GRBCOLOR","") ;
          flds.add(fld);
          
          fld = new AppField("TPADV" ,30, "  ","B"," "," ",1   ,"","TPADV","") ;
          flds.add(fld);
          
          fld = new AppField("TPADH" ,30, "  ","B"," "," ",1   ,"","TPADH","") ;
          flds.add(fld);
          
          fld = new AppField("TMARGV" ,30, "  ","B"," "," ",1   ,"","TMARGV","") ;
          flds.add(fld);
          
          fld = new AppField("TMARGH" ,30, "  ","B"," "," ",1   ,"","TMARGH","") ;
          flds.add(fld);
          
          fld = new AppField("PAGPADV" ,30, "  ","B"," "," ",1   ,"","PAGPADV","") ;
          flds.add(fld);
          
          fld = new AppField("PAGPADH" ,30, "  ","B"," "," ",1   ,"","PAGPADH","") ;
          flds.add(fld);
          
          // HFONTC is a separate entry from HFONTCOLOR above. Each has its own rls_ field and its
          // own getter, so the two names are not interchangeable.
          fld = new AppField("HFONTC" ,30, "  ","B"," "," ",1   ,"","HFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("REPFONTC" ,30, "  ","B"," "," ",1   ,"","REPFONTC","") ;
          flds.add(fld);
          
          fld = new AppField("INPBORDTH" ,30, "  ","B"," "," ",1   ,"","INPBORDTH","") ;
          flds.add(fld);
          
          fld = new AppField("INPBORDC" ,30, "  ","B"," "," ",1   ,"","INPBORDC","") ;
          flds.add(fld);
          
          fld = new AppField("INPPAD" ,30, "  ","B"," "," ",1   ,"","INPPAD","") ;
          flds.add(fld);
          
          fld = new AppField("INPFONTSZ" ,30, "  ","B"," "," ",1   ,"","INPFONTSZ","") ;
          flds.add(fld);
          
          fld = new AppField("INPBCOL" ,30, "  ","B"," "," ",1   ,"","INPBCOL","") ;
          flds.add(fld);
          
          fld = new AppField("PAGBCOL1" ,30, "  ","B"," "," ",1   ,"","PAGBCOL1","") ;
          flds.add(fld);
          
          fld = new AppField("PAGBCOL2" ,30, "  ","B"," "," ",1   ,"","PAGBCOL2","") ;
          flds.add(fld);
          
          // addLogicals runs only after every field above has been appended, so it receives the
          // complete list. An entry added after this call would miss whatever addLogicals does
          // with the list.
          addLogicals(flds);
          // The caller gets the same list that addLogicals was given, including any changes it
          // made.
          return flds;
   }
      /**
       * The getters cover only part of the names listed in appFields. TBCOLOR, the S1 to S6
       * entries, the OTHER entries and several others have no rls_ field here. Each getter returns
       * its field as it stands, with no trimming or default beyond the initial "".
       */
      public String getRls_AACTCOLOR() {
         return rls_AACTCOLOR;
      }
      public String getRls_ACOLOR() {
         return rls_ACOLOR;
      }
      public String getRls_AHCOLOR() {
         return rls_AHCOLOR;
      }
      public String getRls_AVCOLOR() {
         return rls_AVCOLOR;
      }
      public String getRls_BALIGN() {
         return rls_BALIGN;
      }
      public String getRls_BCOLOR1() {
         return rls_BCOLOR1;
      }
      public String getRls_BCOLOR2() {
         return rls_BCOLOR2;
      }
      public String getRls_BFONT() {
         return rls_BFONT;
      }
      public String getRls_BFONTCOL() {
         return rls_BFONTCOL;
      }
      public String getRls_BFONTSTYL() {
         return rls_BFONTSTYL;
      }
      public String getRls_BFONTSZ() {
         return rls_BFONTSZ;
      }
      public String getRls_CSSNAME() {
         return rls_CSSNAME;
      }
      public String getRls_DATAFNTSTY() {
         return rls_DATAFNTSTY;
      }
      public String getRls_DATAFNTSZ() {
         return rls_DATAFNTSZ;
      }
      public String getRls_DATAFONT() {
         return rls_DATAFONT;
      }
      public String getRls_DATAPAD() {
         return rls_DATAPAD;
      }
      public String getRls_ERRCOLOR() {
         return rls_ERRCOLOR;
      }
      public String getRls_ERRFONTSZ() {
         return rls_ERRFONTSZ;
      }
      public String getRls_FORMONEC() {
         return rls_FORMONEC;
      }
      public String getRls_FORMONEFS() {
         return rls_FORMONEFS;
      }
      public String getRls_FORMONEPAD() {
         return rls_FORMONEPAD;
      }
      public String getRls_FORMTWOC() {
         return rls_FORMTWOC;
      }
      public String getRls_FORMTWOFS() {
         return rls_FORMTWOFS;
      }
      public String getRls_FORMTWOPAD() {
         return rls_FORMTWOPAD;
      }
      public String getRls_GRBCOLOR(){
         return rls_GRBCOLOR;
      }
      public String getRls_HBCOLOR1() {
         return rls_HBCOLOR1;
      }
      public String getRls_HBCOLOR2() {
         return rls_HBCOLOR2;
      }
      public String getRls_HBORDERC() {
         return rls_HBORDERC;
      }
      public String getRls_HBORDTH() {
         return rls_HBORDTH;
      }
      public String getRls_HEADC1() {
         return rls_HEADC1;
      }
      public String getRls_HEADC2() {
         return rls_HEADC2;
      }
      public String getRls_HFONT() {
         return rls_HFONT;
      }
      /**
       * Reads rls_HFONTC, not rls_HFONTCOLOR. The next getter reads the other field.
       */
      public String getRls_HFONTC() {
         return rls_HFONTC;
      }
      public String getRls_HFONTCOLOR() {
         return rls_HFONTCOLOR;
      }
      public String getRls_HFONTSTYL() {
         return rls_HFONTSTYL;
      }
      public String getRls_HFONTSZ() {
         return rls_HFONTSZ;
      }
      public String getRls_HVBCOLOR() {
         return rls_HVBCOLOR;
      }
      public String getRls_HVBORDC() {
         return rls_HVBORDC;
      }
      public String getRls_HVBORDSZ() {
         return rls_HVBORDSZ;
      }
   
   } // End of form class.
} // End of servlet class.
