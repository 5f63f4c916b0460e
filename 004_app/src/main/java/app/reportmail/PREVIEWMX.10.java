package app.reportmail;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.model.PageAttr;

// The inner Page class keeps paired release and value strings for each position field
// and exposes them through getters and setters.
public class PREVIEWMX extends MaintainerServlet {
	
	/**
	 * Page is a non-static inner class, so it can only be created through an existing PREVIEWMX
	 * instance, for example outer.new Page(). Every field starts as an empty string rather than
	 * null, so a getter returns "" until its setter runs. No setter checks its argument: passing
	 * null stores null, and that getter then returns null instead of "".
	 */
	public class Page extends PageAttr {
		
		/**
		 * Unlike the other position fields, POSPAYGRD has only a val_ string and no matching rls_
		 * getter or setter. Code that walks the fields in rls_/val_ pairs must handle this one on
		 * its own.
		 */
		private String val_POSPAYGRD = "";
		public String getVal_POSPAYGRD() { return val_POSPAYGRD; }
		public void setVal_POSPAYGRD(String val_POSPAYGRD) { this.val_POSPAYGRD = val_POSPAYGRD; }

		/**
		 * From here on most fields come as an rls_X and val_X pair. The two strings are stored
		 * separately, and setting one never changes the other. When adding a field, declare both
		 * halves with the "" default so it behaves like its neighbours.
		 */
		private String rls_POSTYPE = "";
		public String getRls_POSTYPE() { return rls_POSTYPE; }
		public void setRls_POSTYPE(String rls_POSTYPE) { this.rls_POSTYPE = rls_POSTYPE; }

		private String val_POSTYPE = "";
		public String getVal_POSTYPE() { return val_POSTYPE; }
		public void setVal_POSTYPE(String val_POSTYPE) { this.val_POSTYPE = val_POSTYPE; }

		private String rls_POSEXEMPT = "";
		public String getRls_POSEXEMPT() { return rls_POSEXEMPT; }
		public void setRls_POSEXEMPT(String rls_POSEXEMPT) { this.rls_POSEXEMPT = rls_POSEXEMPT; }

		private String val_POSEXEMPT = "";
		public String getVal_POSEXEMPT() { return val_POSEXEMPT; }
		public void setVal_POSEXEMPT(String val_POSEXEMPT) { this.val_POSEXEMPT = val_POSEXEMPT; }

		private String rls_POSPTFT = "";
		public String getRls_POSPTFT() { return rls_POSPTFT; }
		public void setRls_POSPTFT(String rls_POSPTFT) { this.rls_POSPTFT = rls_POSPTFT; }

		private String val_POSPTFT = "";
		public String getVal_POSPTFT() { return val_POSPTFT; }
		public void setVal_POSPTFT(String val_POSPTFT) { this.val_POSPTFT = val_POSPTFT; }

		private String rls_POSDEPTUSR = "";
		public String getRls_POSDEPTUSR() { return rls_POSDEPTUSR; }
		public void setRls_POSDEPTUSR(String rls_POSDEPTUSR) { this.rls_POSDEPTUSR = rls_POSDEPTUSR; }

		private String val_POSDEPTUSR = "";
		public String getVal_POSDEPTUSR() { return val_POSDEPTUSR; }
		public void setVal_POSDEPTUSR(String val_POSDEPTUSR) { this.val_POSDEPTUSR = val_POSDEPTUSR; }

		private String rls_POSSUPER = "";
		public String getRls_POSSUPER() { return rls_POSSUPER; }
		public void setRls_POSSUPER(String rls_POSSUPER) { this.rls_POSSUPER = rls_POSSUPER; }

		private String val_POSSUPER = "";
		public String getVal_POSSUPER() { return val_POSSUPER; }
		public void setVal_POSSUPER(String val_POSSUPER) { this.val_POSSUPER = val_POSSUPER; }

		private String rls_POSDESC = "";
		public String getRls_POSDESC() { return rls_POSDESC; }
		public void setRls_POSDESC(String rls_POSDESC) { this.rls_POSDESC = rls_POSDESC; }

		private String val_POSDESC = "";
		public String getVal_POSDESC() { return val_POSDESC; }
		public void setVal_POSDESC(String val_POSDESC) { this.val_POSDESC = val_POSDESC; }

		private String rls_POSCOMMREQ = "";
		public String getRls_POSCOMMREQ() { return rls_POSCOMMREQ; }
		public void setRls_POSCOMMREQ(String rls_POSCOMMREQ) { this.rls_POSCOMMREQ = rls_POSCOMMREQ; }

