/*
 * Reads and writes the records behind one maintenance page, where a main table may be joined to
 * secondary tables. The constructor splits the page's AppField list by table, adds link-key clones
 * to each secondary table and builds one DBMaintainerTable per table. process() then either
 * applies an add, update or delete, or reads a page of main rows and left-joins each secondary
 * table onto them row by row. The result is a string grid in screen order, with snapshots stored
 * in the session. The pstmt and rs slots are indexed by 1-based table number, tables is 0-based,
 * and both SQL building and result reading pass values through the shared AppField objects.
 * disconnect or destroy closes every slot and the connection when the page is done.
 */
package com.dalvalix.servlet;

import com.dalvalix.common.MrcMsg;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.DBMaintainerTable;
import com.dalvalix.sql.MrcResultSet;
import com.dalvalix.sql.MrcSQLObject;
import com.dalvalix.sql.MrcSQLStmt;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One instance serves one page request; its fields carry the query and result state from the
 * constructor through process() to disconnect.
 */
public class Maintainer {

	private static final Logger	log = org.apache.logging.log4j.LogManager.getLogger(Maintainer.class);
	private MrcPage 		myPage;
	Connection 			connection;
	private String[][]		dataTable;
	/**
	 * process() turns 7 and 8 into 0, treats values above 3 as writes and values below 3 as reads;
	 * with 3 it runs no query at all.
	 */
	public int			action; 	 //  4=Add; 5=Update; 6=Delete;
	/**
	 * Both arrays have numOfTable+1 slots so a 1-based table number indexes them directly;
	 * updateDB always closes and nulls its table's slots before returning.
	 */
	PreparedStatement pstmt[];
	ResultSet rs[]; 
	int 				rows; 
	int				    columns;
	int				    numOfTable;
	/**
	 * Shares the page's statement array when the page has one; slot i holds the last query text
	 * built for table i, and process() copies table 1's text into slot 0.
	 */
	public String       stmtStr[];
	List				sqlFiles;
	String				joinedTable_fieldNames[][];
	boolean 			hasJoinFile; 
	String				sqlJoins[];
	public String		sqlWhere[][]; 
	/**
	 * Slot i lists the main-table fields that table i is joined on, in join-condition order;
	 * getLinkValuesStr concatenates their values.
	 */
	List				linkFields[];
	/**
	 * For every non-calculated field, in table order, this holds the field's sequence, i.e. its
	 * screen column; resetTable uses it to put query columns back in screen order.
	 */
	int					fieldIndex[];
	int					searchKeysNumber;
	public MrcSQLStmt	stmtObject;
	public boolean		successful;
	/**
	 * Allocated fresh for each secondary table during a write; updateDB case 5 sets slot 0 so the
	 * add that follows is skipped.
	 */
	boolean				toUpdate[]; 		// true = second file record already updated, so not to be added
	/**
	 * Zero-based, so tables[i] describes table number i+1.
	 */
	DBMaintainerTable 	tables[];      	//	for each table to store definitions in one object
	/**
	 * After a read it is advanced past the rows just read, so it points at the next page.
	 */
	int 				recpos; // recpos start with 0. 
	int 				tableRows;
	int 				currentRow; 
	/**
	 * getSingleTable clears it when the result set runs out, which ends the match scan in
	 * getLeftJoinedTable.
	 */
	boolean				startjoin; 
	String				prefix;
	HttpSession			session;
	boolean 			isEditable[];
	int					errCode;
	String				errStr;

	
	// Parameterized constructor
	public Maintainer(MrcPage myPage) {
		// The page must already have its connection, app definition and field list set, because
		// setVars reads all of them straight away.
		this.myPage = myPage;
		setVars();
	}

	public Maintainer(MrcPage myPage, boolean isWorkwith) {
		this.myPage = myPage;
		setVars();
	}

	/**
	 * Set local variables
	 */
	 void setVars() {
		connection = myPage.getMyConnection();
		stmtObject = MrcSQLObject.getSQLStmtObject(myPage,null,null,null);
		action = myPage.action;
		numOfTable = myPage.app.numOfTable;
		
		recpos = myPage.recpos;
		rows = myPage.max_rows;
		// Each slot later holds, for one screen row, the record position of that row in each
		// table.
		if (myPage.row_Vector == null)
			 myPage.row_Vector = new Vector[myPage.max_rows];
		 
		// Reusing the page's array means queries built here are visible to the page afterwards.
		if (myPage.sqlStatement == null) 
			stmtStr = new String[numOfTable+1];
		else
			this.stmtStr = myPage.sqlStatement;
		
		prefix = myPage.app._prefix;
		session = myPage.session;
		
		
		pstmt = new PreparedStatement[numOfTable+1];		
		rs = new ResultSet[numOfTable+1]; 
		
		sqlFiles = myPage.app.sqlFiles;
		sqlJoins = myPage.app.sqlJoins;
		sqlWhere = myPage.app.sqlWhere;
		columns = myPage.myAppFields.size();
		hasJoinFile = (myPage.app.sqlJoins != null);
		
		// Arrays are sized numOfTable+1 so table numbers start at 1; slot 0 of myAppFields1 is
		// replaced by the full field list when there are joins.
		joinedTable_fieldNames = new String[numOfTable+1][columns];
		linkFields = new List[numOfTable+1]; //  base is 1 
		myPage.myAppFields1 = new List[numOfTable+1]; // base 1

		for (int i=0; i <= numOfTable; i++) {		
			linkFields[i] = new ArrayList();
			myPage.myAppFields1[i] = new ArrayList();
		}
		fieldIndex = new int[columns];
		
		// Order matters: createTables passes in the per-table lists and link lists that
		// setTableFields fills, and setAppFieldAutoSeqStmt walks the tables that createTables
		// builds.
		setTableFields(); //  get table fields and linkfield ...
		tables = createTables();
		setAppFieldAutoSeqStmt();

	    isEditable = getIsEditable(myPage.myAppFields) ;
	 }

	/**
	 * Get the editable flags of the given fields
	 *  @return editable flags
	 */
	boolean[] getIsEditable(List appfields) {
		// Flags are kept in myAppFields order so they line up with grid columns in the
		// concurrent-change check.
		int len = appfields.size();
		boolean[] result = new boolean[len];
		for (int i=0; i < len; i++) {
			result[i] = ((AppField)appfields.get(i)).isEditable;
		}
		return result;
	}

	/**
	 * create table objects
	 */
	DBMaintainerTable[] createTables() {
		// Each table gets its own field list and link list from slot i+1; page-level where
		// conditions go only to the main table.
		tables = new DBMaintainerTable[numOfTable];
		
		for (int i = 0; i < numOfTable; i++) {
			tables[i] = new DBMaintainerTable(myPage,(String)sqlFiles.get(i), myPage.myAppFields1[i+1], linkFields[i+1], myPage.caseSensitive);
		}
		
		if (sqlWhere != null && sqlWhere.length > 0) {
			tables[0].sqlWhere = sqlWhere;
		}
		return tables;
	}

