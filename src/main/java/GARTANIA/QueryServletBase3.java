/*
 * Holds the per-request state and the fixed table metadata that PagedQueryServlet2 reads to build
 * and page its query. The field arrays are sized from columns and searchKeysNumber when the fields
 * are initialised, and initiation fills them for the two columns EDTCD (the single ascending key)
 * and EDTWD. initiation must run before any query is built, because names, lengths and types stay
 * null or zero until then. It also derives the sorted names, the numeric flags, the expanded
 * logical-field expressions and the field-referencing selection criteria. get_exp_LogicalField and
 * setSelectionCriteria translate between bare names and T01-qualified sqlFields entries by
 * matching positions in sqlFields1.
 */
package GARTANIA;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpSession;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

abstract class QueryServletBase3 extends GARTANIAServlet{
  Connection connection ;
  Connection connection1;
  QueryServletBase3() {

	}

  public void init(ServletConfig config)   throws ServletException
    {
    super.init(config);

    }

    String sysName = "*LOCAL";
    String sys1;
    /**
     * The padded literals are trimmed, so library, className and the paths built from them contain
     * no spaces.
     */
    String library = "GARTANIA    ".trim();
    String className = "I41000s     ".trim();
    String prefix = library + className + "_";
    String default_Path = "/mrcjava/" + library + "/";
    boolean update_pool;
    int  driverIndex;
    /**
     * The default 1 makes createQueryStatement take the sqlFile and sqlFields path.
     */
    int  query_type=1;
    int  max_conns=10;
    PrintWriter pw;
    PreparedStatement pstmt = null;
    ResultSet rs;
    String[][] dataTable = null;
    boolean noNext, noPrev, keepResultSetAlive = false;
    /**
     * action selects the paging step for setDataTable, and recpos is the start position of the
     * next page.
     */
    int action, pre_Action, recpos, isReadE, isSLink;
    boolean keyReadE[];
    int chk_contain, chk_matched;
    String sqlStatement="";

    HttpSession session;
    int app_type, tableRows, currentRow;
    boolean gotoQuery,authorized;
    String userfile_path= "/mrcjava/servet";
    String head_file="mrc_head.html";
    String foot_file="mrc_foot.html";
    String passWord="",as400_PW="",profile_ID="";

    boolean db_login=false;
    String table_names="";

    //Database connection properties for Default and User
    String
      profile_ID1="", as400_PW1="";
    String skeleton_html = library + "/I41000s  ".trim() + ".html";

    String errMsgFilePath   = "/mrcjava/mrcclasses/servlet_errmsg.txt";
    int debug;

    String[] libName=new String[]{library};
    String[] tableName=new String[] {"RT141000"};
    int  searchKeysNumber=1;
    /**
     * Changing columns or searchKeysNumber needs matching changes in initiation, because every
     * array below is sized from them once.
     */
    int  columns=2
		,  rows=10
    ;
    String[] condition  =new String[searchKeysNumber];
    String[] condition1=new String[columns];
    String[] relation1=new String[columns];
    String[] andor=new String[columns];
    String[] keyFieldName =new String[searchKeysNumber];
    String[] keyFieldName1=new String[searchKeysNumber];
    String[] keyFieldValue=new String[searchKeysNumber];
    String[] keyFieldValue1=new String[searchKeysNumber];
    int[]  keyFieldLen =new int[searchKeysNumber];
    int[]  keyFieldLen1=new int[searchKeysNumber];
    String[] sortType=new String[searchKeysNumber];
    String[] fieldName         =new String[columns];
    String[] sortedFieldName   =new String[columns];
    String[] fieldName1 =new String[columns];
    String[] sortedFieldName1 =new String[columns];
    String[] fieldValue        =new String[columns];
    String[] fieldValue1       =new String[columns];
    boolean[] isKey            =new boolean[columns];
    boolean [] isEditable      =new boolean[columns];
    boolean [] isGraph         =new boolean[columns];

    boolean[] isNumeric=new boolean[columns];
    int[] dataType=new int[columns];
    String[] pattern=new String[columns];
    int[] decimalLength=new int[columns];
    String[] fieldDescription  =new String[columns];
    int[] fieldDescriptionlength=new int[columns];
    int[] fieldLength          =new int[columns];
    int[] fieldLength1          =new int[columns];
    boolean[] isCalculation    =new boolean[columns];
    int errCode;
    int graphCol;
    String errMsg="";
    int rtndta = 0;
    String[] returnToField=new String[columns];
    boolean[] isLogicalField=new boolean[columns];
    String[] exp_LogicalField =new String[columns];
    String[] exp_LogicalField1 =new String[columns];
    /**
     * It stays null unless setSelectionCriteria finds sqlWhere rows.
     */
    boolean[] criteriaByField;
    String[] selectionStr=new String[columns];
    boolean hasLogicalField, advancedSearch;
    String conn_pro="";
    private int recursivecounter;

