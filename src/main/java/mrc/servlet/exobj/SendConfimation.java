/*
 * Builds and sends a notification e-mail about one event row, picking recipients, subject and body
 * from whether the request is new, a change or an administrator response. The public sendMail
 * entry points borrow a pooled connection if needed, read mail settings from a properties file,
 * load the event by its ID, reformat its date columns, fill a Properties object and hand it to
 * MrcMail. The connection field, userName, sender and email_option are shared state: sendMail sets
 * them first, and every lookup helper reads them. Queries run through getResultSet, and each
 * result set must be passed to closeResultSet so its statement is closed too.
 */
package mrc.servlet.exobj;

import mrc.common.Platform;
import mrc.servlet.MrcDateTime;
import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;

import mrc.mrcmail.MrcMail;

import rendanix.MrcJDBCConnPool;
import rendanix.MrcServlet;

public class SendConfimation{

	private MrcServlet mrcMethods;

	private String userName;
	private String libName;
	private String tblName;
	/**
	 * Platform default, replaced by the servlet's driver in setVars and by the argument of the
	 * five-argument sendMail.
	 */
	private int driverIndex = Platform.MYSQL;
	private int h_offset;
	private int debug;

	private MrcDateTime datetime;
	private String errmsg = "";
	private Connection connection;

	/**
	 * The event row is read as 18 columns, with dataType giving each column's handling in
	 * getFieldValue.
	 */
	private int columns = 18;
	private int[] dataType = new int[columns];


	private String smtp_auth_user;

	private String smtp_auth_pswd ;

	private String mail_server ;

	private String sender;

	private String sendto;

	private String cc;

	private int email_option; //0 = new request; 1=change request; 2=administrator response

	private Properties mailPro;
	String linkurl = "http://203.0.113.10/mrcjava/servlet/mrc.Login?lib=NUDAR";

	/**
	 * The servlet is needed later: geteMailServer reads through it, and sendMail asks it for the
	 * user name when none is passed.
	 */
	public SendConfimation(MrcServlet mrcMethods){
		setVars(mrcMethods);
	}


	void setVars(MrcServlet mrcMethods){
		if(mrcMethods!=null){
			this.mrcMethods = mrcMethods;
			driverIndex = mrcMethods.driverIndex;
			h_offset = mrcMethods.h_offset;
			libName = mrcMethods.library;
		}
		datetime = new MrcDateTime(driverIndex,h_offset);
		// Columns 0, 1, 11 and 13 keep type 0, so a blank value there is read back as "0"; every
		// other column gets type 1 and stays as read.
		for(int i=0;i<columns;i++){
			if(i==0||i==1||i==11||i==13) continue;
			dataType[i]=1;
		}

	}
	/**
	 * Returns the connection to the pool for the current driverIndex and clears the shared field
	 * so later lookups cannot reuse it.
	 */
	void disconnect(Connection con){
		if(con!=null) MrcJDBCConnPool.returnConnection(driverIndex,con);
		con = null;
		connection = null;
	}
	public void sendMail(String[] values){
		sendMail(values,null);
	}


	/**
	 * A null connection is borrowed from the pool and returned after sending; a connection passed
	 * in stays owned by the caller and is not returned here.
	 */
	public void sendMail(String[] values,Connection conn){

		if (conn==null){
			conn = MrcJDBCConnPool.getConnection(driverIndex);
			sendMail(values,conn,"nudar","events",driverIndex);
			disconnect(conn);
			conn=null;
		}else{
			sendMail(values,conn,"nudar","events",driverIndex);
		}
	}


