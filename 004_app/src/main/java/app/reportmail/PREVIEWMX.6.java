package app.reportmail;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import java.util.HashMap;

/**
 * The only member here is the nested Field class. PREVIEWMX itself adds nothing to
 * MaintainerServlet.
 */
public class PREVIEWMX extends MaintainerServlet {



    /**
     * Holds one row as text values for every column, with msg and typed _o values for the later
     * columns. Because it implements Cloneable, Object.clone copies it field by field without
     * throwing CloneNotSupportedException. That copy is shallow, so the Date, Time and BigDecimal
     * references would be shared between the original and the copy.
     */
    public static class Field extends FieldMnt implements Cloneable
    {
        
        
        
        /**
         * The fields from SYSACCOUNT through POSPCTFUNDED have no getters or setters in this
         * class. They reach callers only through getRowAsMap.
         */
        private String SYSACCOUNT ="";
        private String POSID ="";
        private String POSTITLE ="";
        private String POSCTRLNUM ="";
        private String POSNAME ="";
        private String POSCAT ="";
        private String POSPAYGRD ="";
        private String POSTYPE ="";
        private String POSEXEMPT ="";
        private String POSPTFT ="";
        private String POSDEPTUSR ="";
        private String POSSUPER ="";
        private String POSDESC ="";
        private String POSCOMMREQ ="";
        private String POSCUSTSERVREQ ="";
        private String POSSCHEDREQ ="";
        private String POSRESPONS ="";
        private String POSAUTHRTY ="";
        private String POSEDUCATE ="";
        private String POSSKILLS ="";
        private String POSCERTLIC ="";
        private String POSPHYSICAL ="";
        private String POSBUDGGET ="";
        private String POSFUND ="";
        private String POSORG ="";
        private String POSACCT ="";
        private String POSPROGRAM ="";
        private String POSPCTFUNDED ="";
        /**
         * From POSBENCHACCT on, each column is held as three values: the text value, a msg string,
         * and an _o value whose type varies by column (String, BigDecimal, Date or Time). Setting
         * one of the three never changes the other two.
         */
        private String POSBENCHACCT =""; 
        private String msgPOSBENCHACCT =""; 
        private String POSBENCHACCT_o =""; 
        private String POSSUPERJOBTITLE =""; 
        private String msgPOSSUPERJOBTITLE =""; 
        private String POSSUPERJOBTITLE_o =""; 
        private String POSSUPERJOBNUM =""; 
        private String msgPOSSUPERJOBNUM =""; 
        private String POSSUPERJOBNUM_o =""; 
        private String POSSUPERORG =""; 
        private String msgPOSSUPERORG =""; 
        private String POSSUPERORG_o =""; 
        private String POSSUPERNAME =""; 
        private String msgPOSSUPERNAME =""; 
        private String POSSUPERNAME_o =""; 
        private String POSSUPEREMAIL =""; 
        private String msgPOSSUPEREMAIL =""; 
        private String POSSUPEREMAIL_o =""; 
        private String POSSEATEDUSER =""; 
        private String msgPOSSEATEDUSER =""; 
        private String POSSEATEDUSER_o =""; 
        private String POSSEATEDFIRST =""; 
        private String msgPOSSEATEDFIRST =""; 
        private String POSSEATEDFIRST_o =""; 
        private String POSSEATEDLAST =""; 
        private String msgPOSSEATEDLAST =""; 
        private String POSSEATEDLAST_o =""; 
        private String POSDOC1 =""; 
        private String msgPOSDOC1 =""; 
        private String POSDOC1_o =""; 
        private String POSDOC2 =""; 
        private String msgPOSDOC2 =""; 
        private String POSDOC2_o =""; 
        private String POSDOC3 =""; 
        private String msgPOSDOC3 =""; 
        private String POSDOC3_o =""; 
        private String POSDOC4 =""; 
        private String msgPOSDOC4 =""; 
        private String POSDOC4_o =""; 
        private String POSDOC5 =""; 
        private String msgPOSDOC5 =""; 
        private String POSDOC5_o =""; 
        private String POSDOC6 =""; 
        private String msgPOSDOC6 =""; 
        private String POSDOC6_o =""; 
        /**
         * POSSTATUS is kept as text while its _o companion is numeric. Anything that needs the
         * number must read getPOSSTATUS_o, since the string is never parsed here.
         */
        private String POSSTATUS =""; 
        private String msgPOSSTATUS =""; 
        /**
         * Starts at BigDecimal zero rather than null, so getPOSSTATUS_o returns null only if null
         * is passed to setPOSSTATUS_o. It is kept apart from the POSSTATUS string: neither setter
         * updates the other, and only the string reaches getRowAsMap.
         */
        private BigDecimal POSSTATUS_o = new BigDecimal(0); 
        private String USERADD =""; 
        private String msgUSERADD =""; 
        private String USERADD_o =""; 
        private String USERMDF =""; 
        private String msgUSERMDF =""; 
        private String USERMDF_o =""; 
        /**
         * DATEADD is the text form and DATEADD_o the Date form. They are stored separately, and
         * only the text goes into getRowAsMap.
         */
        private String DATEADD =""; 
        private String msgDATEADD =""; 
        /**
         * DATEADD_o has no initializer, unlike the Time and BigDecimal companions, so it stays
         * null until setDATEADD_o is called. Code reading getDATEADD_o must allow for null.
         */
        private Date DATEADD_o ; 
        private String DATEMDF =""; 
        private String msgDATEMDF =""; 
        /**
         * Like DATEADD_o, this is null until setDATEMDF_o is called.
         */
        private Date DATEMDF_o ; 
        /**
         * TIMEADD is the text form and TIMEADD_o the Time form, stored independently of each
         * other. The same split applies to TIMEMDF and TIMEMDF_o.
         */
        private String TIMEADD =""; 
        private String msgTIMEADD =""; 
        /**
         * new Time(0) is zero milliseconds from the epoch, 00:00:00 UTC. toString formats it in
         * the JVM's default time zone, so it shows as midnight only where that zone has zero
         * offset. In UTC-5, for example, it prints 19:00:00.
         */
        private Time TIMEADD_o = new Time(0); 
        private String TIMEMDF =""; 
        private String msgTIMEMDF =""; 
        /**
         * Same zero-epoch default as TIMEADD_o, with the same time-zone effect on display.
         */
        private Time TIMEMDF_o = new Time(0); 
        private String POSREQJUSTIFY =""; 
        private String msgPOSREQJUSTIFY =""; 
        private String POSREQJUSTIFY_o =""; 
        private String POSREQREASON =""; 
        private String msgPOSREQREASON =""; 
        private String POSREQREASON_o =""; 
        private String POSREQSTATUS =""; 
        private String msgPOSREQSTATUS =""; 
        /**
         * Same rule as POSSTATUS_o: zero by default, set independently of the POSREQSTATUS string,
         * and never exported by getRowAsMap.
         */
        private BigDecimal POSREQSTATUS_o = new BigDecimal(0); 
        
        
        /**
         * POSBENCHACCT has a setter but no matching getter here. Its value is read back only
         * through getRowAsMap.
         */
        public void setPOSBENCHACCT(String POSBENCHACCT) {
            this.POSBENCHACCT=POSBENCHACCT;
        }
        public String getMsgPOSBENCHACCT() {
            return this.msgPOSBENCHACCT;
        }
        public void setMsgPOSBENCHACCT(String msgPOSBENCHACCT) {
            this.msgPOSBENCHACCT=msgPOSBENCHACCT;
        }
        public String getPOSBENCHACCT_o() {
            return POSBENCHACCT_o;
        }
        public void setPOSBENCHACCT_o(String POSBENCHACCT_o) {
            this.POSBENCHACCT_o=POSBENCHACCT_o;
        }
        public String getPOSSUPERJOBTITLE() {
            return POSSUPERJOBTITLE;
        }
        public void setPOSSUPERJOBTITLE(String POSSUPERJOBTITLE) {
            this.POSSUPERJOBTITLE=POSSUPERJOBTITLE;
        }
        public String getMsgPOSSUPERJOBTITLE() {
            return this.msgPOSSUPERJOBTITLE;
        }
        public void setMsgPOSSUPERJOBTITLE(String msgPOSSUPERJOBTITLE) {
            this.msgPOSSUPERJOBTITLE=msgPOSSUPERJOBTITLE;
        }
        public String getPOSSUPERJOBTITLE_o() {
            return POSSUPERJOBTITLE_o;
        }
        public void setPOSSUPERJOBTITLE_o(String POSSUPERJOBTITLE_o) {
            this.POSSUPERJOBTITLE_o=POSSUPERJOBTITLE_o;
        }
        public String getPOSSUPERJOBNUM() {
            return POSSUPERJOBNUM;
        }
        public void setPOSSUPERJOBNUM(String POSSUPERJOBNUM) {
            this.POSSUPERJOBNUM=POSSUPERJOBNUM;
        }
        public String getMsgPOSSUPERJOBNUM() {
            return this.msgPOSSUPERJOBNUM;
        }
        public void setMsgPOSSUPERJOBNUM(String msgPOSSUPERJOBNUM) {
            this.msgPOSSUPERJOBNUM=msgPOSSUPERJOBNUM;
        }
        public String getPOSSUPERJOBNUM_o() {
            return POSSUPERJOBNUM_o;
        }
        public void setPOSSUPERJOBNUM_o(String POSSUPERJOBNUM_o) {
            this.POSSUPERJOBNUM_o=POSSUPERJOBNUM_o;
        }
        public String getPOSSUPERORG() {
            return POSSUPERORG;
        }
        public void setPOSSUPERORG(String POSSUPERORG) {
            this.POSSUPERORG=POSSUPERORG;
        }
        public String getMsgPOSSUPERORG() {
            return this.msgPOSSUPERORG;
        }
        public void setMsgPOSSUPERORG(String msgPOSSUPERORG) {
            this.msgPOSSUPERORG=msgPOSSUPERORG;
        }
        public String getPOSSUPERORG_o() {
            return POSSUPERORG_o;
        }
        public void setPOSSUPERORG_o(String POSSUPERORG_o) {
            this.POSSUPERORG_o=POSSUPERORG_o;
        }
        public String getPOSSUPERNAME() {
            return POSSUPERNAME;
        }
        public void setPOSSUPERNAME(String POSSUPERNAME) {
            this.POSSUPERNAME=POSSUPERNAME;
        }
        public String getMsgPOSSUPERNAME() {
            return this.msgPOSSUPERNAME;
        }
        public void setMsgPOSSUPERNAME(String msgPOSSUPERNAME) {
            this.msgPOSSUPERNAME=msgPOSSUPERNAME;
        }
        public String getPOSSUPERNAME_o() {
            return POSSUPERNAME_o;
        }
        public void setPOSSUPERNAME_o(String POSSUPERNAME_o) {
            this.POSSUPERNAME_o=POSSUPERNAME_o;
        }
        public String getPOSSUPEREMAIL() {
            return POSSUPEREMAIL;
        }
        public void setPOSSUPEREMAIL(String POSSUPEREMAIL) {
            this.POSSUPEREMAIL=POSSUPEREMAIL;
        }
        public String getMsgPOSSUPEREMAIL() {
            return this.msgPOSSUPEREMAIL;
        }
        public void setMsgPOSSUPEREMAIL(String msgPOSSUPEREMAIL) {
            this.msgPOSSUPEREMAIL=msgPOSSUPEREMAIL;
        }
        public String getPOSSUPEREMAIL_o() {
            return POSSUPEREMAIL_o;
        }
        public void setPOSSUPEREMAIL_o(String POSSUPEREMAIL_o) {
            this.POSSUPEREMAIL_o=POSSUPEREMAIL_o;
        }
        public String getPOSSEATEDUSER() {
            return POSSEATEDUSER;
        }
        public void setPOSSEATEDUSER(String POSSEATEDUSER) {
            this.POSSEATEDUSER=POSSEATEDUSER;
        }
        public String getMsgPOSSEATEDUSER() {
            return this.msgPOSSEATEDUSER;
        }
        public void setMsgPOSSEATEDUSER(String msgPOSSEATEDUSER) {
            this.msgPOSSEATEDUSER=msgPOSSEATEDUSER;
        }
        public String getPOSSEATEDUSER_o() {
            return POSSEATEDUSER_o;
        }
        public void setPOSSEATEDUSER_o(String POSSEATEDUSER_o) {
            this.POSSEATEDUSER_o=POSSEATEDUSER_o;
        }
        public String getPOSSEATEDFIRST() {
            return POSSEATEDFIRST;
        }
        public void setPOSSEATEDFIRST(String POSSEATEDFIRST) {
            this.POSSEATEDFIRST=POSSEATEDFIRST;
        }
        public String getMsgPOSSEATEDFIRST() {
            return this.msgPOSSEATEDFIRST;
        }
        public void setMsgPOSSEATEDFIRST(String msgPOSSEATEDFIRST) {
            this.msgPOSSEATEDFIRST=msgPOSSEATEDFIRST;
        }
        public String getPOSSEATEDFIRST_o() {
            return POSSEATEDFIRST_o;
        }
        public void setPOSSEATEDFIRST_o(String POSSEATEDFIRST_o) {
            this.POSSEATEDFIRST_o=POSSEATEDFIRST_o;
        }
        public String getPOSSEATEDLAST() {
            return POSSEATEDLAST;
        }
        public void setPOSSEATEDLAST(String POSSEATEDLAST) {
            this.POSSEATEDLAST=POSSEATEDLAST;
        }
        public String getMsgPOSSEATEDLAST() {
            return this.msgPOSSEATEDLAST;
        }
        public void setMsgPOSSEATEDLAST(String msgPOSSEATEDLAST) {
            this.msgPOSSEATEDLAST=msgPOSSEATEDLAST;
        }
        public String getPOSSEATEDLAST_o() {
            return POSSEATEDLAST_o;
        }
        public void setPOSSEATEDLAST_o(String POSSEATEDLAST_o) {
            this.POSSEATEDLAST_o=POSSEATEDLAST_o;
        }
        public String getPOSDOC1() {
            return POSDOC1;
        }
        public void setPOSDOC1(String POSDOC1) {
            this.POSDOC1=POSDOC1;
        }
        public String getMsgPOSDOC1() {
            return this.msgPOSDOC1;
        }
        public void setMsgPOSDOC1(String msgPOSDOC1) {
            this.msgPOSDOC1=msgPOSDOC1;
        }
        public String getPOSDOC1_o() {
            return POSDOC1_o;
        }
        public void setPOSDOC1_o(String POSDOC1_o) {
            this.POSDOC1_o=POSDOC1_o;
        }
        public String getPOSDOC2() {
            return POSDOC2;
        }
        public void setPOSDOC2(String POSDOC2) {
            this.POSDOC2=POSDOC2;
        }
        public String getMsgPOSDOC2() {
            return this.msgPOSDOC2;
        }
        public void setMsgPOSDOC2(String msgPOSDOC2) {
            this.msgPOSDOC2=msgPOSDOC2;
        }
        public String getPOSDOC2_o() {
            return POSDOC2_o;
        }
        public void setPOSDOC2_o(String POSDOC2_o) {
            this.POSDOC2_o=POSDOC2_o;
        }
        public String getPOSDOC3() {
            return POSDOC3;
        }
        public void setPOSDOC3(String POSDOC3) {
            this.POSDOC3=POSDOC3;
        }
        public String getMsgPOSDOC3() {
            return this.msgPOSDOC3;
        }
        public void setMsgPOSDOC3(String msgPOSDOC3) {
            this.msgPOSDOC3=msgPOSDOC3;
        }
        public String getPOSDOC3_o() {
            return POSDOC3_o;
        }
        public void setPOSDOC3_o(String POSDOC3_o) {
            this.POSDOC3_o=POSDOC3_o;
        }
        public String getPOSDOC4() {
            return POSDOC4;
        }
        public void setPOSDOC4(String POSDOC4) {
            this.POSDOC4=POSDOC4;
        }
        public String getMsgPOSDOC4() {
            return this.msgPOSDOC4;
        }
        public void setMsgPOSDOC4(String msgPOSDOC4) {
            this.msgPOSDOC4=msgPOSDOC4;
        }
        public String getPOSDOC4_o() {
            return POSDOC4_o;
        }
        public void setPOSDOC4_o(String POSDOC4_o) {
            this.POSDOC4_o=POSDOC4_o;
        }
        public String getPOSDOC5() {
            return POSDOC5;
        }
        public void setPOSDOC5(String POSDOC5) {
            this.POSDOC5=POSDOC5;
        }
        public String getMsgPOSDOC5() {
            return this.msgPOSDOC5;
        }
        public void setMsgPOSDOC5(String msgPOSDOC5) {
            this.msgPOSDOC5=msgPOSDOC5;
        }
        public String getPOSDOC5_o() {
            return POSDOC5_o;
        }
        public void setPOSDOC5_o(String POSDOC5_o) {
            this.POSDOC5_o=POSDOC5_o;
        }
        public String getPOSDOC6() {
            return POSDOC6;
        }
        public void setPOSDOC6(String POSDOC6) {
            this.POSDOC6=POSDOC6;
        }
        public String getMsgPOSDOC6() {
            return this.msgPOSDOC6;
        }
        public void setMsgPOSDOC6(String msgPOSDOC6) {
            this.msgPOSDOC6=msgPOSDOC6;
        }
        public String getPOSDOC6_o() {
            return POSDOC6_o;
        }
        public void setPOSDOC6_o(String POSDOC6_o) {
            this.POSDOC6_o=POSDOC6_o;
        }
        public String getPOSSTATUS() {
            return POSSTATUS;
        }
        public void setPOSSTATUS(String POSSTATUS) {
            this.POSSTATUS=POSSTATUS;
        }
        public String getMsgPOSSTATUS() {
            return this.msgPOSSTATUS;
        }
        public void setMsgPOSSTATUS(String msgPOSSTATUS) {
            this.msgPOSSTATUS=msgPOSSTATUS;
        }
        public BigDecimal getPOSSTATUS_o() {
            return POSSTATUS_o;
        }
        public void setPOSSTATUS_o(BigDecimal POSSTATUS_o) {
            this.POSSTATUS_o=POSSTATUS_o;
        }
        public String getUSERADD() {
            return USERADD;
        }
        public void setUSERADD(String USERADD) {
            this.USERADD=USERADD;
        }
        public String getMsgUSERADD() {
            return this.msgUSERADD;
        }
        public void setMsgUSERADD(String msgUSERADD) {
            this.msgUSERADD=msgUSERADD;
        }
        public String getUSERADD_o() {
            return USERADD_o;
        }
        public void setUSERADD_o(String USERADD_o) {
            this.USERADD_o=USERADD_o;
        }
        public String getUSERMDF() {
            return USERMDF;
        }
        public void setUSERMDF(String USERMDF) {
            this.USERMDF=USERMDF;
        }
        public String getMsgUSERMDF() {
            return this.msgUSERMDF;
        }
        public void setMsgUSERMDF(String msgUSERMDF) {
            this.msgUSERMDF=msgUSERMDF;
        }
        public String getUSERMDF_o() {
            return USERMDF_o;
        }
        public void setUSERMDF_o(String USERMDF_o) {
            this.USERMDF_o=USERMDF_o;
        }
        public String getDATEADD() {
            return DATEADD;
        }
        public void setDATEADD(String DATEADD) {
            this.DATEADD=DATEADD;
        }
        public String getMsgDATEADD() {
            return this.msgDATEADD;
        }
        public void setMsgDATEADD(String msgDATEADD) {
            this.msgDATEADD=msgDATEADD;
        }
        /**
         * Returns the stored Date instance itself, not a copy. Changing it through the returned
         * reference changes this row's value.
         */
        public Date getDATEADD_o() {
            return DATEADD_o;
        }
        public void setDATEADD_o(Date DATEADD_o) {
            this.DATEADD_o=DATEADD_o;
        }
        public String getDATEMDF() {
            return DATEMDF;
        }
        public void setDATEMDF(String DATEMDF) {
            this.DATEMDF=DATEMDF;
        }
        public String getMsgDATEMDF() {
            return this.msgDATEMDF;
        }
        public void setMsgDATEMDF(String msgDATEMDF) {
            this.msgDATEMDF=msgDATEMDF;
        }
        public Date getDATEMDF_o() {
            return DATEMDF_o;
        }
        public void setDATEMDF_o(Date DATEMDF_o) {
            this.DATEMDF_o=DATEMDF_o;
        }
        public String getTIMEADD() {
            return TIMEADD;
        }
        public void setTIMEADD(String TIMEADD) {
            this.TIMEADD=TIMEADD;
        }
        public String getMsgTIMEADD() {
            return this.msgTIMEADD;
        }
        public void setMsgTIMEADD(String msgTIMEADD) {
            this.msgTIMEADD=msgTIMEADD;
        }
        /**
         * Returns the stored Time instance itself. Mutating it changes this row, and the same
         * holds for getTIMEMDF_o.
         */
        public Time getTIMEADD_o() {
            return TIMEADD_o;
        }
        public void setTIMEADD_o(Time TIMEADD_o) {
            this.TIMEADD_o=TIMEADD_o;
        }
        public String getTIMEMDF() {
            return TIMEMDF;
        }
        public void setTIMEMDF(String TIMEMDF) {
            this.TIMEMDF=TIMEMDF;
        }
        public String getMsgTIMEMDF() {
            return this.msgTIMEMDF;
        }
        public void setMsgTIMEMDF(String msgTIMEMDF) {
            this.msgTIMEMDF=msgTIMEMDF;
        }
        public Time getTIMEMDF_o() {
            return TIMEMDF_o;
        }
        public void setTIMEMDF_o(Time TIMEMDF_o) {
            this.TIMEMDF_o=TIMEMDF_o;
        }
        public String getPOSREQJUSTIFY() {
            return POSREQJUSTIFY;
        }
        public void setPOSREQJUSTIFY(String POSREQJUSTIFY) {
            this.POSREQJUSTIFY=POSREQJUSTIFY;
        }
        public String getMsgPOSREQJUSTIFY() {
            return this.msgPOSREQJUSTIFY;
        }
        public void setMsgPOSREQJUSTIFY(String msgPOSREQJUSTIFY) {
            this.msgPOSREQJUSTIFY=msgPOSREQJUSTIFY;
        }
        public String getPOSREQJUSTIFY_o() {
            return POSREQJUSTIFY_o;
        }
        public void setPOSREQJUSTIFY_o(String POSREQJUSTIFY_o) {
            this.POSREQJUSTIFY_o=POSREQJUSTIFY_o;
        }
        public String getPOSREQREASON() {
            return POSREQREASON;
        }
        public void setPOSREQREASON(String POSREQREASON) {
            this.POSREQREASON=POSREQREASON;
        }
        public String getMsgPOSREQREASON() {
            return this.msgPOSREQREASON;
        }
        public void setMsgPOSREQREASON(String msgPOSREQREASON) {
            this.msgPOSREQREASON=msgPOSREQREASON;
        }
        public String getPOSREQREASON_o() {
            return POSREQREASON_o;
        }
        public void setPOSREQREASON_o(String POSREQREASON_o) {
            this.POSREQREASON_o=POSREQREASON_o;
        }
        public String getPOSREQSTATUS() {
            return POSREQSTATUS;
        }
        public void setPOSREQSTATUS(String POSREQSTATUS) {
            this.POSREQSTATUS=POSREQSTATUS;
        }
        public String getMsgPOSREQSTATUS() {
            return this.msgPOSREQSTATUS;
        }
        public void setMsgPOSREQSTATUS(String msgPOSREQSTATUS) {
            this.msgPOSREQSTATUS=msgPOSREQSTATUS;
        }
        public BigDecimal getPOSREQSTATUS_o() {
            return POSREQSTATUS_o;
        }
        public void setPOSREQSTATUS_o(BigDecimal POSREQSTATUS_o) {
            this.POSREQSTATUS_o=POSREQSTATUS_o;
        }
        
