/*
 * Shows how an edit code formats numbers. It reads the EditCodeDemo.html template, turns the
 * requested length, decimals and edit code into an edit word taken from the FENNELIN00 records,
 * and fills the template with a positive, a negative and a zero sample. makeNumber supplies the
 * largest value of the given size, and htmlEncode escapes the request values echoed back.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.data.FENNELIN;
import com.jaldelor.http.NumberFormat;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.sql.Connection;

import mrc.dictionary.FENNELIN00;

/**
 * Servlet implementation class EditCodeDemo
 */
public class EditCodeDemo extends GARTANIABaseServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html");
		PrintWriter out = response.getWriter();
		
        String output = "";
        InputStream is = getClass().getResourceAsStream("EditCodeDemo.html");
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        
        // readLine drops line endings, so the template lines are joined with no separator.
        while(br.ready()){
           output = output + br.readLine();
        }
		
        String len = this.getRequestParam(request, "length", "1");
        String dec = this.getRequestParam(request, "decimal", "0");
        // Dots are removed before parsing, so "2.0" becomes 20. A non-numeric length or decimal
        // makes parseInt throw NumberFormatException.
        dec = dec.replaceAll("\\.", "");
        int length = Integer.parseInt(len);
        int decimal = Integer.parseInt(dec);
        // Caps decimals at the length, so length 3 with decimal 5 becomes 3 and the sample becomes
        // .999.
        if (decimal > length)
            decimal = length;
        String code = this.getRequestParam(request, "editcode", "");
        String pat = this.getRequestParam(request, "pattern", "");
        
        String qtable = Application.getQualifiedTable("FENNELIN00",request);
        Connection conn = this.getConn(request, " ");
        String[] mrcCode = FENNELIN00.records(qtable, conn);
        this.disconnect(conn, request);
        FENNELIN fennelin = new FENNELIN(mrcCode);
        // The edit word comes from the FENNELIN00 records for this code and decimal count.
        pat = fennelin.getEDTWD(code, decimal);
        
        NumberFormat fmt = new NumberFormat();
        String numberPos = makeNumber(length, decimal);
        String demoPos = fmt.format(numberPos, pat, decimal);
        
        String numberNeg = "-" + numberPos;
        String demoNeg = fmt.format(numberNeg, pat, decimal);
        
        String number0 = "0";
        String demo0 = fmt.format(number0, pat, decimal);

        output = this.varReplace(output, "F_LENGTH", htmlEncode(len));
        output = this.varReplace(output, "F_DEC", htmlEncode(dec));
        output = this.varReplace(output, "F_FMT", htmlEncode(code));
        output = this.varReplace(output, "F_DEMO1", demoPos);
        output = this.varReplace(output, "F_DEMO2", demoNeg);
        output = this.varReplace(output, "F_DEMO3", demo0);
   
		
		out.println(output);
	}

	/**
	 * Escapes the five HTML-special characters; null gives an empty string.
	 */
	private static String htmlEncode(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Builds a value of all nines: 5 and 2 give 999.99, 5 and 0 give 99999, and equal values give
	 * only the decimal part, such as .999.
	 */
	public String makeNumber(int fldlen, int flddec) {
		int len = fldlen - flddec;
		String bignumber = "";
		for (int i = 0; i < len; i++)
			bignumber += "9";
		String bigDec = "";
		for (int i = 0; i < flddec; i++)
			bigDec += "9";
		String number = bignumber;
		if (flddec > 0)
			number += "." + bigDec;
		return number;
	}

}
