/*
 * Supplies sequence numbers to screen logic through an argument array. Each method opens a
 * connection, asks a dictionary class for a number under the user's library qualifier, releases
 * the connection and then writes any result back into args as a string.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;

import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.MRCOBJ03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExtObj2 extends GARTANIABaseServlet {

	private Logger log = LogManager.getLogger(this.getClass());
	
	public void nextSeq(HttpServletRequest req, String[] args) {
		Connection conn = getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		
		// The stored next number is advanced by 10, so numbering proceeds in steps of ten, e.g. 30
		// becomes 40.
		int seq = MRCOBJ01.nextSeqNumber(qualifier, conn);
		seq = seq +10;
		disconnect(conn,req);
		//'? is set to the sequence
		args[0] = ""+seq;
	}

	public void getParmNextNumber(HttpServletRequest req, String[] args) {
		Connection conn = getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		String objname = args[0];
		
		int seq = MRCOBJ03.nextSeqNumber(qualifier, objname, conn);
		seq = seq +10;
		disconnect(conn,req);
		//'? is set to the sequence
		args[1] = ""+seq;
		
	}
	
	/**
	 * Leaves args[0] untouched when it is not an integer or differs from the next sequence number.
	 * A match is bumped by 10, e.g. maxseq 40 and args[0] "40" gives "50".
	 */
	public void checkDupObjNumber(HttpServletRequest req, String[] args) {
		Connection conn = getConn(req, " ");
		String qualifier = Application.getUserLibFileQualifier(req);
		int maxseq = MRCOBJ01.nextSeqNumber(qualifier, conn);
		disconnect(conn,req);
		String seqp = args[0];
		int seq = 0;
		try {
		   seq = Integer.parseInt(seqp);
		}catch (Exception e) {
			return;
		}
		if(seq == maxseq) {
			seq = seq +10;
			args[0] = ""+seq;
		}else {
			return;
		}
	}
	
}
