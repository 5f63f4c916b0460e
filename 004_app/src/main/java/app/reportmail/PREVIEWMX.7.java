package app.reportmail;

import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import java.math.BigDecimal;

public class PREVIEWMX extends  MaintainerServlet {

	/**
	 * Holds one record as name-keyed pairs: a raw string set through setValue, and a typed "_o"
	 * value set through setValue_o. All three getters read only the "_o" values, so a name set
	 * only through setValue is never seen by them. Names are matched case-sensitively.
	 */
	public static class Field extends FieldMnt implements Cloneable {
			
			/**
			 * Every column appears twice. The plain field keeps the string as received. The "_o"
			 * field keeps the converted value that the getters return. When adding a column, add
			 * it to setValue, setValue_o and the getter for its type.
			 */
			private String SYSACCOUNT = "";
			private BigDecimal SYSACCOUNT_o = new BigDecimal(0);
			private String POSID = "";
			private BigDecimal POSID_o = new BigDecimal(0);
			
			private String POSTITLE = "";
			private String POSTITLE_o = "";
			
			
			private String POSCTRLNUM = "";
			private String POSCTRLNUM_o = "";
			
			private String POSNAME = "";
			private String POSNAME_o = "";
			
			private String POSCAT = "";
			private String POSCAT_o = "";
			
			private String POSPAYGRD = "";
			private String POSPAYGRD_o = "";
			
			private String POSTYPE = "";
			private BigDecimal POSTYPE_o = new BigDecimal(0);
			
			private String POSEXEMPT = "";
			private BigDecimal POSEXEMPT_o = new BigDecimal(0);
			
			private String POSPTFT = "";
			private BigDecimal POSPTFT_o = new BigDecimal(0);
			
			private String POSDEPTUSR = "";
			private String POSDEPTUSR_o = "";
			
			private String POSSUPER = "";
			private String POSSUPER_o = "";
			
			private String POSDESC = "";
			private String POSDESC_o = "";
			
			private String POSCOMMREQ = "";
			private String POSCOMMREQ_o = "";
			
			private String POSCUSTSERVREQ = "";
			private String POSCUSTSERVREQ_o = "";
			
			private String POSSCHEDREQ = "";
			private String POSSCHEDREQ_o = "";
			
			private String POSRESPONS = "";
			private String POSRESPONS_o = "";
			
			private String POSAUTHRTY = "";
			private String POSAUTHRTY_o = "";
			
			private String POSEDUCATE = "";
			private String POSEDUCATE_o = "";
			
			private String POSSKILLS = "";
			private String POSSKILLS_o = "";
			
			private String POSCERTLIC = "";
			private String POSCERTLIC_o = "";
			
			private String POSPHYSICAL = "";
			private String POSPHYSICAL_o = "";
			
			private String POSBUDGGET = "";
			private BigDecimal POSBUDGGET_o = new BigDecimal(0);
			
			private String POSFUND = "";
			private String POSFUND_o = "";
			
			private String POSORG = "";
			private String POSORG_o = "";
			
			private String POSACCT = "";
			private String POSACCT_o = "";
			
			private String POSPROGRAM = "";
			private String POSPROGRAM_o = "";
			
			private String POSPCTFUNDED = "";
			private BigDecimal POSPCTFUNDED_o = new BigDecimal(0);
			
			private String POSBENCHACCT = "";
			private String POSBENCHACCT_o = "";
			
			private String POSSUPERJOBTITLE = "";
			private String POSSUPERJOBTITLE_o = "";
			
			private String POSSUPERJOBNUM = "";
			private String POSSUPERJOBNUM_o = "";
			
			private String POSSUPERORG = "";
			private String POSSUPERORG_o = "";
			
			private String POSSUPERNAME = "";
			private String POSSUPERNAME_o = "";
			
			private String POSSUPEREMAIL = "";
			private String POSSUPEREMAIL_o = "";
			
			private String POSSEATEDUSER = "";
			private String POSSEATEDUSER_o = "";
			
			private String POSSEATEDFIRST = "";
			private String POSSEATEDFIRST_o = "";
			
			private String POSSEATEDLAST = "";
			private String POSSEATEDLAST_o = "";
			
			private String POSDOC1 = "";
			private String POSDOC1_o = "";
			
			private String POSDOC2 = "";
			private String POSDOC2_o = "";
			
			private String POSDOC3 = "";
			private String POSDOC3_o = "";
			
