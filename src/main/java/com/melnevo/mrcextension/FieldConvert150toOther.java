package com.melnevo.mrcextension;

import com.jaldelor.ext.FieldConvertAbstract;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Numbers are stored as whole hundredths. dbValue scales display values up by 100, and
 * customNumber scales stored values back down.
 */
public class FieldConvert150toOther extends FieldConvertAbstract{
	private int precision;
	private int scale;
	private BigDecimal oneHundred;
	public FieldConvert150toOther(int precision, int scale){
		this.precision=precision;
		this.scale=scale;
		// The factor is always 10^2 = 100, whatever the scale.
		int factor=(int)Math.pow((double)10, 2);
		oneHundred=new BigDecimal(factor);
	}
	/**
	 * Leaves oneHundred null, so dbValue and customNumber need the two-argument constructor.
	 */
	public FieldConvert150toOther(){
	}
	
	public String dbValue(String dspstr) {
		if(dspstr==null) dspstr="0";
		// Null, or any text containing *BLANK in any case, is stored as 0.
		if(dspstr.toUpperCase().indexOf("*BLANK")>=0) dspstr="0";
		BigDecimal val=new BigDecimal(dspstr);
		val=val.multiply(oneHundred);
		// longValue drops the fraction: 1222.986 gives 122298.6, which is stored as 122298.
		return val.longValue()+"";
	}

	public BigDecimal customNumber(BigDecimal value) {
		// Dividing by 100 is always exact. 123456 becomes 1234.56 at scale 2 and 1234.560 at scale
		// 3.
		return value.divide(oneHundred).setScale(scale, BigDecimal.ROUND_HALF_UP);
	}

	public String formatDisplay(BigDecimal value) {
		return value.toString();
	}
	
	/**
	 * Returns null when the input is accepted, otherwise the message for the first bad value.
	 */
	public String editInput(String value, String rls){
		String msg=null;
		if(value==null) return "invalid input";
		String[] vals=value.split(" ");
		if((rls.equals("RG")||rls.equals("NR")) && vals.length!=2){
			return "RG or NR require 2 values";
		}
		
		// These relations accept any text and skip the number checks below.
		if(rls.equals("CT")||rls.equals("CA")||rls.equals("CO")||rls.equals("SW")){
			return null;
		}

		if(vals.length>1){
			if(rls.equals("EQ")||rls.equals("NE")||rls.equals("LT")||rls.equals("GT")||rls.equals("LE")||rls.equals("GE")||rls.equals("CT")||rls.equals("SW")){
				return "Enter one value for relation "+rls;}
		}
		
		DateFormat formatter=new SimpleDateFormat("MM/dd/yy");
		formatter.setLenient(false);
		BigDecimal[] bounds=new BigDecimal[2];
		for (int i=0; i<vals.length;i++){
			String val=vals[i];
			try{
				BigDecimal bd=new BigDecimal(val);
				int proc=bd.precision();
				int dc=bd.scale();
				System.out.format("%5d  %5d\n", proc,dc);
				// precision counts all digits and scale only those after the point, so -91235.55
				// is (7,2) and fits (7,2).
				if(proc>precision||dc>scale)
					msg="Enter a number of ("+precision+","+scale+") ";
				if(i<2) bounds[i]=bd;
			}catch(Exception e){
				msg="Invalid input: "+val;
			}
			if(msg!=null) break;
		}
		if(msg==null&&(rls.equals("RG")||rls.equals("NR"))){
			if(!(bounds[1].compareTo(bounds[0])>=0)){
				msg="First number must be smaller than the second";
			}
		}
		
		return msg;
	}
	public static void main(String[] args){
		FieldConvert150toOther test=new FieldConvert150toOther(7, 2);
		BigDecimal bd=new BigDecimal(123456);
		BigDecimal bd0=test.customNumber(bd);
		System.out.println("123456 ---> "+bd0);
		String dsp="1222.98";
		System.out.println(dsp+" ---> "+test.dbValue(dsp));
		
		dsp="-3234.55 2345.44";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "RG"));
		dsp="-91235.55";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "EQ"));
		
		test=new FieldConvert150to82();
		bd=new BigDecimal(123456);
		bd0=test.customNumber(bd);
		System.out.println("123456 ---> "+bd0);
		dsp="1222.986";
		System.out.println(dsp+" ---> "+test.dbValue(dsp));
		
		dsp="-3234.55 2345.44";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "RG"));
		dsp="-9129909.58";
		System.out.println(dsp+" ---> "+test.editInput(dsp, "EQ"));
	}
}
