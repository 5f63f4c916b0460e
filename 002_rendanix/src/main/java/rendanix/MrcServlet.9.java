package rendanix;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base servlet with signon, SQL-clause, report-sorting, XML configuration
 * and node-attribute helpers.
 */
public abstract class MrcServlet extends HttpServlet
{
	public HttpServletResponse res_2;
	public HttpServletRequest req_2;
	public HttpSession session_2;
	public PrintWriter pw;
	/**
	 * A value of 0 keeps every report sequence key.
	 */
	public int sequenceby = 1;
	public int h_offset;
	public String masterPgm = "mrcSignon";
	public int dosignon;
	public int groupid;
	public String location;
	public int resume;
	public Object signonInfo[][];
	public String userid;
	public String psword;
	public String callerReq;
	public int remCheck;
	public int signonTimes;
	private int signonInfo_rows = 10;
	private int signonInfo_cols = 8;
	public int signonStatus;
	public String ctxt_StrS = "";
	public String ctxt_StrP = "";
	Document xmldom;

	/* ------------------------------------------------- */
	public String setOrderBySql (String sql, String [] names, int [] dataType,
									int sort_col, int sort_typ, int type)
	{
		// The " ORDER BY " match is case-sensitive and needs the surrounding spaces. For example,
		// with type 0 and sort_typ 1, adding key B to "SELECT * FROM T ORDER BY A ASC" gives
		// "SELECT * FROM T ORDER BY A ASC, B DESC ".
		int orderbyPos = sql.indexOf (" ORDER BY ");	// form: Order By a ASC,b DESC;
		String name = names [sort_col];
		String srttyp = (sort_typ == 0) ?  " ASC " : " DESC ";

		if (orderbyPos >= 0)
		{
			// OPTIMIZE FOR wins over FOR UPDATE OF; the latter is only looked for when the former
			// is absent.
			int optPos = sql.indexOf (" OPTIMIZE FOR ", orderbyPos);
			if (optPos < 0)
				optPos = sql.indexOf (" FOR UPDATE OF ", orderbyPos);
			String optStr = "";
			if (optPos >= 0)
				optStr = sql.substring (optPos);
			if (optPos >= 0)
			{
				if (type == 1)	//Add detail
					sql = sql.substring (0, orderbyPos) + " ORDER BY " +name+srttyp+optStr;//just replace
				else
				{
					// The tail is cut off so a new key lands inside the ORDER BY list; it is
					// appended again afterwards.
					sql = sql.substring (0, optPos);
					// The key is matched as a plain substring. Because srttyp starts with a space,
					// keys added here match later. When the key already sorts in the requested
					// direction, the statement is left unchanged.
					if ( (sql.indexOf (name + " ASC") < 0) &&
							(sql.indexOf (name + " DESC") < 0))
					{
						sql += ", " + name + srttyp;
					}
					else if ( (sql.indexOf (name + " ASC") >= 0) &&
								 (sort_typ == 1))
					{
						sql = mrcReplace (sql, name + " ASC", name+srttyp);
					}
					else if ( (sql.indexOf (name + " DESC") >= 0) &&
								 (sort_typ == 0))
					{
						sql = mrcReplace (sql, name + " DESC", name+srttyp);
					}
					sql += optStr;
				}
			}
			else
			{
				if (type == 1)	//Add detail
					sql = sql.substring (0, orderbyPos) + " ORDER BY " +name+srttyp;//just replace
				else
				{
					if ( (sql.indexOf (name + " ASC") < 0) &&
							(sql.indexOf (name + " DESC") < 0))
					{
						sql += ", " + name + srttyp;
					}
					else if ( (sql.indexOf (name + " ASC") >= 0) &&
								 (sort_typ == 1))
					{
						sql = mrcReplace (sql, name + " ASC", name+srttyp);
					}
					else if ( (sql.indexOf (name + " DESC") >= 0) &&
								 (sort_typ == 0))
					{
						sql = mrcReplace (sql, name + " DESC", name+srttyp);
					}
				}
			}
		}
		else
		{
			sql += " ORDER BY " + name+srttyp;
		}
		return sql;
	}