		private String val_POSCOMMREQ = "";
		public String getVal_POSCOMMREQ() { return val_POSCOMMREQ; }
		public void setVal_POSCOMMREQ(String val_POSCOMMREQ) { this.val_POSCOMMREQ = val_POSCOMMREQ; }

		private String rls_POSCUSTSERVREQ = "";
		public String getRls_POSCUSTSERVREQ() { return rls_POSCUSTSERVREQ; }
		public void setRls_POSCUSTSERVREQ(String rls_POSCUSTSERVREQ) { this.rls_POSCUSTSERVREQ = rls_POSCUSTSERVREQ; }

		private String val_POSCUSTSERVREQ = "";
		public String getVal_POSCUSTSERVREQ() { return val_POSCUSTSERVREQ; }
		public void setVal_POSCUSTSERVREQ(String val_POSCUSTSERVREQ) { this.val_POSCUSTSERVREQ = val_POSCUSTSERVREQ; }

		private String rls_POSSCHEDREQ = "";
		public String getRls_POSSCHEDREQ() { return rls_POSSCHEDREQ; }
		public void setRls_POSSCHEDREQ(String rls_POSSCHEDREQ) { this.rls_POSSCHEDREQ = rls_POSSCHEDREQ; }

		private String val_POSSCHEDREQ = "";
		public String getVal_POSSCHEDREQ() { return val_POSSCHEDREQ; }
		public void setVal_POSSCHEDREQ(String val_POSSCHEDREQ) { this.val_POSSCHEDREQ = val_POSSCHEDREQ; }

		private String rls_POSRESPONS = "";
		public String getRls_POSRESPONS() { return rls_POSRESPONS; }
		public void setRls_POSRESPONS(String rls_POSRESPONS) { this.rls_POSRESPONS = rls_POSRESPONS; }

		private String val_POSRESPONS = "";
		public String getVal_POSRESPONS() { return val_POSRESPONS; }
		public void setVal_POSRESPONS(String val_POSRESPONS) { this.val_POSRESPONS = val_POSRESPONS; }

		private String rls_POSAUTHRTY = "";
		public String getRls_POSAUTHRTY() { return rls_POSAUTHRTY; }
		public void setRls_POSAUTHRTY(String rls_POSAUTHRTY) { this.rls_POSAUTHRTY = rls_POSAUTHRTY; }

		private String val_POSAUTHRTY = "";
		public String getVal_POSAUTHRTY() { return val_POSAUTHRTY; }
		public void setVal_POSAUTHRTY(String val_POSAUTHRTY) { this.val_POSAUTHRTY = val_POSAUTHRTY; }
 
		private String rls_POSEDUCATE = "";
		public String getRls_POSEDUCATE() { return rls_POSEDUCATE; }
		public void setRls_POSEDUCATE(String rls_POSEDUCATE) { this.rls_POSEDUCATE = rls_POSEDUCATE; }

		private String val_POSEDUCATE = "";
		public String getVal_POSEDUCATE() { return val_POSEDUCATE; }
		public void setVal_POSEDUCATE(String val_POSEDUCATE) { this.val_POSEDUCATE = val_POSEDUCATE; }

		private String rls_POSSKILLS = "";
		public String getRls_POSSKILLS() { return rls_POSSKILLS; }
		public void setRls_POSSKILLS(String rls_POSSKILLS) { this.rls_POSSKILLS = rls_POSSKILLS; }

		private String val_POSSKILLS = "";
		public String getVal_POSSKILLS() { return val_POSSKILLS; }
		public void setVal_POSSKILLS(String val_POSSKILLS) { this.val_POSSKILLS = val_POSSKILLS; }

		private String rls_POSCERTLIC = "";
		public String getRls_POSCERTLIC() { return rls_POSCERTLIC; }
		public void setRls_POSCERTLIC(String rls_POSCERTLIC) { this.rls_POSCERTLIC = rls_POSCERTLIC; }

		private String val_POSCERTLIC = "";
		public String getVal_POSCERTLIC() { return val_POSCERTLIC; }
		public void setVal_POSCERTLIC(String val_POSCERTLIC) { this.val_POSCERTLIC = val_POSCERTLIC; }

		private String rls_POSPHYSICAL = "";
		public String getRls_POSPHYSICAL() { return rls_POSPHYSICAL; }
		public void setRls_POSPHYSICAL(String rls_POSPHYSICAL) { this.rls_POSPHYSICAL = rls_POSPHYSICAL; }