			private String POSDOC4 = "";
			private String POSDOC4_o = "";
			
			private String POSDOC5 = "";
			private String POSDOC5_o = "";
			
			private String POSDOC6 = "";
			private String POSDOC6_o = "";
			
			private String POSSTATUS = "";
			private BigDecimal POSSTATUS_o = new BigDecimal(0);
			private String USERADD = "";
			private String USERADD_o = "";
			
			private String USERMDF = "";
			private String USERMDF_o = "";
			
			private String DATEADD = "";
			/**
			 * Left null, unlike the numeric and time fields, so an unset date reads as null and
			 * not as an epoch value.
			 */
			private java.util.Date DATEADD_o;
			
			private String DATEMDF = "";
			private java.util.Date DATEMDF_o;
			
			private String TIMEADD = "";
			/**
			 * Starts as Time(0), and setValue_o does not assign it, so getDateFieldValue returns
			 * this instance for TIMEADD.
			 */
			private java.sql.Time TIMEADD_o = new java.sql.Time(0);
			
			private String TIMEMDF = "";
			private java.sql.Time TIMEMDF_o = new java.sql.Time(0);
			
			private String POSREQJUSTIFY = "";
			private String POSREQJUSTIFY_o = "";
			
			private String POSREQREASON = "";
			private String POSREQREASON_o = "";
			
			private String POSREQSTATUS = "";
			private BigDecimal POSREQSTATUS_o = new BigDecimal(0);
			
			/**
			 * Looks up the "_o" value of a text field by name; a null name throws
			 * NullPointerException. Numeric, date and time names, and names not listed here,
			 * return null. A listed name that has not been set returns "", its initial value, so
			 * "" and null mean different things.
			 */
			public String getFieldValue(String name) {
				if (name.equals("POSTITLE"))
					return POSTITLE_o;
				if (name.equals("POSCTRLNUM"))
					return POSCTRLNUM_o;
				if (name.equals("POSNAME"))
					return POSNAME_o;
				if (name.equals("POSCAT"))
					return POSCAT_o;
				if (name.equals("POSPAYGRD"))
					return POSPAYGRD_o;
				if (name.equals("POSDEPTUSR"))
					return POSDEPTUSR_o;
				if (name.equals("POSSUPER"))
					return POSSUPER_o;
				if (name.equals("POSDESC"))
					return POSDESC_o;
				if (name.equals("POSCOMMREQ"))
					return POSCOMMREQ_o;
				if (name.equals("POSCUSTSERVREQ"))
					return POSCUSTSERVREQ_o;
				if (name.equals("POSSCHEDREQ"))
					return POSSCHEDREQ_o;
				if (name.equals("POSRESPONS"))
					return POSRESPONS_o;
				if (name.equals("POSAUTHRTY"))
					return POSAUTHRTY_o;
				if (name.equals("POSEDUCATE"))
					return POSEDUCATE_o;
				if (name.equals("POSSKILLS"))
					return POSSKILLS_o;
				if (name.equals("POSCERTLIC"))
					return POSCERTLIC_o;
				if (name.equals("POSPHYSICAL"))
					return POSPHYSICAL_o;
				if (name.equals("POSFUND"))
					return POSFUND_o;
				if (name.equals("POSORG"))
					return POSORG_o;
				if (name.equals("POSACCT"))
					return POSACCT_o;
				if (name.equals("POSPROGRAM"))
					return POSPROGRAM_o;
				if (name.equals("POSBENCHACCT"))
					return POSBENCHACCT_o;
				if (name.equals("POSSUPERJOBTITLE"))
					return POSSUPERJOBTITLE_o;
				if (name.equals("POSSUPERJOBNUM"))
					return POSSUPERJOBNUM_o;
				if (name.equals("POSSUPERORG"))
					return POSSUPERORG_o;
				if (name.equals("POSSUPERNAME"))
					return POSSUPERNAME_o;
				if (name.equals("POSSUPEREMAIL"))
					return POSSUPEREMAIL_o;
				if (name.equals("POSSEATEDUSER"))
					return POSSEATEDUSER_o;
				if (name.equals("POSSEATEDFIRST"))
					return POSSEATEDFIRST_o;
				if (name.equals("POSSEATEDLAST"))
					return POSSEATEDLAST_o;
				if (name.equals("POSDOC1"))
					return POSDOC1_o;
				if (name.equals("POSDOC2"))
					return POSDOC2_o;
				if (name.equals("POSDOC3"))
					return POSDOC3_o;
				if (name.equals("POSDOC4"))
					return POSDOC4_o;
				if (name.equals("POSDOC5"))
					return POSDOC5_o;
				if (name.equals("POSDOC6"))
					return POSDOC6_o;
				if (name.equals("USERADD"))
					return USERADD_o;
				if (name.equals("USERMDF"))
					return USERMDF_o;
				if (name.equals("POSREQJUSTIFY"))
					return POSREQJUSTIFY_o;
				if (name.equals("POSREQREASON"))
					return POSREQREASON_o;

				return null;
			}
			
