/*
 * Serves one grid page over table WELTEVAN.MRCDOC3: each GET builds the column definitions and
 * search filters from the request, then runs retrieval, maintenance or both, depending on
 * "work_with" and "action_mode". Mapper turns each result row into a Field bean, filling only the
 * original-value (_o) properties, and formatResult copies those through a number formatter into
 * the display properties. Page holds the per-column search relation/value pairs and the SQL source
 * setup, and Page.appFields must run before its fieldsMnt list is read. The fourth column,
 * CALCULA001, is computed in SQL from ACTIVE rather than read from a stored column.
 */
package WELTEVAN;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for application M00010 in library WELTEVAN, over table WELTEVAN.MRCDOC3 aliased T01, with
 * four columns: DOCSUBTYPE, SUBTYPDESC, ACTIVE and CALCULA001.
 */
public class M00010s extends MaintainerServlet{
	/**
	 * Per-instance logger, used for the start/end trace lines and for unknown field names in
	 * fieldValue.
	 */
	private Logger log = LogManager.getLogger( M00010s.class );

	/**
	 * Either replays a refreshed grid (refresh=1) or builds a new grid from the request, then
	 * picks a mode. Only the paths that reach the end call cleanup and log the end line.
	 */
	public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException{
		log.info( "=====> " + _library + "/" + _appName + " starts...");

		Field            field   = new Field();
		// An absent "refresh" parameter gives the fallback 0, which skips the refresh shortcut.
		int              refresh = MUtil.getRequestParam(request, "refresh", 0);
		PageAttrGrid attrmnt = null;
		List<AppField>   appfields = null;

		// With refresh=1 and a grid found, the page is redrawn from that grid's stored appfields
		// and the method returns before cleanup. A null grid falls through to a full rebuild.
		if ( refresh  == 1 ){
			attrmnt = checkRefreshList( request, response );

			if ( attrmnt != null ){
				doRetrieval( request, response, attrmnt, attrmnt.getAppfieldsData(), field );
				return;
			}
		}

		Page            attr       = new Page();

		appfields = applyRequestsToAppfields( request, response, attr );
		String msg = getRequests( request, response, attr );

		// A non-null message ends the request here, before the grid is built and without cleanup.
		if ( msg != null ){
			return;
		}

		// A blank Field is handed to the grid alongside the page attributes, and the request is
		// applied only after initMnt, so request values override the initial settings.
		attrmnt = new PageAttrGrid( attr );
		attrmnt.setFieldMntBlank(new Field());
		initMnt( request, attrmnt );
		attrmnt.setAppfieldsMnt( attr.fieldsMnt);
		attrmnt.setAppfieldsData( appfields );
		MUtil.getRequests( request, attrmnt );

		String action = MUtil.getRequestParam( request, "action_mode", null );
		int work_with = attrmnt.getWork_with();

		// Dispatch: work_with 0 means maintainer only; no action with work_with not 1 means
		// retrieval only; no action with work_with 1 means maintainer then retrieval; an action
		// with work_with 1 means reload the grid and do both. Example: work_with=2 with
		// action_mode="upd" matches no earlier test and falls to the final maintainer branch.
		if ( work_with == 0 ){                          /* maintainer mode   */
			doMaintainer( request, response, attrmnt, appfields, field );
		}else if ( action == null && work_with != 1 ){      /* retrieval mode    */
			doRetrieval( request, response, attrmnt, appfields, field );
		}else if ( action == null && work_with == 1 ){      /* retrieval mode    */
			doMaintainer( request, response, attrmnt, appfields, field );
			doRetrieval( request, response, attrmnt, appfields, field );
		}else if ( action != null && work_with == 1 ){  /* update records    */
			// Replaces the grid just built with the one checkRefreshList returns; if that is null
			// nothing is rendered, but cleanup still runs.
			attrmnt = checkRefreshList( request, response );   /* refresh list      */

			if ( attrmnt != null ){
				initMnt( request, attrmnt );
				MUtil.getRequests( request, attrmnt );
				doMaintainer( request, response, attrmnt, appfields, field );
				// Retrieval here uses the appfields stored in the refreshed grid, not the list
				// parsed from this request.
				doRetrieval( request, response, attrmnt, attrmnt.getAppfieldsData(), field );
			}
		}else{                                          /* process action from maintainer mode */
			doMaintainer( request, response, attrmnt, appfields, field );
		}

		cleanup( request, response );
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	/**
	 * Only delegates to the inherited retrieval; an override point for custom behaviour.
	 */
	@Override
	protected void doRetrieval( HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fldmntd ) throws ServletException, IOException{
		super.doRetrieval( request, response, attrmnt, appfields, fldmntd );
	}

	@Override
	protected void doMaintainer( HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt fldmntd ) throws ServletException, IOException{
		super.doMaintainer( request, response, attrmnt, appfields, fldmntd );
	}

	/**
	 * Names the maintenance template after the app, e.g. "M00010m.html".
	 */
	protected String skeletonMnt( PageAttrGrid attr ){
		String userSkeleton = _appName + "m.html";

		return userSkeleton;
	}

	/***
	 * The appfields can be modified by this hook.
	 */
	protected void doSTRADVSCH( HttpServletRequest request, List<AppField> appfields ){
	}

	/**
	 * Hook for the webform inputs in the edit mode.
	 * 
	 * @param request
	 * @param response
	 * @param fldmntd is the Java Bean contains the values in the edit mode.
	 * @param attr
	 * @param inputsTable is the webform inputs table that appears in the edit mode.
	 */
	protected void editFormApp( HttpServletRequest request, HttpServletResponse response, 
			FieldMnt fldmntd, PageAttrGrid attr, String inputsTable ){
	}

	protected void initAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr ){
	}

