package app.reportmail;

import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import java.util.ArrayList;
import java.util.List;

/*
 * The nested Page class builds the list of position fields for the maintenance
 * screen and sets up the SQL file, join and where-clause settings.
 */
public class PREVIEWMX extends MaintainerServlet {

  /**
   * The page definition covers the field list (appFields), the SQL source and filter (setFiles),
   * and one page value for POSREQSTATUS.
   */
  public class Page extends PageAttr {

  /**
   * Data List for Records View 
   */ 

    public List<AppField> appFields() { 
      // fld and fldMnt are reused for each field in turn. Every setKey and setMntAttr call must
      // come after that field's constructors and before the next reassignment, or the setting
      // lands on the wrong field.
      AppField fld      = null;
      AppFieldMnt    fldMnt = null;
      List<AppField> fields = new ArrayList<AppField>();
      // fieldsMnt gets a new list on every call, so repeated calls replace the maintenance
      // attributes rather than adding duplicates. It is filled in step with the returned list, so
      // entry i of fieldsMnt always belongs to entry i of fields.
      fieldsMnt = new ArrayList<AppFieldMnt>();
      //name,length,mask,type,align,format,derive,expression,title,edit
      fld = new AppField("SYSACCOUNT",	10	, "00", "B", " ", " ", 1,"", "*ADDXSYSACCOUNT *SECSYSACCOUNT","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      // SYSACCOUNT is key part 1 and POSID is key part 2, both ascending. The key order follows
      // these numbers, not the order in which the fields are listed.
      fld.setKey(1, "ASC", null,null); 
      // Every field built with the "00" mask passes true as the second setMntAttr argument, and
      // every "  " field passes false. A new numeric field should follow the same pairing.
      fldMnt.setMntAttr("",true,"","",false,false);
      // Both lists are appended together for every field. Adding to one without the other would
      // shift every later field against its maintenance attributes.
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSID",	10	, "00", "B", " ", "", 1,"", "Position ID *AUTOSEQ","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fld.setKey(2, "ASC", null,null); 
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSTITLE",	200	, "  ", "B", " ", "", 1,"", "Position Title","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCTRLNUM",	50	, "  ", "B", " ", "", 1,"", "Position  Number","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSNAME",	100	, "  ", "B", " ", "", 1,"", "Position Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCAT",	50	, "  ", "B", " ", "", 1,"", "Position Category","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPAYGRD",	20	, "  ", "B", " ", "", 1,"", "Position Pay Grade","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSTYPE",	10	, "00", "B", " ", "", 1,"", "Position Type","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSEXEMPT",	10	, "00", "B", " ", "", 1,"", "Exempt/Non Exempt","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPTFT",	10	, "00", "B", " ", "", 1,"", "Part Time/Full Time","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDEPTUSR",	100	, "  ", "B", " ", "", 1,"", "Department User","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPER",	150	, "  ", "B", " ", "", 1,"", "Supervisor","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // Free-text fields like this one use a length of 999999, while short codes use 10 to 50.
      // Lowering it would cut off long descriptions.
      fld = new AppField("POSDESC",	999999	, "  ", "B", " ", "", 1,"", "Position Description","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCOMMREQ",	999999	, "  ", "B", " ", "", 1,"", "Communication Skills Reqd","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCUSTSERVREQ",	999999	, "  ", "B", " ", "", 1,"", "Customer Service Skills Reqd","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSCHEDREQ",	999999	, "  ", "B", " ", "", 1,"", "Scheduling Requirements","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSRESPONS",	999999	, "  ", "B", " ", "", 1,"", "Responsibilities","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSAUTHRTY",	999999	, "  ", "B", " ", "", 1,"", "Authority and Management","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSEDUCATE",	999999	, "  ", "B", " ", "", 1,"", "Required Education","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSKILLS",	999999	, "  ", "B", " ", "", 1,"", "Required Skills","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCERTLIC",	999999	, "  ", "B", " ", "", 1,"", "Required Certifications","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPHYSICAL",	999999	, "  ", "B", " ", "", 1,"", "Physical Requirements","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // This field uses a different edit pattern from the other numeric fields, with grouping and
      // a trailing sign section, so it is not interchangeable with the "-###0;###0" pattern.
      fld = new AppField("POSBUDGGET",	10	, "00", "B", " ", "", 1,"", "Budget for Position","#,##0;#,##0-");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSFUND",	20	, "  ", "B", " ", "", 1,"", "Organization Fund","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSORG",	20	, "  ", "B", " ", "", 1,"", "Organization","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSACCT",	20	, "  ", "B", " ", "", 1,"", "Org Account","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPROGRAM",	30	, "  ", "B", " ", "", 1,"", "Org Program","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPCTFUNDED",	10	, "00", "B", " ", "", 1,"", "% Funded","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSBENCHACCT",	20	, "  ", "B", " ", "", 1,"", "Benchmark Account","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERJOBTITLE",	200	, "  ", "B", " ", "", 1,"", "Supervisor Job Title","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERJOBNUM",	50	, "  ", "B", " ", "", 1,"", "Supervisor Job Number","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERORG",	20	, "  ", "B", " ", "", 1,"", "Supervisor Org","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERNAME",	200	, "  ", "B", " ", "", 1,"", "Supervisor Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPEREMAIL",	200	, "  ", "B", " ", "", 1,"", "Supervisor Email","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDUSER",	100	, "  ", "B", " ", "", 1,"", "Seated User","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDFIRST",	50	, "  ", "B", " ", "", 1,"", "Seated First Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDLAST",	100	, "  ", "B", " ", "", 1,"", "Seated Last Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC1",	200	, "  ", "B", " ", "", 1,"", "Document 1","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC2",	200	, "  ", "B", " ", "", 1,"", "Document 2","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC3",	200	, "  ", "B", " ", "", 1,"", "Document 3","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC4",	200	, "  ", "B", " ", "", 1,"", "Document 4","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC5",	200	, "  ", "B", " ", "", 1,"", "Document 5","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC6",	200	, "  ", "B", " ", "", 1,"", "Document 6","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSTATUS",	10	, "00", "B", " ", "", 1,"", "Status","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("USERADD",	50	, "  ", "B", " ", "", 1,"", "Added By *ADDUSER","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("USERMDF",	50	, "  ", "B", " ", "", 1,"", "Last Modified By *MDFUSER","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // The "yyyy-MM-dd" pattern always yields exactly 10 characters (4 + 1 + 2 + 1 + 2), which
      // matches the declared length of 10.
      fld = new AppField("DATEADD",	10	, "  ", "B", "L", "yyyy-MM-dd", 1,"", "Date Created *ADDDATE","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("DATEMDF",	10	, "  ", "B", "L", "yyyy-MM-dd", 1,"", "Date Last Modified *MDFDATE","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("TIMEADD",	8	, "  ", "B", "T", "", 1,"", "Time Added *ADDTIME","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("TIMEMDF",	8	, "  ", "B", "T", "", 1,"", "Time Last Modified *CHGTIME","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSREQJUSTIFY",	999	, "  ", "B", " ", " ", 1,"", "Position Request Reason","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSREQREASON",	999	, "  ", "B", " ", " ", 1,"", "Position Request Justification","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // The title here is the bare column name, and this is the column the where clause in
      // setFiles filters on.
      fld = new AppField("POSREQSTATUS",	10	, "00", "B", " ", " ", 1,"", "POSREQSTATUS","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 

      //add Logicals to field List
      addLogicals(fields);
      return fields;
    }
    /**
    * set Generator files internal attribute
    */
    void setFiles() {
    // The alias T01 given to hr.positions here is what the where clause refers to as
    // T01.POSREQSTATUS, so renaming the alias without changing the where clause breaks the filter.
    String   sqlFile     = "hr.positions T01" ;
    boolean  hasJoinFile = false    ;
    String[] sqlJoinFile = null     ;
    String[] sqlJoins    = null     ;
    String   sqlJoinType = null     ;
    // Both are empty arrays rather than null, meaning there are no logical files or fields for
    // this page.
    String[] logicals    = new String[0] ;
    String[] logicalFields = new String[0] ;
    // Each row is one condition: column, operator, value, then the joining conjunction and further
    // unused slots. This single row limits the records to those whose POSREQSTATUS equals 1.
    String[][]sqlWhere   = {
        {"T01.POSREQSTATUS", "EQ", "1", "AND", " ", " ", " ", ""} ,
    } ;

       sqlFiles = new ArrayList<String>() ;
       int nFiles = 0 ;
       // The base table always sits at index 0. Any join files would follow in their array order,
       // and nFiles keeps the next insert position.
       sqlFiles.add(nFiles++, sqlFile) ;
       // sqlJoinFile is null here, so sqlFiles ends up holding only the base table.
       if (sqlJoinFile != null) {
         for (int i = 0; i < sqlJoinFile.length; i++)
         sqlFiles.add(nFiles++, sqlJoinFile[i]) ;
       }
       this.sqlJoinType = sqlJoinType ;
       // The grid setting takes precedence. When matching_records is 1, the join type becomes an
       // inner join whatever the local sqlJoinType holds.
       if ( _appConfigGrid.matching_records == 1)
         this.sqlJoinType = " inner join";
       this.sqlJoins = sqlJoins;
       this.sqlWhere = sqlWhere;
       this.logicals = logicals;
       this.logicalFields = logicalFields;
    }
  // ------------------------------------- Page Variables ---------------

  private String   val_POSREQSTATUS = "" ;

  public String getVal_POSREQSTATUS()             
         { return val_POSREQSTATUS ; }

  public void setVal_POSREQSTATUS(String val) 
         { val_POSREQSTATUS = val ; }

// ------------------------------------- end of Page Variables --------

  // ------------------------------------ Report Variables ------------
  private List<AppFieldMnt> fieldsMnt ;

  }
}
