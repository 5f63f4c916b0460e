package app.reportmail;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import org.apache.commons.lang.StringUtils;

public class PREVIEWMX extends MaintainerServlet {

   /**
    * Each column is held twice: a String named after the column and a counterpart with the _o
    * suffix. For some columns the counterpart is a BigDecimal, Date or Time rather than a String.
    * Adding a column means declaring both fields and adding a branch to fldValue and to fldValue0;
    * otherwise lookups for it return "Not found".
    */
   public static class Field extends FieldMnt implements Cloneable {
      private String   SYSACCOUNT			= ""; 
      /**
       * Numeric counterparts start at zero rather than null, so fldValue0 reports "0" for them
       * before any value is set.
       */
      private BigDecimal   SYSACCOUNT_o	= new BigDecimal(0); 
      private String  POSID	=""; 
      private BigDecimal  POSID_o	= new BigDecimal(0); 
      private String   POSTITLE	=""; 
      private String   POSTITLE_o	=""; 
      private String   POSCTRLNUM	=""; 
      private String   POSCTRLNUM_o	=""; 
      private String  POSNAME	=""; 
      private String  POSNAME_o	=""; 
      private String  POSCAT	=""; 
      private String  POSCAT_o	=""; 
      private String   POSPAYGRD	=""; 
      private String   POSPAYGRD_o	=""; 
      private String   POSTYPE	=""; 
      private BigDecimal   POSTYPE_o	= new BigDecimal(0); 
      private String  POSEXEMPT	=""; 
      private BigDecimal  POSEXEMPT_o	= new BigDecimal(0); 
      private String  POSPTFT	=""; 
      private BigDecimal  POSPTFT_o	= new BigDecimal(0); 
      private String   POSDEPTUSR	=""; 
      private String   POSDEPTUSR_o	=""; 
      private String  POSSUPER	=""; 
      private String  POSSUPER_o	=""; 
      private String	POSDESC	 = ""; 
      private String	POSDESC_o	 = ""; 
      private String	POSCOMMREQ	 = ""; 
      private String	POSCOMMREQ_o	 = ""; 
      private String	POSCUSTSERVREQ	 = ""; 
      private String	POSCUSTSERVREQ_o	 = ""; 
      private String	POSSCHEDREQ	 = ""; 
      private String	POSSCHEDREQ_o	 = ""; 
      private String	POSRESPONS	 = ""; 
      private String	POSRESPONS_o	 = ""; 
      private String	POSAUTHRTY	 = ""; 
      private String	POSAUTHRTY_o	 = ""; 
      private String	POSEDUCATE	 = ""; 
      private String	POSEDUCATE_o	 = ""; 
      private String	POSSKILLS	 = ""; 
      private String	POSSKILLS_o	 = ""; 
      private String	POSCERTLIC	 = ""; 
      private String	POSCERTLIC_o	 = ""; 
      private String	POSPHYSICAL	 = ""; 
      private String	POSPHYSICAL_o	 = ""; 
      private String	POSBUDGGET	 = ""; 
      private BigDecimal	POSBUDGGET_o	 = new BigDecimal(0); 

      private String	POSFUND	 = ""; 
      private String	POSFUND_o	 = ""; 
      private String	POSORG	 = ""; 
      private String	POSORG_o	 = ""; 
      private String	POSACCT	 = ""; 
      private String	POSACCT_o	 = ""; 
      private String	POSPROGRAM	 = ""; 
      private String	POSPROGRAM_o	 = ""; 

      private String	POSPCTFUNDED	 = ""; 
      private BigDecimal	POSPCTFUNDED_o	 = new BigDecimal(0); 

      private String	POSBENCHACCT	 = ""; 
      private String	POSBENCHACCT_o	 = ""; 
      private String	POSSUPERJOBTITLE	 = ""; 
      private String	POSSUPERJOBTITLE_o	 = ""; 
      private String	POSSUPERJOBNUM	 = ""; 
      private String	POSSUPERJOBNUM_o	 = ""; 
      private String	POSSUPERORG	 = ""; 
      private String	POSSUPERORG_o	 = ""; 
      private String	POSSUPERNAME	 = ""; 
      private String	POSSUPERNAME_o	 = ""; 
      private String	POSSUPEREMAIL	 = ""; 
      private String	POSSUPEREMAIL_o	 = ""; 
      private String	POSSEATEDUSER	 = ""; 
      private String	POSSEATEDUSER_o	 = ""; 
      private String	POSSEATEDFIRST	 = ""; 
      private String	POSSEATEDFIRST_o	 = ""; 
      private String	POSSEATEDLAST	 = ""; 
      private String	POSSEATEDLAST_o	 = ""; 