	/**
	 * values must hold at least three entries: event ID, user name and request case.
	 */
	public void sendMail(String[] values,Connection conn,String libName,String tblName,int driverIndex){
		this.connection=conn;
		this.driverIndex=driverIndex;
		this.libName=libName;
		this.tblName=tblName;
		for ( int i = 0; i < values.length; i++){
			if (values[i]!=null){values[i] = values[i].trim();}

		}
		//read the mail settings from the properties file.

		mail_server=geteMailServer();


		if (debug ==1) System.err.println("\nEVID="+values[0]);
		if (debug ==1) System.err.println("\nUserName="+values[1]);
		if (debug ==1) System.err.println("\nCase="+values[2]);

		String EVID=values[0];

		// An empty user name falls back to the servlet's logged-in user.
		userName=( values[1]!=null&&values[1].length()>0 ) ? values[1] : mrcMethods.getUsername();

		String reqCase= (values[2]==null) ? "" : values[2].trim();
		// Without a case nothing is looked up or sent.
		if (reqCase.length()==0) return;

		// Any other non-empty case leaves email_option unchanged, which is 0 (new request) on a
		// fresh instance.
		if (reqCase.equalsIgnoreCase("CHANGE"))
		email_option = 1;
		else if(reqCase.equalsIgnoreCase("ADMIN"))
		email_option = 2;

		//get a thisrecord[][] to fill up the data.
		String[][] table=getThisRecord(conn,"EVID",""+EVID,0,tblName,"*",columns,dataType);
		// Rebuilt because driverIndex may have just been replaced by the argument.
		datetime = new MrcDateTime(driverIndex,h_offset);
		table[0][1]=convertTomdy(table[0][1]);
		table[0][11]=convertTomdy(table[0][11]);
		table[0][13]=convertTomdy(table[0][13]);


		if (setMailProperties(table[0])){

			String err = sendMail(mailPro,mail_server,"","","","","");
			if (err==null)
			    System.err.println("\n The email has been sent"
				    +"\n To:"+mailPro.getProperty("recipient")
				    +"\n CC:"+mailPro.getProperty("cc"));
			else
			    System.err.println("\n"+err);
		}

		// Clears the field so no later call reaches a connection that may have gone back to the
		// pool.
		connection = null;
	}

	/**
	 * Example: "12340506" parses to 12340506, giving year 1234, md 506, month 5 and day 6, so
	 * "1234-5-6" is passed on for formatting. Values of six characters or fewer, such as the "0"
	 * that blank dates become, come back unchanged, and non-digits make parseInt throw
	 * NumberFormatException.
	 */
	String convertTomdy(String yyyymmdd){
		if(yyyymmdd!=null&&yyyymmdd.length()>6){
			int ymd = Integer.parseInt(yyyymmdd);
			int year = ymd/10000;
			int md = ymd%10000;
			int month = md/100;
			int day = md%100;
			String y_m_d = year+"-"+month+"-"+day;
			yyyymmdd = datetime.getDefaultDatetime(y_m_d,24,25,h_offset);
		}
		return yyyymmdd;
	}

	// doubles single quotes so a value can sit inside a quoted SQL literal
	String escapeSql(String value){
		return String.valueOf(value).replace("'","''");
	}


	/**
	 * Always returns exactly one row; if no row matches, its cells stay null. A keyType above zero
	 * compares case-insensitively against an escaped literal, and zero binds the key as a
	 * parameter. Columns are copied by position, j=0 reading column 1.
	 */
	String[][] getThisRecord(Connection conn,String keyName,String keyVal,int keyType,
                           String tblName,String flds,int cols,int[] type){

							   String sql="SELECT "+flds+" FROM "+libName+"."+tblName+" WHERE ";
							   String[] params = new String[0];
							   if(keyType>0)
								 sql+="UPPER("+keyName+")=UPPER('"+escapeSql(keyVal)+"')";
							   else{
								 // unquoted key is bound as a parameter
								 sql+=keyName+"=?";
								 params = new String[]{keyVal};
							   }

							   ResultSet rs = getResultSet(connection,sql,params);
							   int rows = 1;
							   String[][] resultData = new String[rows][cols];

							   if (rs != null) {
								 int i=0;
								 try{
									 for (i = 0; i < rows&&rs.next(); i++){
										 for (int k=0,j = 0; j < cols; j++) {
											 resultData[i][j] = getFieldValue(type[j],++k, rs, driverIndex);
										 }
									 }
								 }catch(SQLException e){}
								 closeResultSet(rs);
							   }
							   return resultData;
	}

  /**
   * Counts the case-insensitive matches first and sizes the array to that count, so no match gives
   * a zero-length array and the read loop stops at the count.
   */
  String[][] getThisRecord1(Connection conn,String keyName,String keyVal,
								String tblName,String flds,int cols,int[] type){
							String sql1="SELECT COUNT(*) FROM "+libName+"."+tblName+" WHERE ";
							sql1+="UPPER("+keyName+")=UPPER('"+escapeSql(keyVal)+"')";
							int rows=getCounter(conn,sql1);
							String sql="SELECT "+flds+" FROM "+libName+"."+tblName+" WHERE ";
							sql+="UPPER("+keyName+")=UPPER('"+escapeSql(keyVal)+"')";

							ResultSet rs = getResultSet(connection,sql);
							String[][] resultData = new String[rows][cols];

							if (rs != null) {
							  int i=0;
							  try{
								  for (i = 0; i < rows&&rs.next(); i++){
									  for (int k=0,j = 0; j < cols; j++) {
										  resultData[i][j] = getFieldValue(type[j],++k, rs, driverIndex);
									  }
								  }
							  }catch(SQLException e){
							  }
							  closeResultSet(rs);
							}
							return resultData;
	}

