/*
 * Loads an Obj definition by name for the current request. Names made only of digits are read as
 * external object ids from MRCEXTOBJ with their task parameters from MRCOBJTSK. Any other name is
 * looked up in MRCOBJ01 with its parameters from MRCOBJ03. Each loader gets a connection through
 * GARTANIABaseServlet, reads every record it needs, then disconnects before building the Obj.
 * Either loader returns null when the header record is absent.
 */
package com.jaldelor.generator2.model;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.MRCEXTOBJ;
import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.MRCOBJ03;
import mrc.dictionary.MRCOBJTSK;

/**
 *  Loads object definitions
 *
 */
public class OneObject {


	public static Obj getObject(HttpServletRequest request, String objName){

		Obj obj = null;
		// The pattern must match the whole name, so "42" takes the external path, while "A42" and
		// an empty name take the MRCOBJ01 path.
		if(objName.matches("\\d+")) obj = getFromMRCEXTOBJ(request, objName);
		else obj = getFromMRCOBJ01(request, objName);
		return obj;
	}
	public static Obj getFromMRCOBJ01(HttpServletRequest request, String objName){

		GARTANIABaseServlet gartania = new GARTANIABaseServlet();

		String qli = Application.getUserLibFileQualifier(request);

		Connection conn = gartania.getConn(request, " ");
		MRCOBJ01 obj01 = MRCOBJ01.recordByKey(qli, objName, conn);
		List<MRCOBJ03>objectParms= MRCOBJ03.objectParms(qli, objName, conn);
		// The connection is released before the null check, so a missing header still frees it.
		gartania.disconnect(conn, request);

		if(obj01 == null) return null;
		Obj obj = new Obj();
		obj.setName(objName);
		obj.setDesc(obj01.OBJNAM);
		obj.setUssage(obj01.OBJTYP);
		obj.setSeq(obj01.OBJRSQ);
		obj.setPkg(obj01.OBJPKG);
		obj.setCls(obj01.OBJCLS);
		obj.setMethod(obj01.OBJMTD);
		obj.setClspath(obj01.OBJCLP);
		obj.setLib(obj01.OBJLIB);
		obj.setPgm(obj01.OBJPGM);
		obj.setType(obj01.OBJTYP);
		for(MRCOBJ03 obj03 : objectParms){
			Objparm parm = new Objparm();
			parm.setName(obj03.OBJPNM);
			parm.setDesc(obj03.OBJPDS);
			parm.setLength(obj03.OBJLEN);
			parm.setDecimal(obj03.OBJDEC);
			// A null sequence counts as 0. Any other value is trimmed and parsed, and a
			// non-numeric value throws NumberFormatException.
			String seqp = obj03.OBJPSQ==null?"0":obj03.OBJPSQ.trim();
			int seq = Integer.parseInt(seqp);
			parm.setSeq(seq);
			obj.addParm(parm);
		}

		return obj;
	}

	public static Obj getFromMRCEXTOBJ(HttpServletRequest request, String objName){

		GARTANIABaseServlet gartania = new GARTANIABaseServlet();
		String lib = gartania.getFenneLin(request);

		String qli = Application.getUserLibFileQualifier(request);

		// Only digit strings reach this point, but one longer than int allows still throws
		// NumberFormatException.
		int objid = Integer.parseInt(objName);

		Connection conn = gartania.getConn(request, " ");
		MRCEXTOBJ extobj = MRCEXTOBJ.record(qli, objid, conn);
		List<MRCOBJTSK>objtsks= MRCOBJTSK.parmRecords(qli, objid, "1", conn);
		gartania.disconnect(conn, request);

		if(extobj == null) return null;
		Obj obj = new Obj();
		obj.setName(extobj.MRCOBJNAM);
		obj.setDesc(extobj.OBJDESC);
		obj.setType("M");
		obj.setLib(lib);
		// The class name is derived from the library and id: library X and id 7 give
		// X.MrcCustomObj7.
		obj.setCls(lib+".MrcCustomObj"+objid);
		obj.setMethod("execute(request, response, attrmnt, getServletContext(), _library, pValue)");
		for(MRCOBJTSK tsk : objtsks){
			Objparm parm = new Objparm();
			parm.setName(tsk.TSKPARM);
			parm.setDesc(tsk.TSKDESC);
			int typ = Integer.parseInt(tsk.TSKPRMTYP);
			// Objparm.getType recomputes its result from binary and decimal, so this parsed type
			// is never returned by getType.
			parm.setType(typ);
			obj.addParm(parm);
		}

		return obj;
	}
}
