package rendanix;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import java.sql.Connection;

import org.w3c.dom.Document;

public abstract class MrcServlet extends HttpServlet
{
  public int h_offset;
  
  public int driverIndex;

  public String errCodeFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";

  public int getRecPos(int action,int recpos,int rows)
  {
    if (rows>0 && recpos>0)
    {
      int mod=recpos%rows;
      switch (action)
      {
        case 0:
          recpos=0;
          break;
        case 1:
          if (rows>1 && mod>0) {recpos=recpos-mod;}
          break;
        case 2:
          if (rows>1)
          {
            if (mod==0) {recpos=recpos-2*rows;}
            else {recpos=recpos-(rows+mod);}
          }
          else {recpos=recpos-2;}
          break;
        case 55:
          if (rows>1)
          {
            if (mod==0) {recpos=recpos-rows;}
            else {recpos=recpos-mod;}
          }
          else {recpos=recpos-1;}
          break;
        default:
          break;
      }
      // the computed position is always reset to the first record
      recpos=0;
      if (recpos<0) {recpos=0;}
      return recpos;
    }
    return 0;
  }

  public String[] errorMessage = {"", "", "", "", "", "", "", "", "",
          "The record you're trying to add already exists.", "The record you requested does not exist.",
          "The record you're trying to update has changed <br>since you selected it. Please rekey your changes.",
          "Invalid key detected by external object.", "Invalid field detected by external object.",
          "Beginning or end of file reached.",
          "The record you're trying to access is in use by <br> another job. Please try again later.",
          "Date,Time or Timestamp Value is not valid", "Physical file constraint violation occurred.",
          "Confirm <br>Click Accept button if you want to delete this record."};

  Document xmldom;
  
  //*****************************************************************************
  //* setNoCache() : set no cache attribute to the response header
  public void setNoCache (HttpServletResponse response){
    	response.setHeader("Progma","no-cache");
    	response.setHeader("Cache-Control","no-cache");
  }

  public boolean checkValidity(int type,String description,String value,String relation,String conditionValue,String[] cause)
  {
    boolean result=true;
    double d1=0.0;
    double d2=0.0;
    String rl=relation.trim().toUpperCase();
    String s1="";
    String s2="";
    switch (type)
    {
      case 0:
        s1=value.trim();
        s2=conditionValue.trim();
        if (!rl.equals("LS") && !rl.equals("RD") && !rl.equals("CK"))
        {
          result=checkValidValues(s1,rl,s2,type);
          break;
        }
        result=true;
        break;
      default:
        s1=rightTrim(value);
        s2=conditionValue.trim();
        if (!rl.equals("LS") && !rl.equals("RD") && !rl.equals("CK"))
        {
          result=checkValidValues(s1,rl,s2,1);
          break;
        }
        result=true;
        break;
    }
    if (!result)
    {
      cause[0]=getErrMsg(rl,conditionValue);
    }
    return result;
  }
  
  String getErrMsg(String relation, String originalValue)
  {
    String message="UNKNOW ERROR";
    int code=0;
    relation=relation.trim().toUpperCase();

    if (relation.equals("EQ")) {message="must be equal to";code=30;}
    else if (relation.equals("GE")) {message="must be greater than or equal to";code=31;}
    else if (relation.equals("GT")) {message="must be greater than";code=32;}
    else if (relation.equals("LE")) {message="must be less than or equal to";code=33;}
    else if (relation.equals("LT")) {message="must be less than";code=34;}
    else if (relation.equals("NE")) {message="must not be equal to";code=35;}
    else if (relation.equals("NG")) {message="must not be greater than";code=36;}
    else if (relation.equals("NL")) {message="must not be less than";code=37;}
    else if (relation.equals("LS")) {message="must be in the list";code=38;}
    else if (relation.equals("RG")) {message="must be in the range";code=39;}
    else if (relation.equals("NS")) {message="must not be in the list";code=40;}
    else if (relation.equals("NR")) {message="must not be in the range";code=41;}
    else if (relation.equals("CT")) {message="must contains the chars";code=42;}
    else if (relation.equals("MS")) {message="using valid wild chars */?";code=43;}
    else if (relation.equals("SW")) {message="must start with";code=44;}

    if (code>0)
    {
        if (originalValue==null) {originalValue="";}
        if (originalValue.toUpperCase().equals("*BLANK")) {originalValue="blank";}
        message=getErrCodeMsg(code,message, errCodeFilePath)+" "+originalValue;
    }
    return message;
  }

