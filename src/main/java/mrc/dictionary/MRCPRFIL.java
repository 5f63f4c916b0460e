/*
 * Loads a user's permission flags from the MRCPRFIL table into one object with a field for each
 * flag. userProfile matches the user case-insensitively and fills the fields from named columns.
 * It returns null when there is no profile or the query fails.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.MrcUtilComm;

public class MRCPRFIL extends FENNELINBase {
	private String alwsum;
	private String alwmnt;
	private String alwadm;
	private String alwdct;
	private String alwapp;
	private String alwoop;
	private String alwprf;
	private String allecs;

	/**
	 * Only the first matching row is used. The fields are set by column name, so column order does
	 * not matter.
	 */
	public static MRCPRFIL userProfile(String qli, String user, Connection conn) {
		MRCPRFIL profil = null;
		String sqlString = "SELECT *  FROM " + qli + "MRCPRFIL WHERE UPPER(USRPRF)=?";
		try {
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			// A null user is bound as the literal text "NULL", which matches only a profile stored
			// under that name.
			stmt.setString(1, user == null ? "NULL" : user.toUpperCase());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				profil = new MRCPRFIL();
				// Column names start with ALL, while the fields start with alw: ALLADM fills
				// alwadm, ALLDCT fills alwdct, and so on. ALLECS fills allecs.
				profil.setAlwadm(rs.getString("ALLADM"));
				profil.setAlwdct(rs.getString("ALLDCT"));
				profil.setAlwmnt(rs.getString("ALLMNT"));
				profil.setAlwsum(rs.getString("ALLSUM"));
				profil.setAlwapp(rs.getString("ALLAPP"));
				profil.setAlwoop(rs.getString("ALLOOP"));
				profil.setAlwprf(rs.getString("ALLPRF"));
				profil.setAllecs(rs.getString("ALLECS"));
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			MrcUtilComm.log("MRCPRFIL.userProfile(): " + sqlString);
			sqle.printStackTrace();
		}
		// Null both when there is no row and when an SQLException is caught, so callers cannot
		// tell the two cases apart.
		return profil;
	}

	public String getAlwadm() {
		return alwadm;
	}

	public void setAlwadm(String alwadm) {
		this.alwadm = alwadm;
	}

	public String getAlwdct() {
		return alwdct;
	}

	public void setAlwdct(String alwdct) {
		this.alwdct = alwdct;
	}

	public String getAlwmnt() {
		return alwmnt;
	}

	public void setAlwmnt(String alwmnt) {
		this.alwmnt = alwmnt;
	}

	public String getAlwsum() {
		return alwsum;
	}

	public void setAlwsum(String alwsum) {
		this.alwsum = alwsum;
	}

	/**
	 * @return the alwapp
	 */
	public String getAlwapp() {
		return alwapp;
	}

	/**
	 * @param alwapp the alwapp to set
	 */
	public void setAlwapp(String alwapp) {
		this.alwapp = alwapp;
	}

	/**
	 * @return the alwoop
	 */
	public String getAlwoop() {
		return alwoop;
	}

	/**
	 * @param alwoop the alwoop to set
	 */
	public void setAlwoop(String alwoop) {
		this.alwoop = alwoop;
	}

	/**
	 * @return the alwprf
	 */
	public String getAlwprf() {
		return alwprf;
	}

	/**
	 * @param alwprf the alwprf to set
	 */
	public void setAlwprf(String alwprf) {
		this.alwprf = alwprf;
	}

	/**
	 * @return the allecs
	 */
	public String getAllecs() {
		return allecs;
	}

	/**
	 * @param allecs the allecs to set
	 */
	public void setAllecs(String allecs) {
		this.allecs = allecs;
	}
}