			/**
			 * java.sql.Time extends java.util.Date, which lets the time fields come back through
			 * this method. DATEADD and DATEMDF return null until setValue_o has parsed a value for
			 * them. The time fields return their initial Time(0) instance instead.
			 */
			public java.util.Date getDateFieldValue(String name) {
				if (name.equals("DATEADD"))
					return DATEADD_o;
				if (name.equals("DATEMDF"))
					return DATEMDF_o;
				if (name.equals("TIMEADD"))
					return TIMEADD_o;
				if (name.equals("TIMEMDF"))
					return TIMEMDF_o;
				return null;
			}

			/**
			 * Numeric counterpart of getFieldValue. A name not listed here returns a new zero
			 * rather than null, so the caller cannot tell an unknown name from a stored zero. A
			 * listed field that has not been set also reads as zero.
			 */
			public BigDecimal getNumFieldValue(String name) {
				if (name.equals("SYSACCOUNT"))
					return SYSACCOUNT_o;
				if (name.equals("POSID"))
					return POSID_o;
				if (name.equals("POSTYPE"))
					return POSTYPE_o;
				if (name.equals("POSEXEMPT"))
					return POSEXEMPT_o;
				if (name.equals("POSPTFT"))
					return POSPTFT_o;
				if (name.equals("POSBUDGGET"))
					return POSBUDGGET_o;
				if (name.equals("POSPCTFUNDED"))
					return POSPCTFUNDED_o;
				if (name.equals("POSSTATUS"))
					return POSSTATUS_o;
				if (name.equals("POSREQSTATUS"))
					return POSREQSTATUS_o;

				// A fresh zero on every miss, so a caller that changes it affects no field.
				return new BigDecimal(0);
			}
			
			/**
			 * Starts as "[]" rather than null, so a reader that has not been given data still gets
			 * a non-null string.
			 */
			private String rtndata = "[]";
			

			public String getRtndata() {
				return rtndata;
			}

			public void setRtndata(String rtndata) {
				this.rtndata = rtndata;
				
			}