  public int getRelationCode(String relation)
  {
    int code=0;
    relation=relation.trim().toUpperCase();

    if (relation.equals("EQ")) code=30;
    else if (relation.equals("GE")) code=31;
    else if (relation.equals("GT")) code=32;
    else if (relation.equals("LE")) code=33;
    else if (relation.equals("LT")) code=34;
    else if (relation.equals("NE")) code=35;
    else if (relation.equals("NG")) code=36;
    else if (relation.equals("NL")) code=37;
    else if (relation.equals("LS")) code=38;
    else if (relation.equals("RG")) code=39;
    else if (relation.equals("NS")) code=40;
    else if (relation.equals("NR")) code=41;
    else if (relation.equals("CT")) code=42;
    else if (relation.equals("MS")) code=43;
    else if (relation.equals("SW")) code=44;
    return code;
  }

  public int getInputSize(int len,int dataType,int decimalPos,int forWhat)
  {
    if (dataType == 0) //numeric data item
    { if (decimalPos == 0)
        {len=len+(len-1)/3+1;}
        else
        {len=len+(len-decimalPos-1)/3+2;}
    }
    else if (dataType == 1) //character data item
    {
        if (forWhat==0) {len=len+4;}
    }
    if (forWhat==0 && len>50) {len=50;}
    return len;
  }

  public Connection getConnection(boolean db_login,String dName,String DBUrl,String userid,String password)
  {
    Connection conn=null;
    if (db_login)
    {
      conn=MrcConnectionPool.getConnection(dName,DBUrl,userid,password);
    }
    else
    {
      if (!MrcConnectionPool.registered)
      {
        MrcConnectionPool.createPool(dName,DBUrl,userid,password);
      }
      conn=MrcConnectionPool.getConnection();
    }
    return conn;
  }

  public String getTableAlias(String prefix,int seq)
  {
    if (seq<10) {prefix=prefix+"0"+seq;}
    else {prefix=prefix+seq;}
    return prefix;
  }

  public String getSqlStatement2(int DBType, String[] selectedFields,int[] dataType,
               String tableName,String[] fieldConditions,String[] keyFieldName,String[] keyConditions,String[] sortType,String table_names,int table_index)
  {
    String newStatement="";
    int len=0;
    boolean needwhere=true;
    

    String s="";

    if (table_names!=null && table_names.trim().length()!=0)
    {
      String[] tables=getTokens(table_names.trim(),",");
      tableName=tables[table_index-1]+" "+getTableAlias("T",table_index);
    }
    else
    {
      if(DBType==2)
      {
         tableName=getSubstring(tableName,null,".");
      }
    }

    s="SELECT";

    for (int i=0;i<selectedFields.length;i=i+1)
    {
      if (selectedFields[i]==null)break;
      if (i>0){s=s+",";}
      s=s+" "+selectedFields[i];
    }
    newStatement=s+" FROM "+tableName.trim()+" ";

    needwhere=true;
    if (fieldConditions!=null)
    {
        needwhere=false;
        newStatement=newStatement+"WHERE (";
        for (int i=0;i<fieldConditions.length;i=i+1)
            {newStatement=newStatement+fieldConditions[i].trim()+" ";}
        newStatement=newStatement+") ";
    }

    for (int i=0;i<keyFieldName.length;i=i+1)
      {if (keyFieldName[i]!=null){len=len+1; }}
    String[] tempkeyFieldName=new String[len];
    String[] tempsortType=null;
    if (sortType==null)
    {
        tempsortType=new String[len];
        for (int i=0;i<tempkeyFieldName.length;i=i+1)
          {tempsortType[i]="";}
    }
    for (int i=0;i<tempkeyFieldName.length;i=i+1)
      {tempkeyFieldName[i]=keyFieldName[i];}
    return getNewSqlStatement(DBType,needwhere,newStatement,keyConditions,tempkeyFieldName,sortType);
  }

  public boolean toAddByNonKeyValues(int table_index,String[] record,String[] fields,boolean[] keys,int[] dataType)
  {
    return toAddByNonKeyValues(table_index,record,fields,keys,dataType,null);
  }

  public boolean toAddByNonKeyValues(int table_index,String[] record,String[] fields,boolean[] keys,
                  int[] dataType,String[] constantVal)
  {
    String valstr="";
    String keystr="";
    int len=fields.length;
    for (int i=0;i<len;i=i+1)
    {
      if (fields[i]!=null && (constantVal==null || constantVal[i]==null))
      {
        String val=record[i].trim();
        // a numeric zero counts as an empty value
        if (dataType[i]==0 && val.length()>0 && Double.parseDouble(val)==0.0) {val="";}
        if (keys[i]) {keystr=keystr+val;}
        else {valstr=valstr+val;}
      }
    }
    if (keystr.length()!=0 && valstr.length()!=0) {return true;}
    return false;
  }