     /**
     * set work (d/b) value for all fields
     * appFields could be myAppFields or ..[1]
     */
    public void setFieldDBWorkValue(List appFields) {

	    // Copies each field's value into its work value through setValue2, then refreshes the link
	    // keys of the secondary tables from their main fields.
	    Iterator iter = appFields.iterator();
	    while (iter.hasNext()) {
		
		    AppField fld = ((AppField)iter.next());
			fld.setValue2(fld.value); 
	    }
	    setLinkFieldValues();
    }

	/**
	 * set link values for all fields
	 */
	void setLinkFieldValues() {

		// Relies on the first numOfKeys fields of each secondary table being the link clones that
		// setTableLinkFields put at the front of the list.
		for (int i = 1; i < tables.length; i++) { // table 0 excluded
			for (int j = 0; j < tables[i].numOfKeys; j++) {
				AppField fld =  (AppField)tables[i].fields.get(j);	
				AppField fld1 = MrcMethod.getFieldByName(myPage.myAppFields,fld.linkFieldName);	
		
				// All three values are copied so the clone matches its main field in whatever form
				// later SQL building reads.
				fld.value = fld1.value;		
				fld.value1 = fld1.value1;
				fld.value2 = fld1.value2;
			}				
		}
	}

	/**
	 * get table autoseq stmt for the current table 
	 * ".. *AUTOSEQ"
	 */
	void setAppFieldAutoSeqStmt() {

		// Any field whose description contains AUTOSEQ gets its step and a sequence statement
		// built for its own table.
		for (int i = 0; i < tables.length; i++) {

			for (int j = 0; j < tables[i].fields.size(); j++) {

				AppField fld =  (AppField)tables[i].fields.get(j);	
				if (fld.desc.indexOf("AUTOSEQ") >= 0) {			
					String filename = tables[i].schema + "." + tables[i].name;
					int tablename_fmt = myPage.app._appConfig.tablename_fmt;
					// With tablename_fmt 1 the table name is used without its schema qualifier.
					if (tablename_fmt == 1) filename = tables[i].name;
					fld.interval = getInterval(fld.desc);
					fld.autoSeqStmt = this.stmtObject.getAutoSeqStmt(myPage,filename,fld.name,fld.interval);
				}
			}		
		}
	}

	/**
	 * All four tags are eight characters long, so the step's digits start at pos+8. For example,
	 * "*AUTOSEQ10 ID" gives 10, while a bare "*AUTOSEQ" or a non-digit after the tag keeps the
	 * default of 1.
	 */
	int getInterval(String fldDesc) {
		int interval = 1;
		int pos = 0;

		pos = fldDesc.indexOf("*AUTOSEQ");
		if (pos < 0) pos = fldDesc.indexOf("*LASTSEQ");
		if (pos < 0) pos = fldDesc.indexOf("*SHOWSEQ");
		if (pos < 0) pos = fldDesc.indexOf("*SCNDSEQ");

		// Only an unbroken run of digits is read; the first non-digit ends it, so "*AUTOSEQ5x7"
		// gives 5.
		if (fldDesc.length() > pos+8) {
			String numStr = "";
			for (int j = pos+8; j < fldDesc.length(); j++) {
				char c = fldDesc.charAt(j);
				if (c >= 0x30 && c <= 0x39) {
					numStr = numStr + c;
				}
				else {
					break;
				}
			}
			if (numStr.length() > 0) 
				interval = Integer.parseInt(numStr);
			return interval;
		}
		return interval;
	}

	/**
	 * Store the fields per table
	 */
	void setTableFields() {

		// Sends each field to the table list it belongs to; this runs before any link clones are
		// added.
		for (int i = 0; i < columns; i++) {
			
			AppField fld = (AppField)myPage.myAppFields.get(i);

			// Key fields always go to the main table, whatever their fileNumber says.
			if (fld.isKey) {
				myPage.myAppFields1[1].add(fld);
			}
			else {
				int index = fld.fileNumber;
				if ( index == 1) {
					myPage.myAppFields1[1].add(fld);
				}
				else {
					myPage.myAppFields1[index].add(fld);
				}
			}
		}
		
		// index for all fields linked by the query
		int k=0;
		// Calculated fields get no slot because they are not query columns. For example, A (table
		// 1, sequence 0), C (calculated, sequence 1) and B (table 2, sequence 2) give [0, 2].
		for (int i = 1; i <= numOfTable; i++) {
			int len = myPage.myAppFields1[i].size();
			for (int j=0; j < len; j++) {
				AppField fld = (AppField)myPage.myAppFields1[i].get(j);
				if (!fld.isCalc)
					fieldIndex[k++] = fld.sequence;
			}
		}
 		
		// With joins, table i from 2 upwards reads its join condition from sqlJoins[i-2].
		if (hasJoinFile) {
			myPage.myAppFields1[0] = myPage.myAppFields;
			for (int i = 2; i <= numOfTable; i++) {		
				setTableLinkFields(i);
			}
		} 
	}

	/**
	 * Store the table linked field
	 *  to the linkFields array and myAppFields array
	 */
	void setTableLinkFields(int table_index) {
		
		// Each condition is split on " AND " into terms. For each term, name1 is the side that
		// must carry this table's alias, and name is the other side, a main-table column.
		int kk = 0;
		String cond[] = (MrcMethod.getTokens(myPage.app.sqlJoins[table_index-2] , " AND "));

		for (int i = 0; i < cond.length; i++) {
			String name = MrcMethod.getSubstring(cond[i],"=",null).trim(); 
			String name1 = MrcMethod.getSubstring(cond[i],null,"=").trim(); 

			// Terms that do not name this table's alias are ignored.
			if (name1.startsWith(MrcMethod.getTableAlias("T",table_index)+".")) {
				// Drops a four-character prefix such as T01., so this only fits aliases of that
				// length.
				name = name.substring(4); //T01.
				name1 = name1.substring(4); // T01.
				
				AppField fld = MrcMethod.getFieldByName(myPage.myAppFields,name);
				linkFields[table_index].add(fld);	
				
				// The main field is cloned into a key of the secondary table, named after the
				// secondary column, with linkFieldName pointing back so setLinkFieldValues can
				// copy values into it.
				AppField fld1 = (AppField )fld.clone();
				fld1.isKey = true;
				fld1.name = name1;
				fld1.linkFieldName = name;
				fld1.isLinkField = true;

				//handle lookup field
				AppField secondary_fld =  MrcMethod.getFieldByName(myPage.myAppFields,name1);
				if (secondary_fld != null && secondary_fld.isLogical && secondary_fld.logicalExpr != null) {
					fld1.name = secondary_fld.logicalExpr;
					fld1.isLogical = true; 
					fld1.logicalExpr = secondary_fld.logicalExpr;
				}
				// A name with "(" or CONCAT after its first character counts as an expression; any
				// other name has its logical flags cleared.
				if (fld1.name.indexOf("(") > 0 || fld1.name.toUpperCase().indexOf("CONCAT") > 0 ) {
					fld1.isLogical = true; 		
				}
				else {
					fld1.isLogical = false;	
					fld1.logicalExpr = null;
				}
				// Inserting at kk keeps the link keys first and in join order, which
				// setLinkFieldValues and setFieldWorkValue depend on.
				myPage.myAppFields1[table_index].add(kk++, fld1); 			
			}
		}
	}