			/**
			 * Stores the raw string for the given name without parsing it. The branches are
			 * independent ifs, but the names are distinct, so at most one assignment runs. An
			 * unknown name changes nothing, and a null name throws. A null value is stored as null
			 * and replaces the initial "".
			 */
			@Override
			public void setValue(String mrcFldName_, String value) {
				if (mrcFldName_.equals("SYSACCOUNT"))
					SYSACCOUNT = value;
				if (mrcFldName_.equals("POSID"))
					POSID = value;
				if (mrcFldName_.equals("POSTITLE"))
					POSTITLE = value;
				if (mrcFldName_.equals("POSCTRLNUM"))
					POSCTRLNUM = value;
				if (mrcFldName_.equals("POSNAME"))
					POSNAME = value;
				if (mrcFldName_.equals("POSCAT"))
					POSCAT = value;
				if (mrcFldName_.equals("POSPAYGRD"))
					POSPAYGRD = value;
				if (mrcFldName_.equals("POSTYPE"))
					POSTYPE = value;
				if (mrcFldName_.equals("POSEXEMPT"))
					POSEXEMPT = value;
				if (mrcFldName_.equals("POSPTFT"))
					POSPTFT = value;
				if (mrcFldName_.equals("POSDEPTUSR"))
					POSDEPTUSR = value;
				if (mrcFldName_.equals("POSSUPER"))
					POSSUPER = value;
				if (mrcFldName_.equals("POSDESC"))
					POSDESC = value;
				if (mrcFldName_.equals("POSCOMMREQ"))
					POSCOMMREQ = value;
				if (mrcFldName_.equals("POSCUSTSERVREQ"))
					POSCUSTSERVREQ = value;
				if (mrcFldName_.equals("POSSCHEDREQ"))
					POSSCHEDREQ = value;
				if (mrcFldName_.equals("POSRESPONS"))
					POSRESPONS = value;
				if (mrcFldName_.equals("POSAUTHRTY"))
					POSAUTHRTY = value;
				if (mrcFldName_.equals("POSEDUCATE"))
					POSEDUCATE = value;
				if (mrcFldName_.equals("POSSKILLS"))
					POSSKILLS = value;
				if (mrcFldName_.equals("POSCERTLIC"))
					POSCERTLIC = value;
				if (mrcFldName_.equals("POSPHYSICAL"))
					POSPHYSICAL = value;
				if (mrcFldName_.equals("POSBUDGGET"))
					POSBUDGGET = value;
				if (mrcFldName_.equals("POSFUND"))
					POSFUND = value;
				if (mrcFldName_.equals("POSORG"))
					POSORG = value;
				if (mrcFldName_.equals("POSACCT"))
					POSACCT = value;
				if (mrcFldName_.equals("POSPROGRAM"))
					POSPROGRAM = value;
				if (mrcFldName_.equals("POSPCTFUNDED"))
					POSPCTFUNDED = value;
				if (mrcFldName_.equals("POSBENCHACCT"))
					POSBENCHACCT = value;
				if (mrcFldName_.equals("POSSUPERJOBTITLE"))
					POSSUPERJOBTITLE = value;
				if (mrcFldName_.equals("POSSUPERJOBNUM"))
					POSSUPERJOBNUM = value;
				if (mrcFldName_.equals("POSSUPERORG"))
					POSSUPERORG = value;
				if (mrcFldName_.equals("POSSUPERNAME"))
					POSSUPERNAME = value;
				if (mrcFldName_.equals("POSSUPEREMAIL"))
					POSSUPEREMAIL = value;
				if (mrcFldName_.equals("POSSEATEDUSER"))
					POSSEATEDUSER = value;
				if (mrcFldName_.equals("POSSEATEDFIRST"))
					POSSEATEDFIRST = value;
				if (mrcFldName_.equals("POSSEATEDLAST"))
					POSSEATEDLAST = value;
				if (mrcFldName_.equals("POSDOC1"))
					POSDOC1 = value;
				if (mrcFldName_.equals("POSDOC2"))
					POSDOC2 = value;
				if (mrcFldName_.equals("POSDOC3"))
					POSDOC3 = value;
				if (mrcFldName_.equals("POSDOC4"))
					POSDOC4 = value;
				if (mrcFldName_.equals("POSDOC5"))
					POSDOC5 = value;
				if (mrcFldName_.equals("POSDOC6"))
					POSDOC6 = value;
				if (mrcFldName_.equals("POSSTATUS"))
					POSSTATUS = value;
				if (mrcFldName_.equals("USERADD"))
					USERADD = value;
				if (mrcFldName_.equals("USERMDF"))
					USERMDF = value;
				if (mrcFldName_.equals("DATEADD"))
					DATEADD = value;
				if (mrcFldName_.equals("DATEMDF"))
					DATEMDF = value;
				if (mrcFldName_.equals("TIMEADD"))
					TIMEADD = value;
				if (mrcFldName_.equals("TIMEMDF"))
					TIMEMDF = value;
				if (mrcFldName_.equals("POSREQJUSTIFY"))
					POSREQJUSTIFY = value;
				if (mrcFldName_.equals("POSREQREASON"))
					POSREQREASON = value;
				if (mrcFldName_.equals("POSREQSTATUS"))
					POSREQSTATUS = value;
			}
			/**
			 * Converts the incoming text to each field's type. Numeric fields go through
			 * MUtil.stringToNumber. DATEADD and DATEMDF are parsed with the pattern yyyy-MM-dd.
			 * Text fields are stored as given. As in setValue, a name matching no branch leaves
			 * the record unchanged.
			 */
			@Override
			public void setValue_o(String mrcFldName, String value) {
				// Each branch below must match the type of its "_o" field. If a name moves between
				// the text, numeric and date groups, this method and the matching getter must
				// change together. Otherwise the getters will silently return null or zero for it.
				if (mrcFldName.equals("SYSACCOUNT"))
					SYSACCOUNT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSID"))
					POSID_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSTITLE"))
					POSTITLE_o = value;
				if (mrcFldName.equals("POSCTRLNUM"))
					POSCTRLNUM_o = value;
				if (mrcFldName.equals("POSNAME"))
					POSNAME_o = value;
				if (mrcFldName.equals("POSCAT"))
					POSCAT_o = value;
				if (mrcFldName.equals("POSPAYGRD"))
					POSPAYGRD_o = value;
				if (mrcFldName.equals("POSTYPE"))
					POSTYPE_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSEXEMPT"))
					POSEXEMPT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSPTFT"))
					POSPTFT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSDEPTUSR"))
					POSDEPTUSR_o = value;
				if (mrcFldName.equals("POSSUPER"))
					POSSUPER_o = value;
				if (mrcFldName.equals("POSDESC"))
					POSDESC_o = value;
				if (mrcFldName.equals("POSCOMMREQ"))
					POSCOMMREQ_o = value;
				if (mrcFldName.equals("POSCUSTSERVREQ"))
					POSCUSTSERVREQ_o = value;
				if (mrcFldName.equals("POSSCHEDREQ"))
					POSSCHEDREQ_o = value;
				if (mrcFldName.equals("POSRESPONS"))
					POSRESPONS_o = value;
				if (mrcFldName.equals("POSAUTHRTY"))
					POSAUTHRTY_o = value;
				if (mrcFldName.equals("POSEDUCATE"))
					POSEDUCATE_o = value;
				if (mrcFldName.equals("POSSKILLS"))
					POSSKILLS_o = value;
				if (mrcFldName.equals("POSCERTLIC"))
					POSCERTLIC_o = value;
				if (mrcFldName.equals("POSPHYSICAL"))
					POSPHYSICAL_o = value;
				if (mrcFldName.equals("POSBUDGGET"))
					POSBUDGGET_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSFUND"))
					POSFUND_o = value;
				if (mrcFldName.equals("POSORG"))
					POSORG_o = value;
				if (mrcFldName.equals("POSACCT"))
					POSACCT_o = value;
				if (mrcFldName.equals("POSPROGRAM"))
					POSPROGRAM_o = value;
				if (mrcFldName.equals("POSPCTFUNDED"))
					POSPCTFUNDED_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSBENCHACCT"))
					POSBENCHACCT_o = value;
				if (mrcFldName.equals("POSSUPERJOBTITLE"))
					POSSUPERJOBTITLE_o = value;
				if (mrcFldName.equals("POSSUPERJOBNUM"))
					POSSUPERJOBNUM_o = value;
				if (mrcFldName.equals("POSSUPERORG"))
					POSSUPERORG_o = value;
				if (mrcFldName.equals("POSSUPERNAME"))
					POSSUPERNAME_o = value;
				if (mrcFldName.equals("POSSUPEREMAIL"))
					POSSUPEREMAIL_o = value;
				if (mrcFldName.equals("POSSEATEDUSER"))
					POSSEATEDUSER_o = value;
				if (mrcFldName.equals("POSSEATEDFIRST"))
					POSSEATEDFIRST_o = value;
				if (mrcFldName.equals("POSSEATEDLAST"))
					POSSEATEDLAST_o = value;
				if (mrcFldName.equals("POSDOC1"))
					POSDOC1_o = value;
				if (mrcFldName.equals("POSDOC2"))
					POSDOC2_o = value;
				if (mrcFldName.equals("POSDOC3"))
					POSDOC3_o = value;
				if (mrcFldName.equals("POSDOC4"))
					POSDOC4_o = value;
				if (mrcFldName.equals("POSDOC5"))
					POSDOC5_o = value;
				if (mrcFldName.equals("POSDOC6"))
					POSDOC6_o = value;
				if (mrcFldName.equals("POSSTATUS"))
					POSSTATUS_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("USERADD"))
					USERADD_o = value;
				if (mrcFldName.equals("USERMDF"))
					USERMDF_o = value;
				// The text must match yyyy-MM-dd, for example four-digit year, two-digit month and
				// two-digit day separated by hyphens. Whatever MUtil.stringToDate returns for
				// other input is stored as is, including null.
				if (mrcFldName.equals("DATEADD"))
					DATEADD_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
				if (mrcFldName.equals("DATEMDF"))
					DATEMDF_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
				if (mrcFldName.equals("TIMEADD"))
					;
				if (mrcFldName.equals("TIMEMDF"))
					;
				if (mrcFldName.equals("POSREQJUSTIFY"))
					POSREQJUSTIFY_o = value;
				if (mrcFldName.equals("POSREQREASON"))
					POSREQREASON_o = value;
				if (mrcFldName.equals("POSREQSTATUS"))
					POSREQSTATUS_o = MUtil.stringToNumber(value);

				
			}
	}
}
