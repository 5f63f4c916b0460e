/*
 * Changes one user's authority on an object named by its integrated file system path.
 * changeObjAuthority reads the object's permission list and adds an entry for the user when none
 * exists. It then sets the new authority and commits the list back to the system. Each caught
 * exception is printed and not rethrown, so the method returns normally either way. main grants
 * *ALL to *PUBLIC on one database file.
 */
package mrc.common;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400Exception;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionDroppedException;
import com.ibm.as400.access.ErrorCompletingRequestException;
import com.ibm.as400.access.ObjectDoesNotExistException;
import com.ibm.as400.access.Permission;
import com.ibm.as400.access.QSYSPermission;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AS400ObjAut {
	private Logger log = LogManager.getLogger(AS400ObjAut.class);

	public void changeObjAuthority(String obj, String user, String newAut, AS400 as400) {
		try {
			Permission permission = new Permission(as400, obj);
			// The cast expects a QSYS object's permission entry. A null result means the user has
			// no entry yet, and the next lines create one.
			QSYSPermission  qp = (QSYSPermission ) permission.getUserPermission(user);
			if (qp == null) {
				qp = new QSYSPermission(user);
				permission.addUserPermission(qp);
			}
			
			log.info("Change authority of " + obj + " from " + qp.getObjectAuthority() + " to " + newAut);
				
			qp.setObjectAuthority(newAut);
			// commit sends the accumulated changes, including any newly added user entry, to the
			// system.
			permission.commit();
		} catch (AS400Exception e) {
			e.printStackTrace();
		} catch (ConnectionDroppedException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (AS400SecurityException e) {
			e.printStackTrace();
		} catch (ErrorCompletingRequestException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ObjectDoesNotExistException e) {
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) {
		AS400 as400 = new AS400();
		String lib  = "TEST002";
		String file = "FENNELIN02";
		String qfile = "/QSYS.LIB/" + lib + ".LIB/" + file + ".FILE";
		AS400ObjAut oo = new AS400ObjAut();
		oo.changeObjAuthority(qfile, "*PUBLIC", "*ALL", as400);
	}
}