	/**
	 * Create current Query Statement for rs
	 */
	String createQueryStatement(int table_index, boolean upd) {

		String sql = "";

		// With action 3 the text is empty; either way it is stored in stmtStr so later steps reuse
		// it.
		if (action != 3) { sql = getSingleTableQueryStmt( table_index, upd); } 
	
		stmtStr[table_index] = sql;
		
		return sql;
	}

	/**
	 * Gets a single table query string
	 * @param table_index
	 */
	String getSingleTableQueryStmt(int table_index, boolean upd) {

		// Table numbers are 1-based but tables is 0-based.
		return tables[table_index-1].getQueryStrStmt(myPage, stmtObject, rows, upd);
	}	
	
	/**
	 * record sets 
	 * @return dataTable
	 */
	public String[][] getRecords() { return dataTable; } 

	/**
	 * Processing method 
	 * <P> Main processing method
	 *  <br>- brings data to the jsp page; update file @ request
	 * @return 0=successful; 1=deleted; 2=DB update error; 3=record changed; 4=records read; 5=no record
	 */
	public int process() {
        
		// Stays 0 after a successful write, or when action is 3 and nothing runs.
		int result = 0;
		// Blank key (7) and blank form (8) are run as a plain read; 7 also sets mode VK, and the
		// end of the method restores it.
		if (action == 8  || action == 7) { // Blank Key or Blank Form
			if (action == 7) {
				myPage.actionmode.setAction_Modes(myPage.action,"VK"); 
			}
			
			action = 0;
		}
			
		// On a reload the 1-based recpos request parameter is used, so recpos=5 becomes 4;
		// otherwise getRecPos derives it from the action and the page size.
		if (myPage.reloaded || myPage._queryto_update) {
			recpos = MrcMethod.getParamValue(myPage.request,"recpos",0);
			if (recpos > 0)
				recpos--; // base 0
		}
		else {
				recpos = MrcMethod.getRecPos(action,recpos,rows);			
		}
	
		// The main query is built once; slots 0 and 1 then hold the same text.
		stmtStr[0] = stmtStr[1] = createQueryStatement(1,false);

		if (action > 3) { //add, update, delete

			successful = true;	
			// Snapshots the work values before the re-read. getSingleTable overwrites value2 with
			// database values, and setUserInputValues restores them afterwards.
			dataTable = getUserInputValues(); //myPage.myAppFields
			int position = 0;	

			if (action > 4) { //update, delete
				// The first screen row's main-table position is converted by getRecPos and then
				// made 1-based; a row with no position (-1) ends up as 0.
				position =	getPosition(	action,	rows, 0,  1, myPage.row_Vector);
				position++; // base 1
			}

			String dataTable1[][] = null;
			if (action !=4) { //update, delete
				// Re-reads the current rows and joins so they can be compared with the session
				// snapshot.
				dataTable1 = getLastResultSets( position-1);
			}
			if (action != 4) {
				if (rs[1] != null && dataTable1 != null && dataTable1.length > 0) {

						//To avoid concurrent update
					if(MrcMethod.notChangedYet(prefix+"_"+numOfTable, dataTable1.length, this.isEditable,  dataTable1, session, null) != 0)	{
						successful = false; // compare value2 with DB data
						myPage.setLocaleMsg("record-has-changed", "This record has changed since you selected it. Please try again.");
						errCode = 11;
					}
					else {
						setUserInputValues( dataTable);     //setWorkValues
					}
				}
				else {
					successful = false;
					errCode = 23;
					myPage.setLocaleMsg("record-already-deleted", "This record has been deleted since you selected it. Please try again.");
				}
			}
			//execute db actions
			if (successful) {	
				// Table 1 gets the requested action. A secondary table is updated when a linked
				// row exists and added otherwise, or deleted only if a row exists.
				for (int i = 1; i < numOfTable+1; i++) {
					
					// With act_rule1 0, only the main table is written.
					if ( i > 1 && myPage.act_rule1 == 0)
						break;
					if (i == 1) {
						errStr = updateDB(action, i, stmtStr[i], position); 
					}
					else {
						//	2. Add or update
						if (action == 4 || action == 5) {
							// Fresh flag per table so an update of one table cannot suppress the
							// add of the next.
							toUpdate = new  boolean[1]; 
							
							if (rs[i] != null && stmtObject.absolute(myPage, rs[i], 1))	{
									errStr = updateDB(5, i, stmtStr[i], 1);				
							}
							// Stops at the first error so later tables are not written.
							if (!MrcMethod.checkErrMsg(errCode,errStr)) {
								successful = false; 
								break;
							}
							// No linked row was updated, so try inserting one; updateDB decides
							// whether duplicates block it.
							if (! toUpdate[0]) { // check duplicate 
								errStr = updateDB(4, i, stmtStr[i], 0);
							}
						}
						//	2. Delete
						else { 
							if (rs[i] != null && stmtObject.absolute(myPage, rs[i], 1))	{
								errStr = updateDB(6, i, stmtStr[i], 1);
							}
						}
					}
					if (!MrcMethod.checkErrMsg(errCode,errStr)) {
						successful = false; 
						break;
					}
				} // for
			}
		
			if (successful) {
				result = 0; 
			}
			else {
				// errCode 23 maps to 1 and 11 maps to 3; any other failure maps to 2, and the mode
				// is reset to UR.
				if (errCode == 23) {
					result = 1;
				}
				else if (errCode == 11) {
					result = 3;
				}
				else {
					result = 2;
				}
				// reset the action
				myPage.actionmode.setAction_Modes(action,"UR");
			}		
		}		

		// After a write no rows are read: success ends with a blank grid, failure keeps the
		// one-row input snapshot.
		if (action < 3) { //view records
			
			// Re-executes the main query into slot 1, then moves to recpos so reading starts on
			// the requested page.
			beforeFirst(stmtStr[1],false,1);
			
			if ( stmtObject.absolute(myPage,rs[1],recpos)) { }

			if (rs[1] != null) {
				// Each screen row gets a fresh vector; element k will hold the row's position in
				// table k+1, or -1 when no joined row matched.
				for (int i=0; i < rows; i++)
					myPage.row_Vector[i] = new Vector(numOfTable);			
				dataTable = getSingleTable(1,rows,tables[0].rsCols,rs[1]);
				
				if (dataTable.length > 0) {
					// prefix_1 holds the main rows, and each prefix_i holds the table after
					// joining table i, which the write path later compares against.
					MrcMethod.storeTable(prefix+"_1",dataTable.length,null, dataTable, session);//  After set fieldDBWorkValue
					
					for (int i=0; i <  dataTable.length; i++) {
						// Absolute main-table position: with recpos 20 the rows get 20, 21 and so
						// on.
						myPage.row_Vector[i].addElement(new Integer(recpos+i));//  after storeTable()
					}
					for (int i = 2; i < numOfTable+1; i++) {
						rs[i] = getResultSet(dataTable, i,	connection, false ); 
						if (rs[i] != null) {
							dataTable = getJoinedTable( dataTable, 1,	rs[i], i);
							MrcMethod.storeTable(prefix+"_"+i,dataTable.length,null, dataTable, session); 
						}
					}
					tableRows = dataTable.length;
					// Moves recpos past the page just read, so the next call continues after it.
					recpos += tableRows;

					if (tableRows > 0) {
						currentRow = tableRows-1;
					}

					// Reorders query columns into screen order and pads to rows rows, leaving
					// calculated columns blank.
					dataTable = resetTable( rows, columns, dataTable, this.fieldIndex);

					result = 4;
					// In delete mode without one-step delete, the user must confirm first.
					if ( myPage.action_mode.startsWith("D") && !myPage.one_step) {
						errCode = 18;
						myPage.setLocaleMsg("confirm-delete-record", "Please confirm by clicking Accept to delete this record.");
					}
				}
				else {
					// Nothing matched, so the position counters are reset and result 5 is
					// returned.
					recpos = 0;
					currentRow = 0;
					tableRows = 0;
					result = 5;
					// When slnk is 1 the page switches action: to add (4, mode AVK) if _goto_add
					// is set, allow_add is below 2 and the mode starts with U; otherwise to update
					// 5 or delete 6 according to the mode.
					if (myPage.slnk==1) {
						errCode = 10;
						if (myPage._goto_add && myPage.app._appConfig.allow_add < 2 && myPage.action_mode.startsWith("U")) {
							myPage.action = 4;
							myPage.action_mode = "AVK";
							errCode = 47;
							myPage.setLocaleMsg("no-record-toadd", "No such record. Please add it now.");
						}
						else {
							myPage.action = myPage.action_mode.startsWith("U")? 5: 6;
							myPage.setLocaleMsg("record-does-not-exist", "This record does not exist.");
						}
						myPage.actionmode.setAction_Modes(myPage.action,"VK");
					}
					else {
						myPage.setLocaleMsg("record-does-not-exist", "This record does not exist.");
					}

				}

				// A plain read that found rows moves the page into the update mode derived from
				// the current mode plus Q.
				if (tableRows > 0 && action == 0) {
					myPage.actionmode.setAction_Modes(	myPage.actionmode.getUpdateAction(myPage.action_mode+"Q"),	"UR");
				}

				//save the last dataTable for work_with pagination
				String dt[][] = new String[tableRows][columns];
			
				// Copies only the rows actually read, so the stored table has tableRows rows, not
				// the padded page size.
				for (int i = 0; i < tableRows; i++) {
					for (int j = 0; j < columns; j++) {
						dt[i][j] = dataTable[i][j];
					}
				}
				MrcMethod.storeFinaleTable(prefix,dt, session);
				
			} 
		} 	
		
		// Only a successful write or action 3 reaches here with 0, and both show an empty form.
		if (result == 0) { 
			dataTable = setBlankTable(rows,columns); 
		}

		// Undoes the reset of a blank-key request made at the start of the method.
		if (myPage.actionmode.action == 7) {
			myPage.actionmode.setAction_Modes(7,"VK");
			this.action = 7;
		}

		return result;	
	}

