package LORBEVAN;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.PageAttr;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for the LORBEVAN package. Beyond MaintainerServlet, it adds only the Page value holder
 * and the afterAction hook below.
 */
public class M00020s extends MaintainerServlet {
   /**
    * Page is an inner, non-static class. Each instance is tied to an enclosing M00020s object and
    * must be created through one, for example outer.new Page().
    */
   public class Page extends PageAttr {


      /**
       * Every field starts as the empty string, so a value no setter has touched reads as ""
       * rather than null. Nothing here enforces a type, length or format, so each value stays
       * plain text exactly as it was received.
       */
      private String val_THEMEID = "";
      private String val_BCOLOR1 = "";
      private String val_BCOLOR2 = "";
      private String val_BFONTSTYL = "";
      private String val_BFONTCOL = "";
      private String val_BFONT = "";
      private String val_BFONTSZ = "";
      private String val_BALIGN = "";
      private String val_TBCOLOR = "";
      private String val_TPADDING = "";
      private String val_TFONT = "";
      private String val_TFONTSTYL = "";
      private String val_TFONTCOL = "";
      private String val_TALIGNMNT = "";
      private String val_TFONTSZ = "";
      private String val_HBCOLOR1 = "";
      private String val_HBCOLOR2 = "";
      private String val_HFONT = "";
      private String val_HFONTSTYL = "";
      private String val_HFONTCOLOR = "";
      private String val_HBORDERC = "";
      private String val_HBORDTH = "";
      private String val_HFONTSZ = "";
      private String val_ONEBCOLOR = "";
      private String val_ONEBORDC = "";
      private String val_ONEBORDTH = "";
      private String val_DATAFONT = "";
      private String val_DATAFNTSZ = "";
      private String val_DATAFNTSTY = "";
      private String val_DATAPAD = "";
      private String val_TWOBCOLOR = "";
      private String val_TWOBORDC = "";
      private String val_TWOBORDTH = "";
      private String val_TENBCOLOR = "";
      private String val_TENBORDC = "";
      private String val_TENBORDTH = "";
      /**
       * S1 through S6 each come as a pair, one FONTC field and one BCOLOR field. Keep the pairs in
       * step when adding another numbered entry.
       */
      private String val_S1FONTC = "";
      private String val_S1BCOLOR = "";
      private String val_S2FONTC = "";
      private String val_S2BCOLOR = "";
      private String val_S3FONTC = "";
      private String val_S3BCOLOR = "";
      private String val_S4FONTC = "";
      private String val_S4BCOLOR = "";
      private String val_S5FONTC = "";
      private String val_S5BCOLOR = "";
      private String val_S6FONTC = "";
      private String val_S6BCOLOR = "";
      private String val_HVBCOLOR = "";
      private String val_HVFONT = "";
      private String val_HVFONTCOL = "";
      private String val_HVFONTSTYL = "";
      private String val_HVBORDSZ = "";
      private String val_HVBORDC = "";
      private String val_AHCOLOR = "";
      private String val_AVCOLOR = "";
      private String val_SHADOWC = "";
      private String val_SHADOW1 = "";
      private String val_SHADOW2 = "";
      private String val_SHADOW3 = "";
      private String val_TFOOTDISP = "";
      private String val_HEADC1 = "";
      private String val_HEADC2 = "";
      private String val_ERRCOLOR = "";
      private String val_ERRFONTSZ = "";
      private String val_OTHER1 = "";
      private String val_OTHER2 = "";
      private String val_OTHER3 = "";
      private String val_OTHER4 = "";
      private String val_CSSNAME = "";
      private String val_FORMONEC = "";
      private String val_FORMONEFS = "";
      private String val_FORMONEPAD = "";
      private String val_FORMTWOC = "";
      private String val_FORMTWOFS = "";
      private String val_FORMTWOPAD = "";
      private String val_ONEFONTC = "";
      private String val_TWOFONTC = "";
      private String val_GRBCOLOR = "";
      /**
       * No setter checks, trims or converts its argument. A null is stored as given and replaces
       * the empty-string default, so once a setter has run, readers of these fields cannot assume
       * non-null.
       */
      public void setVal_THEMEID(String val) {
         this.val_THEMEID = val;
      }