        /**
         * Exports only the plain text value of each column. The msg strings and typed _o values
         * are not included. Each key is the field name spelled exactly as declared, including
         * POSBUDGGET.
         */
        @Override
        public java.util.HashMap<String,String> getRowAsMap()
        {
            // A new map is built on every call, so a caller may change it without affecting this
            // row. HashMap keeps no order, so iterating the result does not follow the order of
            // the put calls below.
            java.util.HashMap<String,String> map= new java.util.HashMap<String,String>();
            
            // Every value field starts as an empty string, so an entry is null only if a setter
            // was given null. No setter in this class rejects null. The map always holds all 53
            // keys, whether or not a value was ever set.
            map.put("SYSACCOUNT",SYSACCOUNT);
            map.put("POSID",POSID);
            map.put("POSTITLE",POSTITLE);
            map.put("POSCTRLNUM",POSCTRLNUM);
            map.put("POSNAME",POSNAME);
            map.put("POSCAT",POSCAT);
            map.put("POSPAYGRD",POSPAYGRD);
            map.put("POSTYPE",POSTYPE);
            map.put("POSEXEMPT",POSEXEMPT);
            map.put("POSPTFT",POSPTFT);
            map.put("POSDEPTUSR",POSDEPTUSR);
            map.put("POSSUPER",POSSUPER);
            map.put("POSDESC",POSDESC);
            map.put("POSCOMMREQ",POSCOMMREQ);
            map.put("POSCUSTSERVREQ",POSCUSTSERVREQ);
            map.put("POSSCHEDREQ",POSSCHEDREQ);
            map.put("POSRESPONS",POSRESPONS);
            map.put("POSAUTHRTY",POSAUTHRTY);
            map.put("POSEDUCATE",POSEDUCATE);
            map.put("POSSKILLS",POSSKILLS);
            map.put("POSCERTLIC",POSCERTLIC);
            map.put("POSPHYSICAL",POSPHYSICAL);
            map.put("POSBUDGGET",POSBUDGGET);
            map.put("POSFUND",POSFUND);
            map.put("POSORG",POSORG);
            map.put("POSACCT",POSACCT);
            map.put("POSPROGRAM",POSPROGRAM);
            map.put("POSPCTFUNDED",POSPCTFUNDED);
            map.put("POSBENCHACCT",POSBENCHACCT);
            map.put("POSSUPERJOBTITLE",POSSUPERJOBTITLE);
            map.put("POSSUPERJOBNUM",POSSUPERJOBNUM);
            map.put("POSSUPERORG",POSSUPERORG);
            map.put("POSSUPERNAME",POSSUPERNAME);
            map.put("POSSUPEREMAIL",POSSUPEREMAIL);
            map.put("POSSEATEDUSER",POSSEATEDUSER);
            map.put("POSSEATEDFIRST",POSSEATEDFIRST);
            map.put("POSSEATEDLAST",POSSEATEDLAST);
            map.put("POSDOC1",POSDOC1);
            map.put("POSDOC2",POSDOC2);
            map.put("POSDOC3",POSDOC3);
            map.put("POSDOC4",POSDOC4);
            map.put("POSDOC5",POSDOC5);
            map.put("POSDOC6",POSDOC6);
            map.put("POSSTATUS",POSSTATUS);
            map.put("USERADD",USERADD);
            map.put("USERMDF",USERMDF);
            map.put("DATEADD",DATEADD);
            map.put("DATEMDF",DATEMDF);
            map.put("TIMEADD",TIMEADD);
            map.put("TIMEMDF",TIMEMDF);
            map.put("POSREQJUSTIFY",POSREQJUSTIFY);
            map.put("POSREQREASON",POSREQREASON);
            map.put("POSREQSTATUS",POSREQSTATUS);
            
            return map;

        }
        
        
        
    }


     

}