	/**
	 * Same as getThisRecord1, but matches rows whose key contains keyVal anywhere, ignoring case.
	 */
	String[][] getThisRecord2(Connection conn,String keyName,String keyVal,
								  String tblName,String flds,int cols,int[] type){
								String sql0="UPPER("+keyName+")"+" LIKE UPPER('%"+escapeSql(keyVal)+"%')";
								String sql1="SELECT COUNT(*) FROM "+libName+"."+tblName+" WHERE ";
								sql1+=sql0;
								int rows=getCounter(conn,sql1);
								String sql="SELECT "+flds+" FROM "+libName+"."+tblName+" WHERE ";
								sql+=sql0;

								ResultSet rs = getResultSet(connection,sql);
								String[][] resultData = new String[rows][cols];

								if (rs != null) {
									int i=0;
									try{
										for (i = 0; i < rows&&rs.next(); i++){
											for (int k=0,j = 0; j < cols; j++) {
												resultData[i][j] = getFieldValue(type[j],++k, rs, driverIndex);
											}

										}
									}catch(SQLException e){
									}
									closeResultSet(rs);
								}
								return resultData;
	}

  /**
   * Reads the first column of the first row as an integer; no row, or a null or blank value, gives
   * 0.
   */
  int getCounter(Connection connection,String sql){
	int count = 0;
	try{

	rs = getResultSet(connection,sql);
		if (rs!=null){
			if(rs.next()){
				String id = rs.getString(1);
				if(id != null && id.trim().length()>0){
					count = Integer.parseInt(rs.getString(1));
				}
			}

		  closeResultSet(rs);

		 }

		} catch(SQLException e){	System.out.println(e); }

		return count;
	}
/**
 * Type 0 maps a null or blank value to "0"; any other type returns the text as read. A null or a
 * failed read becomes "".
 */
public String getFieldValue(int type,int col, ResultSet rs,int driver){
    String fieldValue = "";
    Date tempStr=null;
    try{
		switch(type){
						case 0:
							 fieldValue =rs.getString(col);
							 if (fieldValue == null||fieldValue.trim().length()==0) fieldValue = "0";
							 break;
						case 1:
							 fieldValue =rs.getString(col);
							 break;
						default:
							 fieldValue = rs.getString(col);
							 break;
					 }
    }catch(SQLException se){
         System.err.println("err11="+se);
      }
    if (fieldValue == null)	fieldValue = "";
    return fieldValue;
  }



ResultSet rs = null;
/**
 * Each param is bound as a string in order, starting at index 1. On success the statement stays
 * open until closeResultSet; on SQLException it is closed and null is returned.
 */
ResultSet getResultSet(Connection connection,String sql,String... params){
    rs = null;
    PreparedStatement pstmt = null;
    try{
      pstmt = connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
      for(int p=0;p<params.length;p++) pstmt.setString(p+1,params[p]);
      rs = pstmt.executeQuery();
    }catch(SQLException se){ System.out.println(se);
      if(pstmt!=null) try{ pstmt.close(); }catch(SQLException e){}
    }
    return rs;
  }

  /**
   * rs must be non-null, so callers check it first; closing the result set before its statement
   * keeps the statement reachable through getStatement.
   */
  private void closeResultSet(ResultSet rs){
    try{
      Statement st = rs.getStatement();
      rs.close();
      if(st!=null) st.close();
    }catch(SQLException se){ System.out.println(se);}
  }


	/**
	 * Values in mailPro replace the matching arguments, which sendMail passes as empty strings.
	 * Returns null when send succeeds, or the mailer's error text when send returns false.
	 */
	String sendMail(Properties mailPro,String server,String from,String recipient,String cc,String subject,String shortmsg){
		String err=null;
		MrcMail md=null;
		String temp=null;
		try{
			md = new MrcMail(server,smtp_auth_user,smtp_auth_pswd);
			temp = mailPro.getProperty("sender");
			if(temp!=null) from = temp;
			md.setFrom(from);
			temp = mailPro.getProperty("recipient");
			if(temp!=null) recipient = temp;
			md.setTo(recipient);
			temp = mailPro.getProperty("cc");
			if(temp!=null) cc = temp;
			md.setToCC(cc);
			temp = mailPro.getProperty("subject");
			if(temp!=null) subject = temp;
			md.setSubject(subject);
			temp = mailPro.getProperty("shortmsg");
			if(temp!=null) shortmsg = temp;
			md.setText(shortmsg);
			if(md.send()==false){
				err = md.getErr();
				System.err.println("md.send() err"+err);
			}
		}catch(Exception e){
		}
		return err;
	}