		private String val_POSPHYSICAL = "";
		public String getVal_POSPHYSICAL() { return val_POSPHYSICAL; }
		public void setVal_POSPHYSICAL(String val_POSPHYSICAL) { this.val_POSPHYSICAL = val_POSPHYSICAL; }

		private String rls_POSBUDGGET = "";
		public String getRls_POSBUDGGET() { return rls_POSBUDGGET; }
		public void setRls_POSBUDGGET(String rls_POSBUDGGET) { this.rls_POSBUDGGET = rls_POSBUDGGET; }

		private String val_POSBUDGGET = "";
		public String getVal_POSBUDGGET() { return val_POSBUDGGET; }
		public void setVal_POSBUDGGET(String val_POSBUDGGET) { this.val_POSBUDGGET = val_POSBUDGGET; }

		private String rls_POSFUND = "";
		public String getRls_POSFUND() { return rls_POSFUND; }
		public void setRls_POSFUND(String rls_POSFUND) { this.rls_POSFUND = rls_POSFUND; }

		private String val_POSFUND = "";
		public String getVal_POSFUND() { return val_POSFUND; }
		public void setVal_POSFUND(String val_POSFUND) { this.val_POSFUND = val_POSFUND; }

		private String rls_POSORG = "";
		public String getRls_POSORG() { return rls_POSORG; }
		public void setRls_POSORG(String rls_POSORG) { this.rls_POSORG = rls_POSORG; }

		private String val_POSORG = "";
		public String getVal_POSORG() { return val_POSORG; }
		public void setVal_POSORG(String val_POSORG) { this.val_POSORG = val_POSORG; }

		private String rls_POSACCT = "";
		public String getRls_POSACCT() { return rls_POSACCT; }
		public void setRls_POSACCT(String rls_POSACCT) { this.rls_POSACCT = rls_POSACCT; }

		private String val_POSACCT = "";
		public String getVal_POSACCT() { return val_POSACCT; }
		public void setVal_POSACCT(String val_POSACCT) { this.val_POSACCT = val_POSACCT; }

		private String rls_POSPROGRAM = "";
		public String getRls_POSPROGRAM() { return rls_POSPROGRAM; }
		public void setRls_POSPROGRAM(String rls_POSPROGRAM) { this.rls_POSPROGRAM = rls_POSPROGRAM; }

		private String val_POSPROGRAM = "";
		public String getVal_POSPROGRAM() { return val_POSPROGRAM; }
		public void setVal_POSPROGRAM(String val_POSPROGRAM) { this.val_POSPROGRAM = val_POSPROGRAM; }

		/**
		 * The funded percentage is held as a String like every other field, so nothing checks that
		 * it is numeric or falls in any range. A value such as "150" or "abc" is stored exactly as
		 * given.
		 */
		private String rls_POSPCTFUNDED = "";
		public String getRls_POSPCTFUNDED() { return rls_POSPCTFUNDED; }
		public void setRls_POSPCTFUNDED(String rls_POSPCTFUNDED) { this.rls_POSPCTFUNDED = rls_POSPCTFUNDED; }

		private String val_POSPCTFUNDED = "";
		public String getVal_POSPCTFUNDED() { return val_POSPCTFUNDED; }
		public void setVal_POSPCTFUNDED(String val_POSPCTFUNDED) { this.val_POSPCTFUNDED = val_POSPCTFUNDED; }

		private String rls_POSBENCHACCT = "";
		public String getRls_POSBENCHACCT() { return rls_POSBENCHACCT; }
		public void setRls_POSBENCHACCT(String rls_POSBENCHACCT) { this.rls_POSBENCHACCT = rls_POSBENCHACCT; }

		private String val_POSBENCHACCT = "";
		public String getVal_POSBENCHACCT() { return val_POSBENCHACCT; }
		public void setVal_POSBENCHACCT(String val_POSBENCHACCT) { this.val_POSBENCHACCT = val_POSBENCHACCT; }

		/**
		 * The supervisor job title, number, org, name and email are five independent pairs.
		 * Setting one does not look up or fill in the others.
		 */
		private String rls_POSSUPERJOBTITLE = "";
		public String getRls_POSSUPERJOBTITLE() { return rls_POSSUPERJOBTITLE; }
		public void setRls_POSSUPERJOBTITLE(String rls_POSSUPERJOBTITLE) { this.rls_POSSUPERJOBTITLE = rls_POSSUPERJOBTITLE; }

