/*
 * Tests only whether a named datasource yields a connection and returns a fresh status with
 * connected set. On failure the status also carries the connection helper's message or the
 * exception's message, and try-with-resources closes the connection at once.
 */
package com.jaldelor.runtime.status;

import com.dalvalix.common.MrcMsg;
import com.dalvalix.sql.MrcConnection;

import java.sql.Connection;

public class StatusUtil {
	public DatasourceStatus makeConnection(String datasource){	 
		MrcMsg msg = new MrcMsg();
		DatasourceStatus dsStatus = new DatasourceStatus();
		try (Connection conn = MrcConnection.getMyConnection(datasource,msg)) {
			if ( conn != null ) {
				dsStatus.setConnected( true );
			} else {
				dsStatus.setConnected( false );
				dsStatus.setMessage(msg.getRuntimemsg());				
			}
			
		 } catch (Exception e) {
			 dsStatus.setConnected(false);
			 dsStatus.setMessage(e.getMessage());	 
		 }
		return dsStatus;				
	}	

}
