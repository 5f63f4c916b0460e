package GARTANIA.oth;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Text;
import com.ibm.as400.access.PersistenceException;
import com.ibm.as400.access.QSYSObjectPathName;
import com.ibm.as400.access.ValidationList;
import com.ibm.as400.access.ValidationListAttribute;
import com.ibm.as400.access.ValidationListAttributeData;
import com.ibm.as400.access.ValidationListAttributeInfo;
import com.ibm.as400.access.ValidationListDataToEncrypt;
import com.ibm.as400.access.ValidationListEntry;
import com.ibm.as400.access.ValidationListTranslatedData;

import java.util.ArrayList;
import java.util.List;

/**
 * These routines encapsulate the list management APIs.
 */
public class MrcVLDL
{
	private AS400 as400;

	// Don't allow users to call the default constructor:
	private MrcVLDL() {}

	public MrcVLDL(AS400 as400)
	{
		this.as400 = as400;
	}

	/**
	 * Returns one "id=}data" string per entry, with the unencrypted data after the "=}" marker. An
	 * entry that cannot be read is printed and skipped. A failure to open the list is printed and
	 * rethrown.
	 */
	public List displayEntries(String vldlPath) throws Exception
	{
		List users = new ArrayList();
		ValidationListEntry[] entries = new ValidationListEntry[0];
		try
		{
			ValidationList vl = new ValidationList(as400, new QSYSObjectPathName(vldlPath));
			entries = vl.getEntries();

			for (int i=0; i<entries.length; i++)
			{
				try
				{
					String id = entries[i].getEntryID().getString(as400);
					String comments = entries[i].getUnencryptedData().getString(as400);
					users.add(id + "=}" + comments);
				} catch (Exception e)
				{
					System.out.println(e);
				}
			}
		} catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return users;
	}

	/**
	 * Adds an entry keyed by id, with pwd as the encrypted data and data stored unencrypted, all
	 * converted with ccsid. Only PersistenceException is caught; it is printed and not passed on,
	 * so callers are not told of that failure.
	 */
	public void addEntry(String id, String pwd, String data, int ccsid, boolean oneWayEncrypt, String vldlPath)
	{
		// Instantiate an entry object and add the ID, encrypted
		// data, attributes, and unencrypted data to the entry:
		ValidationListEntry vle = new ValidationListEntry();
		try
		{
			vle.setEntryID(new ValidationListTranslatedData(id, ccsid, as400));
			vle.setDataToEncrypt(new ValidationListDataToEncrypt(pwd, ccsid, as400));
			// The attribute array holds the encryption attribute
			// returned by getEncryptAttribute().
			vle.setAttributeInfo(new ValidationListAttributeInfo(new ValidationListAttribute[]{getEncryptAttribute(oneWayEncrypt)}));
			vle.setUnencryptedData(new ValidationListTranslatedData(data, ccsid, as400));
			ValidationList vl = new ValidationList(as400, new QSYSObjectPathName(vldlPath));
			vl.addEntry(vle);
		} catch (PersistenceException pe)
		{
			pe.printStackTrace();
		}
	}

	/**
	 * Takes the same fields as addEntry but replaces the entry with this ID; keep the two in step.
	 */
	public void changeEntry(String id, String pwd, String data, int ccsid, boolean oneWayEncrypt, String vldlPath)
	{
		// Instantiate an entry object and add the ID, encrypted
		// data, attributes, and unencrypted data to the entry:
		ValidationListEntry vle = new ValidationListEntry();
		try
		{
			vle.setEntryID(new ValidationListTranslatedData(id, ccsid, as400));
			vle.setDataToEncrypt(new ValidationListDataToEncrypt(pwd, ccsid, as400));
			// The attribute array holds the encryption attribute
			// returned by getEncryptAttribute().
			vle.setAttributeInfo(new ValidationListAttributeInfo(new ValidationListAttribute[]{getEncryptAttribute(oneWayEncrypt)}));
			vle.setUnencryptedData(new ValidationListTranslatedData(data, ccsid, as400));
			ValidationList vl = new ValidationList(as400, new QSYSObjectPathName(vldlPath));
			vl.changeEntry(vle);
		} catch (PersistenceException pe)
		{
			pe.printStackTrace();
		}
	}

	public void deleteEntry(String id, int ccsid, String vldlPath)
	{
		// Remove the entry with the given ID from the validation list.
		try
		{
			ValidationList vl = new ValidationList(as400, new QSYSObjectPathName(vldlPath));
			ValidationListEntry entry = new ValidationListEntry();
			// The entry ID alone identifies the entry to remove.
			entry.setEntryID(new ValidationListTranslatedData(id, ccsid, as400));
			vl.removeEntry(entry);
		} catch (PersistenceException pe)
		{
			pe.printStackTrace();
		}
	}
	
	 /**
	  * Builds the QsyEncryptData attribute that selects the encryption mode for the entry's
	  * encrypted data.
	  */
	 protected ValidationListAttribute getEncryptAttribute(boolean oneWayEncrypt)
	  {
	    ValidationListAttribute attr = null;
	    attr = new ValidationListAttribute(as400);
	    attr.setIdentifier("QsyEncryptData");
	    ValidationListAttributeData attrData = new ValidationListAttributeData();
	    attrData.setCcsid(-1);
	    // "0" selects one-way encryption, "1" two-way
	    attrData.setBytes(new AS400Text(1, 65535, as400).toBytes((oneWayEncrypt) ? "0" : "1"));
	    attr.setData(attrData);
	    return attr;
	  }
}