	/**
	 * Returns true unconditionally, so no action is ever vetoed by this app.
	 */
	protected boolean beforeAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr ){
		// Please do not change the following line
		return true;
	}

	/**
	 * Runs the form redirect check after an action; its return value only decides whether the
	 * method returns early.
	 */
	protected void afterAction( HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr ){

		// "redirect" option for this App
		String url = MUtil.checkFormRedirect(response, attr);
		if (url != null) {
		return;
		}
	}

	protected void doCALCOBJ( HttpServletRequest request, PageAttrGrid attr, List<AppField> appfields ){
	}

	protected void doREADRECRD( HttpServletRequest request, PageAttrGrid attr, List<AppField> appfields ){
	}

	protected void doADVRECSEC( HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, 
    		PageAttrGrid attrmnt ){
	}
	/**
	 * Please put all global variables and all the initializations that are not about appfields.
	 */
	public void initApplicationAttributes(){
		// Fixes the app identity, and derives session keys from it. For example,
		// sessionKeyForGridStmt becomes "grid_sqlstmtWELTEVANM00010", which keeps this app's
		// stored statement apart from other apps.
		_appName                  = "M00010";
		_appNumber                = 10;
		_library                  = "WELTEVAN";
		// Queries are built with the inner Mapper, so every fetched row arrives as a Field.
		_query                    = new DbQuery( new Mapper() );
		
		seskeyAttr                = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName; 
		sessionKeyForGridStmt     = "grid_sqlstmt" + _library + _appName;

		_objectLocations          = new ArrayList<>();
	}

	/*****
	 * This method loads the appfields. Then it calls setFieldsAttr method
	 * to add user defined attributes and messages, reads the search
	 * relations and values from the request and sets each field's value
	 * from the request.
	 */
	@SuppressWarnings("unchecked")
	List<AppField> applyRequestsToAppfields( HttpServletRequest req, HttpServletResponse res, Page attr ){
		// appFields() builds fresh lists on each call, so field values from an earlier request do
		// not carry over.
		List<AppField>   appfields = attr.appFields();
		setFieldsAttr( req, attr, appfields );

		// Absent search parameters become "", not null.
		attr.setRls_DOCSUBTYPE    ( getRequestParam( req, "rls_DOCSUBTYPE",     "") );
		attr.setVal_DOCSUBTYPE    ( getRequestParam( req, "val_DOCSUBTYPE",     "") );
		attr.setRls_SUBTYPDESC    ( getRequestParam( req, "rls_SUBTYPDESC",     "") );
		attr.setVal_SUBTYPDESC    ( getRequestParam( req, "val_SUBTYPDESC",     "") );
		attr.setRls_ACTIVE        ( getRequestParam( req, "rls_ACTIVE",     "") );
		attr.setVal_ACTIVE        ( getRequestParam( req, "val_ACTIVE",     "") );
		attr.setRls_CALCULA001        ( getRequestParam( req, "rls_CALCULA001",     "") );
		attr.setVal_CALCULA001        ( getRequestParam( req, "val_CALCULA001",     "") );
		// Runs after the eight setters because setSearchValue receives the current string values,
		// not references to the fields.
		attr.setAdvSearchValues( appfields );

		Iterator<AppField> iter = appfields.iterator();
		while( iter.hasNext() ){
			AppField fld = iter.next();
			// Unlike the search parameters, an absent field parameter leaves the value null.
			fld.value = getRequestParam( req, fld.name, null );
		}
		return appfields;
	}

	/**
	 * Walks the retrieved rows reading each CALCULA001 original value into a local; the rows
	 * themselves are not changed.
	 */
	protected void doCalculation( HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields ){
		CalcUtil calc      = new CalcUtil();
		String   workFld   = "";

		String CALCULA001 = "";
		Iterator<FieldMnt> iter = rows.iterator();
		while( iter.hasNext() ){
			// The cast relies on the rows coming from Mapper, which only produces Field instances.
			Field row = (Field) iter.next();
			CALCULA001 = row.getCALCULA001_o();
		}
	}

	protected void setSystemValues( HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt ){
		CalcUtil calc = new CalcUtil();

		String val = "";

		// Pushes the calculated-field definitions, such as the CALCULA001 Yes/No rule, into the
		// SQL statement.
		CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
	}

	/**
	 * Derives every display property from its _o value through the formatter, trimmed. This must
	 * run after mapping, since Mapper fills only the _o properties.
	 */
	protected void formatResult( List<FieldMnt> rows, List<AppField> appfields ){
		/* You can use formatter if you want.  */
		FormatNumber    fmt  = new NumberFormat();
		Iterator<FieldMnt> iter = rows.iterator();
		while ( iter.hasNext() ){
			Field row = (Field) iter.next();
			row.setDOCSUBTYPE( fmt.format( row.getDOCSUBTYPE_o(), "DOCSUBTYPE", appfields ).trim() );
			row.setSUBTYPDESC( fmt.format( row.getSUBTYPDESC_o(), "SUBTYPDESC", appfields ).trim() );
			row.setACTIVE( fmt.format( row.getACTIVE_o(), "ACTIVE", appfields ).trim() );
			row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ).trim() );
		}
	}

	/**
	 * Returns display (formatted) values. An unknown name is logged and gives "", whereas
	 * Field.fldValue gives "Not found".
	 */
	String fieldValue( String name, Field row ){
		if ( name.equals( "DOCSUBTYPE" ) ){
			return ( row.getDOCSUBTYPE() );
		}
		if ( name.equals( "SUBTYPDESC" ) ){
			return ( row.getSUBTYPDESC() );
		}
		if ( name.equals( "ACTIVE" ) ){
			return ( row.getACTIVE() );
		}
		if ( name.equals( "CALCULA001" ) ){
			return ( row.getCALCULA001() );
		}
		log.info( "no such fld: " + name + " in retrieval. return blank.");
		return ("");
	}
	/**
	 * Mapper class contains mapRow method.
	 */
	class Mapper extends ResultMapper{
		@Override
		public Object mapRow( ResultSet rs, int index ) throws SQLException{
			// Reads result columns 1 to 4 by position in the order DOCSUBTYPE, SUBTYPDESC, ACTIVE,
			// CALCULA001, so the select list must keep that order. Each value passes through
			// checkNull before it is stored.
			Field    row   = new Field();

			row.setDOCSUBTYPE_o( mntutil.checkNull( rs.getString  ( 1 ) ) );
			row.setSUBTYPDESC_o( mntutil.checkNull( rs.getString  ( 2 ) ) );
			row.setACTIVE_o( mntutil.checkNull( rs.getString  ( 3 ) ) );
			row.setCALCULA001_o( mntutil.checkNull( rs.getString  ( 4 ) ) );

			return row;
		}
	}

	/**
	 * Holds three strings per column: the display value, a message, and the original value with
	 * suffix _o. All start as "" rather than null.
	 */
	public static class Field extends FieldMnt implements Cloneable{

		/* ----------- Basic Attributes  -----------------------------*/

		private String	DOCSUBTYPE = "";
		private String  msgDOCSUBTYPE = "";
		private String	DOCSUBTYPE_o = "";

		private String	SUBTYPDESC = "";
		private String  msgSUBTYPDESC = "";
		private String	SUBTYPDESC_o = "";

		private String	ACTIVE = "";
		private String  msgACTIVE = "";
		private String	ACTIVE_o = "";

		private String	CALCULA001 = "";
		private String  msgCALCULA001 = "";
		private String	CALCULA001_o = "";

		/* ---------- Getter / Setter  -------------------------------*/

		public String getDOCSUBTYPE(){ return DOCSUBTYPE; } 
		public void   setDOCSUBTYPE(String value ){ this.DOCSUBTYPE = value; }

		public String getMsgDOCSUBTYPE(){ return msgDOCSUBTYPE; }
		public void   setMsgDOCSUBTYPE(String value ){ msgDOCSUBTYPE = value; }

		public String getDOCSUBTYPE_o(){ return DOCSUBTYPE_o; }
		public void   setDOCSUBTYPE_o(String value ){ DOCSUBTYPE_o = value; }

		public String getSUBTYPDESC(){ return SUBTYPDESC; } 
		public void   setSUBTYPDESC(String value ){ this.SUBTYPDESC = value; }

		public String getMsgSUBTYPDESC(){ return msgSUBTYPDESC; }
		public void   setMsgSUBTYPDESC(String value ){ msgSUBTYPDESC = value; }

		public String getSUBTYPDESC_o(){ return SUBTYPDESC_o; }
		public void   setSUBTYPDESC_o(String value ){ SUBTYPDESC_o = value; }

		public String getACTIVE(){ return ACTIVE; } 
		public void   setACTIVE(String value ){ this.ACTIVE = value; }

		public String getMsgACTIVE(){ return msgACTIVE; }
		public void   setMsgACTIVE(String value ){ msgACTIVE = value; }

		public String getACTIVE_o(){ return ACTIVE_o; }
		public void   setACTIVE_o(String value ){ ACTIVE_o = value; }

		public String getCALCULA001(){ return CALCULA001; } 
		public void   setCALCULA001(String value ){ this.CALCULA001 = value; }

		public String getMsgCALCULA001(){ return msgCALCULA001; }
		public void   setMsgCALCULA001(String value ){ msgCALCULA001 = value; }

		public String getCALCULA001_o(){ return CALCULA001_o; }
		public void   setCALCULA001_o(String value ){ CALCULA001_o = value; }

		/**
		 * This set value method sets real value to the field.
		 * @param name String field name
		 * @param value String value
		 */
		@Override
		public void setValue( String name, String value ){
			// Separate ifs rather than else-if, but the names are distinct, so at most one
			// property changes. An unknown name changes nothing, and a null name throws at equals.
			if ( name.equals( "DOCSUBTYPE" ) ){
				this.DOCSUBTYPE = value;
			}
			if ( name.equals( "SUBTYPDESC" ) ){
				this.SUBTYPDESC = value;
			}
			if ( name.equals( "ACTIVE" ) ){
				this.ACTIVE = value;
			}
			if ( name.equals( "CALCULA001" ) ){
				this.CALCULA001 = value;
			}
		}
		/**
		 * This setValue_o method sets the original value to the field.
		 * @param name String field name
		 * @param value String value
		 */
		@Override
		public void setValue_o( String name, String value ){
			if ( name.equals( "DOCSUBTYPE" ) ){
				this.DOCSUBTYPE_o = value;
			}
			if ( name.equals( "SUBTYPDESC" ) ){
				this.SUBTYPDESC_o = value;
			}
			if ( name.equals( "ACTIVE" ) ){
				this.ACTIVE_o = value;
			}
			if ( name.equals( "CALCULA001" ) ){
				this.CALCULA001_o = value;
			}
		}
		/**
		 * This fldValue method returns real value of the given field.
		 * @param name String field name
		 */
		@Override
		public String fldValue( String name ){
			// The names are matched case-sensitively; anything else returns the literal "Not
			// found".
			if ( name.equals( "DOCSUBTYPE" ) ){
				return ( DOCSUBTYPE );
			}
			if ( name.equals( "SUBTYPDESC" ) ){
				return ( SUBTYPDESC );
			}
			if ( name.equals( "ACTIVE" ) ){
				return ( ACTIVE );
			}
			if ( name.equals( "CALCULA001" ) ){
				return ( CALCULA001 );
			}
			return ( "Not found" );
		}
		/**
		 * This fldValue0 method returns original value of the given field.
		 * @param name String field name
		 */
		@Override
		public String fldValue0( String name ){
			// The "" + concatenation turns a null original value into the string "null" instead of
			// returning null.
			String value = "Not found";
			if ( name.equals( "DOCSUBTYPE" ) ){
				value = "" + DOCSUBTYPE_o;
			}
			if ( name.equals( "SUBTYPDESC" ) ){
				value = "" + SUBTYPDESC_o;
			}
			if ( name.equals( "ACTIVE" ) ){
				value = "" + ACTIVE_o;
			}
			if ( name.equals( "CALCULA001" ) ){
				value = "" + CALCULA001_o;
			}
			return value;
		}
		@Override
		public void setMsg( String name, String value ){
			// Stores a per-column message. As in setValue, unknown names are ignored.
			if ( name.equals( "DOCSUBTYPE" ) ){
				this.msgDOCSUBTYPE = value;
			}
			if ( name.equals( "SUBTYPDESC" ) ){
				this.msgSUBTYPDESC = value;
			}
			if ( name.equals( "ACTIVE" ) ){
				this.msgACTIVE = value;
			}
			if ( name.equals( "CALCULA001" ) ){
				this.msgCALCULA001 = value;
			}
		}
	}
	/*------------------------------------------------------------*/
	public class Page extends PageAttr{

		/* ---------------  search values  ---------------*/

		private String rls_DOCSUBTYPE = "";  /* Searching Relation Value, a variable for application */
		private String val_DOCSUBTYPE = "";  /* Searching Singular Value, a variable for application */
		private String rls_SUBTYPDESC = "";  /* Searching Relation Value, a variable for application */
		private String val_SUBTYPDESC = "";  /* Searching Singular Value, a variable for application */
		private String rls_ACTIVE = "";  /* Searching Relation Value, a variable for application */
		private String val_ACTIVE = "";  /* Searching Singular Value, a variable for application */
		private String rls_CALCULA001 = "";  /* Searching Relation Value, a variable for application */
		private String val_CALCULA001 = "";  /* Searching Singular Value, a variable for application */
		private List<AppFieldMnt> fieldsMnt;

		public Page(){
			// The SQL sources are set in the constructor, so they are present before any query is
			// built. setFiles reads the enclosing servlet's _appConfigGrid, which is why Page is
			// an inner class.
			setFiles();
		}

		/*********************************************************************
		 * Applies the search relation and value of each field.
		 * @param fields
		 */
		public void setAdvSearchValues( List<AppField> fields ){
			// Passes each column's relation/value pair to the inherited setSearchValue, which
			// matches the column in fields by name.
			setSearchValue( fields, "DOCSUBTYPE", rls_DOCSUBTYPE, val_DOCSUBTYPE );
			setSearchValue( fields, "SUBTYPDESC", rls_SUBTYPDESC, val_SUBTYPDESC );
			setSearchValue( fields, "ACTIVE", rls_ACTIVE, val_ACTIVE );
			setSearchValue( fields, "CALCULA001", rls_CALCULA001, val_CALCULA001 );
		}

		/*-------- getter / setter for advanced search  -----*/
		public String getRls_DOCSUBTYPE(){ return rls_DOCSUBTYPE; }
		public void   setRls_DOCSUBTYPE( String rls ){ this.rls_DOCSUBTYPE = rls; }
		public String getVal_DOCSUBTYPE(){ return val_DOCSUBTYPE; }
		public void   setVal_DOCSUBTYPE( String val ){ this.val_DOCSUBTYPE = val; }
		public String getRls_SUBTYPDESC(){ return rls_SUBTYPDESC; }
		public void   setRls_SUBTYPDESC( String rls ){ this.rls_SUBTYPDESC = rls; }
		public String getVal_SUBTYPDESC(){ return val_SUBTYPDESC; }
		public void   setVal_SUBTYPDESC( String val ){ this.val_SUBTYPDESC = val; }
		public String getRls_ACTIVE(){ return rls_ACTIVE; }
		public void   setRls_ACTIVE( String rls ){ this.rls_ACTIVE = rls; }
		public String getVal_ACTIVE(){ return val_ACTIVE; }
		public void   setVal_ACTIVE( String val ){ this.val_ACTIVE = val; }
		public String getRls_CALCULA001(){ return rls_CALCULA001; }
		public void   setRls_CALCULA001( String rls ){ this.rls_CALCULA001 = rls; }
		public String getVal_CALCULA001(){ return val_CALCULA001; }
		public void   setVal_CALCULA001( String val ){ this.val_CALCULA001 = val; }

		/**
		 *  fields: the list of the application display and mapping fields
		 *          and their attributes.
		 */
		public List<AppField> appFields(){
			// Builds two parallel lists, one entry per column in the same order, and resets
			// fieldsMnt on every call.
			AppField fld    = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();

			// DOCSUBTYPE is declared as key 1 in ascending order, which makes it the sort and
			// identity column of the grid.
			fld = new AppField( "DOCSUBTYPE", 10, "  ", "B", " ", " ", 1, "", "Category", "" );
			fldMnt = new AppFieldMnt( fld );
			fld.setKey( 1, "ASC", null, null );
			fldMnt.setMntAttr( "", false, "NE", "*blank", true, false );
			fields.add( fld );
			fieldsMnt.add( fldMnt );


			// SUBTYPDESC takes the same maintenance attributes as DOCSUBTYPE but no key.
			fld = new AppField( "SUBTYPDESC", 99, "  ", "B", " ", " ", 1, "", "Category Description", "" );
			fldMnt = new AppFieldMnt( fld );
			fldMnt.setMntAttr( "", false, "NE", "*blank", true, false );
			fields.add( fld );
			fieldsMnt.add( fldMnt );


			// ACTIVE is one character wide, and "Y" is the first value passed to its maintenance
			// attributes.
			fld = new AppField( "ACTIVE", 1, "  ", "B", " ", " ", 1, "", "Active?", "" );
			fldMnt = new AppFieldMnt( fld );
			fldMnt.setMntAttr( "Y", false, "", "", false, false );
			fields.add( fld );
			fieldsMnt.add( fldMnt );


			// CALCULA001 uses "O" and 0 where the stored columns use "B" and 1, and it carries a
			// calculation instead of a table column. Tracing the rule: a row with ACTIVE 'N' or
			// blank fails the EQ test and gets 'No'.
			fld = new AppField( "CALCULA001", 5, "  ", "O", " ", " ", 0, "", "Yes or No", "" );
			fldMnt = new AppFieldMnt( fld );
			// SQL calculation: 'Yes' when ACTIVE is 'Y', otherwise 'No'
			fld.setCalc( true, "sql calc", "sql", "N" );
			fld.setCalc( "T01.[ACTIVE];EQ;'Y';;1", "'Yes'" );
			fld.setCalc( "", "'No'" );
			fldMnt.setMntAttr( "", false, "", "", false, false );
			fields.add( fld );
			fieldsMnt.add( fldMnt );

			// Called once all four columns are added, with the full list.
			addLogicals( fields );
			return fields;
		}

		/**
		 * Sets the main file, joins, WHERE statement, logical files
		 * and logical fields of the application.
		 */
		void setFiles(){
			// The main file is always at index 0; join files would follow from index 1, but none
			// are defined here.
			String sqlFile     = "WELTEVAN.MRCDOC3 T01";           /* the main sql file*/
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String   sqlJoinType = null;

			String []   logicals = new String[]{ };
			String []   logicalFields = new String[]{ };
			String[][]  sqlWhere = null;

			/* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -  */

			sqlFiles = new ArrayList<String>();
			sqlFiles.add( 0, sqlFile );

			if ( sqlJoinFile != null ){
				for ( int i=0; i<sqlJoinFile.length; i++ ){
					sqlFiles.add( i+1, sqlJoinFile[ i ] );
				}
			}

			this.sqlJoinType = sqlJoinType;

			// A matching_records setting of 1 forces " inner join", even though no join type is
			// set above.
			if ( _appConfigGrid.matching_records == 1 ){
				this.sqlJoinType = " inner join";
			}

			this.sqlJoins = sqlJoins;

			this.sqlWhere = sqlWhere;

			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
	}

    protected void retrievalEnd( HttpServletRequest request, HttpServletResponse response, 
                                 PageAttrGrid attr, Map<String, Object> pageDataMap ){
        // Sets up conditional navigation on the page data once retrieval finishes.
        ConditionalNav nav = new ConditionalNav(); 
        nav.setNavobj( pageDataMap, request, 4, null );
    }
}
