/*
 * Checks whether a requested booking time range for a facility on a date overlaps a range already
 * stored in the events table, and writes a warning into the caller's array when it does. checkTime
 * unpacks the array and skips the check when the over-ride flag is set or either time is blank.
 * Otherwise it normalizes the date, stores the keys in fields and calls runCheck, which turns the
 * times into seconds, fetches matching rows through getRecords and getResultSet, and lets compare
 * scan them. The connection, result set, keys and EVID are held in fields, so calls on one
 * instance share that state.
 */
package mrc.servlet.exobj;

import mrc.common.Platform;
import mrc.servlet.MrcDateTime;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.StringTokenizer;

import rendanix.MrcJDBCConnPool;
import rendanix.MrcJDBCDrivers;
import rendanix.MrcServlet;

public class ValidateBookTime
{
  private MrcServlet mrcMethods;
  private String userName;
  private int driverIndex = Platform.MYSQL;
  private int h_offset;
  private int debug;
  private MrcDateTime datetime;
  private String    errmsg = "";
  private Connection connection;
  /**
   * Matches the four columns selected in getRecords.
   */
  private int columns = 4;
  /**
   * getRecords reads only the first columns entries: 1 returns FACID unchanged, 0 turns a blank
   * EVDATE into "0", and 30 reads EVBTIM and EVETIM as SQL times.
   */
  private int[] dataType = {1, 0, 30, 30, 0};
  private String libName = "nudar";
  private String[] keyName = {"FACID", "EVDATE"};
  /**
   * Filled by checkTime with facility and normalized date before runCheck builds the query.
   */
  private String[] keyVal = new String[2];
  private String tblName = "events";
  /**
   * Set when no servlet is given, which makes runCheck open its own connection instead of the
   * pooled one.
   */
  boolean test;
  
  /**
   * When false the query skips the row whose EVID equals the event being checked, so an existing
   * event is not compared with itself.
   */
  private boolean includeEVID;
  /**
   * Format code of the incoming EVDATE; checkTime converts it only when it differs from 14.
   */
  private int dateType = 14;
  private String EVID;
  private String message = "Double-booking warning." +
                                      "Alter the facility/date/times or check the over-ride flag to continue.";

  /**
   * Shared with getResultSet, which reassigns it on every query.
   */
  ResultSet rs = null;

  public ValidateBookTime(MrcServlet mrcMethods)
  {
    setVars(mrcMethods);
  }

  public ValidateBookTime(MrcServlet mrcMethods, int type)
  {
    setVars(mrcMethods);
    dateType = type;
  }

  public ValidateBookTime(MrcServlet mrcMethods, int type, boolean includeEVID, String errmsg)
  {
    setVars(mrcMethods);
    dateType = type;
    this.includeEVID = includeEVID;

    // A null errmsg keeps the default double-booking message.
    if(errmsg!=null) message = errmsg;
  }

  /**
   * With a servlet, driver, hour offset and library come from it; without one, the MySQL default
   * and "nudar" stay and test mode is set. The MrcDateTime is built last so it uses whichever
   * driver and offset were chosen.
   */
  void setVars(MrcServlet mrcMethods)
  {
     if (mrcMethods != null)
    {
      this.mrcMethods = mrcMethods;

      driverIndex = mrcMethods.driverIndex;
      h_offset    = mrcMethods.h_offset;
      libName = mrcMethods.library;

    }else{
    	
    	test = true;
    }

    datetime = new MrcDateTime(driverIndex,h_offset);
  }

  void disconnect(Connection con){
    
    if(con!=null) MrcJDBCConnPool.returnConnection(driverIndex,con);   
    // Only clears the local parameter; the field is cleared on the next line.
    con = null;
    connection = null;
   
  }

  /**
   * pValue layout: [0] result, [1] over-ride flag, [2] facility, [3] date, [4] begin time, [5] end
   * time, [6] event id. Null inputs become empty strings, and a null event id becomes "0".
   */
  public void checkTime(String[] pValue)
  {
     boolean isOK =false;

    String OFLAG  = pValue[1]==null? "":pValue[1].trim();
    String FACID  = pValue[2]==null? "":pValue[2].trim();
    String EVDATE = pValue[3]==null? "":pValue[3].trim();
    String EVBTIM = pValue[4]==null? "":pValue[4].trim();
    String EVETIM = pValue[5]==null? "":pValue[5].trim();
    EVID   = pValue[6]==null? "0":pValue[6].trim();
    
    //1. check if OVER-RIDE is checked
    // if yes, exit
    // if no, continue to step 2
    if (OFLAG.length() > 0 || EVBTIM.length() == 0 || EVETIM.length() == 0) isOK = true;
    else
    {
      //2. convert the date to the stored format (type 14)
        if(dateType != 14)
        	EVDATE = datetime.getDefaultDatetime(EVDATE, dateType, 14, h_offset);

        keyVal[0]   = FACID;
        keyVal[1]   = EVDATE;

        isOK = runCheck(EVBTIM,EVETIM);
    }
    
    // null means no overlap or check skipped; otherwise the warning text is returned to the
    // caller.
    pValue[0] = (isOK ? null : message);
  }
  