      private String	POSDOC1	 = ""; 
      private String	POSDOC1_o	 = ""; 
      private String	POSDOC2	 = ""; 
      private String	POSDOC2_o	 = ""; 
      private String	POSDOC3	 = ""; 
      private String	POSDOC3_o	 = ""; 
      private String	POSDOC4	 = ""; 
      private String	POSDOC4_o	 = ""; 
      private String	POSDOC5	 = ""; 
      private String	POSDOC5_o	 = ""; 
      private String	POSDOC6	 = ""; 
      private String	POSDOC6_o	 = ""; 

      private String	POSSTATUS	 = ""; 
      private BigDecimal	POSSTATUS_o	 = new BigDecimal(0); 

      private String   USERADD	=""; 
      private String   USERADD_o	=""; 
      private String   USERMDF	=""; 
      private String   USERMDF_o	=""; 
      private String   DATEADD	=""; 
      /**
       * DATEADD_o and DATEMDF_o are left null, unlike the other _o fields, so code reading them
       * directly must handle null.
       */
      private Date     DATEADD_o; 
      private String   DATEMDF	=""; 
      private Date     DATEMDF_o; 
      private String   TIMEADD	=""; 
      /**
       * Time(0) is millisecond zero of the epoch and serves as the default until a value is set.
       */
      private Time     TIMEADD_o	= new Time(0); 
      private String   TIMEMDF	=""; 
      private Time     TIMEMDF_o	= new Time(0); 

      private String	POSREQJUSTIFY	 = ""; 
      private String	POSREQJUSTIFY_o	 = ""; 
      private String	POSREQREASON	 = ""; 
      private String	POSREQREASON_o	 = ""; 
      private String	POSREQSTATUS	 = ""; 
      private BigDecimal	POSREQSTATUS_o	 = new BigDecimal(0); 

      /**
       * The row key is POSID, an underscore, then SYSACCOUNT. For example, POSID "12" and
       * SYSACCOUNT "3" give "12_3".
       */
      public String getRowKey(){
         String retKey	 = POSID + "_" + SYSACCOUNT;
         // With every underscore removed, a key made only of separators, such as "_" when both
         // parts are empty, becomes "". A key with one empty part, such as "12_", is kept.
         if(retKey	 == null || StringUtils.replace(retKey	, "_", "").isEmpty()) retKey = "";
         return retKey;
      }