		private String val_POSSUPERJOBTITLE = "";
		public String getVal_POSSUPERJOBTITLE() { return val_POSSUPERJOBTITLE; }
		public void setVal_POSSUPERJOBTITLE(String val_POSSUPERJOBTITLE) { this.val_POSSUPERJOBTITLE = val_POSSUPERJOBTITLE; }

		private String rls_POSSUPERJOBNUM = "";
		public String getRls_POSSUPERJOBNUM() { return rls_POSSUPERJOBNUM; } 
		public void setRls_POSSUPERJOBNUM(String rls_POSSUPERJOBNUM) { this.rls_POSSUPERJOBNUM = rls_POSSUPERJOBNUM; }

		private String val_POSSUPERJOBNUM = "";
		public String getVal_POSSUPERJOBNUM() { return val_POSSUPERJOBNUM; }
		public void setVal_POSSUPERJOBNUM(String val_POSSUPERJOBNUM) { this.val_POSSUPERJOBNUM = val_POSSUPERJOBNUM; }

		private String rls_POSSUPERORG = "";
		public String getRls_POSSUPERORG() { return rls_POSSUPERORG; }
		public void setRls_POSSUPERORG(String rls_POSSUPERORG) { this.rls_POSSUPERORG = rls_POSSUPERORG; }

		private String val_POSSUPERORG = "";
		public String getVal_POSSUPERORG() { return val_POSSUPERORG; }
		public void setVal_POSSUPERORG(String val_POSSUPERORG) { this.val_POSSUPERORG = val_POSSUPERORG; }

		private String rls_POSSUPERNAME = "";
		public String getRls_POSSUPERNAME() { return rls_POSSUPERNAME; }
		public void setRls_POSSUPERNAME(String rls_POSSUPERNAME) { this.rls_POSSUPERNAME = rls_POSSUPERNAME; }

		private String val_POSSUPERNAME = "";
		public String getVal_POSSUPERNAME() { return val_POSSUPERNAME; }
		public void setVal_POSSUPERNAME(String val_POSSUPERNAME) { this.val_POSSUPERNAME = val_POSSUPERNAME; }

		private String rls_POSSUPEREMAIL = "";
		public String getRls_POSSUPEREMAIL() { return rls_POSSUPEREMAIL; }
		public void setRls_POSSUPEREMAIL(String rls_POSSUPEREMAIL) { this.rls_POSSUPEREMAIL = rls_POSSUPEREMAIL; }

		private String val_POSSUPEREMAIL = "";
		public String getVal_POSSUPEREMAIL() { return val_POSSUPEREMAIL; }
		public void setVal_POSSUPEREMAIL(String val_POSSUPEREMAIL) { this.val_POSSUPEREMAIL = val_POSSUPEREMAIL; }

		/**
		 * The seated user, first name and last name are kept as three separate pairs. Nothing in
		 * this class keeps them consistent with one another.
		 */
		private String rls_POSSEATEDUSER = "";
		public String getRls_POSSEATEDUSER() { return rls_POSSEATEDUSER; }
		public void setRls_POSSEATEDUSER(String rls_POSSEATEDUSER) { this.rls_POSSEATEDUSER = rls_POSSEATEDUSER; }

		private String val_POSSEATEDUSER = "";
		public String getVal_POSSEATEDUSER() { return val_POSSEATEDUSER; }
		public void setVal_POSSEATEDUSER(String val_POSSEATEDUSER) { this.val_POSSEATEDUSER = val_POSSEATEDUSER; }

		private String rls_POSSEATEDFIRST = "";
		public String getRls_POSSEATEDFIRST() { return rls_POSSEATEDFIRST; }
		public void setRls_POSSEATEDFIRST(String rls_POSSEATEDFIRST) { this.rls_POSSEATEDFIRST = rls_POSSEATEDFIRST; }

		private String val_POSSEATEDFIRST = "";
		public String getVal_POSSEATEDFIRST() { return val_POSSEATEDFIRST; }
		public void setVal_POSSEATEDFIRST(String val_POSSEATEDFIRST) { this.val_POSSEATEDFIRST = val_POSSEATEDFIRST; }

		private String rls_POSSEATEDLAST = "";
		public String getRls_POSSEATEDLAST() { return rls_POSSEATEDLAST; }
		public void setRls_POSSEATEDLAST(String rls_POSSEATEDLAST) { this.rls_POSSEATEDLAST = rls_POSSEATEDLAST; }

