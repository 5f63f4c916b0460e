/*
 * Renders report sections to HTML text by filling the shared pageDataMap and handing it to
 * PageMaker with a chosen template name. Each formatSection variant stores the page attributes,
 * the report rows, the runtime selections, a SelectionDsp from setSelectionForMPainter and the
 * visitor in the map. It then picks a skeleton from attr and renders into a StringWriter. The
 * banner number decides which PageMaker constructor is used, and in formatSection the values 30
 * and 60 also drive splash trimming and the page break flag. emptyTotals supplies blank rows for
 * subtotal lists.
 */
package com.jaldelor.report.output;

import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.RelationCode;
import com.jaldelor.util.Utils;

import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractHtmlFormat implements IFormat {

	/**
	 * Named after this abstract class, so subclasses log under the same logger name unless they
	 * replace the field.
	 */
	protected Logger log = LogManager.getLogger(AbstractHtmlFormat.class);
	/**
	 * Source of the template names, the configuration flags and the render arguments passed to
	 * PageMaker.
	 */
	protected PageAttrRpt attr;
	/**
	 * The model shared with the caller and filled in place by every format call; these methods
	 * never remove keys, so a key set by one call is still present for the next unless it is
	 * overwritten.
	 */
	protected Map<String,Object> pageDataMap;
	protected Visitor visitor;
	
	/**
	 * Keeps the given references, so the caller's map is the one these methods change.
	 */
	public AbstractHtmlFormat(PageAttrRpt attr, Map<String,Object> pageDataMap, Visitor visitor) {
		this.attr = attr;
		this.pageDataMap = pageDataMap;
		this.visitor = visitor;
	}
	
	/**
	 * Renders one section as a String; the banner number picks the PageMaker and, for 30, may
	 * blank the output or strip its splash.
	 */
	@SuppressWarnings("rawtypes")
	public String formatSection(List report, int bannerNbr) throws FormatPageException {

		pageDataMap.put("page", attr);
		
		// A null report becomes an empty list, so the template always finds a list under report.
		if (report == null) {
			report = new ArrayList<>();
		}
		pageDataMap.put("report", report);
		List selections =  attr.getRuntimeSequences();
		pageDataMap.put("selection", selections);
		// The selection slots are rebuilt on each call from attr's runtime sequences.
		SelectionDsp sel = setSelectionForMPainter(selections);
		pageDataMap.put("select", sel);
		
		// Only banner 60 sets isPageBreak to true; every other banner stores false.
		pageDataMap.put("isPageBreak", bannerNbr==60);
		pageDataMap.put("visitor", visitor);
		//in one page mode login page - display selection fields
		String userSkeleton = attr.dftSkeleton;
		// Skeleton precedence starts with dftSkeleton, which a non-blank rptPage replaces. For a
		// non-report page with samePagePrompt 0 the skeleton then becomes dftSkeletonp, or
		// dftSkeleton when onePage is 1, and finally a non-blank page name, so rptPage is
		// discarded on that path.
		if (attr.getRptPage()!=null && attr.getRptPage().trim().length()>0)
			userSkeleton = attr.getRptPage();
		if (!attr.isReportPage && attr.appConfig.samePagePrompt==0) {
			userSkeleton = attr.dftSkeletonp;
			//if config onePage==1 then inset selection prompt in header 
			if (attr.appConfig.onePage==1)
				userSkeleton = attr.dftSkeleton;
			// an explicit page name overrides the default skeleton
			if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
				userSkeleton = attr.getPageName();
		}
		if (attr.appConfig.onePage==1) {}
		
		StringWriter writer = new StringWriter();

		PageMaker pageMaker = pageMaker(bannerNbr);

		// makePage reports problems through its returned message, and the output is still used
		// when the message comes with non-empty text.
		String msg = pageMaker.makePage(pageDataMap,attr.lib,userSkeleton,attr.runCLass,writer,attr.realPath,attr.getPreview());
		// Fails only when a message is returned and nothing was written; for example, a message
		// with an empty writer throws FormatPageException.
		if (msg!=null && writer.toString().length()==0) {
			log.error("msg return from pageMaker.makePage="+msg);
			throw new FormatPageException(msg);
		}
		
		String html = writer.toString();
		//cut splash for all emails and imports
		if (bannerNbr == 30 && attr.appConfig.displaySplash==1 && !attr.runFromCommand && attr.headerWithSplashSent &&
				attr.outfmt != 2)
			html = ""; //header with splash was already sent
		// Runs after the blanking rule, so an already blanked header stays empty; isimport must be
		// non-null here.
		if (bannerNbr == 30 && (attr.getEmail_send()==1 || attr.isimport.equals("y") )  ) 
			html = Utils.cutSplash(html);
		
		return html;
	}
	
	/**return Buffer instead of String to avoid expanding size and memory copy
	 */
	@SuppressWarnings({ "rawtypes"})
	public StringBuffer formatSection2(List report, int bannerNbr) throws FormatPageException {

		// Follows the same flow as formatSection but returns the writer's own StringBuffer. It
		// does not replace a null report, sets no isPageBreak and ignores samePagePrompt when
		// choosing the skeleton.
		pageDataMap.put("page", attr);
		pageDataMap.put("report", report);
		List selections =  attr.getRuntimeSequences();
		pageDataMap.put("selection", selections);
		SelectionDsp sel = setSelectionForMPainter(selections);
		pageDataMap.put("select", sel);
		
		pageDataMap.put("visitor", visitor);

		String userSkeleton = attr.dftSkeleton;
		if (attr.getRptPage()!=null && attr.getRptPage().trim().length()>0)
			userSkeleton = attr.getRptPage();
		// Any non-report page moves to the prompt skeleton here, with the onePage and page name
		// overrides applied after it.
		if (!attr.isReportPage) {
			userSkeleton = attr.dftSkeletonp;
			//if config onePage==1 then inset selection prompt in header 
			if (attr.appConfig.onePage==1)
				userSkeleton = attr.dftSkeleton;
			// an explicit page name overrides the default skeleton
			if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
				userSkeleton = attr.getPageName();
		}
		if (attr.appConfig.onePage==1) {}
		
		StringWriter writer = new StringWriter();
		
		PageMaker pageMaker = pageMaker(bannerNbr);

		String msg = pageMaker.makePage(pageDataMap,attr.lib,userSkeleton,attr.runCLass,writer,attr.realPath,attr.getPreview());
		if (msg!=null && writer.toString().length()==0) {
			log.error("msg return from pageMaker.makePage="+msg);
			throw new FormatPageException(msg);
		}
		
		//use long way instead writer.toString(); to avoid expanding size
		StringBuffer sb = writer.getBuffer();
		// Setting the length to zero empties the buffer shared with writer, so the caller receives
		// an empty section in this splash case.
		if (bannerNbr == 30 && attr.appConfig.displaySplash==1 && !attr.runFromCommand && attr.headerWithSplashSent &&
				attr.outfmt != 2)
			sb.setLength(0); //empty for web page.
		if (bannerNbr == 30 && (attr.getEmail_send()==1 || attr.isimport.equals("y") )  ) {}
		
		return sb;
	}
	

	//for subtotals generate empty ones
	@SuppressWarnings({"serial", "rawtypes"})
	protected List emptyTotals(List subtotals){
		// Returns a list the same size as subtotals whose entries carry no values: null rows and
		// field values, an empty level name and dsp 0.
		List<FieldRowAbs> newTotal = new ArrayList<FieldRowAbs>();
		int n = subtotals.size();
		for (int i = 0;i<n;i++){
			newTotal.add(new FieldRowAbs(){
				@Override
				public List rowValues(){
					return null;
				}
				@Override
				public String getLevelName(){
					return "";
				}
				@Override
				public int getDsp(){
					return 0;
				}
				@Override
				public String getFieldValue(String fieldName) {
					return null;
				}
				@Override
				public BigDecimal getNumFieldValue(String fieldName) {
					return null;
				}
			});
		};
		return newTotal;
	}
	
	/**
	 * Renders the report with only dftSkeleton or a non-blank page name as the template, applying
	 * no splash rules and no null check on report.
	 */
	public String formatSection1Page(List report, int bannerNbr) throws FormatPageException {


		pageDataMap.put("page", attr);
		pageDataMap.put("report", report);
		List<RuntimeSequence> selections =  attr.getRuntimeSequences();
		pageDataMap.put("selection", selections);
		SelectionDsp sel = setSelectionForMPainter(selections);
		pageDataMap.put("select", sel);
		pageDataMap.put("visitor", visitor);
		
		String userSkeleton = attr.dftSkeleton; //Report
		if (attr.getPageName()!=null && attr.getPageName().trim().length()>0)
			userSkeleton = attr.getPageName();
		StringWriter writer = new StringWriter();
		
		PageMaker pageMaker = pageMaker(bannerNbr);
		
		String msg = pageMaker.makePage(pageDataMap,attr.lib,userSkeleton,attr.runCLass,writer,attr.realPath,attr.getPreview());
		if (msg!=null && writer.toString().length()==0) {
			log.error("msg return from pageMaker.makePage="+msg);
			throw new FormatPageException(msg);
		}
		
		String html = writer.toString();
		
		return html;
	}
		
	
	/**
	 * Builds the SelectionDsp that templates read under select. Selection i, from 1 to 50, fills
	 * the numbered R, S, ErrMsg and Rls slots; index 0 is skipped and any selection beyond 50 is
	 * dropped. R050 also carries the period comparison text.
	 */
	@SuppressWarnings("deprecation")
	public SelectionDsp setSelectionForMPainter(List<RuntimeSequence> selections) {

		SelectionDsp sel = new SelectionDsp();
		// Set to an empty string before the loop; nothing below changes it.
		sel.setPriorPeriodDisplay("");
		int n = selections.size();
		// Starts at 1, so entry 0 of the runtime sequences is never displayed.
		for (int i=1;i<n;i++){
			RuntimeSequence seq = selections.get(i);
			
			String relation = seq.rel_;
			// getFilledValue must hold at least two entries, the first and second value of the
			// selection.
			String firstVal = seq.getFilledValue()[0]; 
			String secondVal = seq.getFilledValue()[1]; 
			String r050Val = sel.getR050();
			// Leaves R050 as an empty string rather than null when no period comparison is
			// written.
			if (r050Val==null) sel.setR050("");
			
			AppField fld = new AppField();
			fld.datefmt = seq.getDateFormat();
			// A none value with a relation in SqlUtil.rlsList is replaced by the computed range
			// ends; equal ends show once because secondVal is cleared.
			if (Objects.equals(firstVal, "none") && SqlUtil.rlsList.contains(relation)) {  //none for all rls in list
				//display the range between
				String[] range = SqlUtil.daysToRange2("", relation, fld,"");
				firstVal = range[0];
				secondVal = range[1];
				if (firstVal.equals(secondVal)) secondVal = "";
			}
			
			//period comparison: display the compared range
			String compareOn = (String)pageDataMap.get("periodType");
			if (compareOn != null && seq.isPeriodField && 
					!compareOn.equals("") && !firstVal.equals("")) {
				String dsp = "<br>Compare To <br> ";
				// Custom comparisons show compVal1, plus compVal2 only when it differs; compVal1
				// must be non-null here.
				if (compareOn.contains("custom")) {
					String compVal1 = (String)pageDataMap.get("compVal1");
					String compVal2 = (String)pageDataMap.get("compVal2");
					dsp += compVal1;
					if (!compVal1.equals(compVal2))
						dsp +=  " "+ compVal2;
				} else {
					//not custom: compute the compared range from the selected values
					String strRange = firstVal;
						// secondVal is always appended, even when empty, before the range is
						// computed with the comparison type.
						strRange += " " + secondVal;
					String[] range = SqlUtil.daysToRange2(strRange, relation, fld,compareOn);
					dsp += range[0];
					if (!range[0].equals(range[1])) {
						dsp +=  " "+ range[1];
					}
				}
				// For RG with equal ends the second value is cleared, so a single value is
				// displayed.
				if (relation.equals("RG") && firstVal.equals(secondVal)) //RG: secondVal from Prior is not needed
					secondVal = "";
				// Each qualifying period field overwrites R050, so the last one wins.
				sel.setR050(dsp); //output
				
			}

			
			// A remaining none becomes a single space.
			firstVal= Objects.equals(firstVal, "none") ? " " : firstVal;

			String relDesc = RelationCode.relationText(seq.rel_);

			// For LS and NS lists with a non-zero run and no selection in error, the detected
			// delimiter is turned into spaces; without a delimiter, the literal ! ! separator is
			// replaced instead. replaceAll treats the delimiter as a regular expression.
			if (!RuntimeSequence.hasError(selections) && 
					("LS".equals(seq.rel_) || "NS".equals(seq.rel_)) && seq.run!=0) {
				String[] arr = Utils.getDelimiter(firstVal);
				if (arr[0]!=null) {
					String deli = arr[0];
					firstVal = arr[1].replaceAll(arr[0]," "); //use space as delimiter
				}
				else
					firstVal = firstVal.replaceAll("! !", " ");
			}
			//keep  _%_ delimiters when Selection Prompt
			if (firstVal != null && firstVal.indexOf("<select")<0) {
				// Skipped when the value holds a select element, so its _%_ markers survive;
				// secondVal must be non-null here.
				firstVal = firstVal.replaceAll("_%_", " ");
				secondVal = secondVal.replaceAll("_%_", " ");
			}
			// Each index maps to its own group of setters; there is no slot past 50.
			if (i==1){
				sel.setR001(firstVal);
				sel.setS001(secondVal);
				sel.setErrMsg_R001(seq.getError());
				sel.setRls_R001(relDesc);
			}
			else if (i==2){
				sel.setR002(firstVal);
				sel.setS002(secondVal);
				sel.setErrMsg_R002(seq.getError());
				sel.setRls_R002(relDesc);
			}
			else if (i==3){
				sel.setR003(firstVal);
				sel.setS003(secondVal);
				sel.setErrMsg_R003(seq.getError());
				sel.setRls_R003(relDesc);
			}
			else if (i==4){
				sel.setR004(firstVal);
				sel.setS004(secondVal);
				sel.setErrMsg_R004(seq.getError());
				sel.setRls_R004(relDesc);
			}
			else if (i==5){
				sel.setR005(firstVal);
				sel.setS005(secondVal);
				sel.setErrMsg_R005(seq.getError());
				sel.setRls_R005(relDesc);
			}
			else if (i==6){
				sel.setR006(firstVal);
				sel.setS006(secondVal);
				sel.setErrMsg_R006(seq.getError());
				sel.setRls_R006(relDesc);
			}
			else if (i==7){
				sel.setR007(firstVal);
				sel.setS007(secondVal);
				sel.setErrMsg_R007(seq.getError());
				sel.setRls_R007(relDesc);
			}
			else if (i==8){
				sel.setR008(firstVal);
				sel.setS008(secondVal);
				sel.setErrMsg_R008(seq.getError());
				sel.setRls_R008(relDesc);
			}
			else if (i==9){
				sel.setR009(firstVal);
				sel.setS009(secondVal);
				sel.setErrMsg_R009(seq.getError());
				sel.setRls_R009(relDesc);
			}
			else if (i==10){
				sel.setR010(firstVal);
				sel.setS010(secondVal);
				sel.setErrMsg_R010(seq.getError());
				sel.setRls_R010(relDesc);
			}
			else if (i==11){
				sel.setR011(firstVal);
				sel.setS011(secondVal);
				sel.setErrMsg_R011(seq.getError());
				sel.setRls_R011(relDesc);
			}
			else if (i==12){
				sel.setR012(firstVal);
				sel.setS012(secondVal);
				sel.setErrMsg_R012(seq.getError());
				sel.setRls_R012(relDesc);
			}
			else if (i==13){
				sel.setR013(firstVal);
				sel.setS013(secondVal);
				sel.setErrMsg_R013(seq.getError());
				sel.setRls_R013(relDesc);
			}
			else if (i==14){
				sel.setR014(firstVal);
				sel.setS014(secondVal);
				sel.setErrMsg_R014(seq.getError());
				sel.setRls_R014(relDesc);
			}
			else if (i==15){
				sel.setR015(firstVal);
				sel.setS015(secondVal);
				sel.setErrMsg_R015(seq.getError());
				sel.setRls_R015(relDesc);
			}
			else if (i==16){
				sel.setR016(firstVal);
				sel.setS016(secondVal);
				sel.setErrMsg_R016(seq.getError());
				sel.setRls_R016(relDesc);
			}
			else if (i==17){
				sel.setR017(firstVal);
				sel.setS017(secondVal);
				sel.setErrMsg_R017(seq.getError());
				sel.setRls_R017(relDesc);
			}
			else if (i==18){
				sel.setR018(firstVal);
				sel.setS018(secondVal);
				sel.setErrMsg_R018(seq.getError());
				sel.setRls_R018(relDesc);
			}
			else if (i==19){
				sel.setR019(firstVal);
				sel.setS019(secondVal);
				sel.setErrMsg_R019(seq.getError());
				sel.setRls_R019(relDesc);
			}
			else if (i==20){
				sel.setR020(firstVal);
				sel.setS020(secondVal);
				sel.setErrMsg_R020(seq.getError());
				sel.setRls_R020(relDesc);
			}
			else if (i==21){
				sel.setR021(firstVal);
				sel.setS021(secondVal);
				sel.setErrMsg_R021(seq.getError());
				sel.setRls_R021(relDesc);
			}
			else if (i==22){
				sel.setR022(firstVal);
				sel.setS022(secondVal);
				sel.setErrMsg_R022(seq.getError());
				sel.setRls_R022(relDesc);
			}
			else if (i==23){
				sel.setR023(firstVal);
				sel.setS023(secondVal);
				sel.setErrMsg_R023(seq.getError());
				sel.setRls_R023(relDesc);
			}
			else if (i==24){
				sel.setR024(firstVal);
				sel.setS024(secondVal);
				sel.setErrMsg_R024(seq.getError());
				sel.setRls_R024(relDesc);
			}
			else if (i==25){
				sel.setR025(firstVal);
				sel.setS025(secondVal);
				sel.setErrMsg_R025(seq.getError());
				sel.setRls_R025(relDesc);
			}
			else if (i==26){
				sel.setR026(firstVal);
				sel.setS026(secondVal);
				sel.setErrMsg_R026(seq.getError());
				sel.setRls_R026(relDesc);
			}
			else if (i==27){
				sel.setR027(firstVal);
				sel.setS027(secondVal);
				sel.setErrMsg_R027(seq.getError());
				sel.setRls_R027(relDesc);
			}
			else if (i==28){
				sel.setR028(firstVal);
				sel.setS028(secondVal);
				sel.setErrMsg_R028(seq.getError());
				sel.setRls_R028(relDesc);
			}
			else if (i==29){
				sel.setR029(firstVal);
				sel.setS029(secondVal);
				sel.setErrMsg_R029(seq.getError());
				sel.setRls_R029(relDesc);
			}
			else if (i==30){
				sel.setR030(firstVal);
				sel.setS030(secondVal);
				sel.setErrMsg_R030(seq.getError());
				sel.setRls_R030(relDesc);
			}
			else if (i==31){
				sel.setR031(firstVal);
				sel.setS031(secondVal);
				sel.setErrMsg_R031(seq.getError());
				sel.setRls_R031(relDesc);
			}
			else if (i==32){
				sel.setR032(firstVal);
				sel.setS032(secondVal);
				sel.setErrMsg_R032(seq.getError());
				sel.setRls_R032(relDesc);
			}
			else if (i==33){
				sel.setR033(firstVal);
				sel.setS033(secondVal);
				sel.setErrMsg_R033(seq.getError());
				sel.setRls_R033(relDesc);
			}
			else if (i==34){
				sel.setR034(firstVal);
				sel.setS034(secondVal);
				sel.setErrMsg_R034(seq.getError());
				sel.setRls_R034(relDesc);
			}
			else if (i==35){
				sel.setR035(firstVal);
				sel.setS035(secondVal);
				sel.setErrMsg_R035(seq.getError());
				sel.setRls_R035(relDesc);
			}
			else if (i==36){
				sel.setR036(firstVal);
				sel.setS036(secondVal);
				sel.setErrMsg_R036(seq.getError());
				sel.setRls_R036(relDesc);
			}
			else if (i==37){
				sel.setR037(firstVal);
				sel.setS037(secondVal);
				sel.setErrMsg_R037(seq.getError());
				sel.setRls_R037(relDesc);
			}
			else if (i==38){
				sel.setR038(firstVal);
				sel.setS038(secondVal);
				sel.setErrMsg_R038(seq.getError());
				sel.setRls_R038(relDesc);
			}
			else if (i==39){
				sel.setR039(firstVal);
				sel.setS039(secondVal);
				sel.setErrMsg_R039(seq.getError());
				sel.setRls_R039(relDesc);
			}
			else if (i==40){
				sel.setR040(firstVal);
				sel.setS040(secondVal);
				sel.setErrMsg_R040(seq.getError());
				sel.setRls_R040(relDesc);
			}
			else if (i==41){
				sel.setR041(firstVal);
				sel.setS041(secondVal);
				sel.setErrMsg_R041(seq.getError());
				sel.setRls_R041(relDesc);
			}
			else if (i==42){
				sel.setR042(firstVal);
				sel.setS042(secondVal);
				sel.setErrMsg_R042(seq.getError());
				sel.setRls_R042(relDesc);
			}
			else if (i==43){
				sel.setR043(firstVal);
				sel.setS043(secondVal);
				sel.setErrMsg_R043(seq.getError());
				sel.setRls_R043(relDesc);
			}
			else if (i==44){
				sel.setR044(firstVal);
				sel.setS044(secondVal);
				sel.setErrMsg_R044(seq.getError());
				sel.setRls_R044(relDesc);
			}
			else if (i==45){
				sel.setR045(firstVal);
				sel.setS045(secondVal);
				sel.setErrMsg_R045(seq.getError());
				sel.setRls_R045(relDesc);
			}
			else if (i==46){
				sel.setR046(firstVal);
				sel.setS046(secondVal);
				sel.setErrMsg_R046(seq.getError());
				sel.setRls_R046(relDesc);
			}
			else if (i==47){
				sel.setR047(firstVal);
				sel.setS047(secondVal);
				sel.setErrMsg_R047(seq.getError());
				sel.setRls_R047(relDesc);
			}
			else if (i==48){
				sel.setR048(firstVal);
				sel.setS048(secondVal);
				sel.setErrMsg_R048(seq.getError());
				sel.setRls_R048(relDesc);
			}
			else if (i==49){
				sel.setR049(firstVal);
				sel.setS049(secondVal);
				sel.setErrMsg_R049(seq.getError());
				sel.setRls_R049(relDesc);
			}
			else if (i==50){
				// A 50th selection overwrites any comparison text written to R050 earlier.
				sel.setR050(firstVal);
				sel.setS050(secondVal);
				sel.setErrMsg_R050(seq.getError());
				sel.setRls_R050(relDesc);
			}
		}
		return sel;
	}



	/**
	 * Banner 0 uses the no-argument PageMaker; any other number is passed to the PageMaker
	 * constructor.
	 */
	protected PageMaker pageMaker(int bannerNbr) {
		PageMaker pageMaker = null;

		if (bannerNbr==0)
			pageMaker = new PageMaker();
		else 
			pageMaker = new PageMaker(bannerNbr);
		
		return pageMaker;
	}
}