	/**
	 * Only a non-blank address without "@" is rejected, so "" passes and "abc" fails.
	 */
	boolean validateEmailAddress(String addr){
		if(addr.trim().length()>0&&addr.indexOf("@")<0)
		return false;
		return true;
	}


	/**
	 * Returns false, and nothing is sent, when the server, sender or recipient list is missing;
	 * subject and body are optional.
	 */
	boolean setMailProperties(String[] record){
		mailPro = new Properties();
		if (debug==1) System.err.println("\r\n mail_server="+mail_server);
		if(mail_server==null||mail_server.trim().length()==0){
			System.err.println("\r\n missing e-mail server.");
			return false;
		}
		//Get sender
		String temp = getSender();
		if(temp!=null&&temp.length()>0){
			sender = temp;
		}else if(sender==null||sender.length()==0){
			System.err.println("\r\n missing sender e-mail address.");
			return false;
		}
		mailPro.setProperty("sender",sender);
		if (debug==1) System.err.println("\r\n mail_sender="+sender);
		Collections.synchronizedSet(new HashSet<String>());
		temp = getReceivers(record);
		if(temp!=null&&temp.length()>0){
			mailPro.setProperty("recipient",temp);
		}else{
			System.err.println("\r\n no any recipient.");
			return false;
		}


		temp = getMailSubject();
		if(temp!=null&&temp.length()>0)
			mailPro.setProperty("subject",temp);


		temp = getShortMsg(record);
		if(temp!=null&&temp.length()>0)
			mailPro.setProperty("shortmsg",temp);

		return true;
	}

	/**
	 * Each line is routed by the first key name it contains, in this order, and continue stops
	 * further checks. A key absent from the file leaves its field at the previous value.
	 */
	String geteMailServer(){
		BufferedReader br = mrcMethods.getBufferedReader(mrcMethods.library,"mrc_servlets.properties");
		try{
		while(br.ready()){
			String lineString=br.readLine();
			if(lineString.indexOf("mail_server")>=0){mail_server=mrcMethods.getStringValue("mail_server",lineString,"");continue;}
			if(lineString.indexOf("sender")>=0){sender=mrcMethods.getStringValue("sender",lineString,null);continue;}
			if(lineString.indexOf("smtp_auth_user")>=0){smtp_auth_user=mrcMethods.getStringValue("smtp_auth_user",lineString,null);continue;}
			if(lineString.indexOf("smtp_auth_pswd")>=0){smtp_auth_pswd=mrcMethods.getStringValue("smtp_auth_pswd",lineString,null);continue;}
			if(lineString.indexOf("mail_debug")>=0){debug=mrcMethods.getValue("mail_debug",lineString,0);continue;}
			if(lineString.indexOf("mail_link")>=0){linkurl =mrcMethods.getStringValue("mail_link",lineString,""); continue;}
		 }
		}catch(IOException e){System.err.println(e);}
		return mail_server;
	}

	String getSender(){

		String sender1 = null;
		if(sender==null||sender.trim().length()==0){
			int[] type={1,1};
			// type[0] is 1, so the user ID is matched case-insensitively; the second column holds
			// USEREMAIL.
			String[][] table=getThisRecord(connection,"USERID",userName,(type[0]>0? 1:0),"users","USERID,USEREMAIL",2,type);
			if(table[0][1]!=null&&table[0][1].trim().length()>0)
			  sender1 = table[0][1].trim();
		}
	    return sender1;
	}


	/**
	 * Builds a comma-terminated list such as "addr1,addr2,". New and change requests go to every
	 * user flagged ADMINEMAIL = 'Y' and to each user whose userfac VALUES column contains the
	 * facility in record[14]; no duplicates are removed. Administrator responses go to the
	 * changed-by user in record[12], or the added-by user in record[10] when that is blank.
	 */
	String getReceivers(String[] record){
		String receiver = "";
		String[][] table = null;
		switch (email_option){
			case 0:
			case 1:
				table=getThisRecord1(connection,"ADMINEMAIL","Y","users","USEREMAIL",1,new int[]{1});
				if (table.length>0){
					int len = table.length;
					for (int i=0;i<len;i++){
						String addr = table[i][0].trim();
						if (addr.length()>0&&validateEmailAddress(addr))
							receiver += addr+",";
					}
				}
				// The column name comes from getQuotedName for the current driver.
				table=getThisRecord2(connection,mrcMethods.getQuotedName("VALUES", driverIndex,false),record[14],"userfac","USERID",1,new int[]{1});
				if (table.length>0){
					int len = table.length;
					for (int i=0;i<len;i++){
						String userid = table[i][0].trim();
						if (userid.length()>0){
							receiver += getOneEmailAddrFromUsers(userid);
						}
					}
				}
			break;
			case 2:
				if(record[12]!=null&&record[12].trim().length()>0)
					receiver += getOneEmailAddrFromUsers(record[12]);
				else if(record[10]!=null&&record[10].trim().length()>0)
					receiver += getOneEmailAddrFromUsers(record[10]);
			break;
		}
		return receiver;
	}