	/*==================================================*/
	public int getReportColResortType (boolean showDetail, boolean[] doTotalLevel)
	{
		int reportSortType = 0;
		int len = doTotalLevel.length;
		boolean withsub = false;
		if (len > 1)
		{
			for (int i=1; i< len; i++)
			{
				if (doTotalLevel[i])
				{
					withsub = true;
					break;
				}
			}
		}
		if (showDetail && !withsub)
		{
			reportSortType = 1;
		}
		else if (showDetail && withsub)
		{
			reportSortType = 2;
		}
		else if (!showDetail && withsub)
		{
			reportSortType = 3;
		}
		return reportSortType;
	}
	/*==================================================*/
	public String[] getReportSequenceKeys (String keyFieldName2[], boolean[] doTotalLevel)
	{
		// Key i belongs to total level i+1, so doTotalLevel needs at least one entry more than the
		// keys.
		String sequenceKeys[] = (String[]) keyFieldName2.clone();
		if (sequenceby == 0)
		{
			return sequenceKeys;
		}
		int count = 0;
		int len = sequenceKeys.length;
		for (int i=0; i< len; i++)
		{
			if (!doTotalLevel[i+1])
			{
				count++;
				sequenceKeys[i] = null;
			}
		}
		// When every key would be nulled, the caller's own array is returned, not the clone.
		if (count == len)
		{
			return keyFieldName2;
		}
		return sequenceKeys;
	}

	/*==================================================*/
	public String resetOrderbySql (String sqlstmt, String orderby_sql)
	{
		if ( (orderby_sql==null) || (orderby_sql.length()==0))
			return sqlstmt;

		orderby_sql = orderby_sql.trim();
		char fc = orderby_sql.charAt(0);
		char lc = orderby_sql.charAt( orderby_sql.length()-1);
		int orderbyPos = sqlstmt.indexOf (" ORDER BY ");	// form: Order By a ASC,b DESC;
		// A negative orderbyPos is treated by indexOf as 0, so without an ORDER BY the OPTIMIZE
		// FOR clause is still found anywhere in the statement.
		int optPos = sqlstmt.indexOf (" OPTIMIZE FOR ", orderbyPos);

		// A leading comma adds the given keys after the existing ORDER BY list, before OPTIMIZE
		// FOR when that clause is present.
		if ( fc ==',')
		{
			if (optPos >= 0)
				sqlstmt = mrcReplace (sqlstmt, " OPTIMIZE FOR ", orderby_sql+" OPTIMIZE FOR " );
			else
				sqlstmt += orderby_sql;
		}

		else if ((fc !=',') && (lc !=','))
		{
			if (optPos >= 0)
				sqlstmt = mrcReplace (sqlstmt, sqlstmt.substring(orderbyPos, optPos),
					(" ORDER BY "+orderby_sql+" ") );
			else
				sqlstmt = sqlstmt.substring (0, orderbyPos) + " ORDER BY " +orderby_sql;
		}
		else if ((fc !=',') && (lc==','))
		{
			sqlstmt = mrcReplace (sqlstmt, "ORDER BY ", "ORDER BY "+orderby_sql );
		}
		return sqlstmt;
	}

	/*==================================================*/
	public String getSignonID (HttpServletRequest req1)
	{
		if (req1 == null)
			req1 = req_2;
		String name = req1.getRemoteUser ();
		if (name == null)
			name = "";
		// The container's remote user is used unless signon is on or that name is empty. In that
		// case the userid column of the matching row is used.
		if ((dosignon > 0) || (name.length() == 0))
		{
			if (signonInfo != null)
			{
				int row = getSignonEntry(signonInfo, location, groupid);
				if (row >= 0)
				{
					name = (String) signonInfo [row] [3];
				}
			}
		}
		// Never returns null.
		return (name == null) ? "" : name;
	}

	/*==================================================*/
	public void checkSigon ()
	{
		// Status values: 2 means signon is disabled, 1 means already signed, 0 means not signed.
		if (dosignon < 0)
		{
			signonStatus = 2;
			return;
		}
		boolean toSignon = true;
		signonStatus = 0;
		// callerReq must be set before createSignonInfo, which stores it in column 6.
		callerReq = getReqURLStr (req_2);
		if (signonInfo != null)
		{
			int row = getSignonEntry (signonInfo, location, groupid);
			// A negative resume is what setSignonInfo stores for a signed row, so no redirect is
			// needed.
			if (getResume(signonInfo, row) < 0)
			{
				toSignon = false;
				signonStatus = 1;
			}
		}
		if (dosignon > 0)
		{
			if (toSignon)
			{
				createSignonInfo (signonInfo, 0, false);
				String url = masterPgm+"?lib="+location+"&grp="+groupid+"&try=0";
				// The original URL is passed back only when resume is 0.
				if (resume == 0)
				{
					String reqStr = getReqURLStr(req_2);
					url += "&url=" + mrcEncode1(reqStr);
				}
				redirectTo(res_2, url);
			}
		}
	}

