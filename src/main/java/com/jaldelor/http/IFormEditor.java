package com.jaldelor.http;

import java.util.List;
import java.util.Map;

/**
 * Interface for user defined class in Add/Edit/Delete form to check fields/keys before save is performed.
 *
 */
public interface IFormEditor
{
	/**
	 * 
	 * @param mntItems List of NamedValue types of fields: name, value, key flag and more extra info about column.
	 * @return true if OK to save.  Set error message using setMessage_mnt.
	 */
    public boolean check(List mntItems);
    
	
	/**
	 * Takes the same mntItems list as check.
	 */
	public boolean checkKeys(List mntItems);
	

	/**
	 * Messages set here are read back through getMessage_mnt when check returns false.
	 */
	public void setMessage_mnt(Map omessage);

	public Map getMessage_mnt();

}
