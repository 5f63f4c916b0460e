package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

import mrc.calcparser.Calc;

public class MRC924A extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	MRC924bz bz = new MRC924bz();

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String func = request.getParameter("FUNC");
		if(func!=null)if(func.equals("DD")){
			Connection conn = getConn(request," ");
			bz.deleteACondition(request, conn);
			disconnect(conn, request);
			String seq1p=request.getParameter("SEQ1");
			if(seq1p!=null)if(seq1p.equals("1")){
				String pgm="GARTANIA.MRC924";
				gotoServlet(pgm, request, response);
				return;
			}
		}
		doHTML(request, response);
	}

	public void doHTML(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		String retrnp=request.getParameter("RETRN");
      String qtype=request.getParameter("QTYPE");
      int retrn=Integer.parseInt(retrnp);
      String seqnop=request.getParameter("SEQNO");
      int seqno=Integer.parseInt(seqnop);
      String seqLinep=request.getParameter("CALCN");
      String calcn=seqLinep;

		
		boolean isTableStart = false;
		boolean isTableEnd = false;
		boolean isPaget = false;
		String output = "";
		String ARow = "";
		String row="";
		String userfile_path =null;
		StringBuffer paget = new StringBuffer();
		Class<? extends MRC924A> ourClass = this.getClass();
		InputStream is = ourClass.getResourceAsStream("MRC924A.html");
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		while (br.ready() && isPaget == false) {
			output = br.readLine();
			if (output.indexOf("userfile_path") > 0) {
				userfile_path = getStringValue("userfile_path", output, "s");
				userfile_path = cutSpaces(userfile_path);
			} else if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path,qtype);
			} else if (output.indexOf("BEGIN_PAGET") >= 0) {
				isPaget = true;
			} else {
				out.println(output);	
			}
		}

		while (br.ready() && isPaget == true && isTableStart == false) {
			output = br.readLine();
			if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
				isTableStart = true;
				isPaget = false;
			} else {	
				paget = paget.append(output + "\n");
			}
		}
		while (br.ready() && isTableEnd == false && isTableStart == true) {

			output = br.readLine();
			if (output.indexOf("END_FILL_TABLE") >= 0) {
				isTableEnd = true;
			} else {
				ARow = ARow + output.trim() + "\n";
			}
		}
		StringBuffer allrows = new StringBuffer();
		
		Connection conn = getConn(request," ");
		Calc calc = bz.getACalc(request, conn);
		Calc [] calcs = new Calc [1];
		calcs[0]=calc;
		CalcCon [] conditions = bz.getCalcCon(request, conn, seqno);
		String desc = getAppDescription(request);
		disconnect(conn,request);
		desc=MrcUtil.desc30(desc);

		CalcCon cond=null;
		String equation="";
		int i=0;
		boolean IFDone=false;
		boolean seq1Break=false;
		boolean hasCondition=false;
		String ifElse="";
		int savSeq1=0;
		int savSeq2=0;
		String linka=" ";
		String linku=" ";
		String linkd=" ";
		String className="one";
		
		for(int j=0;j<conditions.length;j++){
			MRC924Nupd.cleanUpCon(conditions[j]);
			cond=conditions[j];
			seq1Break=false;
			if(cond.SEQ1!=savSeq1){
				savSeq1=cond.SEQ1;
				seq1Break=true;
			}
			row=ARow;
			if(cond.SEQ1==1){
				if(!IFDone){
					ifElse="IF";
					IFDone=true;
					linka=getLinka(qtype,retrn,seqno,1,"AA");
					linku=getLinku(qtype,retrn,seqno,1,"UA");
					if(!hasELSEIF(conditions)){
						linkd=getLinkd(qtype,retrn,seqno,1,calcn,calc);
					} else linkd=" ";
				} else {
					ifElse="  ";
					linka=" ";
					linku=" ";
					linkd=" ";
				}
			}else if(seq1Break){
				linka=getLinka(qtype,retrn,seqno,cond.SEQ1,"AB");
				linku=getLinku(qtype,retrn,seqno,cond.SEQ1,"UB");
				linkd=getLinkd(qtype,retrn,seqno,cond.SEQ1,calcn,null);
				className=className.equals("one")?"e12":"one";
				ifElse="ELSE IF";
				if(cond.ANDOR2.equals("E")) {
					ifElse="ELSE";
					linka=" ";
				}
			} else {
				ifElse=" ";
				linka=" ";
				linku=" ";
				linkd=" ";
			}
			row=varReplace(row,"F_V_MR_IFELSE",ifElse);
			row=varReplace(row,"F_V_MR_ADDAFT",linka);
			row=varReplace(row,"F_V_MR_UPDATE",linku);
			row=varReplace(row,"F_V_MR_DELETE",linkd);
			hasCondition=true;
			if(cond.CFLD.trim().length()==0) {
				String ds = encodeString(cond.STRG2);
				equation=getEquation(calc.FLDDS,ds);
				row=outCalc(row,equation,qtype,retrn,seqno,cond.SEQ1,calcn,calc);
				row=varReplace(row,"class_name",className);
				allrows.append(row+"\n");
			} else {
				String rel2=GARTANIAUtil.relationText(cond.REL2);
				equation="("+cond.CFLDds+" <b>"+rel2+"</b>  "+cond.VALUE2ds+") "+getAndOr(cond.ANDOR2);
				row=varReplace(row,"F_V_MR_COND",equation);
				row=varReplace(row,"class_name",className);
				allrows.append(row+"\n");
			}
			if(cond.SEQ1==1&&cond.ANDOR2.trim().length()==0){
				row=ARow;
				String ds = encodeString(calc.STRINGds);
				equation=getEquation(calc.FLDDS,ds);
				row=outCalc(row,equation,qtype,retrn,seqno,1,calcn,calc);
				row=varReplace(row,"class_name",className);
				allrows.append(row+"\n");
			}
		}
		if(!hasCondition && calc!=null){
			row=ARow;
			String ds = encodeString(calc.STRINGds);
			equation=getEquation(calc.FLDDS,ds);
			row=outCalc(row,equation,qtype,retrn,seqno,0,calcn,calc);
			row=varReplace(row,"class_name",className);
			row=varReplace(row,"F_V_MR_ADDAFT",linka);
			allrows.append(row+"\n");
		}
		i++;
			
		
		
		String pt=varReplace(paget.toString(),"F_RETRN",""+retrn);

		//Add navigation menu
		ConditionalNav nav=new ConditionalNav();
		pt = nav.setNavobj(null,request,4,pt);

		pt = varReplace(pt, "F_QTYPE", GARTANIAUtil.encodeForHtml(qtype));
		pt = varReplace(pt, "F_DESC", desc);
		String user = getUserFromSession(request);
		String dct = getFenneLin(request);
		pt = varReplace(pt, "mrc_USER", user);
		pt = varReplace(pt, "mrc_DCT", dct);
		String pgm ="";

		if(qtype.equals("I")) {
			pgm="GARTANIA.MRC900";
		} else if(qtype.equals("R")) {
			pgm="GARTANIA.MRC900R";
		} else if(qtype.equals("S")) {
			pgm="GARTANIA.MRC900S";
		} else if(qtype.equals("M")) {
			pgm="GARTANIA.MRC900M";
		}
		pt = varReplace(pt, "F_pgm", pgm);
		out.println(pt);
		out.println(allrows.toString());

		while (br.ready()) {
			output = br.readLine();
			output = nav.setNavobj(null,request,4,output);
			if (output.indexOf("user_file") > 0) {
				insertUserFile("user_file", output, out, userfile_path);
			} else {
				out.println(output);
			}
		}
		br.close();
		is.close();

	}
	
	
	public String outCalc(String row, String equation,String qtype,int retrn,int k,int seq1,String calcn,Calc calc){
					//seq1=0 indicates calculation without conditions
		if(seq1==0) {
			String linku=getLinku(qtype,retrn,k,0,"ZZ");
			String linkd=getLinkd(qtype,retrn,k,0,calcn,null);
			row=varReplace(row,"F_V_MR_UPDATE",linku);
			row=varReplace(row,"F_V_MR_DELETE",linkd);
		}else {
			row=varReplace(row,"F_V_MR_ADDAFT"," ");
			row=varReplace(row,"F_V_MR_UPDATE"," ");
			row=varReplace(row,"F_V_MR_DELETE"," ");
		}
		String order = seq1==0?""+k:"";
		row=varReplace(row,"F_V_MR_SEQNO",order);
		row=varReplace(row,"F_V_MR_IFELSE"," ");
		equation=encodeEq(equation);
		row=varReplace(row,"F_V_MR_COND",equation);
		return row;
	}
	
	public String getLinku(String qtype,int retrn,int seqno,int seq1,String
			func) {
		String upd="<a title=\"Edit Calculation\" class=\"EditIcon\" href=\"GARTANIA.MRC924N?FUNC="+func+"&QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924A\"><i class=\"icon-edit icon-large\"></i></a>";
		upd=varReplace(upd,"F_RETRN",""+retrn);
		upd=varReplace(upd,"F_QTYPE",GARTANIAUtil.encodeForHtml(qtype));
		upd=varReplace(upd,"F_SEQNO",""+seqno);
		upd=varReplace(upd,"F_SEQ1",""+seq1);
		return upd;
	}	
	public String getLinkd(String qtype,int retrn,int seqno,int seq1,String calcn,Calc calc) {
		String upd="<a title=\"Delete Calculation\" class=\"DeleteIcon\" href=\"GARTANIA.MRC924A?FUNC=DD&QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALCN=F_CALCN\"><i class=\"icon-remove-sign icon-large\"></i></a>";
		if(calc!=null) if (calc.isUsedInOtherPlaces) {
		upd="<a title=\"This calculation is used in other places, cannot delete.\" class=\"DeleteIconNo\" href=\"#\"> </a>";
		}
		upd=varReplace(upd,"F_RETRN",""+retrn);
		upd=varReplace(upd,"F_QTYPE",GARTANIAUtil.encodeForHtml(qtype));
		upd=varReplace(upd,"F_SEQNO",""+seqno);
		upd=varReplace(upd,"F_SEQ1",""+seq1);
		return upd;
	}	
	public String getLinka(String qtype,int retrn,int seqno,int seq1,String
			func) {
		String	upd="<a title=\"Add Condition\" class=\"AddIcon\" href=\"GARTANIA.MRC924N?FUNC="+func+"&QTYPE=F_QTYPE&RETRN=F_RETRN&SEQNO=F_SEQNO&SEQ1=F_SEQ1&CALLER=MRC924A\"><i class=\"icon-plus icon-large\"></i> </a>";
		upd=varReplace(upd,"F_RETRN",""+retrn);
		upd=varReplace(upd,"F_QTYPE",GARTANIAUtil.encodeForHtml(qtype));
		upd=varReplace(upd,"F_SEQNO",""+seqno);
		upd=varReplace(upd,"F_SEQ1",""+seq1);
		return upd;
	}	
	public boolean hasELSEIF(CalcCon [] conditions) {
		for(int i=0;i<conditions.length;i++){
			if(conditions[i].SEQ1>1) return true;
		}
		return false;
	}
	public String getAndOr(String s) {
		if(s.equals("A")) return "<b>AND</b>";
		if(s.equals("O")) return "<b>OR</b>";
		return " ";
	}
	public String getEquation(String ds,String eq) {
		String eql=GARTANIAUtil.encodeForHtml(eq);	
		return "&nbsp; &nbsp; &nbsp; <font color=\"navy\"><b>"+ds+" = "+eql+"</b></font>";
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
}