	/*==================================================*/
	public void doSigonoff (String temp)
	{
		String url = masterPgm+"?lib="+location+"&grp="+groupid+"&action=1";
		String reqStr = getReqURLStr(req_2);
		// Everything after the first "url=" in the current request is passed on to the sign-off
		// page.
		int pos = reqStr.indexOf("url=");
		if (pos > 0)
		{
			url += "&url=" + mrcEncode1(reqStr.substring(pos+4));
		}
		redirectTo(res_2, url);
	}
	/*==================================================*/
	public void createSignonInfo (Object info[][], int action, boolean isSigned)
	{
		int row = 0;
		// A missing table gets a fresh 10x8 one, and row 0 is filled.
		if (info == null)
			signonInfo = new Object[signonInfo_rows] [signonInfo_cols];
		else
			row = getSignonEntry (info, location, groupid);
		setSignonInfo (row, action, isSigned);

		// clone() of the outer array is shallow, so the session copy shares its row arrays with
		// signonInfo.
		putValueToSession(session_2, "signonInfo", signonInfo.clone());
	}

	/*==================================================*/
	public int getSignonEntry (Object info[][], String location, int groupid)
	{
		int row = -1;
		Object ln = null;

		if (location != null)
		{
			for (int i=0; i< info.length; i++)
			{
				ln = info[i][0];
				if (ln != null)
				{
					if ((((String)ln).equalsIgnoreCase (location))
						&& (((Integer)info[i][1]).intValue() == groupid)
					) {
						return i;
					}
				}
				else if (row < 0)
				{
					row = i;
				}
			}
		}
		else
		{
			for (int i=0; i< info.length; i++)
			{
				ln = info[i][6];
				if (ln != null)
				{
					return i;
				}
			}
		}

		return (row < 0) ? 0 : row;
	}

	/*==================================================*/
	public int removeSignonEntry (Object info[][])
	{
		int code = -1;

		if (info != null)
		{
			int row = getSignonEntry(info, location, groupid);
			if (row >= 0)
			{
				if (info[row][0] != null)
				{
					// The row is loaded into the fields before it is cleared, so the fields keep
					// the signed-off values.
					getSignonInfo (signonInfo, row);
					for (int j=0; j< info[row].length; j++)
					{
						info[row][j] = null;
					}
					putValueToSession(session_2, "signonInfo", info.clone());
					code = row;
					signonStatus = 0;
				}
			}
		}
		// Gives the cleared row, or -1 when the table is null or the row was already empty.
		return code;
	}

	/*==================================================*/
	public void setSignonInfo (int row, int action, boolean isSigned)
	{
		signonInfo [row] [0] = location;
		signonInfo [row] [1] = new Integer(groupid);
		signonInfo [row] [2] = (isSigned) ? new Integer(0) :new Integer(signonTimes);
		signonInfo [row] [3] = userid;
		signonInfo [row] [4] = psword;
		signonInfo [row] [5] = new Integer(remCheck);
		signonInfo [row] [6] = (isSigned) ? null : callerReq;
		signonInfo [row] [7] = (isSigned) ? new Integer(-1) : new Integer(resume);
	}

	/*==================================================*/
	public void getSignonInfo (Object info[][], int row)
	{
		location = getLocation(info, row);
		groupid = getGroupid(info, row);
		userid = getUserid(info, row);
		psword = getPsword(info, row);
		remCheck = getRemCheck(info, row);
		callerReq = getCallerReq(info, row);
		resume = getResume(info, row);
	}

	/*==================================================*/
	public String getLocation (Object info[][], int row)
	{
		if ((info != null) && (info[row][0] != null))
			return (String)info [row][0];
		else
			return null;
	}