	/**
	 * Create a table filled with blank strings
	 */
	String[][] setBlankTable(int rows, int columns) {

		// Every cell is "" and none is null, so the page can print the grid directly.
		String[][] resultData = new String[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				resultData[i][j] = "";
			}
		}

		return resultData;
	}

	/**
	 * reset table for screen print with calculated fields
	 */
	public String[][] resetTable(int rows, int columns, String[][] dataTable, int fieldIndex[])	{

		// Grid column k goes to screen column fieldIndex[k]. With fieldIndex [0, 2] and field 1
		// calculated, row [a, b] becomes [a, "", b]; rows past the data are filled with "".
		String[][] newTable = new String[rows][columns];
		for (int i = 0; i < rows; i++) {
			int k = 0;
			for (int j = 0; j < columns; j++) {
				AppField fld =  (AppField)myPage.myAppFields.get(j);
				if  (fld.isCalc) {
					newTable[i][fld.sequence] = "";
				}
				else {
					// Works because joined rows append each secondary table's non-key columns in
					// the same table order used to build fieldIndex.
					newTable[i][fieldIndex[k]] = i < dataTable.length ? dataTable[i][k] : "";
					k++;
				}
			}
		}
		
		return newTable;	
	}

	/**
	 * Get the last result sets (not rs but as String[][])
	 *  @return table
	 */
	String[][] getLastResultSets(int position) {
		
		// Same read-and-join path as the display read, but with the update flag set, no session
		// storage and no change to recpos.
		String dataTable1[][] = null;

		beforeFirst(stmtStr[1],true,1);

		if (rs[1] != null) {
			
			// Only update and delete move to the selected position; otherwise reading starts at
			// the top.
			if ( action > 4 && stmtObject.absolute(myPage,rs[1],position)) {
			}
			dataTable1 = getSingleTable(1,rows,tables[0].columns,rs[1]);
			if (dataTable1.length > 0) {
				// Secondary tables are queried with the link values left by reading the main row.
				for (int i = 2; i < numOfTable+1; i++) {
					rs[i] = getResultSet(dataTable1, i,	connection, true ); 
					if (rs[i] != null)
						dataTable1 = getJoinedTable( dataTable1, 1,	rs[i], i);
				}  
			}
		}

		return dataTable1;
	}

	/**
	 * Joined Table methods 
	 * In file link case
	 * @param table1
	 * @param joinType; 1 == left join in current case
	 * @param table2
	 */
	String[][] getJoinedTable(String[][] table1, int joinType, ResultSet table2, int tablen) {
		
		String[][] result = null;
		
		// Only left join (1) is handled; any other type returns null.
		switch (joinType) {
			case 1:
				result = getLeftJoinedTable(table1, table2,tablen);
				break;		

		}
		
		return result;		
	}

	/**
	 * Joined Table methods 
	 * In file link case
	 * @param table1   in String[][] type
	 * @param rs2      
	 */
	String[][] getLeftJoinedTable(String[][] table1, ResultSet rs2, int table_index) {

		// Width drops the secondary table's link columns, which repeat main values: 5 main columns
		// plus 4 columns with 1 link gives 8.
		int table2_cols = tables[table_index-1].rsCols; 
		int table2_key_cols = tables[table_index-1].linkFields.size();
		int cols = table1[0].length + table2_cols - table2_key_cols;
		int rows = table1.length;
		String[][] result = new String[rows][cols];	

		//compare linked values
		int j = 0;
		for (int i=0; i < rows; i++) {
			boolean matched = false;
			// Both compared strings come from this table's link fields; the second is taken after
			// getSingleTable has loaded the next secondary row through setFieldWorkValue.
			String table1_linkValueStr = getLinkValuesStr(table_index);
			startjoin = true;
			
			if (action == 4) {//  Add
				myPage.row_Vector[i] = new Vector(numOfTable); 
			}
			
			// Reads one secondary row at a time until a match or until rs2 runs out, in which case
			// getSingleTable clears startjoin.
			do {
				String[][] table2 = getSingleTable(	table_index,  1, table2_cols,  rs2); //put link values
				
				if  (table2.length > 0) {
					String table2_keyValueStr = getLinkValuesStr(table_index);
					if( table1_linkValueStr != null  && table1_linkValueStr.compareTo(table2_keyValueStr) == 0) { // matched
						int k = 0;
						matched = true;
						for ( k=0; k < table1[0].length; k++) {
							result[i][k] = table1[i][k];
						}
						for (int l=table2_key_cols; l < table2[0].length; l++) { // not repeat the key fields
							result[i][k++] = table2[0][l];
						}

						// j counts secondary rows consumed across all screen rows and is recorded
						// as this row's position in table_index.
						myPage.row_Vector[i].addElement(new Integer(j));
					}
					j++;
				} 
				else {
					break;
				}			
			} while ( !matched  && startjoin); // one each in queue; until join
			
			// No match: the secondary columns are blank and the position is -1, which getPosition
			// later treats as missing.
			if (! matched) {
				
				int k;
				for ( k=0; k < table1[0].length; k++) {
					result[i][k] = table1[i][k];
				}
				for (int l=k; l < cols; l++) { 
					result[i][l] = "";
				}

				myPage.row_Vector[i].addElement(new Integer(-1));
			}
			
			// Rewinds rs2 with position 0 before the next screen row is matched.
			stmtObject.absolute(myPage,rs2,0);
		}

		return result;
	}

	String getLinkValuesStr(int table_index) {

		String result = "";
		
		// Values are joined without a separator, in link-field order.
		int iKeys = tables[table_index-1].linkFields.size(); //  in tables, base:0  
		for (int i=0; i < iKeys; i++) {			
			result += ((AppField)tables[table_index-1].linkFields.get(i)).value;	
		}
		
		return result;
	}

	/**
	 * Get a result set for a joined file
	 */
	ResultSet getResultSet(String table[][], int table_index, Connection conn, boolean upd ) {

		// The built query is also stored in stmtStr, and the prepared statement stays in its slot
		// for updateDB cases 5 and 6 to re-run.
		String sql = createQueryStatement( table_index,	upd);
		
		MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer query in getResultSet:sql="+sql);
		
		pstmt[ table_index] = stmtObject.getprepareStatement(myPage, conn,sql,myPage.action_mode,upd, table_index);

		// A failed prepare returns null, which callers treat as no joined table.
		if (pstmt[table_index] == null)	{
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in getResultSet","sql",sql, "getprepareStatement failed");					
			return null;
		}
		else {
			// On an SQL error the slot keeps its previous content, and that is what gets returned.
			try {
				rs[table_index] = pstmt[table_index].executeQuery();
			} catch (SQLException e) {			
				e.printStackTrace();
					myPage.errMsg.setRuntimemsg("SQLException:"	+e.getMessage()); 
					if (myPage.debug > 0)   MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer query in getResultSet","sql",sql,e); 
			}
		}
		
		return rs[ table_index];
	}

	/**
	 * Get a single table string array from rs
	 */
	String[][] getSingleTable(int table_index, int max_rows, int cols, ResultSet rs) {

		// Reads up to max_rows rows by column position, turning null values into "". For a
		// secondary table with no rows at all it returns one placeholder row, with "0" in type-0
		// columns and "" elsewhere.
		String[][] resultData = new String[max_rows][cols];
		
		int[] fieldTypes = tables[table_index-1].rsColsType;
		List fields =  tables[table_index-1].resultSetFields;
		int i = 0;
		try {
			for (i = 0; i < max_rows; i++) { // 
				
				if (rs.next()) {
					//sequentially returned, so loop through rs for this row:
					for (int j = 0; j < cols; j++)	{                         
						//get each field's value
						AppField fld = (AppField)fields.get(j);
						resultData[i][j] = MrcResultSet.getFieldValue(rs, j+1, fld, myPage.app.datetime);
						if (resultData[i][j] == null) resultData[i][j] = "";
					}
				}
				else {
					//no more rows                
					startjoin = false;                
					
					// The placeholder keeps the join producing a row; startjoin is already false,
					// so getLeftJoinedTable stops scanning.
					if (table_index > 1 && i == 0) {	//For joined table					
						//nothing returned: one blank row, no error reported
						for (int j = 0; j < cols; j++) {
							if (fieldTypes[j] == 0)
								resultData[i][j] = "0";
							else 
								resultData[i][j] = "";
						}
						i = 1; //  atleast one row
						break;
					} 
					else 
						break;
				}
			}			
		} catch (SQLException e) {			
			e.printStackTrace();
			myPage.errMsg.setRuntimemsg("SQLException:"	+e.getMessage()); 
			if (myPage.debug > 0)
				MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in getSingleTable", e); 			
		}

		//keep only the rows actually read
		String[][] resultData1 = new String[i][cols];
		// After an SQL error the rows read before it are still kept; with max_rows 10 and 3 rows,
		// the result is 3 rows.
		for (int j = 0; j < i; j++) {
			resultData1[j] = resultData[j];
		}

		//set fields value for later use
		if (i > 0)
			setFieldWorkValue(table_index-1, resultData1);

		return resultData1;
	}

	/**
	 * set work (d/b) value for a single table record
	 */
	void setFieldWorkValue( int table_index, String[][] data) {		

		// table_index here is 0-based. The main table loads every column, secondary tables skip
		// their leading link keys, and only the first data row is used.
		for (int j=(table_index == 0 ? 0 : tables[table_index].numOfKeys); j < tables[table_index].rsCols; j++) {
			
			AppField fld =  (AppField)tables[table_index].fields.get(j);			
			
			fld.value = data[0][j];
			
			fld.setValue2(fld.value); 				
		}
	}

	/**
	 * Get selected record record position: 
	 * @param row_index for dataTable
	 * @param table_index
	 * @param rowVector
	 * @return return the record position
	 */
	int getPosition(int action, int rows, int row_index, int table_index, Vector[] rowVector) {

		// The row's vector element for the table gives a 0-based position; -1 (no joined row) is
		// returned as is.
		int pos = ((Integer)(rowVector[row_index].elementAt(table_index-1))).intValue(); //base 0

		if (pos < 0) 
			return -1;
		else 
			return MrcMethod.getRecPos(action, pos, rows);
	}

	/**
	 * update database 
	 * @param type:       add, update, delete
	 * @param table_index
	 * @param sql_state
	 * @param position
	 * @return error message or blank
	 */
	String updateDB( int type, int table_index,	String sql_state, int position) {

		// Returns "" on success or when skipped, otherwise the error text; the finally block
		// always closes this table's slots, so callers must not reuse them afterwards.
		if ( table_index > 1 && myPage.act_rule1 == 0)
				return ""; 

		String result = "";
		String updateStr = "";
		
		try {
			switch (type) {	
				case 4: //add     

					// Duplicate checks apply only while allow_add is below 2.
					boolean toAdd[] = new boolean[1];
					if (myPage.app._appConfig.allow_add < 2) {
						// A secondary row is added only when at least one key and one non-key
						// editable value are filled and no update happened; allow_add 1 allows
						// duplicates.
						if (myPage.act_rule == 2 && table_index > 1) {   // Add new file
							boolean dupli = false;
							for (int i=0; i < 1; i++) {
								toAdd[i] = toAddByNonKeyValues( table_index-1);
								if (toUpdate != null && toAdd[i]) {
									toAdd[i] = !toUpdate[i];	
								}
								
								// Re-queries with the current link values to find an existing row.
								if (toAdd[i]) {
									sql_state = createQueryStatement(table_index, false);
									beforeFirst(sql_state,false,table_index);
									
									if (rs[table_index].next() && myPage.app._appConfig.allow_add != 1) {
										toAdd[i] = false;		
										dupli = true;
									}
								}
							}
							//  set errMsg
							if (dupli && myPage.app._appConfig.allow_add != 1) {
								myPage.setLocaleMsg("record-already-exists", "This record already exists.");
								break;
							}
						}
						else {   
							
							// Re-runs the given query; if a row exists and allow_add is 0, the add
							// is refused unless a sequence field can supply a new key.
							beforeFirst(sql_state,false, table_index);
							
							// With allow_add 1 duplicate keys are inserted anyway.
							if (rs[table_index].next() && myPage.app._appConfig.allow_add == 0) { 
								
								// checkAutoseq writes a fresh sequence value into the first
								// AUTOSEQ field, so the insert goes ahead with a new key instead
								// of failing with errCode 9.
								boolean hasAutoseq = checkAutoseq();
								if (!hasAutoseq) {
									myPage.setLocaleMsg("record-already-exists","This record already exists." ); 
									errCode = 9;
									break; 
								}
							}
						}
					}
					// The main table is always inserted; a secondary table only when act_rule is 2
					// and the checks above allowed it.
					for (int i=0; i < 1; i++) {
						if (table_index == 1 || (myPage.act_rule == 2 && toAdd[i])) {    
							updateStr = stmtObject.getAddSqlStatement(myPage,tables[table_index-1], myPage.caseSensitive);
							
							MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer in updateDB for inserting: sql="+updateStr);
							
							if (updateStr == null) break;
						
							pstmt[table_index] = stmtObject.getprepareStatement(myPage,connection,updateStr,myPage.action_mode,true,table_index);
							if (pstmt[table_index] == null) {
								result = myPage.errMsg.getCatchedmsg();
								myPage.errMsg.setRuntimemsg(result); 
							}
							else {
									log.info("updateStr=" + updateStr);
									pstmt[table_index].executeUpdate();
							}
							// Writes any pending upload once the insert has been attempted.
							if (myPage.fileUploader != null) {
								myPage.fileUploader.writeUploadFile();
							}
						}
					}
					break; 

				case 5: // update 				
					// Re-runs the query already prepared in this slot, so a preceding beforeFirst
					// or getResultSet for this table is required. A secondary table uses its first
					// row and sets toUpdate; the main table uses the selected position.
					rs[table_index] = pstmt[table_index].executeQuery();
					if (table_index > 1) {
						if (stmtObject.absolute(myPage, rs[table_index], 1)) {}
						if (toUpdate != null) 
							toUpdate[0] = true; 
					}
					else
						if (stmtObject.absolute(myPage, rs[table_index], position)) {}
							
					// The update statement is built from the positioned row; allow_update 0 is
					// passed as a flag.
					updateStr = stmtObject.getUpdateSqlStatement(myPage,tables[table_index-1], myPage.caseSensitive, rs[table_index], myPage.app._appConfig.allow_update==0); 
					
					MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer in updateDB for updating: sql="+updateStr);
					if (updateStr == null) break;
					
					pstmt[table_index] = stmtObject.getprepareStatement(myPage,connection,updateStr,myPage.action_mode,true, table_index);
					if (pstmt[table_index] == null) {
						result = myPage.errMsg.getCatchedmsg();
						myPage.errMsg.setRuntimemsg(result);
						break;
					} 
					else {
						log.info("updateStr=" + updateStr);
						pstmt[table_index].executeUpdate();
					}
					
					break; 

				case 6: //	delete											
					// Same positioning as update: row 1 for secondary tables, the selected
					// position for the main table.
					rs[table_index] = pstmt[table_index].executeQuery();
					if (table_index > 1) {
						if (stmtObject.absolute(myPage, rs[table_index], 1)) {}
							
					}
					else
						if (stmtObject.absolute(myPage, rs[table_index], position)) {}					
					
					updateStr = stmtObject.getDeleteSqlStatement(myPage,tables[table_index-1], myPage.caseSensitive,  rs[table_index], myPage.app._appConfig.allow_update==0); 
					MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer in updateDB for deleting: sql="+updateStr);
					
					if (updateStr == null) break;
							
					log.info("updateStr=" + updateStr);
					pstmt[table_index] = stmtObject.getprepareStatement(myPage,connection,updateStr,myPage.action_mode,true, table_index);
					pstmt[table_index].executeUpdate();			

					break;  		
			}
		} 
		catch (SQLException e) {		
			e.printStackTrace();
			result = e.getMessage();
			myPage.errMsg.setRuntimemsg("SQLException:"+ result);
			if (myPage.debug > 0) MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer update in updateDB", "sql", updateStr, e); 		
		}
		catch (Exception e) {		
			e.printStackTrace();
			result = e.getMessage();
			myPage.errMsg.setRuntimemsg("Exception:"+ result);
			if (myPage.debug > 0) MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer update in updateDB", e); 		
		}
		finally {
			// Runs on every path, including early breaks, so no statement from this call stays
			// open.
			closeResultSet( table_index);
			closePreparedStatement( table_index);			
		}
		return result;
	}

	
	/**
	* re-executes the query so the ResultSet pointer is at the beginning
	*/
	void beforeFirst(String sql, boolean upd, int table_index) {

		// Without a connection nothing runs and the slots keep their old content.
		if (connection == null) return;
	
		log.info("beforeFirst() - sql=" + sql);	
		MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer query in beforeFirst: sql="+sql);
		
		// Overwrites the slot, so later calls for this table use this query.
		pstmt[table_index] = stmtObject.getprepareStatement( myPage, connection, sql,  myPage.action_mode, upd, table_index);
		
		if (pstmt[table_index] == null) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in beforeFirst","sql",sql, "getprepareStatement failed");			
		} 
		else {
			try {
				rs[table_index] = pstmt[table_index].executeQuery();
				
			} catch (SQLException e) {			
				e.printStackTrace();
				log.error("sql="+sql);	
				myPage.errMsg.setRuntimemsg("SQLException:"	+e.getMessage());
				if (myPage.debug > 0) MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in getResultSet", e);				
			}
		}
	}

	/**
	 * At least one keyValue and one nonKeyValue must not be blank
	 * @param table_index
	 */
	public boolean toAddByNonKeyValues( int table_index) {

		// Blank here means empty after trimming, or zero in a numeric field.
		String valstr = "";
		String keystr = "";

		for (int len = tables[table_index].fields.size(),i=0; i < len; i++) {
			AppField fld =  (AppField)tables[table_index].fields.get(i);
			// Only fields the user can edit count.
			if (fld.isEditable && fld.toEdit) { 
				String val = fld.value2.trim();
				// Numeric zero counts as blank, so "0.00" adds nothing; a non-numeric value throws
				// NumberFormatException.
				if (fld.datatype == 0) {
					val = (val.length() > 0 && Double.parseDouble(val)==0.0)  ? "" : val;
				} 
				if (fld.isKey)
					keystr = keystr + val;			
				else
					valstr = valstr + val;
			}
		}
       
		// Key "5" with non-key values "" and "0" gives false.
		return !(keystr.length() == 0 || valstr.length() == 0);
	}
 
	/**
	 * get user input values from all text boxes and store them as two-dimensional array
	 * @return dataTable
	 */
	String[][] getUserInputValues(){	

			// One row of work values in myAppFields order, the same order setUserInputValues reads
			// them back.
			int size = myPage.myAppFields.size();

			String[][] data = new String[1][size];
			for (int i=0; i < size; i++) {
				AppField fld = (AppField)myPage.myAppFields.get(i);
				data[0][i] = fld.value2; 
			}
	    return data;
	}

	/**
	 * set user input values from text boxes to AppFields
	 * used for text box values to be in db
	 * @param dataTable
	 * 				standard query columns
	 */
	void setUserInputValues( String[][] dataTable) {

		// Row 0 must have at least one entry per field in myAppFields.
		int size = myPage.myAppFields.size();
		for (int i = 0; i < size; i++) {
			AppField fld = (AppField)myPage.myAppFields.get(i);
			fld.value2 = dataTable[0][i];
		}
	}

	/**
	 * checks to see if input is blank considering double_type (0.00=0 = blank)
	 * @param valStr
	 * @param dtype 
	 * 
	 */
	public boolean isBlank(String valStr, int dtype) {

		// Null, whitespace and numeric zero are blank: ("0.0", 0) gives true and ("0.0", 1) gives
		// false; a non-numeric value with dtype 0 throws NumberFormatException.
		if (valStr != null) {
			String v = valStr.trim();
			if (v.length()>0 && (dtype != 0 || Double.parseDouble(v)!=0.0)) 
				return false;
		}
		return true;
	}

	/**
	 * get AutoSeq number according the primary key values
	 * @param fld
	 * @param baseonkey
	 * 
	 */
	public String getAutoSeq(AppField fld, boolean baseonkey, boolean auto) {

		// Passes no key list, so no WHERE clause is added.
		return getAutoSeq(fld, null, baseonkey);
	}

	public String getAutoSeq(AppField fld, List keys, boolean baseonkey) {

		String result = "";
		String sql = fld.autoSeqStmt;
		// Only numeric fields (datatype 0) get a sequence; others get "".
		if (fld.datatype != 0) return result;

		// Returns "0" when the field is not edited, when act_rule is 0 and the field belongs to a
		// secondary table, or when there is no connection.
		if (fld.toEdit) {
			if (myPage.act_rule != 0 || fld.fileNumber <= 1) {
				if (baseonkey && keys != null && keys.size() > 0) {
					sql = appandWhere(sql, keys);
				}

				MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer query in getAutoSeq: sql="+sql);

				// With no connection the sequence query cannot run.
				if (connection == null) return "0";

				PreparedStatement ps = stmtObject.getprepareStatement(myPage, connection, sql, null, false, 0);
				ResultSet rs = null;

				if (ps == null) {
					MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in getAutoSeq","sql",sql, "getprepareStatement failed");					
				} 
				else {
					try {
						//execute query
						rs = ps.executeQuery();
						// The first column of the first row is the next value; an empty or null
						// result falls back to the step, so an empty table with *AUTOSEQ10 gives
						// "10".
						if (rs != null && rs.next()) {
							result = rs.getString(1);
						}
						// After an SQL error the result stays "".
						if ( result == null || result.trim().length() == 0) {
							result = ""+fld.interval;
						}
						
					} catch (SQLException e) {			
						log.error("sql="+sql);	
						e.printStackTrace();
						myPage.errMsg.setRuntimemsg("SQLException:"	+e.getMessage());
						if (myPage.debug > 0) MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in getAutoSeq", e);				

					} finally {	
						try {
							if (rs != null)  {
								rs.close();rs = null;
							}
							if (ps != null)
								{ps.close(); ps = null;}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
			else {
				return "0";
			}
		} 
		else {
			return "0"; 
		}
		
		return result;
	}

	boolean checkAutoseq() {

		// Only the first AUTOSEQ field is filled; the key list is empty, so the sequence query
		// runs without a WHERE clause.
		boolean needCheck = false;
		List keys = new ArrayList();

		for (int i=0; i < this.columns; i++) {
			AppField fld = (AppField)myPage.myAppFields.get(i);
			// The plain AUTOSEQ match also matches *AUTOSEQ tags.
			if (fld.desc.indexOf("AUTOSEQ") < 0) continue;
			String autoSeq = getAutoSeq( fld,  keys, true);
			fld.value2 = autoSeq;
			fld.value1 = autoSeq;
			fld.value =  autoSeq;
			needCheck = true;
			break;
		}

		return needCheck;
	}

	/**
	 * append keys to where clause of given sql statement
	 * @param sql
	 * @param keys
	 * 
	 */
	String appandWhere(String sql, List keys) {

		// Builds "column=value AND" terms for keys that have a database value, then appends them
		// as a WHERE clause.
		String where = "";
		String wrklib;
		int secureBy = myPage.app._appConfig.secureby;
		 
		// With secureby 1 only the first key is used.
		for (int i=0; i < keys.size(); i++) {
			if (i > 0 && secureBy == 1) 
				break;
			AppField fld = (AppField)keys.get(i);
			//Record Lock case, keys contains all keys 
			if (fld.value1 != null && fld.value != null && fld.value.length() > 0) { //DB value 
				// The database value becomes the work value that is written into the condition.
				fld.setValue2(fld.value);
				
				wrklib = myPage.app._library;
				// For this one library on PostgreSQL the column name is used unquoted; everywhere
				// else it is quoted for the database type.
				if (wrklib.equals("GARTANIA") 
						&& myPage.app._appConfig.dbtype == Platform.POSTGRESQL) {
					where = where + fld.name;
				}
				else {
					where = where + MrcMethod.getQuotedName(fld.name, myPage.app._appConfig.dbtype,false,true);
				}

				// Numbers go through toNumericLiteral; text doubles single quotes, so N'E becomes
				// 'N''E'.
				if (fld.datatype == 0) {
					where = where + "=" + toNumericLiteral(fld.value2);
				}
				else {
					// quotes doubled so the value stays a literal
					where = where + "='" + (fld.value2 == null ? null : fld.value2.replace("'", "''")) + "'";
				}
				where = where + " AND ";
			}
			else {
				// A key without a value adds its record-level condition instead, and the statement
				// gets the T01 alias that condition refers to.
				if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.trim().length() > 0) {
					where = where + stmtObject.getFieldRcdLvlCondStr(fld,myPage.myAppFields);
					sql = sql+" T01";
				}

			}
		}				
		
		// With no usable key, no WHERE clause is added.
		if (where.length() > 0) {
			sql = sql + " WHERE " + where;
		} 
		// The final five characters are dropped to remove the trailing " AND ".
		if (sql.lastIndexOf(" AND ") > 0)    
			sql = sql.substring(0,sql.length()-5);

		return sql;
	}

	/**
	 * numeric value as an SQL literal; a value that is not a number is written as a quoted string literal
	 */
	private String toNumericLiteral(String value) {
		// " 1E3 " becomes 1000 and "12a" becomes '12a'; a null value gives null.
		if (value == null)
			return null;
		try {
			return new java.math.BigDecimal(value.trim()).toPlainString();
		} catch (NumberFormatException e) {
			return "'" + value.replace("'", "''") + "'";
		}
	}

	public boolean tryToRedirect( char c) {
		String url = null;

		// A, U and D pick their own URL; a blank or missing one falls back to all_redir.
		if (c == 'A') url = myPage.add_redir;
		else if (c == 'U') url = myPage.upd_redir;
		else if (c == 'D') url = myPage.dlt_redir;
	
		if (url != null && url.trim().length() > 0) {
			MrcMethod.redirectTo( myPage.response, url.trim(), null, null);	
			myPage.redirected = true;
			return true;
		}
		else if (myPage.all_redir != null &&  myPage.all_redir.trim().length() > 0) {
			// Any other character goes straight to the shared URL.
			url =  myPage.all_redir;
			MrcMethod.redirectTo( myPage.response, url.trim(), null, null);	
			myPage.redirected = true;
			return true;
		}
	
		return false;
	}

	/**
	 *  standard key exists in d/b already
	 */
	public boolean isRecordExist( int table_index) {

		// Uses its own local statement and result set, so the pstmt and rs slots are untouched; it
		// is true if the table's query returns any row.
		boolean result = false;
		ResultSet rs1 = null;
		String sql = tables[table_index-1].getQueryStrStmt(myPage,stmtObject,rows,false);
		MrcMsg.setDebugMsg(myPage.debug, myPage.errMsg, "Maintainer query in isRecordExist:sql="+sql);
		// The false flag asks for a query without a record lock.
		PreparedStatement pstmt = stmtObject.getprepareStatement(myPage,connection, sql, myPage.action_mode, false, table_index); // FALSE for has lock
		if (pstmt == null) {
			MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer query in isRecordExist","sql",sql, "getprepareStatement failed");					
		}
		else {
			try {
				rs1 = pstmt.executeQuery();
				if (rs1 != null && rs1.next()) { // no repositioning
					result = true;
				} 
				rs1.close(); 
			} catch(SQLException e) {
				e.printStackTrace();
				myPage.errMsg.setRuntimemsg("SQLException:"	+e.getMessage()); 
				if (myPage.debug > 0) { 
					MrcMsg.setCatchedMsg(myPage.debug,myPage.errMsg,"Maintainer query in isRecordExist",e);
				} 
			} 	
		} 
		return result;
	}

	/**
	 * close old rs, if any.	 
	 */
	void closeResultSet( int table_index) {
	
		// The slot is nulled even if closing fails; errors are only printed.
		try {
			if (rs != null && rs[ table_index] != null) {
				rs[ table_index].close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (rs != null)
			rs[ table_index] = null;
	}

	/**
	 * close pstmt, if any.
	 */
	void closePreparedStatement( int table_index) {
		// As with result sets, the slot is always nulled.
		try {
			if (pstmt != null && pstmt[table_index] != null) {
				pstmt[table_index].close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (pstmt != null)
			pstmt[table_index] = null;	
	}

	public void disconnect() {
		destroy();
   }


   public void disconnect( Connection con) {
		// Closes slots 0 to numOfTable, then the connection.
		for (int i=0; i <= numOfTable; i++) {
			closeResultSet( i);
			closePreparedStatement( i);		
		}
		
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		con = null;
		// With the connection null, beforeFirst and getAutoSeq no longer run queries.
		connection = null;
	}

	/**
	 * closes the statements and the connection
	 */
	public void destroy() {
		// Closes the connection taken from the page, so this instance cannot run further queries.
		disconnect(connection);
	}
}
