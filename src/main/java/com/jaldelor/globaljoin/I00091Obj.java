/*
 * Helpers that change and read the field list of a join table (jtable) for one of its member
 * records (RECRD). Each method opens its own connection from the request, calls static methods on
 * MRCJNGFLDS, MRCJNGTBLS or the FENNELIN classes, and releases the connection in a finally block.
 * addField also completes the table setup started in CreateJoinTable by inserting the FENNELIN01
 * record parked in the session. SQLExceptions are printed and swallowed, so callers get no sign
 * that a write failed.
 */
package com.jaldelor.globaljoin;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.globalcalc.FENNELIN96G;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELIN97G;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00091Obj extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(getClass());

	/**
	 * The steps run in a set order. First an alias is created for the field. If one is returned, a
	 * FENNELIN02 record for the alias is made by copying the original field's record, and the
	 * alias is then inserted in place of the field. Last, the pending FENNELIN01 record is
	 * inserted once.
	 */
	void addField(HttpServletRequest request) {
		String jtable=getRequestParam(request, "jtable", "");
		String recrd=getRequestParam(request, "RECRD", "");
		String field=getRequestParam(request, "FIELD", "");
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn=getConn(request," ");
		try {
	        String alias = MRCJNGFLDS.createAlias(qli, jtable, field, conn);
	        // if alias, add alias to dictionary fields if not exist
	        if (alias!=null) {
	        		boolean aliasInDCT02 = FENNELIN02.recordExist(qli, alias, conn);
	        		if (!aliasInDCT02) {
			        FENNELIN02 dct02f=FENNELIN02.recordByFIELDFromDB(qli, field, conn);
			        // replace the record field by alias
		        		dct02f.FIELD=alias;
			        FENNELIN02.addRecord(qli, dct02f, conn);
	        			}
	        		field = alias;
	        }
	        // insert must happen after alias
			MRCJNGFLDS.insert(qli, jtable, recrd, field, conn);
			// save the pending dataview record from session to the dictionary
			FENNELIN01 dct01=(FENNELIN01) request.getSession().getAttribute(CreateJoinTable.DATAVIEW_NAME);
			// Clearing the attribute makes later additions skip this step. If an SQLException
			// happens earlier, the record stays pending for the next addition.
			if (dct01!=null) {
				String schema=getFenneLin(request);
				FENNELIN01.insert(qli, dct01.RECRD, dct01.FILDS , schema, conn);
				// after save, reset dataview
				request.getSession().setAttribute(CreateJoinTable.DATAVIEW_NAME, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}finally {
			disconnect(conn, request);
		}
	}
	
	void deleteField(HttpServletRequest request) {
		String jtable=getRequestParam(request, "jtable", "");
		String recrd=getRequestParam(request, "RECRD", "");
		String field=getRequestParam(request, "FIELD", "");
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn=getConn(request," ");
		try {
			MRCJNGFLDS.delete(qli, jtable, recrd, field, conn);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}finally {
			disconnect(conn, request);
		}
	}

	// return message telling the join is deleted too, else null
	String deleteFields(HttpServletRequest request) {
		String msg=null;
		String jtable=getRequestParam(request, "jtable", "");
		String recrd=getRequestParam(request, "RECRD", "");
		Set<String> fields = new HashSet<>();
        Enumeration<String> names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String name = names.nextElement();
            if (name.startsWith("field_")) {
            		String fname=name.substring(6);
	            fields.add(fname);
            }
        }
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn=getConn(request," ");
		// All deletes share one connection, which is released only in the finally block of the
		// following try, after the loop.
		fields.forEach(
				field->{
				try {
					MRCJNGFLDS.delete(qli, jtable, recrd, field, conn);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			});
		// delete join if no field left
		try {
			boolean recrdExist = MRCJNGFLDS.recordExist(qli, jtable, recrd, conn);
			if (!recrdExist) {
				MRCJNGTBLS.delete(qli, jtable, null, recrd, conn);
				// join is deleted
				msg="Join deleted too";
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return msg;
		}finally {
			disconnect(conn, request);
		}
		
		return msg;
	}
	
	/**
	 * Unlike addField, it creates no alias and never touches the pending FENNELIN01 record.
	 */
	void addField2App(HttpServletRequest request) {
		String jtable=getRequestParam(request, "jtable", "");
		String recrd=getRequestParam(request, "RECRD", "");
		String field=getRequestParam(request, "FIELD", "");
		String qli = Application.getUserLibFileQualifier(request);
		Connection conn=getConn(request," ");
		try {
			MRCJNGFLDS.insert(qli, jtable, recrd, field, conn);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}finally {
			disconnect(conn, request);
		}
	}

    /**
     * The read helpers below each open and release their own connection, and return whatever the
     * dictionary call returns.
     */
    public Set<String> fieldNames(String jtable, String recrd, HttpServletRequest request) {
		Set<String> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = MRCJNGFLDS.fieldNames(qualifier, jtable, recrd, conn);
		} finally {
			disconnect(conn, request);
		}
		return fields;
    }

    public List<String> fromJoinNames(String jtable, String recrd, HttpServletRequest request) {
		List<String> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = MRCJNGTBLS.fromJoinFields(qualifier, jtable, recrd, conn);
		} finally {
			disconnect(conn, request);
		}
		return fields;
    }
    
    public List<String> toJoinNames(String jtable, String recrd, HttpServletRequest request) {
		List<String> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = MRCJNGTBLS.toJoinFields(qualifier, jtable, recrd, conn);
		} finally {
			disconnect(conn, request);
		}
		return fields;
    }
   
	public List<FENNELIN03> fields(String jnname, HttpServletRequest request) {
		List<FENNELIN03> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = MRCJNGFLDS.fieldsWithAttr(qualifier, jnname, conn);
		} finally {
			disconnect(conn, request);
		}
		return fields;
	}
	
    public List<FENNELIN96> calcs(String jnname, HttpServletRequest request) {
		List<FENNELIN96> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = FENNELIN96G.records(qualifier, jnname, conn);
		} finally {
			disconnect(conn, request);
		}
		return fields;
    }

    public List<FENNELIN97G> selections(String jnname, HttpServletRequest request) {
		List<FENNELIN97G> fields=null;
		String qualifier = Application.getUserLibFileQualifier(request);
		Connection conn = getConn(request, " ");
		try {
			fields = FENNELIN97G.recordsByApp(qualifier, jnname, conn, false);
		} finally {
			disconnect(conn, request);
		}
		return fields;
    }
    
}