  public void setUpdateField_Key(String[] updateFieldName,String[] fieldNames, String[] keyFieldNames,
                                    String[] linkFieldNames,String[] fields, boolean[] keys)
  {
    int lgn=updateFieldName.length;
    int i=0;
    int j=0;
    int k=0;
    boolean ifkey=true;
    for (i=0;i<lgn;i=i+1)
    {
      ifkey=false;
      for (j=0;j<linkFieldNames.length;j=j+1)
      {
        if (linkFieldNames[j]!=null)
        {
          if (updateFieldName[i].equals(linkFieldNames[j].substring(4)))
          {
            ifkey=true;
            break;
          }
        }
      }
      if (ifkey)
      {
        fields[i]=keyFieldNames[k++].substring(4);
        keys[i]=true;
      }
      if (!keys[i])
      {
        for (j=0;j<fieldNames.length;j=j+1)
        {
          if (fieldNames[j]!=null)
          {
            if (updateFieldName[i].equals(fieldNames[j].substring(4)))
            {
              fields[i]=updateFieldName[i];
              break;
            }
          }
        }
      }  
    }
  }

  private String sqlValue(String value, int type)
  {
    if (type<=0)
    {
      try
      {
        new java.math.BigDecimal(value.trim());
        return value;
      }
      catch (NumberFormatException e)
      {
        return "'"+mrcReplace(value, "'", "''")+"'";
      }
    }
    if (type>1) value=mrcReplace(value, "'", "''");
    return "'"+value+"'";
  }

  public String getAddSqlStatement(int driverIndex,String lName, String tName,
        	         String[] fName, String[] fValue, int[] dType){
	  this.driverIndex = driverIndex;
	  String sql = "INSERT INTO ";
	  if(driverIndex!=2)
		  sql += lName+".";
	  
	  sql += tName+"(";
	  for(int i=0; i<fName.length; i++){
		  if(fName[i]!=null)
			  sql += fName[i]+", ";
	  }
	  sql = sql.substring(0,sql.length()-2)+")  ";
	  sql += "VALUES(";
	  for(int i=0; i<fName.length; i++){
		  if(fName[i]!=null){
			  if(fValue[i].trim().length()==0){
				  if(dType[i]==0)
					  fValue[i]="0";
				  else if(dType[i]>1) //date, time timestamp
					  fValue[i] = getDefaultDatetime(null, dType[i], dType[i], this.h_offset);
			  }
			  else if (dType[i]==1)
				  fValue[i]=mrcReplace(fValue[i], "'", "''");
			  else if (dType[i]>1) //date, time timestamp
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], this.h_offset);
			  
			  if(driverIndex==0 && dType[i]>=20 && dType[i]<=22)
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, this.h_offset);
			  