  /**
   * Times are "H:MM" or "H:MM:SS", e.g. "6:59:59" gives 25199 seconds. In test mode the connection
   * is not handed back to the pool.
   */
  boolean runCheck(String btime, String etime){
    
    String bt[] = getTokens(btime,":");
    String et[] = getTokens(etime,":");
    long time0  = getTimeinSecond(bt);
    long time1  = getTimeinSecond(et);
    String   [][]     records=null;
      
    if(test){
      
      String dName = MrcJDBCDrivers.getDriverName(driverIndex);
      String dburl = MrcJDBCDrivers.getDatabaseURL(driverIndex, System.getProperty("mrc.test.dbhost", "localhost") + "/mysql");
      String userid = "root";
      String password = "PASSWORD_PLACEHOLDER";
    
      connection = MrcJDBCConnPool.getConnection(driverIndex, dName, dburl, userid, password);
      records = getRecords(connection,keyName,keyVal,tblName,columns,dataType);
       
    }else{
    
      connection = MrcJDBCConnPool.getConnection(driverIndex);
      records = getRecords(connection,keyName,keyVal,tblName,columns,dataType);
      disconnect(connection);
    }
   
    return compare(time0,time1,records);
  
  }

  boolean compare(long btime, long etime, String[][] records){
    
    // No rows, or a failed query, counts as no conflict.
    if(records==null) return true;
    
    int rows = records.length;
    
    // shrink the range by one second so bookings that only touch do not overlap
    btime = btime +1;
    etime = etime-1;
    
    for (int i=0; i<rows; i++)
    {
      
      String btstr = records[i][2];
      String etstr = records[i][3];
      // Rows with blank times are ignored; getFieldValue turns null times into "".
      if(btstr.length()>0 && etstr.length()>0){
        
        String bt[] = getTokens(btstr,":");
        String et[] = getTokens(etstr,":");
        long time0  = getTimeinSecond(bt);
        long time1  = getTimeinSecond(et);
        // Example: a request of 7:00-8:00 becomes 25201..28799. An existing 8:00-9:00
        // (28800..32400) matches no condition, so back-to-back bookings pass. An existing
        // 7:30-8:30 (27000..30600) contains 28799 and is a conflict. The third test catches a
        // request that encloses an existing booking.
        if((btime>=time0 &&  btime<=time1) ||
           (etime>=time0 &&  etime<=time1) ||
           (btime<=time0 &&  etime>=time1)){
           return false;
        }
      }
    
    }
    return true;
    
  } 

/**
 * A leading or trailing separator is padded with a space so StringTokenizer keeps that position:
 * ":30" becomes " :30", giving tokens " " and "30", which getTimeinSecond reads as 0 hours 30
 * minutes. Returns null for a separator longer than one character.
 */
public String[] getTokens(String list, String sep){
    
    String[] values = null;
    if(sep.trim().length()>0){
      
      list=list.trim();
      if(list.startsWith(sep)) list = " " + list;
      if(list.endsWith(sep))   list = list + " ";
    }
      
    if(sep.length()==1){
        StringTokenizer stk = new StringTokenizer(list, sep);
        int count = stk.countTokens();
        values = new String[count];
        for(int i=0; i<count; i++) values[i] = stk.nextToken();
        
        return values;
    }

    return values;
  }


  /**
   * Missing or blank parts count as zero, e.g. "7:00" gives 25200. A non-numeric part makes
   * Integer.parseInt throw NumberFormatException.
   */
  long getTimeinSecond(String[] tk){
    
    int size  = tk.length;
    int shh = 0, 
      smm = 0,
      sss = 0;
    if(size>0 && tk[0].trim().length()>0) shh = Integer.parseInt(tk[0].trim()) * 60 * 60;
    if(size>1 && tk[1].trim().length()>0) smm = Integer.parseInt(tk[1].trim()) * 60;
    if(size>2 && tk[2].trim().length()>0) sss = Integer.parseInt(tk[2].trim());
    
    return shh + smm + sss;

  }

