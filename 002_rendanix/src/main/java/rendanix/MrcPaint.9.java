package rendanix;
import java.io.PrintWriter;
import javax.servlet.http.HttpSession;

public class MrcPaint {
 
  HttpSession session;
  MrcNumericFormat mnf = new MrcNumericFormat(this);
 
  String userName="";
  PrintWriter pw=null;

  String errMsg;
  int tableRows;
  int currentRow;
  int recpos;
  int chk_contain,allow_update,allow_delete,recpos2;
  boolean noNext,noPrev;
  String[] keyFieldValue1;
  String[][] dataTable;
 
  String action_mode;
  int columns;
  int searchKeysNumber;
  public int app_type;
  String[] fieldName;
  public String[] sortedFieldName;
  int slnk,rtndta; 

  public MrcServlet mrcMethods;

  int act_rule;
  boolean[] checkMark;
  boolean[] criteriaRuntime;
  public String[] criteriaValue,criteriaField,sortedCriteriaField;
  String[] criteriaValue2;
  int pageNumber;
  int outfmt;
  String blank_fo;
  boolean byResultSet;
  int totalRecords;
  boolean isCalendar;
  int linkCounter;

  public int month,year;
  /**
   * This array is indexed by month-1 in case 27.
   */
  String[] monthName={ "January","February","March","April","May",
    "June","July","August","September","October","November","December" };
  
  int sort_col,sort_typ; 
  public String editCodeFilePath="/mrcjava/mrcclasses/editcode.txt";
	  
  public boolean evalating=false;
  
  boolean sort_bydefault;
  
