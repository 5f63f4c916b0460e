/*
 * Mutable holder for a procedure's library, name, external program and language, plus an ordered
 * list of ProcedureParm entries appended through addParm.
 */
package mrc.procedure;

import java.util.ArrayList;
import java.util.List;

public class ProcAttribute{
	public  String procLib;
	public  String procName;
	public  String extProgramName;
	public  String extProgramLib;
	public  String procLanguage;
	public List parmList = new ArrayList();
	
	public  void addParm(ProcedureParm parm){
		parmList.add(parm);
	}
	
}
