/*
 * Connects the web application to a Solr server. It indexes rows as Solr documents with
 * type-suffixed field names, builds paged and filtered searches from servlet request parameters,
 * collects facet counts for a JSP, and provisions cores on disk. The search, facet and range
 * methods all start from setQuery, which turns the "text_search" parameter into one of two
 * queries: an edismax term query over the suffixed fields, or a wildcard query built by the
 * caller's mkQuery. Field suffixes (_t, _d and _dt from solrType, and _s for filtering and
 * sorting) must agree between indexing and querying, and position 0 of typeL belongs to the id
 * column. Paging state lives in PageAttr, which querySolr reads and updates. Solr and I/O errors
 * are printed rather than thrown, so callers receive empty or partial results.
 */
package com.jaldelor.util;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.PageAttr;

import jakarta.servlet.http.HttpServletRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.solr.client.solrj.SolrClient;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrQuery.ORDER;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrClient;
import org.apache.solr.client.solrj.request.CoreAdminRequest;
import org.apache.solr.client.solrj.response.CoreAdminResponse;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.client.solrj.response.RangeFacet;
import org.apache.solr.client.solrj.util.ClientUtils;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrInputDocument;

/**
 * Utility methods for Solr
 */
public class SolrUtil {
	/**
	 * Property keys read through AppRuntimeProperties in checkCreateCore: SOLR_SERVER_IP gives the
	 * server's base URL and SOLR_SERVER_BASE the local install directory.
	 */
	public static String SOLR_SERVER_BASE = "mrc_solr_server_base";
	public static String SOLR_SERVER_IP   = "mrc_solr_server_ip";	
	private static final Logger log = LogManager.getLogger(SolrUtil.class);
	
	
	/**
	 * Builds one document per row, where fieldsL.get(r) and valuesL.get(r) are parallel lists for
	 * row r and typeL gives one column type per position, shared by all rows. If valuesL or typeL
	 * is shorter than fieldsL or a row, an IndexOutOfBoundsException is thrown, and this method
	 * does not catch it.
	 */
	public static void addToSolr(List<List<String>> fieldsL, List<List<Object>> valuesL, 
			                                  List<Integer> typeL, SolrClient solr) {
		Collection<SolrInputDocument> docs = new ArrayList<SolrInputDocument>();
		try { 			
			for (int iL = 0; iL < fieldsL.size(); iL ++) {
				SolrInputDocument doc = new SolrInputDocument();
				List<String> fields = fieldsL.get(iL);
				List<Object> values = valuesL.get(iL);

				for (int i = 0; i < fields.size(); i ++) {
					String stype = solrType(typeL.get(i));
					String name0 = fields.get(i);
					Object val0  = values.get(i);
					// Null becomes an empty string, and every value is sent as trimmed text.
					String val = val0==null? "": (""+val0).trim();
					// An empty numeric value is stored as "0" so a "_d" field never receives an
					// empty string; a null in a type-2 column indexes as 0.
					if (val.equals("") && stype.equals("_d")) val = "0";
					String name  = name0+stype;
					// The first column always becomes the unique key "id", whatever its name or
					// type, and the suffix computed for it is discarded.
					if (i==0) name  = "id";
					doc.addField(name, val);
				}
				docs.add(doc);
			}
			// An empty batch skips both the request and the commit. A single commit after the
			// whole batch makes all added documents visible together.
			if (docs.size() > 0) {
				solr.add(docs);
				solr.commit();
			}
			log.info(docs.size()+" docs added to solr.");
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a column type code to a dynamic-field suffix: 2 gives "_d", 91 gives "_dt", and any
	 * other code gives "_t".
	 */
	private static String solrType(int type) {
		String typ = "_t";
		switch (type) {
		case 2:  typ = "_d"; break;
		case 91: typ = "_dt"; break;
		default: break;
		}
		return typ;
	}

	/**
	 * Returns one page of results. Request values for each name from fieldNames become a filter
	 * query that ANDs one OR group per field. The main query comes from setQuery, sorting is
	 * optional, and navigation buttons move the page number. Each hit is then mapped through
	 * setSolr.
	 */
	public static List<FieldRet> querySolr (List<AppField> appfields, PageAttr attr,
			HttpServletRequest req,
			Function<String[], String> mkQuery,
			Function<SolrDocument, FieldRet> setSolr, 
			SolrClient solr, Supplier <String[]> fieldNames, List <Integer>typeL) {

		int pageNumber = attr.getPageNum();
		
		String[] names = fieldNames.get();
		String filterQr = "";
		String and = "";
		// For example, name "city" with values "New York" and "Paris" becomes (city_s:New\-York OR
		// city_s:Paris): spaces turn into hyphens, the hyphen is escaped, and the groups for
		// different fields are joined with " AND ".
		for (String name: names) {
			String[] vals = Util.getRequestParams(req, name, null);
			if (vals != null) {
				String qtext = "";
				for (String val : vals) {
					String sv = "" + val;
					sv = StringUtils.replace(sv, " ", "-");
					sv = ClientUtils.escapeQueryChars(sv.trim());
					qtext += queryCol(name, sv, "_s", false);
				}
				// Strips the trailing " OR " that queryCol appends to every clause before wrapping
				// the group in parentheses.
				qtext = "(" + StringUtils.removeEnd(qtext, " OR ") + ")";
				filterQr += and + qtext;
				and = " AND ";
				log.debug(":::"+filterQr);
			}
		}
		
		SolrQuery query = new SolrQuery();
		// Sets q, and for word search also defType and qf. The fq filter is set separately below.
		setQuery(query, attr, req, mkQuery, fieldNames, typeL );
		
		// Sorting applies only when reorder is "Y". It uses the "_s" copy of the sort column and
		// is descending unless sort_typ is "1".
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			// order by
			String sortTyp = Util.getRequestParam(req, "sort_typ", "");
			String sortCol = (attr.getSort_column()+"_s");
			ORDER order = ORDER.desc;
			if (sortTyp.equals("1")) order = ORDER.asc;
			query.setSort(sortCol, order);	
		}

		// reset page position when filter button is clicked
		String filter        = Util.getRequestParam(req, "btn_search", null);
		String actionField   = Util.getRequestParam(req, "actionField", null);
		// A Filter click resets to page 1, and so does any actionField value other than the empty
		// string. Because actionField defaults to null, a request without that parameter also
		// takes the second branch.
		if (Objects.equals(filter, "Filter")) {
			pageNumber = 1;
		} else if (!Objects.equals(actionField, "")) {
			pageNumber = 1;
		}
		
		
		List<FieldRet> records = new ArrayList<FieldRet> ();
		
		// total_rows is the count the page sent back from the previous response. It bounds next
		// and bottom navigation before the new query runs.
		int totalRows = Util.getRequestParam(req, "total_rows", 0);
		int numPerPage = attr.getMax_rows();
		String pagenav = Util.getRequestParam(req, "pagenav", "");
		
		if (pagenav.equals("btn_prev") && pageNumber > 1) pageNumber--;
		// Next moves forward only while rows remain past the current page; at 10 per page with 30
		// rows, page 3 stays at 3.
		if (pagenav.equals("btn_next") && pageNumber * numPerPage < totalRows)  pageNumber++;
		if (pagenav.equals("btn_top")) pageNumber = 1;
		// Bottom jumps to the last page, the ceiling of totalRows/numPerPage: 45 rows at 10 per
		// page gives 4 + 1 = page 5. A numPerPage of zero makes this division, and the one after
		// the query, throw ArithmeticException.
		if (pagenav.startsWith("btn_btm")
				&& pageNumber * numPerPage < totalRows) {
			int rem = (totalRows % numPerPage) == 0 ? 0 : 1;
			int pageBtm = ((totalRows) / numPerPage) + rem;
			pageNumber = pageBtm;
		}
		
		// Stored before querying, so the new page number is kept even if the query fails.
		attr.setPageNum(pageNumber);
		
		query.setRows(numPerPage);
		// Pages are 1-based, so page 3 at 10 rows per page starts at offset 20.
		query.setStart((pageNumber-1) * numPerPage);
		// The filter is set even when no field had request values, in which case it is the empty
		// string.
		query.set("fq", new String[] {filterQr});
		
		QueryResponse rsp;
		try {
			rsp = solr.query(query);
			SolrDocumentList results = rsp.getResults();
			// numFound is the total match count across all pages, not the size of this page, so it
			// drives total_rows and the page count.
			int items = (int) results.getNumFound();
			attr.setTotal_rows(items);
			
			// Same ceiling as the bottom-page step: 21 items at 10 per page gives 2 + 1 = 3 pages.
			int rem = (items % numPerPage) == 0 ? 0 : 1;
			int pages = (items/numPerPage) + rem;
			attr.setTotal_pages(pages);

			for (int i = 0; i < results.size(); i++) {
				SolrDocument doc = results.get(i);
				FieldRet frow = setSolr.apply(doc);
				// Each row that carries an error overwrites the page message, so the last such
				// row's error is the one shown.
				if (frow.getError() != null) attr.setMessage(frow.getError());	
				records.add(frow);
			}
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
		
		return records;
	}


	/**
	 * Builds a query string from the text search. When "wordsearch" is "y" (the default) the text
	 * is phrase-quoted against "_t" fields; otherwise it becomes an uppercase wildcard with
	 * hyphens for spaces against "_s" fields. mkQuery expands either form across fields, and blank
	 * text gives "*:*".
	 */
	private static String queryStringXXX(PageAttr attr,
			HttpServletRequest req, 
			Function<String[], String> mkQuery) {
		String qtext = null;
		String searchValue = Util.getRequestParam(req, "text_search", "").trim();
		String searchValue0 = searchValue;
		attr.setLocale(searchValue);
		if (!searchValue0.equals("")) {
			String google = Util.getRequestParam(req, "wordsearch", "y").trim();
			String 
			    solrType = "";
			qtext = ""; 
			if (google.toLowerCase().equals("y")) {
				searchValue = "\"" + searchValue + "\"";
				solrType = "_t";
			} else {
				searchValue = "*" + searchValue.toUpperCase() + "*";
				solrType = "_s";
				searchValue = StringUtils.replace(searchValue, " ", "-");
			}
			String args[] = {solrType, searchValue};
			qtext = mkQuery.apply(args);
		} else {
			qtext = "*:*";
		}
		
		return qtext;
	}
	
	
	/**
	 * Fills the main query and first records the search text on attr through setLocale. Blank text
	 * matches all documents. When wordSearch is absent or "y", the query uses edismax, makes every
	 * word required and searches all fields listed in qf. Otherwise mkQuery receives {"_s",
	 * "*TEXT*"} and its result becomes the query.
	 */
	private static void setQuery(SolrQuery query, PageAttr attr,
			HttpServletRequest req, 
			Function<String[], String> mkQuery,
			Supplier <String[]> fieldNames, List <Integer>typeL) {
		
		String searchValue0 = Util.getRequestParam(req, "text_search", "").trim();
		String searchValue = searchValue0;
		attr.setLocale(searchValue);
		if (searchValue0.equals("")) {
			// if search text is ""
			query.setQuery("*:*");
			return;
		}
		
		String google = Util.getRequestParam(req, "wordSearch", "y").trim();
		String solrType = "";
		if (google.toLowerCase().equals("y")) {
			query.set("defType", "edismax");
			String nm, sux, searchTerm = "";
			// Splitting "red  car" yields an empty piece for the double space, which is skipped,
			// so searchTerm is " +red +car".
			String[] words = searchValue0.split(" ");
			for (String wd : words) {
			  wd = wd.trim();
			  if (wd.equals("")) continue;
			  String aTerm = " +"+wd;
			  searchTerm += aTerm;
			}
			String SearchFld = "";
			String[] names = fieldNames.get();
			for (int i = 0; i < names.length; i++) {
				nm = names[i];
				// typeL is read one position ahead of names because position 0 is the id column,
				// as in addToSolr. The suffix comes from solrType, matching how the field was indexed.
				int typel = typeL.get(i+1);
				sux = solrType(typel) + " ";	
				// Example: names {"city", "amount"} with typeL [0, 1, 2] gives qf "city_t amount_d
				// ", since type 1 falls to the default "_t".
				SearchFld += nm+sux;
			}
			query.set("qf", SearchFld);
			query.set("q", searchTerm);
		} else {
			// For example, "new york" becomes "*NEW-YORK*", and mkQuery receives {"_s",
			// "*NEW-YORK*"}.
			searchValue = "*" + searchValue.toUpperCase() + "*";
			solrType = "_s";
			searchValue = StringUtils.replace(searchValue, " ", "-");
			String args[] = {solrType, searchValue};
			String qtext = mkQuery.apply(args);
			query.setQuery(qtext);
		}
		
	}

	/**
	 * Builds the clause "name+suffix:value", followed by " OR " unless lastCol is true. The value
	 * must already be escaped by the caller. A null or blank value becomes -name_s:["" TO *], a
	 * negated range that excludes documents holding any value in that field.
	 */
	public static String queryCol(String name, String searchValue, String solrType, boolean lastCol) {
		String or = lastCol? "" : " OR ";
		searchValue = searchValue==null? "": searchValue.trim();
		String negate = "";
		if (searchValue.equals("")) {
			searchValue = "[\"\" TO *]";
			negate = "-";
		}
		return negate+name+solrType+":"+searchValue+or;
	}	
	
	
	/**
	 * Get facet field values for display with the JSP
	 */
	public static void setFacetField(
			SolrClient solr,
			int minCount, 
			int limit, 
			PageAttr attr,
			HttpServletRequest req, 
			Function<String[], String> mkQuery,
            List<AppField> appfields,
            Map<String, Object> pageDataMap, 
            Supplier <String[]> fieldNames, List <Integer>typeL) {

		// wordSearch is echoed into the page data so the JSP can keep its setting.
		String google = Util.getRequestParam(req, "wordSearch", "y").trim();
		pageDataMap.put("wordSearch", google);
		
		// Facets come from the where-clause columns. With none, the method returns early and the
		// page data gets no "facets" or "facetParms" entries.
		List<SolrFacetParm> facetParms = facetParms(attr.sqlWhere, appfields);
		if (facetParms.size() == 0) return;
		   
		Map<String, Map<String, SolrFacetValue>> facetFields = facetField(
				solr, 
				minCount, 
				limit, 
				facetParms, 
				attr, 
				req, 
				mkQuery,
				fieldNames, typeL);
		pageDataMap.put("facets", facetFields);
		pageDataMap.put("facetParms", facetParms);
	}
	
	/**
	 * Runs one facet query per facet parameter, keyed by facet name.
	 */
	public static Map<String, Map<String, SolrFacetValue>> facetField(
			SolrClient solr, 
			int minCount, 
			int limit,
			List<SolrFacetParm> facetParms, 
			PageAttr attr, 
			HttpServletRequest req, 
			Function<String[], String> mkQuery,
			Supplier <String[]> fieldNames, List <Integer>typeL ) {
		// The LinkedHashMap keeps the facets in where-clause order. Each facet gets its own query
		// so that oneFacetField can leave out the filter on the field the user just changed.
		Map<String, Map<String, SolrFacetValue>> facetsMap2 = new LinkedHashMap <String, Map<String, SolrFacetValue>> ();
		
		for (SolrFacetParm parm : facetParms) {
			String facetName = parm.getName();
        	Map<String, SolrFacetValue> facets = oneFacetField(
    				solr, 
    				minCount, 
    				limit, 
    				facetName, 
    				attr, 
    				req, 
    				mkQuery,
    				fieldNames, typeL);
    		facetsMap2.put(facetName, facets);			
		}
		return facetsMap2;
	}

	
	
	/**
	 * Runs all facet fields in a single query.
	 */
	private static Map<String, Map<String, SolrFacetValue>> facetFieldSAVE(
			SolrClient solr, 
			int minCount, 
			int limit,
			List<SolrFacetParm> facetParms,
			PageAttr attr, 
			HttpServletRequest req, 
			Function<String[], String> mkQuery,
			Supplier <String[]> fieldNames, List <Integer>typeL ) {
		
		// Produces the same map shape as facetField, but from a single query that requests every
		// facet field. No actionField filter is applied here.
		Map<String, Map<String, SolrFacetValue>> facetsMap = new LinkedHashMap <String, Map<String, SolrFacetValue>> ();
		
		SolrQuery query = new SolrQuery();
		setQuery(query, attr, req, mkQuery, fieldNames, typeL );
		query.setFacet(true);
		query.setFacetMinCount(minCount);
		query.setFacetLimit(limit);
		for (SolrFacetParm parm : facetParms) {
			query.addFacetField(parm.getName());
		}
		QueryResponse resp;
		try {
			resp = solr.query(query);
			List<FacetField> fflist = resp.getFacetFields();
			
			for (FacetField ff : fflist) {
				Map<String, SolrFacetValue> facets = new LinkedHashMap <String, SolrFacetValue>();
				String ffname = ff.getName();
				List<String> checkedLabels = new ArrayList <String> ();
				String ffname0 = StringUtils.stripEnd(ffname, "_s");
				String[] fvals = Util.getRequestParams(req, ffname0, null);
				if (fvals != null) {
					for (String ss : fvals) checkedLabels.add(ss);
				}
				SolrFacetParm.appFiled(ffname, facetParms);
				ff.getValueCount();
				List<FacetField.Count> counts = ff.getValues();
				for (FacetField.Count c : counts) {
					String facetLabel = c.getName();
					long facetCount = c.getCount();
					SolrFacetValue facetVal = new SolrFacetValue ();
					facetVal.setValue(facetCount);
					facetVal.setLabel(facetLabel);
					// A label the request already sent for this field is marked selected, so the
					// JSP can show it checked.
					if (checkedLabels.contains(facetLabel)) facetVal.setSelected(true);
					facets.put(facetLabel, facetVal);
				}
				facetsMap.put(ffname, facets);
			}
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
		return facetsMap;
	}
	
	/**
	 * Returns facet counts for one field under the current text search, keyed by label in the
	 * order Solr returns them. When actionField names a different field, that field's selected
	 * values filter these counts, while the field being clicked keeps its full list.
	 */
	public static Map<String, SolrFacetValue> oneFacetField(SolrClient solr, int minCount, int limit,
			 String facetName,
			 PageAttr attr, HttpServletRequest req, 
			 Function<String[], String> mkQuery,
			 Supplier <String[]> fieldNames, List <Integer>typeL) {
		SolrQuery query = new SolrQuery();
		setQuery(query, attr, req, mkQuery, fieldNames, typeL);
		query.setFacet(true);
		query.setFacetMinCount(minCount);
		query.setFacetLimit(limit);
		query.addFacetField(facetName);
		
		// apply list of selected items from other facet fields here
		String actionField   = Util.getRequestParam(req, "actionField", "");
		String facetField    = StringUtils.stripEnd(facetName, "_s");
		// Example: with actionField "city" and facetName "state_s", the state counts are filtered
		// by (city_s:... OR ...), but the city facet itself is not.
		if (!actionField.equals(facetField)) { // do not filter on the same facet field
			String[] vals = Util.getRequestParams(req, actionField, null);
			if (vals != null) {
				String filterQr = "";
				for (String val : vals) {
					String sv = val == null ? "" : val;
					sv = StringUtils.replace(sv, " ", "-");
					sv = ClientUtils.escapeQueryChars(sv.trim());
					// Unlike in querySolr, the field name is escaped here as well as the value.
					filterQr += queryCol(ClientUtils.escapeQueryChars(actionField), sv, "_s", false);
				}
				filterQr = "(" + StringUtils.removeEnd(filterQr, " OR ") + ")";
				query.set("fq", new String[] {filterQr});
			}
		}
		
		Map<String, SolrFacetValue> facets = new LinkedHashMap <String, SolrFacetValue>();
		QueryResponse resp;
		log.info(" facet start 1 -------------------> ");
		
		try {
			resp = solr.query(query);
			List<FacetField> fflist = resp.getFacetFields();
			log.info(" Facet ends -----> ");
			
			for (FacetField ff : fflist) {
				String ffname = ff.getName();
				List<String> checkedLabels = new ArrayList <String> ();
				String ffname0 = StringUtils.stripEnd(ffname, "_s");
				String[] fvals = Util.getRequestParams(req, ffname0, null);
				if (fvals != null) {
					for (String ss : fvals) {
						checkedLabels.add(ss);
					}
				}
				ff.getValueCount();
				
				List<FacetField.Count> counts = ff.getValues();
				for (FacetField.Count c : counts) {
					String facetLabel = c.getName();
					long facetCount   = c.getCount();
					SolrFacetValue facetVal = new SolrFacetValue ();
					facetVal.setValue(facetCount);
					facetVal.setLabel(facetLabel);
					if (checkedLabels.contains(facetLabel)) facetVal.setSelected(true);
					facets.put(facetLabel, facetVal);
				}
			}
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
		return facets;
	}



	/**
	 * Facet ranges can be used to slice up the data into an equal size
	 * range values.
	 */	
	public static Map<String, Map<String, Long>> facetRange(SolrClient solr, int minCount, int limit,
			List<SolrFacetParm> facetFields, 
			PageAttr attr, HttpServletRequest req, 
			Function<String[], String> mkQuery,
			Supplier <String[]> fieldNames, List <Integer>typeL) {
		
		// Each parm adds a numeric range facet from its start to its end in steps of its gap. The
		// result maps the facet name to bucket-start labels and counts; for example, start 0, end
		// 100 and gap 25 give labels "0", "25", "50" and "75".
		Map<String, Map<String, Long>> map = new LinkedHashMap <String, Map<String, Long>>();
		
		SolrQuery query = new SolrQuery();
		setQuery(query, attr, req, mkQuery, fieldNames, typeL );
		query.setFacet(true);
		query.setFacetMinCount(minCount);
		query.setFacetLimit(limit);
		for (SolrFacetParm parm : facetFields) {

		     query.addNumericRangeFacet(
		    		parm.getName(),  
		        parm.getStart(), 
		        parm.getEnd(), 
		        parm.getGap()
		    );				
		}
		QueryResponse resp;
		try {
			resp = solr.query(query);
			List<RangeFacet> ranges = resp.getFacetRanges();
			for (RangeFacet range: ranges) {
				String name = range.getName();
				
				Map<String, Long> facets = new LinkedHashMap <String, Long> ();
				
				List<RangeFacet.Count> rangeEntries = range.getCounts();
				// A range with no count list is skipped and gets no entry in the map.
				if (rangeEntries == null) continue;
				for (RangeFacet.Count fcount : rangeEntries) {
					Object facetLabel = fcount.getValue();
					facets.put(""+facetLabel, (long)fcount.getCount());
				}
				map.put(name, facets);
			}
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	

	/**
	 * Facet parameters constructed from the where-clause column definitions.
	 */
	public static List<SolrFacetParm> facetParms(String[][] sqlWhere, 
			                     List<AppField> appfields) {
		// Each sqlWhere row is read as {column, rule}. A table prefix such as "t.city" is dropped,
		// the facet name becomes "city_s", and the AppField found by the bare name plus the rule
		// are attached. A null array yields an empty list.
		List<SolrFacetParm> parms = new ArrayList <SolrFacetParm>();
		
		if (sqlWhere == null) return parms;
		
		for (int i = 0; i < sqlWhere.length; i ++) {
			SolrFacetParm parm = new SolrFacetParm ();
			String name = sqlWhere[i][0];
			String rls  = sqlWhere[i][1];
			
			int pos = name.indexOf(".");
			// pos > 0 means a name that starts with "." keeps the whole string.
			if (pos > 0) name = name.substring(pos+1);
			AppField fld = AppField.appFieldFromList(name, appfields);
			parm.setAppFld(fld);

			parm.setName(name + "_s");
			parm.setRls(rls);
			parms.add(parm);
		}
		
		return parms;
	}
	
	/**
	 * Returns null when the core already exists. Otherwise it copies the blank core template into
	 * the server's core directory and asks Solr to create a core whose name and instance dir are
	 * both coreName. A failed status check is remembered so its message can be returned in place
	 * of a copy error.
	 */
	public static String checkCreateCore(String coreName) {
		String solrIp = AppRuntimeProperties.getProperty(SOLR_SERVER_IP);
		String urlString = solrIp+"/solr/";
		SolrClient solrBase = new HttpSolrClient.Builder(urlString).build();
		
		// check if already exists
		String msg0 = null;
		try {
			CoreAdminResponse statusResponse = CoreAdminRequest.getStatus(coreName, solrBase);
			// A non-empty status entry means the core is already known to the server, so nothing
			// more is done.
			if (statusResponse.getCoreStatus(coreName).size() > 0) return null;
		} catch (SolrServerException | IOException e1) {
			e1.printStackTrace();
			msg0 = e1.getMessage();
		}
		
		// else copy the blank core from proddata into the Solr server dir
		String mpowerRoot = CheckEmbedded.mPowerLoc;
		String solrServerDir = AppRuntimeProperties.getProperty(SOLR_SERVER_BASE);
		
		String msg =	copyCoreFolder(solrServerDir, mpowerRoot, coreName);
		if (msg != null) {
			// When both the status check and the copy failed, the status check's message is the
			// one returned.
			msg = msg0 != null ? msg0: msg;
			return msg;
		}
		
		// create new core etc
		try {
			// msg is null at this point, so a create failure is only printed and the method still
			// returns null.
			CoreAdminRequest.createCore(coreName, coreName, solrBase);  // instance dir is the core folder name
			log.debug("Created core: "+coreName+" in: "+solrServerDir);
		} catch (SolrServerException | IOException e) {
			e.printStackTrace();
		}
		return msg;
		
	}

	/**
	 * Copies mpowerRoot + "proddata/solr-blank-core" into coreBase/server/solr/coreName.
	 * mpowerRoot is concatenated directly, so it must end with a separator. The method returns
	 * null on success and a message otherwise. A missing coreBase sets a message but copying still
	 * runs, and a successful copy leaves that message in place.
	 */
	public static String copyCoreFolder(final String coreBase, String mpowerRoot, String coreName) {
		String msg = null;
		if (!new File(coreBase).exists()) {
			msg = "Core install not found: " + coreBase;
		}
		String sep = File.separator;
		String modelName = "solr-blank-core";
		String source = mpowerRoot+"proddata"+sep+modelName;
		File srcDir = new File(source);
		
		String model = coreBase + sep + "server" + sep + "solr" + sep + coreName;
		File destDir  = new File(model);
		// an existing folder with conf and data is left in place
		if (destDir.exists()) {
			File conf = new File(model + sep + "conf");
			File data = new File(model + sep + "data");
			if (conf.exists() && data.exists()) {
				return "Please check Solr server status.";
			}
			destDir.delete();
		}
		try {
			String os = System.getProperty("os.name");
			// An os.name containing "win" in any case selects the commons-io copy; all other
			// systems go through FileUtil.copyDir.
			if (os.toLowerCase().contains("win")) {
				FileUtils.copyDirectory(srcDir, destDir);
			} else { 
				FileUtil.copyDir(srcDir.toPath(), destDir.toPath());
			}
		} catch (IOException e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Removes every document with a match-all delete and commits. It returns null on success or
	 * the exception message.
	 */
	public static String deleteAll(SolrClient solr) {
		String msg = null;
		try {
			solr.deleteByQuery("*:*");
			solr.commit();
		} catch (SolrServerException | IOException e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		return msg;
	}
	

	/**
	 * Cuts the name at the first "__X" found after position 0, so "ccc__X5" gives "ccc". A name
	 * without "__X", or one starting with it, is returned unchanged.
	 */
	public static String origName(String name) {
		int pos = name.indexOf("__X");
		if (pos > 0) name = name.substring(0, pos);
		return name;
	}

	/**
	 * Replaces every "_SEC_COL_" placeholder in expr0 with name. A null expr0 gives null, as
	 * commons-lang replace does.
	 */
	public static String solrCondiction(String expr0, String name, int type) {
		return StringUtils.replace(expr0, "_SEC_COL_", name);
	}
	
	
	/**
	 * Runs copyCoreFolder with fixed local paths and origName with a sample value, and prints both
	 * results.
	 */
	public static void main( String[] args ) {
	      System.out.println(copyCoreFolder("C:\\temp2\\solr6", "C:\\m-power_distribution\\m-power\\", "core8"));
	      System.out.println(SolrUtil.origName("ccc__X5"));
	}
}