  int currentRow1;
  
  
  /**
   * Replaces the placeholder kind chosen by index in one template line and returns the new line.
   * Only the first match of the kind is located by indexOf, and a line without the token is mostly
   * returned unchanged. When a case sets isError, every remaining "F_V_" and "F_G_" in the line
   * becomes "Error_".
   */
  public String fillValue(int index,String line)
  {
    int pos=-1,row=0,col=0;
    String vs="";
    boolean isError=false;
    int enType=0;
    char enChar='D';

	try{

    switch(index)
    {
      case 0:
        pos=line.indexOf("F_V_K");
        if(pos<0||line.length()<pos+10)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          // The token layout is F_V_K<e>_nnn: the encode character is at pos+5 and the key column
          // is at pos+7..pos+9. For example, "F_V_KV_003" uses keyFieldValue1[3] when 3 is below
          // searchKeysNumber.
          String temp=line.substring(pos+7,pos+10).trim();
          try{
          col=Integer.parseInt(temp);
          }
          catch(NumberFormatException nume)
          {
            isError=true;
            break;
          }
          if(col<searchKeysNumber){
            temp="F_V_K"+enChar+"_"+temp;
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,keyFieldValue1[col]));
          }
          else{
            temp="F_V_K"+enChar+"_";
            // Only the prefix is replaced here, so the column digits remain after the message.
            line=mrcMethods.mrcReplace(line,temp,"Key out of index ");
          }
        }
        break;
      case 1:
        pos=line.indexOf("F_V_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_V_T",enChar,line);
        }
        break;
      case 2:
        pos=line.indexOf("F_V_F");
        if(pos<0||line.length()<pos+14)
          isError=true;
        else
        {
          // The layout is F_V_F<e>_rrr_ccc and it is parsed without trimming, so both numbers must
          // be exactly three digits. For example, "F_V_F…_002_005" reads row 2, column 5.
          String temp=line.substring(pos+7,pos+10);
          String temp1=line.substring(pos+11,pos+14);
          try{
            row=Integer.parseInt(temp);
            col=Integer.parseInt(temp1);
          }
          catch(NumberFormatException nume)
          {
            isError=true;
            break;
          }
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String subStr = "F_V_F" + enChar;
          vs=mrcMethods.getCellValue(dataTable, tableRows,columns,row,col);
          if(outfmt<4)
        	  vs=mrcMethods.getEncodedString(outfmt,enType,vs);
          
          // A blank cell becomes &nbsp; in HTML formats (outfmt below 4) for encode types 0 and 9,
          // becomes blank_fo for outfmt 11, and becomes empty otherwise.
          if(vs==null||vs.trim().length()==0)
            if(outfmt<4)
              vs=(enType==0||enType==9)?"&nbsp;":"";
            else
              vs=(outfmt==11)?blank_fo:"";
            
          // With a negative encode type, only the prefix is replaced by the error text.
          if(enType<0)
            line=mrcMethods.mrcReplace(line,subStr,"Substitution0 Error");
          else
          {
            temp = subStr + "_" + temp + "_" + temp1;
            line=mrcMethods.mrcReplace(line,temp,vs);
          }
        }
        break;
      case 3:
        pos=line.indexOf("F_V_S");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          String temp=line.substring(pos+6,pos+8).trim();
          try{
          col=Integer.parseInt(temp);
          }
          catch(NumberFormatException e){isError=true;break;}
          line=mrcMethods.mrcReplace(line,"F_V_S_"+temp,
            "s"+temp+"_"+recpos+"_"+(currentRow+(isCalendar?linkCounter++:0)));
        }
        break;
      case 4:
        if(line.indexOf("F_V_P")>=0)
          line=mrcMethods.mrcReplace(line,"F_V_P",""+(app_type==6||app_type==7?totalRecords:recpos));
        if(line.indexOf("F_V_X")>=0)
          line=mrcMethods.mrcReplace(line,"F_V_X",recpos2+"");
        break;
      case 5:
        {
        String temp=noNext?"hidden":"submit";
        line=mrcMethods.mrcReplace(line,"F_V_B_NEXT",temp);
        temp=noNext?"":"btn_next";
        line=mrcMethods.mrcReplace(line,"F_V_B_NNEXT",temp);
        }
        break;
      case 6:
        {
        String temp=noPrev?"hidden":"submit";
        line=mrcMethods.mrcReplace(line,"F_V_B_PREV",temp);
        temp=noPrev?"":"btn_prev";
        line=mrcMethods.mrcReplace(line,"F_V_B_NPREV",temp);
        }
        break;
      case 7:
        {
        String temp=(chk_contain==1)?"checked":"";
        line=mrcMethods.mrcReplace(line,"F_V_C_contain",temp);
        }           
        break;
      case 8:
        {
        String temp=noNext?"hidden":"image";
        line=mrcMethods.mrcReplace(line,"F_V_I_NEXT",temp);
        temp=noNext?"":"btn_next";
        line=mrcMethods.mrcReplace(line,"F_V_I_NNEXT",temp);
        }           
        break;
      case 9:
        {
        String temp=noPrev?"hidden":"image";
        line=mrcMethods.mrcReplace(line,"F_V_I_PREV",temp);
        temp=noPrev?"":"btn_prev";
        line=mrcMethods.mrcReplace(line,"F_V_I_NPREV",temp);
        }
        break;
      case 10:
        line=mrcMethods.mrcReplace(line,"F_V_D",""+(app_type==6||app_type==7?totalRecords:tableRows));
        break;
      case 11:
        line=mrcMethods.mrcReplace(line,"F_V_R",getRadionButtons());
        break;
      case 12:  //format string return data link
        pos=line.indexOf("F_V_L");

        enChar=line.charAt(pos+5);
        line=setReturnDataLink("F_V_L",enChar,line,currentRow);
        break;
      case 13:
        line=mrcMethods.mrcReplace(line,"F_V_V",rtndta+"");
        break;
      case 14:
        pos=line.indexOf("F_V_E");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          if(app_type==6||app_type==7)
            line=replaceFieldValue1(sortedCriteriaField,"F_V_E",line.charAt(pos+5),line);
          else
            line=replaceFieldValue(sortedFieldName,"F_V_E",line.charAt(pos+5),line);
        }
        break;
      case 15:
        pos=line.indexOf("F_V_M");
        if(pos<0)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String temp = "F_V_M" + enChar;
          
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);
          
          // errMsg itself is overwritten with its encoded form, and null is treated as an empty
          // string.
          errMsg=mrcMethods.getEncodedString(outfmt,enType,(errMsg==null)?"":errMsg);
     	  line=mrcMethods.mrcReplace(line,temp,errMsg);

        }
        break;
      case 16:
        pos=line.indexOf("F_G_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_T",enChar,line);
        }
        break;
      case 17:
        pos=line.indexOf("F_G_A");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_A",enChar,line);
        }
        break;
      case 18:
        pos=line.indexOf("F_S_T");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_T",enChar,line);
        }
        break;
      case 19:
        pos=line.indexOf("F_S_A");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_A",enChar,line);
        }
        break;
      case 20:
        pos=line.indexOf("F_D_");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
          line=setCurrentDateValue(pos,line.charAt(pos+4),line.charAt(pos+5),line);
        break;
      case 21:
        pos=line.indexOf("F_U_");
        if(pos<0||line.length()<pos+6)
          isError=true;
        else
        {
          char c0=line.charAt(pos+4);
          char c=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(c);
          String temp = "F_U_" + c0 + c;
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);

          // c0 selects the value: N for user name, M for action mode, D for library, P for app
          // name, X for app number, S for session ID. Any other letter sets isError.
          if(c0=='N')
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,userName));
          else if(c0=='M')
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,getActionMode()));
          else if(c0=='D')
          {
        	// The library comes from the session attribute named by the user name. It falls back
        	// to mrcMethods.library when there is no user, no attribute, or an empty value.
        	String libName="";
            if(session!=null&&userName!=null&&userName.length()>0){
              Object ob=session.getAttribute(userName);
              if(ob!=null){
                libName=(String)ob;
              }
            }
            if(libName.length()==0){
              libName=mrcMethods.library;
            }
            line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,libName));
          }
          else if(c0=='P')
        	line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,mrcMethods.appName));
          else if(c0=='X')
        	line=mrcMethods.mrcReplace(line,temp,mrcMethods.getEncodedString(outfmt,enType,(mrcMethods.appNumber)+""));
          else if(c0=='S')
          {
        	// The session ID is inserted without encoding, and it is empty when there is no
        	// session.
        	String sessionID="";
            if(session!=null)
              sessionID=session.getId();     
            line=mrcMethods.mrcReplace(line,temp,sessionID);
          }
          else
            isError=true;
        }
        break;
      case 22:
        String keyWord="F_R_S";
        // Two passes are made, first F_R_S filled from criteriaValue, then F_R_R filled from
        // criteriaValue2. Each pass fills at most one criterion because of the break.
        for(int ll=0;ll<2;ll++)
        {
          pos=line.indexOf(keyWord);

          if(pos>=0&&sortedCriteriaField!=null&&line.length()>=pos+8) 
          {
            enChar=line.charAt(pos+5);
            enType=mrcMethods.getEncodeType(enChar);
            String prefix="";
            String lsq="";
            String rsq="";
            prefix=keyWord;
            prefix+=enChar+"_";
            if(line.charAt(pos+7)=='[')
            {
                lsq="[";
                rsq="]";
            }
            
            int len=criteriaField.length;
            for(int i=0;i<len;i++)
            {
              // A criterion is matched by the first four characters of its sorted name, with
              // brackets around them when the character at pos+7 is '['. This assumes
              // sortedCriteriaField is at least as long as criteriaField.
              String temp=prefix+lsq+sortedCriteriaField[i].substring(0,4)+rsq;
              int pos1=line.indexOf(temp,pos);
              if(pos1>=0)
              {
                col=mrcMethods.getField_Index(criteriaField,sortedCriteriaField[i]);
                if(enType==3)
                  temp = insert_rightTrim(line,temp,pos);
                vs=mrcMethods.getEncodedString(outfmt,enType,(ll==0)?criteriaValue[col]:criteriaValue2[col]);
                if(vs==null||vs.trim().length()==0)
                  if(outfmt<4)
                    vs=(enType==0||enType==9)?"&nbsp;":"";
                  else
                    vs=(outfmt==11)?blank_fo:"";
                    
                line=mrcMethods.mrcReplace(line,temp,vs);
                break;
              }
            }
          }
          keyWord="F_R_R";
        }
        break;
      case 23:
        pos=line.indexOf("F_R_P");
        if(pos<0||line.length()<pos+5)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          enType=mrcMethods.getEncodeType(enChar);
          String temp = "F_R_P" + enChar;
          if(enType==3)
            temp = insert_rightTrim(line,temp,pos);
          line=mrcMethods.mrcReplace(line,temp,pageNumber+"");
        }
        break;
      case 24:
        pos=line.indexOf("F_F_V");
        if(pos<0 ||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_V",enChar,line);
        }
        break;
      case 25:
        pos=line.indexOf("F_F_R");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_R",enChar,line);
        }
        break;
      case 26:
        pos=line.indexOf("F_F_L");
        if(pos<0 ||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_F_L",enChar,line);
        }
        break;
      case 27:
        pos=line.indexOf("F_M_NAM");
        if(pos>=0)
          if(line.indexOf("F_M_NAM3",pos)>=0)
            line=mrcMethods.mrcReplace(line,"F_M_NAM3",""+monthName[month-1].substring(0,3));
          else
            line=mrcMethods.mrcReplace(line,"F_M_NAM",""+monthName[month-1]);
        pos=line.indexOf("F_M_NUM");
        if(pos>=0)
          if(line.indexOf("F_M_NUM2")>=0)
            line=mrcMethods.mrcReplace(line,"F_M_NUM2",""+(month>9?"":"0")+month);
          else
            line=mrcMethods.mrcReplace(line,"F_M_NUM",month+"");
        pos=line.indexOf("F_M_PLS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_M_PLS",getNext(0)+"");
        pos=line.indexOf("F_M_MNS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_M_MNS",getPrev(0)+"");
        break;
      case 28:
        pos=line.indexOf("F_Y_NUM");
        if(pos>=0)
          if(line.indexOf("F_Y_NUM2",pos)>=0)
            line=mrcMethods.mrcReplace(line,"F_Y_NUM2",(year+"").substring(2));
          else
            line=mrcMethods.mrcReplace(line,"F_Y_NUM",year+"");
        pos=line.indexOf("F_Y_PLS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_Y_PLS",getNext(1)+"");
        pos=line.indexOf("F_Y_MNS");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_Y_MNS",getPrev(1)+"");
        break;
      case 29:
        pos=line.indexOf("F_L_");
        if(pos<0)
          pos=line.indexOf("F_O_");
        if(pos>=0&&line.length()>=pos+8)
        {
          enChar=line.charAt(pos+5);
          char c0=line.charAt(pos+2);
          char c=line.charAt(pos+4);
          // A Y, M or D after the prefix builds a select tag. The tag name is read from pos+7 up
          // to a space, comma, underscore or '<'.
          if(c=='Y'||c=='M'||c=='D')
          {
            String temp="";
            temp=line.substring(pos+8-1);
            String tagName="";
            for(int i=0;i<temp.length();i++)
            {
              c=temp.charAt(i);
              if(c==' '||c==','||c=='_'||c=='<')
                break;
              tagName+=c;
            }

            line=insertSelectTag(line,line.charAt(pos+4),line.substring(pos,pos+7),tagName);

          }
          else
          {
        	 if(app_type==6||app_type==7){
        	   
        	   // Handles runtime tokens "F_L_xx_Rnnn", where nnn is a 1-based count over only
        	   // those criteria whose criteriaRuntime flag is true. R002 picks the second flagged
        	   // criterion, and its name from index 5 on is looked up in fieldName. Tokens that
        	   // are not R plus three digits are skipped.
        	   while(pos>0){
        	     String temp=line.substring(pos+7,pos+11);//7 is length of prefix
                 String temp1=line.substring(pos,pos+11);
       	         isError=false;
               
                 if(temp.charAt(0)=='R'){
                   for(int i=1;i<4;i++){
        	         char c1=temp.charAt(i);
        			 if(c1<'0'||c1>'9'){
        	            isError=true;
        	            break;
        			  }
                   }    
        	
                   if(!isError){
                     int index1=Integer.parseInt(temp.substring(1),10);
                     int index3=0;
                     for (int index2=0;index2<criteriaField.length;index2++){
                       if(criteriaRuntime[index2]){
                         index3++;
                         if(index3==index1){
                           index3=mrcMethods.getField_Index(fieldName,criteriaField[index2].substring(5));
                           line=mrcMethods.mrcReplace(line,temp1,getRunTimeSelect(fieldName[index3],temp1,index1));
                           break;
                         }
                       }

                     }
                  
                   }
                 }
                 // c0 is 'L' or 'O', so the search continues with the same token family after the
                 // current one.
                 pos=line.indexOf("F_"+c0+"_",pos+4);

        	   }
        	   // Malformed runtime tokens are left in place rather than reported, so the error
        	   // flag from the loop is cleared.
        	   isError=false;
        	  
        	 }
        	 
        	line=replaceFieldValue(sortedFieldName,"F_"+c0+"_"+c,enChar,line);
          }
        }
        break;
      case 30:
        pos=line.indexOf("F_G_C");
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_G_C",enChar,line);
        }
        break;
      case 31:
        pos=line.indexOf("F_S_C");
        if(pos<0||line.length()<pos+8) isError=true;   
        else
        {
          enChar=line.charAt(pos+5);
          line=replaceFieldValue(sortedFieldName,"F_S_C",enChar,line);
        }     
        break;
      case 32:
        {
        String chkmark="checked",boxType="checkbox",temp;
        // A null action mode or one starting with "A" gets no checkbox. "D" modes and act_rule 3,
        // 4 or 6 are unchecked, as are rows whose checkMark is false.
        if(action_mode!=null&&!action_mode.startsWith("A"))    
        {         
          if(action_mode.startsWith("D")) 
            chkmark="";
          else if(act_rule==3||act_rule==4||act_rule==6||checkMark!=null&&!checkMark[currentRow]) 
            chkmark="";
            
          if((act_rule==0||act_rule==3||act_rule==4||act_rule==6)&&allow_update<2&&allow_delete>1) 
            boxType="hidden";

          // For act_rule 3 with allow_delete above 1, only &nbsp; is emitted; otherwise the
          // input's value is the row index.
          if(act_rule==3&&allow_delete>1) //Delete
            temp="&nbsp;";
          else
        	temp="<INPUT type="+'"'+boxType+'"'+" NAME="+'"'+"Chk"+'"'+"  VALUE="+'"'+currentRow+'"'+ " "+chkmark+" "+">";

          line=mrcMethods.mrcReplace(line,"F_CHECKBOX",temp);

        }
        else
          line=mrcMethods.mrcReplace(line,"F_CHECKBOX","&nbsp;");
        }
        break;
      case 33:

        pos=line.indexOf("F_EXPR");
        if(pos<0||line.length()<pos+13)
        {
          line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);
        }
        else
        {
          try
          {
            String temp = getAssignment("F_EXPR",line);

            if(temp.length()>0)
            {
              // evalating is true only around the nested fill of the expression's own tokens.
              evalating = true;
              String temp1=find_FillValue(changeEncode(getExpr(temp,"=","F_EXPR"),'V'));
              evalating = false;

              // Commas are removed so grouped numbers reach the evaluator as plain digits.
              temp1=mrcMethods.mrcReplace(temp1 , "," ,""); 
              MrcEvaluate ev= new MrcEvaluate();
              ev.setDefaultWhenDivideByZero(mrcMethods.dividedbyzero_expr, mrcMethods.dividedbyzero_term);
              double val=ev.eval(temp1) ;
              // fmt holds the total length, the decimal count and the edit code, in that order.
              String[] fmt = getFormat(temp,'[',']');
              int len = Integer.parseInt(fmt[0],10);
              int decLen = Integer.parseInt(fmt[1],10);

              temp1 = mrcMethods.getBigDecimal(val,decLen);

              int tempLen = temp1.length();
              // Shortens to len digits, allowing one extra character each for a minus sign and a
              // decimal point. For example, "12345678.90" with len 7 and decLen 2 gives extpos 1
              // and ll 3; since ll is not below decLen, the point is dropped too and the result is
              // "1234567".
              int ll = tempLen - len;
              if(ll > 0)
              {
                int extpos=0;
                if(val < 0)
                  extpos++;
                if(decLen > 0)
                  extpos++;

                ll=tempLen-( len+extpos );    
                if(ll > 0)
                  temp1 = temp1.substring(0, len + extpos-(ll < decLen ? 0:1));

              }

              temp1 = mnf.format(temp1,mrcMethods.getPatternBy(fmt[2],editCodeFilePath),decLen);
              line=mrcMethods.mrcReplace(line,temp,temp1);
            }
            else
            {
              line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);   
            }
          } 
          catch(Exception E)
          {
            line=mrcMethods.mrcReplace(line,"F_EXPR","expr err.",1);
            pw.println(E);
          }

        }
        break;
      case 34:
        // For app_type 5 and above, slnk values 1 and 3 both map to "3" and all others to "0".
        if(app_type<5)
          line=mrcMethods.mrcReplace(line,"F_SMARTLINK",slnk+"");
        else
          line=mrcMethods.mrcReplace(line,"F_SMARTLINK",(slnk==1||slnk==3)?"3":"0");
        break;
      case 35:
        line=mrcMethods.mrcReplace(line,"F_ACTION",act_rule+"");
        break;
      case 36:
        // F_RCDINDEX1 must be replaced before F_RCDINDEX, which is its prefix. It is the 1-based
        // form of the same row index.
        line=mrcMethods.mrcReplace(line,"F_RCDINDEX1",(1+((app_type==6||app_type==7) && byResultSet?currentRow1:currentRow))+"");
        line=mrcMethods.mrcReplace(line,"F_RCDINDEX",((app_type==6||app_type==7) && byResultSet?currentRow1:currentRow)+"");
        break;
      case 37:
        pos=line.indexOf("F_SORTCOL");
        if(pos>=0)
        {
          // With the default sort, no column name is given.
          if(sort_bydefault)
        	  line=mrcMethods.mrcReplace(line,"F_SORTCOL","");              
          else
            line=mrcMethods.mrcReplace(line,"F_SORTCOL",fieldName[sort_col]);
        }	  
        pos=line.indexOf("F_SORTTYP");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_SORTTYP",sort_typ+"");
        break;
      case 38: // check sign on or not 
    	pos=line.indexOf("F_SIGNON");
        if(pos>=0)
          line=mrcMethods.mrcReplace(line,"F_SIGNON",mrcMethods.signonStatus+"");
      	break;
       
      case 47:
        {
        String temp=noPrev?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Previous\"";
        // The quoted value="..." form is replaced first so the whole attribute turns into the
        // disabled or alt text. The bare token is handled only after that.
        line=mrcMethods.mrcReplace(line,"value=\"F_PDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_PDISABLED",temp);
        
        temp=noPrev?mrcMethods.img_dprev:mrcMethods.img_aprev;
        line=mrcMethods.mrcReplace(line,"F_IMGPREV",temp);
        
        if(line.indexOf("src1=")>=0){
          // Renaming the existing src to src2 must come before src1 becomes src; in the other
          // order the new src would be renamed as well.
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        
        }
        break;
      case 48:
        {
        String temp=noNext?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Next\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_NDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_NDISABLED",temp);
        
        temp=noNext?mrcMethods.img_dnext:mrcMethods.img_anext;
        line=mrcMethods.mrcReplace(line,"F_IMGNEXT",temp);
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }  
        
        }
        break;
      case 49:
        {
        String temp=noPrev?"disabled class=\"disabled\" alt=\"Not available\"":"alt=\"First\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_TDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_TDISABLED",temp);
        
        temp=noPrev?mrcMethods.img_dtop:mrcMethods.img_atop;
        line=mrcMethods.mrcReplace(line,"F_IMGTOP",temp);
        
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        }   
        break;
      case 50:
        {
        // Last is also disabled when totalItems exceeds go_lastpage, even though a next page
        // exists.
        String temp= (noNext || mrcMethods.totalItems > mrcMethods.go_lastpage) ? "disabled class=\"disabled\" alt=\"Not available\"":"alt=\"Last\"";
        line=mrcMethods.mrcReplace(line,"value=\"F_LDISABLED\"",temp);
        line=mrcMethods.mrcReplace(line,"F_LDISABLED",temp);
        
        temp= (noNext || mrcMethods.totalItems > mrcMethods.go_lastpage) ? mrcMethods.img_dend:mrcMethods.img_aend;
        line=mrcMethods.mrcReplace(line,"F_IMGEND",temp);
        
        if(line.indexOf("src1=")>=0){
          line=mrcMethods.mrcReplace(line,"src=","src2=");
          line=mrcMethods.mrcReplace(line,"src1=","src=");
        }
        }
        break;
      case 51:
        {
            String temp  = mrcMethods.req.getParameter("action_mode");
            // The accept button is hidden only for a view request that has rows.
            if(temp!=null&&tableRows>0&&temp.startsWith("V")) //view action 
            {
              temp="hidden";
            }
            else
            { 
              temp="submit";
            }
            
            line=mrcMethods.mrcReplace(line,"F_ACCEPT",temp);
        }
        break;
      case 52:
        {
        String temp="F_C_";
        pos=line.indexOf("F_C_");

        temp+=line.charAt(pos+4);
        if(pos<0||line.length()<pos+8)
          isError=true;
        else
        {
            enChar=line.charAt(pos+5);
            line=replaceFieldValue(sortedFieldName,temp,enChar,line);

        }
        }
        break;
      default:
    }// switch
  } catch(ArrayIndexOutOfBoundsException e){
	  
	  pw.println("case="+index+"<br>");
	  pw.println("currentRow="+currentRow+"<br>");
	 
	  pw.println("line="+line+"<br>");
  }
    if(isError)
    {
      line=mrcMethods.mrcReplace(line,"F_V_","Error_");
      line=mrcMethods.mrcReplace(line,"F_G_","Error_");
    }

    return line;
  }//fillValue
}