			  sql += sqlValue(fValue[i], dType[i])+", ";
		  }
	  }
	  sql = sql.substring(0,sql.length()-2)+")  ";
	  return sql;
  }
  public String getUpdateSqlStatement(int driverIndex,String lName, String tName, String[] fName, String[] fValue, 
          int[] dType, boolean[] dKey, String cursorName, boolean positioned){
	  this.driverIndex = driverIndex;
	  String sql = "UPDATE ";
	  if(driverIndex!=2)
		  sql += lName+".";
	  
	  sql += tName+" SET ";
	  int count = 0;
	  for(int i=0; i<fName.length;i++){
		  if((!dKey[i]) && (fName[i]!=null)){
			  count++;
			  if(fValue[i].trim().length()==0){
				  if(dType[i]==0)
					  fValue[i]="0";
				  else if(dType[i]>1)
					  fValue[i] = getDefaultDatetime(null, dType[i], dType[i], this.h_offset);
			  }
			  else if (dType[i]==1)
				  fValue[i]=mrcReplace(fValue[i], "'", "''");
			  else if (dType[i]>1) //date, time timestamp
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], this.h_offset);
			  
			  if(driverIndex==0 && dType[i]>=20 && dType[i]<=22)
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, this.h_offset);
			  
			  sql += fName[i]+"="+sqlValue(fValue[i], dType[i])+", ";
		  }
	  }
	  if(count==0)
		  return null;
	  sql = sql.substring(0,sql.length()-2);
	  if(!positioned){
		  String where = "";
		  for(int i=0; i<fName.length;i++){
			  if(dKey[i] && fName[i]!=null){
				  if(fValue[i].trim().length()==0){
					  if(dType[i]==0)
						  fValue[i]="0";
					  else if(dType[i]==1)
						  fValue[i]=" ";
				  }
				  else if (dType[i]==1)
					  fValue[i]=mrcReplace(fValue[i], "'", "''");
				  where += fName[i]+"="+sqlValue(fValue[i], dType[i])+" AND ";
			  }
		  }
		  if(where.length()>0){
			  where = where.substring(0,where.length()-4);
			  sql += " WHERE "+where;
		  }
	  }
	  else
	  	sql += " WHERE CURRENT OF "+cursorName;
	  return sql;
  }
  public String getDeleteSqlStatement(int driverIndex,String lName, String tName, String[] fName, String[] fValue, 
                         int[] dType, boolean[] dKey, String cursorName, boolean positioned){
	  this.driverIndex = driverIndex;
	  String sql = "DELETE FROM ";
	  if(driverIndex!=2)
		  sql += lName+".";
	  sql += tName;
	  if(!positioned){
		  String where = "";
		  for(int i=0; i<fName.length;i++){
			  if(dKey[i] && fName[i]!=null){
				  if(fValue[i].trim().length()==0){
					  if(dType[i]==0)
						  fValue[i]="0";
					  else if(dType[i]==1)
						  fValue[i]=" ";
				  }
				  else if (dType[i]==1){
					  fValue[i]=mrcReplace(fValue[i], "'", "''");
				  }
				  
				  where += fName[i]+"="+sqlValue(fValue[i], dType[i])+" AND ";
			  }
		  }
		  if(where.length()>0){
			  where = where.substring(0,where.length()-4);
			  sql += " WHERE "+where;
		  }
	  }
	  else
	  	sql += " WHERE CURRENT OF "+cursorName;
	  return sql;
  }
  public String getUpdateFieldNames(int driverIndex,String[] fName, boolean[] dKey){
	  this.driverIndex = driverIndex;
	  String s = "";
	  if(fName!=null){
		  for(int i=0; i<fName.length;i++)
			  if((!dKey[i]) && fName[i]!=null && fName[i].length() !=0)
				  s += fName[i]+", ";
	  }
	  if(s.length()>0)
		  s = s.substring(0,s.length()-2);
	  return s;
  }  

  public String[][] resetTable(int rows,int columns,String[][] dataTable,int[] fieldIndex,boolean[] isCalculation)
  {
    String[][] newTable=new String[rows][columns];
    for (int i=0;i<rows;i=i+1)
    {
      int k=0;
      for (int j=0;j<columns;j=j+1)
      {
        // calculated columns get no data from the table
        if (isCalculation[j]) {newTable[i][j]="";}
        else
        {
          newTable[i][fieldIndex[k]]=dataTable[i][k];
          k=k+1;
        }
      }
    }
    return newTable;
  }

  public Object getValueFromSession(HttpSession session,String name)
  {
    return session.getAttribute(name);
  }

  public void putValueToSession(HttpSession session,String name,Object value)
  {
    session.setAttribute(name,value);
  }

  public void storeFinaleTable(String prefix,String[][] dataTable,HttpSession session)
  {
    session.setAttribute(prefix+"finalTable",dataTable.clone());
  }

  public String[][] getPrevTable(String prefix,HttpSession session)
  {
    return (String[][])session.getAttribute(prefix+"finalTable");
  }

  public void storeTable(String prefix,int tableRows,boolean[] isEditable,String[][] dataTable,HttpSession session)
  {
    for (int i=0;i<tableRows;i=i+1)
    {
      String editableStr="";
      int cols=dataTable[i].length;
      for (int j=0;j<cols;j=j+1)
      {
        if (isEditable==null) {editableStr=editableStr+dataTable[i][j];}
        else if (isEditable[j]) {editableStr=editableStr+dataTable[i][j];}
      }
      session.setAttribute(prefix+"editableStr"+i,editableStr);
    }
    session.setAttribute(prefix+"prevRows",""+tableRows);
  }

  public int notChangedYet(String prefix,int tableRows,boolean[] isEditable,String[][] data,HttpSession session)
  {
    return notChangedYet(prefix,tableRows,isEditable,data,session,null);
  }

  // returns -1 when the row count changed, the 1-based position of the first changed record, or 0
  public int notChangedYet(String prefix,int tableRows,boolean[] isEditable,String[][] data,HttpSession session,
                  int[] updateRecord)
  {
    int result=0;
    String prevRows=(String)session.getAttribute(prefix+"prevRows");
    if (prevRows!=null && Integer.parseInt(prevRows)==tableRows)
    {
      if (updateRecord==null) {updateRecord=new int[1];}
      else if (updateRecord.length>tableRows) {return 1;}
      for (int i=0;i<updateRecord.length;i=i+1)
      {
        String editableStr="";
        String editableStr1="";
        for (int j=0;j<data[updateRecord[i]].length;j=j+1)
        {
          editableStr=editableStr+data[updateRecord[i]][j];
        }
        editableStr1=(String)session.getAttribute(prefix+"editableStr"+updateRecord[i]);
        if (editableStr1==null || !editableStr1.equals(editableStr))
        {
          return i+1;
        }
      }
      return result;
    }
    result=-1;
    return result;
  }
}
