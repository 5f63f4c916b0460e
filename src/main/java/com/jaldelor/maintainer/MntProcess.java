/*
 * Replaces only the insert step of GridProcess: dBInsert hands the record to a DbUpdate2, held as
 * a DbUpdate, and every other step is inherited.
 */
package com.jaldelor.maintainer;

import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mntsql.DbUpdate;
import com.jaldelor.mntsql.DbUpdate2;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.Serializable;

/** Data maintenance engine code for add, update and delete actions.
 *
 */
public class MntProcess extends GridProcess implements Serializable {

  @Override
  protected void dBInsert(PageAttrGrid attrmnt,SqlStatement sqlstmt) {
    DbUpdate dbUpdate = new DbUpdate2();
    dbUpdate.insert(attrmnt,sqlstmt); 
  }
  
}