  /**
   * Library and table names are concatenated into the SQL, while key values and EVID are bound as
   * parameters in the order of the placeholders.
   */
  String[][] getRecords(Connection conn, String[] keyName, String[] keyVal, String tblName, int cols, int[] type)
  {

    String sql = "SELECT FACID, EVDATE, EVBTIM, EVETIM";
    sql = sql + " FROM " + libName + "." + tblName;
    sql = sql +  " WHERE " ;
    sql = sql +  keyName[0]+ "=?";
    sql = sql +  " AND " +keyName[1]+ "=?";
    
    if(!includeEVID) sql = sql +  " AND EVID<>?";
    
  rs = includeEVID ? getResultSet(connection,sql,keyVal[0],keyVal[1])
                   : getResultSet(connection,sql,keyVal[0],keyVal[1],EVID);

    // Counting moves the cursor to the end, so the loop below first rewinds with beforeFirst.
    int rows = getTotalRecords(rs);
    String[][] resultData = null;
    int i, j, k;
    i = j = 0;
    if (rows > 0)
    {
      resultData = new String[rows][cols];

      try
      {
        rs.beforeFirst();

        for (i=0; i<rows; i++)
        {
          if (rs.next())
          {
            // k is the 1-based JDBC column index that matches j.
            for(j=0,k=0; j<cols; j++){
                k++;
                resultData[i][j] = getFieldValue(type[j], k, rs, driverIndex);
            }   
          }
        }
      }
      catch (SQLException e) {}
    }   
    
    // Closing the statement also closes its result set under JDBC.
    if (rs != null)
      try { rs.getStatement().close(); } catch (SQLException e) {}

    return resultData;
  }
  
  int getTotalRecords(ResultSet mrcRS)
  {
    int count = 0;
    if (mrcRS != null)
      try
      {
        // For this driver the rows are counted one by one; other drivers jump to the last row and
        // read its number. An SQLException leaves the count reached so far.
        if (driverIndex == Platform.DB2_OS400_CLIENT_ACCESS)
        {
          while(mrcRS.next()) count++;
        }else{

          if (mrcRS.last()) count = mrcRS.getRow();
        }

    }catch (SQLException SQx) {}
    return count;
  }
  
  /**
   * Never returns null. Type 30 yields Time.toString, i.e. "hh:mm:ss", which compare then splits
   * on ":".
   */
  public String getFieldValue(int type, int col, ResultSet rs, int driver)
  {
    String fieldValue = "";
    Date tempStr;

    try
    {
      switch (type)
      {
        case 0:
          fieldValue = rs.getString(col);
          
          if (fieldValue == null || fieldValue.trim().length()==0) fieldValue = "0";
        break;
          
        case 1:
           fieldValue = rs.getString(col);
        break;
        case 30:
          Time timeValue = rs.getTime(col);
          fieldValue = timeValue == null ? null : timeValue.toString();
        break;
        
        default:
           fieldValue = rs.getString(col);
         break;
      }
    }
    catch (SQLException e)
    {
    	System.err.println("err11="+e);
      
    }
    if (fieldValue == null) fieldValue = "";
    return fieldValue;
  }
  
  ResultSet getResultSet(Connection connection,String sql,String... params)
  {

    rs = null;
    try
    {
      // A scrollable result set is required because getTotalRecords calls last() and getRecords
      // rewinds it. On SQLException the method returns null, which ends as "no conflict".
      PreparedStatement  pstmt = connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);

      for (int p = 0; p < params.length; p++) pstmt.setString(p + 1, params[p]);

      rs = pstmt.executeQuery();
    }
    catch (SQLException e)
    {
      System.out.println(e); 
    }
   
    return rs;
  }

   
  /**
   * Runs one test-mode check with date type 13 and prints whether a warning was produced.
   */
  public static void main(String[] args) {
    
    ValidateBookTime obj = new ValidateBookTime(null,13);
    String[] pValue = {"", "", "NORTHWING", "04252007", "6:59:59", "8:00:01","0"};
    
    obj.checkTime(pValue);

    System.err.println((pValue[0]==null? "No Error":"Error"));
    pValue = new String[] {"", "Y", "NORTHWING", "20070425", "7:00", "8:00","0"};
    
  }

}
