/*
 * Refreshes JSP templates through the inherited updateTPL and prints which ones changed. run opens
 * a connection through AS400Connection with no extra library and passes it to a second UPDTPL
 * built with an empty qualifier. It closes the connection once updateTPL returns, then prints each
 * returned template name.
 */
package rendanix;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import mrc.common.MRCUPDTPL;

/**  Class to update the jsp templates. 
 * 
 *
 */
public class UPDTPL extends MRCUPDTPL{
	
	public UPDTPL(){
		
	}
	
    public  UPDTPL(Connection conn, String qualifier){
        
    	// Fills the inherited conn and qualifier fields; the no-argument constructor leaves them
    	// as MRCUPDTPL sets them.
    	this.conn= conn;
    	this.qualifier = qualifier;
    }
	
    /**
     * Main method. 
     */
    public static void main(String[] args) {
       
    	new UPDTPL().run();
    }

    public void run() {
      	
    	System.out.println("MRCUPDTPLNative.main() start...");
				
   		// With a null lib the library list is only QGPL:MRCAPPLLIB; a failed connection yields
   		// null here.
   		Connection conn = getConn();	
       		
		UPDTPL updtpl = new UPDTPL(conn, "");
    	List updTpl  = updtpl.updateTPL();	

        disconnect(conn);
                	
       	// A null list and an empty list both mean nothing was updated.
       	if(updTpl== null || updTpl.size() == 0 ){
       		System.out.println("No template updated.");
       	}else{
       		System.out.println("Template updated:");
       		String tpllist = "";
              Iterator iter = updTpl.iterator();
              while (iter.hasNext()){
                  String tpl = (String)iter.next();            
   				  System.out.println("   " + tpl);                  			           
              }
        }		
	}
    
	/**
	 * Get the location of the templates: the system property mrc.tpl.location, else the IBM i folder
	 */
	@Override
	public String getTplLocation(){
		
		return System.getProperty("mrc.tpl.location", "/mrcjava/proddata/templates");
	}
	
	private Connection getConn(){
		String lib = null;
		return AS400Connection.getConn(lib);
	}
	private void disconnect(Connection conn){
		
		AS400Connection.disconnect(conn);	
	}

}