      /**
       * After THEMEID, the setters are listed in alphabetical order of field name, not declaration
       * order. A new field needs both a declaration above and a setter placed in this sequence.
       */
      public void setVal_AHCOLOR(String val) {
         this.val_AHCOLOR = val;
      }

      public void setVal_AVCOLOR(String val) {
         this.val_AVCOLOR = val;
      }

      public void setVal_BALIGN(String val) {
         this.val_BALIGN = val;
      }

      public void setVal_BCOLOR1(String val) {
         this.val_BCOLOR1 = val;
      }

      public void setVal_BCOLOR2(String val) {
         this.val_BCOLOR2 = val;
      }

      public void setVal_BFONT(String val) {
         this.val_BFONT = val;
      }

      public void setVal_BFONTCOL(String val) {
         this.val_BFONTCOL = val;
      }

      public void setVal_BFONTSTYL(String val) {
         this.val_BFONTSTYL = val;
      }

      public void setVal_BFONTSZ(String val) {
         this.val_BFONTSZ = val;
      }

      public void setVal_CSSNAME(String val) {
         this.val_CSSNAME = val;
      }

      public void setVal_DATAFNTSTY(String val) {
         this.val_DATAFNTSTY = val;
      }

      public void setVal_DATAFNTSZ(String val) {
         this.val_DATAFNTSZ = val;
      }

      public void setVal_DATAFONT(String val) {
         this.val_DATAFONT = val;
      }

      public void setVal_DATAPAD(String val) {
         this.val_DATAPAD = val;
      }

      public void setVal_ERRCOLOR(String val) {
         this.val_ERRCOLOR = val;
      }

      public void setVal_ERRFONTSZ(String val) {
         this.val_ERRFONTSZ = val;
      }

      public void setVal_FORMONEC(String val) {
         this.val_FORMONEC = val;
      }

      public void setVal_FORMONEFS(String val) {
         this.val_FORMONEFS = val;
      }

      public void setVal_FORMONEPAD(String val) {
         this.val_FORMONEPAD = val;
      }

      public void setVal_FORMTWOC(String val) {
         this.val_FORMTWOC = val;
      }

      public void setVal_FORMTWOFS(String val) {
         this.val_FORMTWOFS = val;
      }

      public void setVal_FORMTWOPAD(String val) {
         this.val_FORMTWOPAD = val;
      }

      public void setVal_GRBCOLOR(String val) {
         this.val_GRBCOLOR = val;
      }

      public void setVal_HBCOLOR1(String val) {
         this.val_HBCOLOR1 = val;
      }

      public void setVal_HBCOLOR2(String val) {
         this.val_HBCOLOR2 = val;
      }

      public void setVal_HBORDERC(String val) {
         this.val_HBORDERC = val;
      }

      public void setVal_HBORDTH(String val) {
         this.val_HBORDTH = val;
      }

      public void setVal_HEADC1(String val) {
         this.val_HEADC1 = val;
      }

      public void setVal_HEADC2(String val) {
         this.val_HEADC2 = val;
      }

      public void setVal_HFONT(String val) {
         this.val_HFONT = val;
      }

      public void setVal_HFONTCOLOR(String val) {
         this.val_HFONTCOLOR = val;
      }

      public void setVal_HFONTSTYL(String val) {
         this.val_HFONTSTYL = val;
      }

      public void setVal_HFONTSZ(String val) {
         this.val_HFONTSZ = val;
      }

      public void setVal_HVBCOLOR(String val) {
         this.val_HVBCOLOR = val;
      }

      public void setVal_HVBORDC(String val) {
         this.val_HVBORDC = val;
      }

      public void setVal_HVBORDSZ(String val) {
         this.val_HVBORDSZ = val;
      }

      public void setVal_HVFONT(String val) {
         this.val_HVFONT = val;
      }

      public void setVal_HVFONTCOL(String val) {
         this.val_HVFONTCOL = val;
      }

      public void setVal_HVFONTSTYL(String val) {
         this.val_HVFONTSTYL = val;
      }

      public void setVal_ONEBCOLOR(String val) {
         this.val_ONEBCOLOR = val;
      }

