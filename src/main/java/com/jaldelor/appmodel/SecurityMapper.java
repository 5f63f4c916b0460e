/*
 * Maps each result row to a three-element String array, reading the columns whose labels were
 * given to the constructor, in the order user, relation, value.
 */
package com.jaldelor.appmodel;

import com.jaldelor.dbo.ResultMapper;

import java.sql.ResultSet;
import java.sql.SQLException;

public class SecurityMapper extends ResultMapper {

       String user;
       String relation;
       String value;

       public SecurityMapper(String user, String relation, String value) {
           this.user = user;
           this.relation = relation;
           this.value = value;
       }

       @Override
       public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

           // The index order is fixed, so callers read values[0] as the user column.
           String[] values = new String[3];
           values[0] = rs.getString(this.user);
           values[1] = rs.getString(this.relation);
           values[2] = rs.getString(this.value);

           return values;
       }

   }