      @Override
      public String fldValue(String mrcFldName_){
         // Every test runs because there is no else, but the names are distinct, so at most one
         // assignment fires. Matching is exact and case-sensitive. An unknown name returns the
         // literal "Not found", which a caller cannot tell apart from a field that holds that
         // text. A null name throws NullPointerException.
         String retVal="Not found";
         // Field names here must match the strings used in fldValue0, so both methods answer for
         // the same set of names.
         if(mrcFldName_.equals("SYSACCOUNT")) retVal		 = SYSACCOUNT;
         if(mrcFldName_.equals("POSID")) retVal	 = POSID;
         if(mrcFldName_.equals("POSTITLE")) retVal		 = POSTITLE;
         if(mrcFldName_.equals("POSCTRLNUM")) retVal	 = POSCTRLNUM;

         if(mrcFldName_.equals("POSNAME")) retVal		 = POSNAME;
         if(mrcFldName_.equals("POSCAT")) retVal		 = POSCAT;
         if(mrcFldName_.equals("POSPAYGRD")) retVal		 = POSPAYGRD;
         if(mrcFldName_.equals("POSTYPE")) retVal		 = POSTYPE;
         if(mrcFldName_.equals("POSEXEMPT")) retVal	 = POSEXEMPT;
         if(mrcFldName_.equals("POSPTFT")) retVal	 = POSPTFT;
         if(mrcFldName_.equals("POSDEPTUSR")) retVal	 = POSDEPTUSR;
         if(mrcFldName_.equals("POSSUPER")) retVal	 = POSSUPER;
         if(mrcFldName_.equals("POSDESC")) retVal		 = POSDESC;
         if(mrcFldName_.equals("POSCOMMREQ")) retVal	 = POSCOMMREQ;
         if(mrcFldName_.equals("POSCUSTSERVREQ")) retVal = POSCUSTSERVREQ;
         if(mrcFldName_.equals("POSSCHEDREQ")) retVal	 = POSSCHEDREQ;
         if(mrcFldName_.equals("POSRESPONS")) retVal	 = POSRESPONS;
         if(mrcFldName_.equals("POSAUTHRTY")) retVal	 = POSAUTHRTY;
         if(mrcFldName_.equals("POSEDUCATE")) retVal	 = POSEDUCATE;
         if(mrcFldName_.equals("POSSKILLS")) retVal		 = POSSKILLS;
         if(mrcFldName_.equals("POSCERTLIC")) retVal	 = POSCERTLIC;
         if(mrcFldName_.equals("POSPHYSICAL")) retVal	 = POSPHYSICAL;
         if(mrcFldName_.equals("POSBUDGGET")) retVal	 = POSBUDGGET;

         if(mrcFldName_.equals("POSFUND")) retVal	 = POSFUND;
         if(mrcFldName_.equals("POSORG")) retVal	 = POSORG;
         if(mrcFldName_.equals("POSACCT")) retVal	 = POSACCT;
         if(mrcFldName_.equals("POSPROGRAM")) retVal	 = POSPROGRAM;

         if(mrcFldName_.equals("POSPCTFUNDED")) retVal	 = POSPCTFUNDED;

         if(mrcFldName_.equals("POSBENCHACCT")) retVal	 = POSBENCHACCT;
         if(mrcFldName_.equals("POSSUPERJOBTITLE")) retVal	 = POSSUPERJOBTITLE;
         if(mrcFldName_.equals("POSSUPERJOBNUM")) retVal	 = POSSUPERJOBNUM;
         if(mrcFldName_.equals("POSSUPERORG")) retVal	 = POSSUPERORG;
         if(mrcFldName_.equals("POSSUPERNAME")) retVal	 = POSSUPERNAME;
         if(mrcFldName_.equals("POSSUPEREMAIL")) retVal	 = POSSUPEREMAIL;
         if(mrcFldName_.equals("POSSEATEDUSER")) retVal	 = POSSEATEDUSER;
         if(mrcFldName_.equals("POSSEATEDFIRST")) retVal	 = POSSEATEDFIRST;
         if(mrcFldName_.equals("POSSEATEDLAST")) retVal	 = POSSEATEDLAST;

         if(mrcFldName_.equals("POSDOC1")) retVal	 = POSDOC1;
         if(mrcFldName_.equals("POSDOC2")) retVal	 = POSDOC2;
         if(mrcFldName_.equals("POSDOC3")) retVal	 = POSDOC3;
         if(mrcFldName_.equals("POSDOC4")) retVal	 = POSDOC4;
         if(mrcFldName_.equals("POSDOC5")) retVal	 = POSDOC5;
         if(mrcFldName_.equals("POSDOC6")) retVal	 = POSDOC6;

         if(mrcFldName_.equals("POSSTATUS")) retVal	 = POSSTATUS;
         if(mrcFldName_.equals("USERADD")) retVal		 = USERADD;
         if(mrcFldName_.equals("USERMDF")) retVal		 = USERMDF;
         if(mrcFldName_.equals("DATEADD")) retVal		 = DATEADD;
         if(mrcFldName_.equals("DATEMDF")) retVal		 = DATEMDF;
         if(mrcFldName_.equals("TIMEADD")) retVal		 = TIMEADD;
         if(mrcFldName_.equals("TIMEMDF")) retVal		 = TIMEMDF;

         if(mrcFldName_.equals("POSREQJUSTIFY")) retVal	 = POSREQJUSTIFY;
         if(mrcFldName_.equals("POSREQREASON")) retVal	 = POSREQREASON;
         if(mrcFldName_.equals("POSREQSTATUS")) retVal	 = POSREQSTATUS;
         return retVal;
      }
      @Override
      public String fldValue0(String mrcFldName_){
         // Same lookup rules as fldValue, but this reads the _o counterpart and turns it into text
         // by concatenation. BigDecimal fields give their toString, so the default new
         // BigDecimal(0) reads "0", and a null reference reads "null".
         String retVal="Not found";
         if(mrcFldName_.equals("SYSACCOUNT")) retVal		= SYSACCOUNT_o + "";
         if(mrcFldName_.equals("POSID")) retVal				= POSID_o      + "";
         if(mrcFldName_.equals("POSTITLE")) retVal			= POSTITLE_o   + "";
         if(mrcFldName_.equals("POSCTRLNUM")) retVal		= POSCTRLNUM_o + "";

         if(mrcFldName_.equals("POSNAME")) retVal		 = POSNAME_o + "";
         if(mrcFldName_.equals("POSCAT")) retVal		 = POSCAT_o + "";
         if(mrcFldName_.equals("POSPAYGRD")) retVal		 = POSPAYGRD_o + "";
         if(mrcFldName_.equals("POSTYPE")) retVal		 = POSTYPE_o + "";
         if(mrcFldName_.equals("POSEXEMPT")) retVal		 = POSEXEMPT_o + "";
         if(mrcFldName_.equals("POSPTFT")) retVal		 = POSPTFT_o + "";

         if(mrcFldName_.equals("POSDEPTUSR")) retVal	 = POSDEPTUSR_o + "";
         if(mrcFldName_.equals("POSSUPER")) retVal	 = POSSUPER_o + "";
         if(mrcFldName_.equals("POSDESC")) retVal		= POSDESC_o + "";
         if(mrcFldName_.equals("POSCOMMREQ")) retVal			 = POSCOMMREQ_o + "";
         if(mrcFldName_.equals("POSCUSTSERVREQ")) retVal		 = POSCUSTSERVREQ_o + "";
         if(mrcFldName_.equals("POSSCHEDREQ")) retVal			 = POSSCHEDREQ_o + "";
         if(mrcFldName_.equals("POSRESPONS")) retVal			 = POSRESPONS_o + "";
         if(mrcFldName_.equals("POSAUTHRTY")) retVal			 = POSAUTHRTY_o + "";
         if(mrcFldName_.equals("POSEDUCATE")) retVal			 = POSEDUCATE_o + "";
         if(mrcFldName_.equals("POSSKILLS")) retVal				 = POSSKILLS_o + "";
         if(mrcFldName_.equals("POSCERTLIC")) retVal			 = POSCERTLIC_o + "";
         if(mrcFldName_.equals("POSPHYSICAL")) retVal			 = POSPHYSICAL_o + "";
         if(mrcFldName_.equals("POSBUDGGET")) retVal			 = POSBUDGGET_o + "";


         if(mrcFldName_.equals("POSFUND")) retVal	= POSFUND_o	+ "";
         if(mrcFldName_.equals("POSORG")) retVal	= POSORG_o	+ "";
         if(mrcFldName_.equals("POSACCT")) retVal	= POSACCT_o	+ "";
         if(mrcFldName_.equals("POSPROGRAM")) retVal = POSPROGRAM_o + "";


         if(mrcFldName_.equals("POSPCTFUNDED")) retVal	= POSPCTFUNDED_o + "";

         if(mrcFldName_.equals("POSBENCHACCT")) retVal			= POSBENCHACCT_o + "";



         if(mrcFldName_.equals("POSSUPERJOBTITLE")) retVal   = POSSUPERJOBTITLE_o + "";
         if(mrcFldName_.equals("POSSUPERJOBNUM")) retVal     = POSSUPERJOBNUM_o   + "";
         if(mrcFldName_.equals("POSSUPERORG")) retVal        = POSSUPERORG_o      + "";
         if(mrcFldName_.equals("POSSUPERNAME")) retVal       = POSSUPERNAME_o   + "";
         if(mrcFldName_.equals("POSSUPEREMAIL")) retVal      = POSSUPEREMAIL_o + "";
         if(mrcFldName_.equals("POSSEATEDUSER")) retVal      = POSSEATEDUSER_o + "";
         if(mrcFldName_.equals("POSSEATEDFIRST")) retVal     = POSSEATEDFIRST_o + "";
         if(mrcFldName_.equals("POSSEATEDLAST")) retVal      = POSSEATEDLAST_o + "";


         if(mrcFldName_.equals("POSDOC1")) retVal	= POSDOC1_o + "";
         if(mrcFldName_.equals("POSDOC2")) retVal	= POSDOC2_o + "";
         if(mrcFldName_.equals("POSDOC3")) retVal	= POSDOC3_o + "";
         if(mrcFldName_.equals("POSDOC4")) retVal	= POSDOC4_o + "";
         if(mrcFldName_.equals("POSDOC5")) retVal	= POSDOC5_o + "";
         if(mrcFldName_.equals("POSDOC6")) retVal	= POSDOC6_o + "";

         if(mrcFldName_.equals("POSSTATUS")) retVal = POSSTATUS_o + "";

         if(mrcFldName_.equals("USERADD")) retVal   = USERADD_o + "";
         if(mrcFldName_.equals("USERMDF")) retVal   = USERMDF_o + "";
         // DATEADD_o has no initializer, so until it is set this returns the text "null". Once
         // set, it returns Date.toString output, not the format held in DATEADD.
         if(mrcFldName_.equals("DATEADD")) retVal   = DATEADD_o + "";
         // DATEMDF_o behaves the same way: "null" until set, then Date.toString output.
         if(mrcFldName_.equals("DATEMDF")) retVal   = DATEMDF_o + "";
         // Time.toString gives hh:mm:ss in the JVM default time zone, so the Time(0) default
         // prints "00:00:00" only where that zone is UTC.
         if(mrcFldName_.equals("TIMEADD")) retVal   = TIMEADD_o + "";
         if(mrcFldName_.equals("TIMEMDF")) retVal   = TIMEMDF_o + "";

         if(mrcFldName_.equals("POSREQJUSTIFY")) retVal = POSREQJUSTIFY_o + "";
         if(mrcFldName_.equals("POSREQREASON")) retVal  = POSREQREASON_o  + "";
         if(mrcFldName_.equals("POSREQSTATUS")) retVal  = POSREQSTATUS_o  + "";
         return retVal;
      }

   }

}