      public void setVal_ONEBORDC(String val) {
         this.val_ONEBORDC = val;
      }

      public void setVal_ONEBORDTH(String val) {
         this.val_ONEBORDTH = val;
      }

      public void setVal_ONEFONTC(String val) {
         this.val_ONEFONTC = val;
      }

      public void setVal_OTHER1(String val) {
         this.val_OTHER1 = val;
      }

      public void setVal_OTHER2(String val) {
         this.val_OTHER2 = val;
      }

      public void setVal_OTHER3(String val) {
         this.val_OTHER3 = val;
      }

      public void setVal_OTHER4(String val) {
         this.val_OTHER4 = val;
      }

      public void setVal_S1BCOLOR(String val) {
         this.val_S1BCOLOR = val;
      }

      public void setVal_S1FONTC(String val) {
         this.val_S1FONTC = val;
      }

      public void setVal_S2BCOLOR(String val) {
         this.val_S2BCOLOR = val;
      }

      public void setVal_S2FONTC(String val) {
         this.val_S2FONTC = val;
      }

      public void setVal_S3BCOLOR(String val) {
         this.val_S3BCOLOR = val;
      }

      public void setVal_S3FONTC(String val) {
         this.val_S3FONTC = val;
      }

      public void setVal_S4BCOLOR(String val) {
         this.val_S4BCOLOR = val;
      }

      public void setVal_S4FONTC(String val) {
         this.val_S4FONTC = val;
      }

      public void setVal_S5BCOLOR(String val) {
         this.val_S5BCOLOR = val;
      }

      public void setVal_S5FONTC(String val) {
         this.val_S5FONTC = val;
      }

      public void setVal_S6BCOLOR(String val) {
         this.val_S6BCOLOR = val;
      }

      public void setVal_S6FONTC(String val) {
         this.val_S6FONTC = val;
      }

      public void setVal_SHADOW1(String val) {
         this.val_SHADOW1 = val;
      }

      public void setVal_SHADOW2(String val) {
         this.val_SHADOW2 = val;
      }

      public void setVal_SHADOW3(String val) {
         this.val_SHADOW3 = val;
      }

      public void setVal_SHADOWC(String val) {
         this.val_SHADOWC = val;
      }

      public void setVal_TALIGNMNT(String val) {
         this.val_TALIGNMNT = val;
      }

      public void setVal_TBCOLOR(String val) {
         this.val_TBCOLOR = val;
      }

      public void setVal_TENBCOLOR(String val) {
         this.val_TENBCOLOR = val;
      }

      public void setVal_TENBORDC(String val) {
         this.val_TENBORDC = val;
      }

      public void setVal_TENBORDTH(String val) {
         this.val_TENBORDTH = val;
      }

      public void setVal_TFONT(String val) {
         this.val_TFONT = val;
      }

      public void setVal_TFONTCOL(String val) {
         this.val_TFONTCOL = val;
      }

      public void setVal_TFONTSTYL(String val) {
         this.val_TFONTSTYL = val;
      }

      public void setVal_TFONTSZ(String val) {
         this.val_TFONTSZ = val;
      }

      public void setVal_TFOOTDISP(String val) {
         this.val_TFOOTDISP = val;
      }

      public void setVal_TPADDING(String val) {
         this.val_TPADDING = val;
      }

      public void setVal_TWOBCOLOR(String val) {
         this.val_TWOBCOLOR = val;
      }

      public void setVal_TWOBORDC(String val) {
         this.val_TWOBORDC = val;
      }

      public void setVal_TWOBORDTH(String val) {
         this.val_TWOBORDTH = val;
      }

      public void setVal_TWOFONTC(String val) {
         this.val_TWOFONTC = val;
      }


   }

   /**
    * This logger is held per servlet instance and always named after M00020s. Output from any
    * subclass therefore still falls under this class's category.
    */
   private Logger log = LogManager.getLogger(M00020s.class);

   /**
    * Passes the response and grid to MUtil.checkFormRedirect before anything else. A non-null url
    * returns at once, so any step added to this hook must go below the null test to run only when
    * no url comes back.
    */
   protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if(url != null)
         return;
   }
}
