/*
 * Runs a library's custom business-rule object. doGet loads the class lib + ".MrcCustomObj" +
 * objid and creates it with its no-argument constructor. It then calls execute with the request,
 * response, a PageAttrGrid around an empty Page, the servlet context, the library and an empty
 * string array. Whatever execute writes becomes the reply; any reflection failure is only printed
 * and nothing is written. The nested Field, Page and Mapper types supply empty defaults.
 */
package mrc;

import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BusinessRulesServletWrapper extends HttpServlet
{
	private static final Logger log = LogManager.getLogger(BusinessRulesServletWrapper.class);

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		// Missing objid defaults to 0 and missing lib to empty, e.g. lib=sales&objid=7 loads
		// sales.MrcCustomObj7.
		int id = Util.getRequestParam(request, "objid", 0);
		String lib = Util.getRequestParam(request, "lib", "");
		
		Field fieldMnt = new Field();
		Page attr = new Page();
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		// Page never assigns fieldsMnt, so the grid receives its initial null value.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		String[] blankAry = {};
		Method method = null;
		
		try
		{
			// the custom object class is chosen by library and object id
			@SuppressWarnings("rawtypes")
			Class c =  Class.forName(lib + "." + "MrcCustomObj" + id);
			
			@SuppressWarnings({ "rawtypes", "unused" })
			Class[] clsAry = {HttpServletRequest.class, HttpServletResponse.class, PageAttrGrid.class, ServletContext.class, String.class, String[].class};
			Object[] paramAry = {request, response, attrmnt, this.getServletContext(), lib, blankAry};
			
			@SuppressWarnings("unchecked")
			Method usemethod = c.getDeclaredMethod("execute", clsAry);
			method = usemethod;
			
			// Requires an accessible no-argument constructor.
			Object obj = c.newInstance();
						
			// Exceptions thrown inside execute arrive wrapped in InvocationTargetException and are
			// only printed.
			method.invoke(obj, paramAry); 	
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchMethodException e)
		{
			e.printStackTrace();
		}
		catch (SecurityException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}
		catch (InvocationTargetException e)
		{
			e.printStackTrace();
		}
		
	}// get
	
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt)
	{
	   CalcUtil calcUtil = new CalcUtil();
	   String val = "";

	   
	   // Hands the app fields to CalcSystemValue, which places their calculated values into the
	   // SQL statement object.
	   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}
	
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields)
	{
		NumberFormat nFormat = new NumberFormat();

	}
	
	/**
	 * Every name is treated as absent: it logs at debug level and returns an empty string.
	 */
	String fieldValue(String name, Field row)
	{
				   log.debug("no such fld: " + name + " in retrieval. return blank.");
				   return "";
					
	}
	
	/**
	 * Maps each result row to a new, empty Field.
	 */
	class Mapper extends ResultMapper
    {
	  @Override
	  public Object mapRow(ResultSet rs, int index) throws SQLException
	{
		Field row = new Field();
		
		
		return row;
	}
  }
	
	  /**
	   * Field that ignores every value and message it is given and answers "Not found" for every
	   * field name.
	   */
	  public static class Field extends FieldMnt implements Cloneable
	  {
		  @Override
		  public void setValue(String mrcFldName_, String value)
		  {

		      
		  }
		  
		  @Override
		  public void setValue_o(String mrcFldName, String value)
		  {

		     
		  }
		  
		  @Override
		  public String fldValue(String mrcFldName_)
		  {
		      String value = "Not found";
		    
		      return value; 
		  }
		  
		  @Override
		  public String fldValue0(String mrcFldName_)
		  {
		      String value = "Not found";

		      return value;
		  }
		  
		  @Override
		  public void setMsg(String mrcFldName_, String value)
		  {


		  }
	  }
	  
	  /**
	   * Inner page with no app fields; being non-static, each instance belongs to a servlet
	   * instance.
	   */
	  public class Page extends PageAttr
	  {
	    public Page()
	        {
	            setFiles();
	        }

	    public void setAdvSearchValues(List<AppField> fields)
	    {
	    	

	    }

	    @Override
	    public List<AppField> appFields()
	    {
	    	List<AppField> fields = new ArrayList<AppField>();

	    	return fields;
	    }


	    void setFiles()
	        {

			}
	   
	    private List<AppFieldMnt> fieldsMnt;
	  
	  }
}