	/**
	 * No matching user gives ""; a valid address comes back with a trailing comma, ready to append
	 * to the list.
	 */
	String getOneEmailAddrFromUsers(String userid)
	{
		String addr = "";
		userid = userid.trim();
		String[][] users=getThisRecord1(connection,"USERID",userid,"users","USEREMAIL",1,new int[]{1});
		if(users.length>0&&users[0][0]!=null){
			addr = users[0][0].trim();
			if (addr.length()>0&&validateEmailAddress(addr)) addr += ",";
		}
		return addr;
	}
	String getCC(String[] record){
			String cc = "";
		switch (email_option){
			case 0:
			case 1:
				cc += getOneEmailAddrFromUsers(userName);
			break;
		}
		return cc;
	}

	/**
	 * An option outside 0 to 2 gives null, so setMailProperties leaves the subject out and
	 * sendMail uses an empty one.
	 */
	String getMailSubject(){
		String cc = null;
		switch (email_option){
			case 0:
				cc = "NUDAR New Event Request";
			break;
			case 1:
				cc = "NUDAR Event Change Request";
			break;
			case 2:
				cc = "NUDAR Administrator Event Response";
			break;
		
		}
		return cc;
	}

	/**
	 * Field indexes follow the column order of the event table: 0 ID, 1 date, 2 and 3 times, 4
	 * status, 5 and 6 notes, 10 to 13 added and changed by and on, and 14 to 17 the codes resolved
	 * to descriptions.
	 */
	String getShortMsg(String[] record){
		StringBuffer cc = new StringBuffer();
		switch (email_option){
			case 0:
				cc.append("User "+userName+" has requested a new event for "+record[1] + ".");
			break;
			case 1:
			    cc.append("User "+userName+" has requested an event change on "+record[1]+ ".");
			break;
			case 2:
			    cc.append("Administrator "+userName+" has updated your requested event on "+record[1]+ ".");
			break;
		}
		cc.append("\n");
		cc.append("\n");
		cc.append("Event Details:");
		cc.append("\n");
		cc.append("\n");
		cc.append("Event ID: "+record[0]+"\n");
		cc.append("Date: "+record[1]+"\n");
		cc.append("Begin Time: "+record[2]+"\n");
		cc.append("End Time: "+record[3]+"\n");
		cc.append("Status: "+record[4]+"\n");
		cc.append("Facility: "+getDesc("FACID",record[14],"facilities","FAC")+"\n");
		cc.append("Activity: "+getDesc("ACTID",record[15],"activities","ACT")+"\n");
		cc.append("Organization: "+getDesc("ORGID",record[16],"orgs","ORG")+"\n");
		cc.append("In Charge: "+getDesc("INCHID",record[17],"incharge","INC")+"\n");
		cc.append("Requester Notes: "+record[5]+"\n");
		cc.append("Admin Notes: "+record[6]+"\n");
		cc.append("Added By User: "+record[10]+"\n");
		cc.append("Added On Date: "+record[11]+"\n");
		cc.append("Changed By User: "+record[12]+"\n");
		cc.append("Changed On Date: "+record[13]+"\n");
		cc.append("\n");
		cc.append("Please login to view it here:\n");
		// linkurl can be emptied by a mail_link line, in which case only the prompt line is sent.
		if(linkurl.length()>0){
			    cc.append(linkurl);
		}
		cc.append("\n");
		return cc.toString();
	}


	/**
	 * Looks up descFld case-insensitively by key; a missing row gives "".
	 */
	String getDesc(String keyName,String keyValue,String tblName,String descFld){
		String desc = "";
		int[] type = {1};
		String[][] table=getThisRecord(connection,keyName,keyValue,(type[0]>0? 1:0),tblName,descFld,1,type);
		if(table.length>0&&table[0][0]!=null){
			desc=table[0][0];
		}
		return desc;
	}




	public static void main(String[] args){
	}

}
