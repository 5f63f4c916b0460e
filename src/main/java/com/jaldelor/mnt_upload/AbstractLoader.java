/*
 * Loads parsed text rows into a database table. Each row is copied into a value array sized to the
 * field list, audit columns the file lacks are filled, and marked fields are right-justified.
 * CheckData.checkCsv then converts and validates the row in place. Valid rows are queued for
 * insert or update according to the load rule, with DBWork testing existence and writing batches,
 * while UploadUtil.updStatus reports progress on the shared PageAttrRpt. Subclasses supply the
 * rows and call load, and failing rows collect in the caller's rowsWithError list.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RightJustValue;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractLoader
{

	private static final Logger log 		= LogManager.getLogger(AbstractLoader.class);
	/**
	 * Shared by all loaders; pads values of "*rightjust" fields with leading spaces up to the
	 * field length.
	 */
	static 		RightJustValue		rightJustObj = new RightJustValue();

	/**
	 * Queued inserts or updates are flushed once their count reaches this size; it is public and
	 * not final, so a change affects every loader.
	 */
	public static int 		BATCH_NUM = 200;

	protected void load(List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt, String dsname
			, List<Object[]> rowsWithError, List<String[]> rows)
	{
		    DBWork 	 	   dbwork 			= new DBWork();
			CheckData 	   checker 			= new CheckData();
			Object[] 	   values 			= new Object[appfields.size()];
			List<Object[]> rowsForInsert  	= new ArrayList<Object[]>();
			List<Object[]> rowsForUpdate  	= new ArrayList<Object[]>();
			// Counts every row, a header row included, and is passed unchanged to each status
			// update.
			int      	   lastRow			= rows.size();
			if (lastRow == 0)
			{
				attr.setMessage("There is no row in the file.");
				UploadUtil.updStatus(attr, 0, 0, 0, lastRow, rowsWithError, true);
				return;
			}

			int rowsCount 	= 0;
			int toInsert	= 0;
			int toUpdate	= 0;
			int inserted	= 0;
			int updated		= 0;
			int skipped		= 0;
			int topLineHaed	= attr.getTopLineIsHead();
			boolean firstTime = true;


			for (int i = 0, n = rows.size(); i < n; i++)
			{
				// With topLineIsHead set to 1, only the first row is skipped, and it is not
				// counted in rowsCount.
				if (topLineHaed == 1 && firstTime )
				{
					firstTime = false;
					continue;
				}
				String[] cols = rows.get(i);
				for (int j = 0; j < cols.length && j < values.length; j++)
				{

					values[j] = cols[j];
				}

				setAudit(appfields, attr, values, cols);
				for(int k=0; k < appfields.size(); k++)
				{
					AppField fld = appfields.get(k);
					String desc = fld.desc;
					// The marker match is case-insensitive, and the padded width comes from
					// fld.length.
					if ( desc.toLowerCase().indexOf("*rightjust") >= 0)
					{
						//right justified if it's rightjust
						String justValue = rightJustObj.padLeadSpace( ""+values[k], fld.length);
						values[k] = justValue;
					}
				}

				String msg = null;
				String chkmsg = checker.checkCsv(values, appfields);
				if (chkmsg == null)
				{
					int existRows = 0;
					// Under any other load rule existRows stays 0, so every valid row is queued
					// for insert without a lookup.
					if (attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING || attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING)
					{
						existRows = dbwork.rowExists(sqlstmt, values, appfields, dsname);
					}

					if (existRows == 0)
					{
						rowsForInsert.add(values);
						toInsert++;
						// inserted and updated count rows as they are queued, not rows a batch has
						// already written.
						inserted++;
					}
					if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING)
					{
						rowsForUpdate.add(values);
						toUpdate++;
						updated++;
					}
					if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING)
					{
						skipped++;
					}
				} else
				{
					// Only up to onepage_data failing rows are kept; later failures are not
					// recorded, but the loop goes on.
					if (rowsWithError.size() < attr.onepage_data)
						rowsWithError.add(values);
				}
				// A fresh array per row is needed because the queued lists and rowsWithError hold
				// the old array by reference; reusing it would overwrite rows already queued.
				values 	= new Object[appfields.size()];
				rowsCount++;
				// Example: with BATCH_NUM at 200, the 200th new valid row triggers a flush, after
				// which the list and toInsert restart empty while inserted keeps counting.
				if (toInsert >= BATCH_NUM)
				{
					dbwork.insertDbBatch(sqlstmt, rowsForInsert, dsname, rowsWithError);
					UploadUtil.updStatus(attr, inserted, updated, 0, lastRow, rowsWithError, false);
					rowsForInsert = new ArrayList<Object[]>();
					toInsert = 0;
				}
				if (toUpdate >= BATCH_NUM)
				{
					dbwork.updateDbBatch(sqlstmt, rowsForUpdate, dsname, appfields, rowsWithError);
					UploadUtil.updStatus(attr, inserted, updated, 0, lastRow, rowsWithError, false);
					rowsForUpdate = new ArrayList<Object[]>();
					toUpdate = 0;
				}
				// Under the skip rule, progress is reported after every row so the skipped count
				// stays current.
				if (attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING)
				{
					UploadUtil.updStatus(attr, inserted, updated, skipped, lastRow, rowsWithError, false);
				}
			}
			 // Flushes whatever remains below the batch size; these calls run even when the lists
			 // are empty.
			 dbwork.insertDbBatch(sqlstmt, rowsForInsert, dsname, rowsWithError);
			 dbwork.updateDbBatch(sqlstmt, rowsForUpdate, dsname,appfields, rowsWithError);

			log.info("Total rows inserted/updated: " + inserted);
			UploadUtil.updStatus(attr, inserted, updated, skipped, lastRow, rowsWithError, true);

			if (rowsWithError.size() > 0)
			{
				UploadUtil.logBadData(rowsWithError, " data checking ", null, null);
			}
	}


	/**
	 * Fills only the trailing fields the file row did not supply, chosen by markers in each
	 * field's desc: the login user, the current date as java.sql.Date, or the current time as
	 * java.sql.Time. Example: with 5 fields and a 3-column row, indices 3 and 4 are set; when the
	 * row has as many columns as fields, nothing is filled. These markers match case-sensitively,
	 * unlike "*rightjust".
	 */
	private final void setAudit(List<AppField> appfields, PageAttrRpt attr, Object[] values, String cols[])
	{
		if (values.length <= cols.length)
			return;

		for(int i=cols.length;  i < appfields.size(); i++)
		{
			AppField fld = appfields.get(i);
			String desc = fld.desc;
			if (desc.indexOf("*ADDUSER") >= 0)
			{
				//added by
				values[i] = attr.getLoginUser();
			} else if (desc.indexOf("*ADDDATE") >= 0)
			{
				//added date
				Date udate = new java.util.Date();
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[i] = sqlDate;
			} else if (desc.indexOf("*ADDTIME") >= 0)
			{
				//added time
				Date udate = new java.util.Date();
				Time time = new Time(udate.getTime());
				values[i] = time;
			} else  if (desc.toLowerCase().indexOf("*rightjust") >= 0)
			{
				Date udate = new java.util.Date();

			} else  if (desc.indexOf("*AUTOSEQ") >= 0)
			{
				//auto sequence column, nothing to set
			}
		}
	}


}
