/*
 * Keeps synonym pairs that link an existing field name to another name for the same field, and
 * resolves names through those pairs. allRecords loads every pair, while synonymExist and
 * hasSynonym test the table directly. The remaining static methods search a loaded list in memory,
 * so a caller can load the pairs once and look up many names. joinField uses the synonyms to find
 * the application field a join name refers to, either directly or through one of the field's
 * synonyms.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FENNELIN11 extends FENNELINBase
{ //synonyms  
	private static Logger log = LogManager.getLogger(FENNELIN11.class);

   public String FIELD; //existing field name
   public String FIELD1; //new synonymous field name
   
   public FENNELIN11(String field,String field1)
   {
	   FIELD = field;
	   FIELD1 = field1;
   }
   
   /**
    * Both columns are read by position and trimmed. On an error the failure is logged and the
    * pairs read so far are returned.
    */
   public static List<FENNELIN11> allRecords(String qualifier,Connection conn)
   {
	   FENNELIN11 dct = null;
       List<FENNELIN11> records = new ArrayList<FENNELIN11>();
  
       String sql = "SELECT * FROM " + qualifier+"FENNELIN11";
       try
       {
       	 Statement stmt = conn.createStatement();    	 
          
          ResultSet rs = stmt.executeQuery(sql);
           
          while (rs.next()) 
          { 
        	 dct = new FENNELIN11(rs.getString(1).trim(),rs.getString(2).trim());
                // add to list
             records.add(dct);
          } 
          rs.close();
          stmt.close();
       }
       catch (SQLException sqle)
       {
          log.error("sql=" +sql, sqle);
       }
       
       return records;
   }
	
	/**
	 * True when this exact pair is stored; false when it is absent or the query fails.
	 */
	public static boolean synonymExist(String qualifier,String field,String field1,Connection conn)
	{
	   	 boolean exist = false;
	   	 String sql = "";
	        try
	        {
	        	 sql = "SELECT * FROM " + qualifier+"FENNELIN11 WHERE FIELD=? AND FIELD1=?";
	        	 PreparedStatement stmt = conn.prepareStatement(sql);
	        	 stmt.setString(1, field);
	        	 stmt.setString(2, field1);
	           
	           ResultSet rs = stmt.executeQuery();
	            
	           if (rs.next()) 
	           { 
	        	   exist = true;
	           } 
	           rs.close();
	           stmt.close();
	        }
	        catch (SQLException sqle)
	        {
	           log.error("sql=" +sql, sqle);
	        }
	        
	        return exist;	   
	}

	/**
	 * True when the field has at least one synonym stored under FIELD; the FIELD1 column is not
	 * searched.
	 */
	public static boolean hasSynonym(String qualifier,String field,Connection conn)
	{
		   	 boolean exist = false;
		   	 String sql = "";
		        try
		        {
		        	 sql = "SELECT * FROM " + qualifier+"FENNELIN11 WHERE FIELD=?";
		        	 PreparedStatement stmt = conn.prepareStatement(sql);
		        	 stmt.setString(1, field);
		           
		           ResultSet rs = stmt.executeQuery();
		            
		           if (rs.next()) 
		           { 
		        	   exist = true;
		           } 
		           rs.close();
		           stmt.close();
		        }
		        catch (SQLException sqle)
		        {
		           log.error("sql=" +sql, sqle);
		        }
		        
		        return exist;	   
		}
	
	/**
	 * Returns the FIELD1 names of every pair whose FIELD equals the argument exactly, in list
	 * order, or an empty list when none does.
	 */
	public static List<String> synonyms(String FIELD,List records)
	{	
		List<String> allsyns = new ArrayList<String>();		
		FENNELIN11 dct = null;
		
		Iterator iter = records.iterator();
		while (iter.hasNext())
		{
			dct = (FENNELIN11)iter.next();
			if (FIELD.equals(dct.FIELD))
			{
				allsyns.add(dct.FIELD1);				
			}			
		}
		
		return allsyns;
	}
	
	/**
	 * Uses the same match as synonyms but returns the whole pairs instead of just the names.
	 */
	public static List<FENNELIN11> synonyms2(String FIELD,List<FENNELIN11> records)
	{	
		List<FENNELIN11> allsyns = new ArrayList<FENNELIN11>();		
		FENNELIN11 dct = null;
		
		Iterator iter = records.iterator();
		while (iter.hasNext())
		{
			dct = (FENNELIN11)iter.next();
			if (FIELD.equals(dct.FIELD))
			{
				allsyns.add(dct);				
			}			
		}
		
		return allsyns;
	}
	
	/**
	 * Returns the FIELD1 of the first matching pair, or null when none matches.
	 */
	public static String synonymFromList(String FIELD,List<FENNELIN11> records)
	{
		FENNELIN11 dct = null;
		String sym = null;
		
		Iterator<FENNELIN11> iter = records.iterator();
		while (iter.hasNext())
		{
			dct = iter.next();
			if (FIELD.equals(dct.FIELD))
			{
				sym = dct.FIELD1;
				break;
			}			
		}
		
		return sym;
	}

	
	/**
	 * Pairs an application field with a synonym when the field's trimmed name equals FIELD1 or
	 * starts with FIELD1 followed by "__X"; e.g. FIELD1 "CUSNO" matches "CUSNO" and "CUSNO__X2". A
	 * pair is added once for each field it matches, so the result can hold duplicates.
	 */
	public static List<FENNELIN11> synonymsFromList(List<FENNELINField> appfields,List<FENNELIN11> synonyms)
	{
		List<FENNELIN11> matched = new ArrayList<FENNELIN11>();
		
		for (FENNELINField dct:appfields)
		{
			for (FENNELIN11 dct11:synonyms)
			{
				if (dct.FIELD.trim().equals(dct11.FIELD1.trim())
						|| dct.FIELD.trim().startsWith(dct11.FIELD1.trim()+"__X"))
				{					
					matched.add(dct11);
				}
			}
		}
		
		return matched;
	}	
	
	/**
	 * Walks the application fields in order and returns the first one whose name equals joinFld2
	 * or whose synonyms include joinFld2. Each field's own name is checked before its synonyms,
	 * and null is returned when nothing matches.
	 */
	public static FENNELINField joinField(String joinFld2,List appfields,List synonyms)
	{
		FENNELINField dct = null;
		Iterator iter = appfields.iterator();
		while (iter.hasNext())
		{
			dct = (FENNELINField)iter.next();	
			if (joinFld2.equals(dct.FIELD))
			{
				return dct;
			}
			else
			{
				// Rescans the full synonym list for each application field.
				List syns = synonyms(dct.FIELD,synonyms);
				Iterator iterator = syns.iterator();
				while (iterator.hasNext())
				{
					String syn = (String)iterator.next();
					if (joinFld2.equals(syn))
					{
						return dct;						
					}
				}				
			}
		}		
		return null;
	}	
}