		private String val_POSSEATEDLAST = "";
		public String getVal_POSSEATEDLAST() { return val_POSSEATEDLAST; }
		public void setVal_POSSEATEDLAST(String val_POSSEATEDLAST) { this.val_POSSEATEDLAST = val_POSSEATEDLAST; }

		/**
		 * The document slots are six separate numbered pairs, DOC1 to DOC6, not an array or list.
		 * Adding a seventh slot means declaring a new rls_/val_ pair with its own getters and
		 * setters.
		 */
		private String rls_POSDOC1 = "";
		public String getRls_POSDOC1() { return rls_POSDOC1; }
		public void setRls_POSDOC1(String rls_POSDOC1) { this.rls_POSDOC1 = rls_POSDOC1; }

		private String val_POSDOC1 = "";
		public String getVal_POSDOC1() { return val_POSDOC1; }
		public void setVal_POSDOC1(String val_POSDOC1) { this.val_POSDOC1 = val_POSDOC1; }

		private String rls_POSDOC2 = "";
		public String getRls_POSDOC2() { return rls_POSDOC2; }
		public void setRls_POSDOC2(String rls_POSDOC2) { this.rls_POSDOC2 = rls_POSDOC2; }

		private String val_POSDOC2 = "";
		public String getVal_POSDOC2() { return val_POSDOC2; }
		public void setVal_POSDOC2(String val_POSDOC2) { this.val_POSDOC2 = val_POSDOC2; }

		private String rls_POSDOC3 = "";
		public String getRls_POSDOC3() { return rls_POSDOC3; }
		public void setRls_POSDOC3(String rls_POSDOC3) { this.rls_POSDOC3 = rls_POSDOC3; }

		private String val_POSDOC3 = "";
		public String getVal_POSDOC3() { return val_POSDOC3; }
		public void setVal_POSDOC3(String val_POSDOC3) { this.val_POSDOC3 = val_POSDOC3; }

		private String rls_POSDOC4 = "";
		public String getRls_POSDOC4() { return rls_POSDOC4; }
		public void setRls_POSDOC4(String rls_POSDOC4) { this.rls_POSDOC4 = rls_POSDOC4; }

		private String val_POSDOC4 = "";
		public String getVal_POSDOC4() { return val_POSDOC4; }
		public void setVal_POSDOC4(String val_POSDOC4) { this.val_POSDOC4 = val_POSDOC4; }

		private String rls_POSDOC5 = "";
		public String getRls_POSDOC5() { return rls_POSDOC5; }
		public void setRls_POSDOC5(String rls_POSDOC5) { this.rls_POSDOC5 = rls_POSDOC5; }

		private String val_POSDOC5 = "";
		public String getVal_POSDOC5() { return val_POSDOC5; }
		public void setVal_POSDOC5(String val_POSDOC5) { this.val_POSDOC5 = val_POSDOC5; }

		private String rls_POSDOC6 = "";
		public String getRls_POSDOC6() { return rls_POSDOC6; }
		public void setRls_POSDOC6(String rls_POSDOC6) { this.rls_POSDOC6 = rls_POSDOC6; }

		private String val_POSDOC6 = "";
		public String getVal_POSDOC6() { return val_POSDOC6; }
		public void setVal_POSDOC6(String val_POSDOC6) { this.val_POSDOC6 = val_POSDOC6; }

		private String rls_POSSTATUS = "";
		public String getRls_POSSTATUS() { return rls_POSSTATUS; }
		public void setRls_POSSTATUS(String rls_POSSTATUS) { this.rls_POSSTATUS = rls_POSSTATUS; }

		private String val_POSSTATUS = "";
		public String getVal_POSSTATUS() { return val_POSSTATUS; }
		public void setVal_POSSTATUS(String val_POSSTATUS) { this.val_POSSTATUS = val_POSSTATUS; }

		/**
		 * The add and modify user fields are plain strings with no format rule. Setting them here
		 * does not fill in the matching DATEADD or TIMEADD fields.
		 */
		private String rls_USERADD = "";
		public String getRls_USERADD() { return rls_USERADD; }
		public void setRls_USERADD(String rls_USERADD) { this.rls_USERADD = rls_USERADD; }

		private String val_USERADD = "";
		public String getVal_USERADD() { return val_USERADD; }
		public void setVal_USERADD(String val_USERADD) { this.val_USERADD = val_USERADD; }