  public void initiation()
    {
    int i = 0;

        fieldName[i]="EDTCD      ".trim();
        fieldName1[i]="EDTCD       ".trim();
        isKey[i]=true;
        keyFieldName[i]="EDTCD       ".trim();
        keyFieldName1[i]=fieldName1[i];
        keyFieldLen[i]=1;
        // The length literal is reduced by one, so keyFieldLen1 is 1 here and fieldLength1 for
        // EDTWD is 40.
        keyFieldLen1[i]=Integer.parseInt("002")-1;
        sortType[i]="ASC";
        fieldDescription[i]="Edit Code";
          fieldDescriptionlength[i]=fieldDescription[i].length();
        fieldLength[i]=1;
        fieldLength1[i]=Integer.parseInt("002")-1;
        decimalLength[i]=0;
        dataType[i]=1;
                  i++;
        fieldName[i]="EDTWD      ".trim();
        fieldName1[i]="EDTWD       ".trim();
        fieldDescription[i]="Edit Word";
          fieldDescriptionlength[i]=fieldDescription[i].length();
        fieldLength[i]=40;
        fieldLength1[i]=Integer.parseInt("041")-1;
        decimalLength[i]=0;
        dataType[i]=1;
        i++;

        // Each name array gets its own sorted copy, which createQueryStatement walks when it
        // replaces logical fields.
        sortedFieldName =getSortedFieldName(fieldName);
        sortedFieldName1 =getSortedFieldName(fieldName1);
        for (i = 0; i < columns; i++) {
        	if (dataType[i] == 0)
          		isNumeric[i] = true;
        	// No column is flagged here, so this branch runs only when isLogicalField is set. It
        	// then takes the four-character alias prefix of the qualified name, for example T01.,
        	// and stores the expression without that alias in exp_LogicalField1.
        	if(isLogicalField[i])
        	  {
        	  hasLogicalField=true;
        	  int index=getField_Index(sqlFields1,fieldName1[i]);
        	  String temp=sqlFields[index].substring(0,4);
        	  exp_LogicalField1[i]=mrcReplace(exp_LogicalField[i],temp,"");
        	  // The recursion guard is reset for each field, so the 20-step limit applies to each
        	  // expansion on its own.
        	  recursivecounter = 0;
        	  exp_LogicalField[i]=get_exp_LogicalField(exp_LogicalField[i], temp);
        	  }
        	} //i LOOP
        setSelectionCriteria();
    }
  void setSelectionCriteria()
  {
			if(sqlWhere!=null)
				{
				int len = sqlWhere.length;
				String[] criteriaValue=new String[len];
				criteriaByField=new boolean[len];
				for(int i=0;i<len;i++)
					{
					criteriaValue[i]=sqlWhere[i][2].trim();
					// A criterion value starting with & names another field and is replaced by its
					// qualified column, for example &EDTWD becomes T01.EDTWD; criteriaByField
					// marks such rows.
					if(criteriaValue[i].length()>0&&criteriaValue[i].charAt(0)=='&')
						{
						criteriaByField[i]=true;
						sqlWhere[i][2]=sqlFields[getField_Index(sqlFields1,criteriaValue[i].substring(1))];
						}
					}
				}
  }
  String get_exp_LogicalField(String exp, String alias)
  	{
  	// Past 20 nested expansions the marker text is returned in place of an expression.
  	if (recursivecounter++ > 20)
  		return "INCORRECT RECURSIVE LOGICAL FIELD";
  	for(int i=0;i<columns;i++)
  		{
  		if(isLogicalField[i])
  			{
  			int pos=exp.indexOf("T01."+fieldName1[i]);
  			int pos1 = pos+ ("T01."+fieldName1[i]).length() ;
  			if(pos>=0)
  				{
  				if(exp.length()>pos1)
  					{
  					char c = exp.charAt(pos1);
  					// A match followed by a letter or digit belongs to a longer name and is
  					// skipped.
  					if(c!=' ' && ((c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9')))
  						continue;
  					}
  				// The reference is replaced by its parenthesised expression and the result is
  				// searched again for further logical fields.
  				exp=mrcReplace(exp,"T01."+fieldName1[i],"("+exp_LogicalField[i]+")");
  				return get_exp_LogicalField(exp, alias);
  				}
  			}
  		}
  	// After expansion every T01. prefix is switched to the given alias.
  	return mrcReplace(exp,"T01.",alias);
  	}
  	String sqlqry="";

  String[] keyFieldName2=new String[]{"T01.EDTCD        ".trim()};
  String[]       sqlFields=new String[]{"T01.EDTCD        ".trim(),"T01.EDTWD        ".trim()};
  String[] sqlFields1=new String[]{"EDTCD        ".trim(),"EDTWD        ".trim()};
  /**
   * T01 is the alias that the sqlFields and the logical-field expressions use.
   */
  String sqlFile="MRCAPPLLIB.FENNELIN00 T01";
  boolean hasJoinFile=false;
  String[] sqlJoinFile=null;
  String[] sqlJoins=null;
  String   sqlJoinType=null;
  String[][] sqlWhere=null;
  String[] fieldConditions=null;
  String user_DriverName="" ,
       user_DB_URL="" ;
  boolean user_With_LibName;

  boolean needMap(String[] names,boolean output,String name)
    {
    int len = names.length;
    boolean result=true;
    for(int i=0;i<len;i++)
      {
      // The first null slot is filled with name, which stops the scan; a full array stores
      // nothing.
      if(names[i]==null) {names[i]=name; break;}
      else if(names[i].equals(name) && !output) result=false;
      }
    return result;
    } //end of needMap()////////////////////////////////////
} //end of class QueryServletBase3