	/*==================================================*/
	public int getGroupid (Object info[][], int row)
	{
		if ((info != null) && (info[row][1] != null))
			return ((Integer)info [row][1]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public int getSignonTimes (Object info[][], int row)
	{
		if ((info != null) && (info[row][2] != null))
			return ((Integer)info [row][2]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getUserid (Object info[][], int row)
	{
		if ((info != null) && (info[row][3] != null))
			return (String)info [row][3];
		else
			return null;
	}

	/*==================================================*/
	public String getPsword (Object info[][], int row)
	{
		if ((info != null) && (info[row][4] != null))
			return (String)info [row][4];
		else
			return null;
	}

	/*==================================================*/
	public int getRemCheck (Object info[][], int row)
	{
		if ((info != null) && (info[row][5] != null))
			return ((Integer)info [row][5]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getCallerReq (Object info[][], int row)
	{
		if ((info != null) && (info[row][6] != null))
			return (String)info [row][6];
		else
			return null;
	}

	/*==================================================*/
	public int getResume (Object info[][], int row)
	{
		if ((info != null) && (info[row][7] != null))
			return ((Integer)info [row][7]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getReqURLStr(HttpServletRequest request)
	{
		String url = request.getRequestURI();
		String qStr = request.getQueryString();
		// A blank query string is dropped, so no bare "?" is added.
		if ((qStr != null) && (qStr.trim().length() > 0))
		{
			url += "?" + qStr;
		}
		return url;
	}

	/*=======================================*/
	public String getTextNodeValue(NodeList nlist, String nodeName, String defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
				//item0: <item></item> item1: <item><#text:value></#text></item>
					Node attr = nlist.item(i).getLastChild();
					return attr.getNodeValue().trim();
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public int getNodeAttribute(NodeList nlist, String nodeName, String attrName, int defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
					return getNodeAttribute(nlist.item(i), attrName, defVal);
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}
	/*=======================================*/
	public int getNodeAttribute(Node node, String attrName, int defVal)
	{
		String aStr, valStr;
		NamedNodeMap attrs = node.getAttributes();
		Node attr;
		if (attrs != null)
		{
			for (int j=0; j< attrs.getLength(); j++)
			{
				attr = attrs.item(j);
				aStr = attr.getNodeName();
				if (attrName.equalsIgnoreCase(aStr))
				{
					valStr = attr.getNodeValue();
					if ( (valStr != null) && (valStr.trim().length() > 0) )
					{
						// The value is parsed untrimmed, so surrounding spaces raise
						// NumberFormatException. Blank values are skipped and the search goes on.
						return Integer.parseInt(valStr);
					}
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public String getNodeAttribute(NodeList nlist, String nodeName, String attrName, String defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
					return getNodeAttribute(nlist.item(i), attrName, defVal);
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}
	/*=======================================*/
	public String getNodeAttribute(Node node, String attrName, String defVal)
	{
		String aStr, valStr;
		NamedNodeMap attrs = node.getAttributes();
		Node attr;
		if (attrs != null)
		{
			for (int j=0; j< attrs.getLength(); j++)
			{
				attr = attrs.item(j);
				aStr = attr.getNodeName();
				if (attrName.equalsIgnoreCase(aStr))
				{
					valStr = attr.getNodeValue();
					if ( (valStr != null) )
					{
						// Unlike the int version, an empty value is returned, trimmed, instead of
						// defVal.
						return valStr.trim();
					}
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*==================================================*/
	public void getAppConfig (String libname, String cfgFile, String tagname, String appname)
	{
		Node root = null;
		Node attr;
		NodeList nlist, nlist1;
		NamedNodeMap attrs;
		String attrname, attrval;

		try
		{
			xmldom = createXmlDom(libname+"/"+cfgFile);

			// An unreadable or missing file leaves signon off (0), group 1 and location libname.
			if (xmldom == null)
			{
				location = libname;
				dosignon = 0;
				groupid = 1;
				resume = 0;
				return;
			}
			// The location attribute of the app element may replace this value.
			location = libname;	/* temp assignment */
			groupid = 1;
			resume = 0;
			dosignon = 1;

			// The first element named libname supplies the children to search. Without one, the
			// root's children are searched.
			nlist = xmldom.getElementsByTagName (libname);

			nlist1 = null;
			if ( (nlist == null) || (nlist.getLength() == 0))
			{
				nlist1 = xmldom.getDocumentElement().getChildNodes();
				nlist = null;
			}
			if ( (nlist != null) || (nlist1 != null) )
			{
				if (nlist != null)
				{
					nlist = nlist.item(0).getChildNodes();
				}
				else
				{
					nlist = nlist1;
				}
				int len = nlist.getLength();
				for (int i=0; i < len; i++)
				{
					if (tagname.equalsIgnoreCase(nlist.item(i).getNodeName()))
					{
						root = nlist.item(i);
						break;
					}
				}
			}
			if (root != null)
			{
				nlist = root.getChildNodes();
				int len = nlist.getLength();
				for (int i=0; i < len; i++)
				{
					if (appname.equalsIgnoreCase(nlist.item(i).getNodeName()))
					{
						attrs = nlist.item(i).getAttributes();
						for (int j=0; j< attrs.getLength(); j++)
						{
							attr = attrs.item(j);
							attrname = attr.getNodeName();
							attrval = attr.getNodeValue();
							if ("dosignon".equalsIgnoreCase(attrname))
							{
								dosignon = Integer.parseInt(attrval);
							}
							else if ("groupid".equalsIgnoreCase(attrname))
							{
								groupid = Integer.parseInt(attrval);
							}
							else if ("resume".equalsIgnoreCase(attrname))
							{
								resume = Integer.parseInt (attrval);
							}
							else if ("location".equalsIgnoreCase(attrname))
							{
								location = attrval.trim();
							}
						}
						break;
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			pw.println (e);
		}
		finally
		{
			// The parsed document is not kept on the field after the call.
			xmldom = null;
		}
	}

	/*========================================================*/
	public Document createXmlDom (String xmlFile)
	{
		Object inputobj;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are resolved while parsing
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();

			InputSource is=null;

			inputobj = getInputStream(null, xmlFile);
			is = get_inputSource (inputobj);
			if (is==null)
				return null;

			return (dbuilder.parse (is));
		}
		catch (Exception e)
		{
			// Parse failures return null, which getAppConfig treats as a missing file.
			pw.println ("createXmlDom--"+xmlFile +"="+e);
		}
		return null;
	}
	/*======================================*/
	public InputSource get_inputSource(Object ob)
	{
		InputSource is = null;

		if (ob != null)
		{
			if (ob instanceof FileInputStream)
			{
				is = new InputSource( (FileInputStream) ob);
			}
			else if (ob instanceof InputStream)
			{
				is = new InputSource( (InputStream) ob);
			}
			else if (ob instanceof String)
			{
				is = new InputSource( (String) ob);
			}
		}
		// Any other type, or null, gives null.
		return is;
	}

	/*======================================*/
	public String getFinalSql(int what, int driverIndex, int columns, int[] dataType, String fieldName1[],
								String sqlStatement)
	{
		int i, j;
		String newDateVal;
		switch (what)
		{
		case 0:
			if (driverIndex == 0)
			{
				i = 0;
				// A do-while, so columns must be at least 1, and dataType and fieldName1 need that
				// many entries.
				do
				{
					// date/time column types
					if ( (dataType[i] >= 20) && (dataType[i] <= 22))
					{
						int pos = 0;
						String name1 = fieldName1[i]+"='";
						do
						{
							pos = sqlStatement.indexOf(name1, pos);
							int len = name1.length();
							if (pos >= 0)
							{
								int pos1 = pos+len;
								String dateVal = "";
								char c;
								// At most 10 characters are read, stopping at a quote or space.
								for (j=pos1; j< pos1+10; j++)
								{
									c = sqlStatement.charAt(j);
									if ( (c=='\'') || (c==' ') )
										break;
									dateVal += c;
								}
								// A value longer than 8 characters ends the scan for this column;
								// shorter ones are rewritten.
								if (dateVal.length() > 8)
									break;
								newDateVal =  getDefaultDatetime(dateVal, dataType[i], 24, h_offset);
								sqlStatement = mrcReplace(sqlStatement, name1+dateVal, name1+newDateVal);
								// Moving past the matched name keeps the next search from finding
								// the same literal again.
								pos += len;
							}
						}
						while (pos >= 0);
					}
				}
				while (++i < columns);
			}
			break;
		default:
			break;
		}
		return sqlStatement;
	}

	/*============================================*/
	public int getPortalType(String libname, String filename)
	{
		int type = 1;
		String valStr;

		if (libname == null)
			libname = null;
		else
			libname = libname.trim();

		filename = filename.trim();

		Properties pro = getPropertiesBy(null, "mrc_portlets.properties");
		if (pro != null)
		{
			valStr = pro.getProperty("portalType");
			if (valStr != null)
			{
				valStr = valStr.trim();
				// A non-numeric portalType throws NumberFormatException. Without the properties
				// file, the result stays 1.
				type = Integer.parseInt(valStr);
			}
			valStr = pro.getProperty("portal.context");
			if (valStr!= null)
			{
				// Blank context values leave the previous setting in place.
				if (valStr.trim().length() > 0)
				{
					ctxt_StrP = valStr.trim();
				}
			}
			valStr = pro.getProperty("servlet.context");
			if (valStr != null)
			{
				if (valStr.trim().length() > 0)
				{
					ctxt_StrS = valStr.trim();
				}
			}
		}
		return type;
	}
	/*============================================*/
	public String getSubStr(String var, int frompos, int endpos)
	{
		if ( (var == null) || (var.length() <= 0) )
			return "";

		int len = var.length();
		// The result is at most the first endpos characters; null or empty input gives "".
		if (endpos >len) endpos = len;
		return var.substring(0, endpos);
	}
}