		private String rls_USERMDF = "";
		public String getRls_USERMDF() { return rls_USERMDF; }
		public void setRls_USERMDF(String rls_USERMDF) { this.rls_USERMDF = rls_USERMDF; }

		private String val_USERMDF = "";
		public String getVal_USERMDF() { return val_USERMDF; }
		public void setVal_USERMDF(String val_USERMDF) { this.val_USERMDF = val_USERMDF; }

		/**
		 * Dates are stored as strings, so no date parsing or validation happens on set. Whatever
		 * text the caller passes, including an empty string, is returned unchanged by the getter.
		 */
		private String rls_DATEADD = "";
		public String getRls_DATEADD() { return rls_DATEADD; }
		public void setRls_DATEADD(String rls_DATEADD) { this.rls_DATEADD = rls_DATEADD; }

		private String val_DATEADD = "";
		public String getVal_DATEADD() { return val_DATEADD; }
		public void setVal_DATEADD(String val_DATEADD) { this.val_DATEADD = val_DATEADD; }

		private String rls_DATEMDF = "";
		public String getRls_DATEMDF() { return rls_DATEMDF; }
		public void setRls_DATEMDF(String rls_DATEMDF) { this.rls_DATEMDF = rls_DATEMDF; }

		private String val_DATEMDF = "";
		public String getVal_DATEMDF() { return val_DATEMDF; }
		public void setVal_DATEMDF(String val_DATEMDF) { this.val_DATEMDF = val_DATEMDF; }

		/**
		 * Times are stored as plain strings too. They are not tied to the DATEADD and DATEMDF
		 * fields above, so a caller can set a time without its date or a date without its time.
		 */
		private String rls_TIMEADD = "";
		public String getRls_TIMEADD() { return rls_TIMEADD; }
		public void setRls_TIMEADD(String rls_TIMEADD) { this.rls_TIMEADD = rls_TIMEADD; }

		private String val_TIMEADD = "";
		public String getVal_TIMEADD() { return val_TIMEADD; }
		public void setVal_TIMEADD(String val_TIMEADD) { this.val_TIMEADD = val_TIMEADD; }

		private String rls_TIMEMDF = "";
		public String getRls_TIMEMDF() { return rls_TIMEMDF; }
		public void setRls_TIMEMDF(String rls_TIMEMDF) { this.rls_TIMEMDF = rls_TIMEMDF; }

		private String val_TIMEMDF = "";
		public String getVal_TIMEMDF() { return val_TIMEMDF; }
		public void setVal_TIMEMDF(String val_TIMEMDF) { this.val_TIMEMDF = val_TIMEMDF; }

		/**
		 * The request justification and reason are full rls_/val_ pairs. The request status that
		 * follows has only its rls_ half.
		 */
		private String rls_POSREQJUSTIFY = "";
		public String getRls_POSREQJUSTIFY() { return rls_POSREQJUSTIFY; }
		public void setRls_POSREQJUSTIFY(String rls_POSREQJUSTIFY) { this.rls_POSREQJUSTIFY = rls_POSREQJUSTIFY; }

		private String val_POSREQJUSTIFY = "";
		public String getVal_POSREQJUSTIFY() { return val_POSREQJUSTIFY; }
		public void setVal_POSREQJUSTIFY(String val_POSREQJUSTIFY) { this.val_POSREQJUSTIFY = val_POSREQJUSTIFY; }

		private String rls_POSREQREASON = "";
		public String getRls_POSREQREASON() { return rls_POSREQREASON; }
		public void setRls_POSREQREASON(String rls_POSREQREASON) { this.rls_POSREQREASON = rls_POSREQREASON; }

		private String val_POSREQREASON = "";
		public String getVal_POSREQREASON() { return val_POSREQREASON; }
		public void setVal_POSREQREASON(String val_POSREQREASON) { this.val_POSREQREASON = val_POSREQREASON; }

		/**
		 * POSREQSTATUS is the reverse case: it has an rls_ string but no val_ string. It is also
		 * the last field in the class, so code that assumes every rls_ is followed by a val_ would
		 * find no partner here.
		 */
		private String rls_POSREQSTATUS = "";	
		public String getRls_POSREQSTATUS() { return rls_POSREQSTATUS; }
		public void setRls_POSREQSTATUS(String rls_POSREQSTATUS) { this.rls_POSREQSTATUS = rls_POSREQSTATUS; }
		
	} 

}
