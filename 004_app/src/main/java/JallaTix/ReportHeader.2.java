package JallaTix;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.maintainer.MaintainerRESTful;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * REST resource for report header records, addressed per library, for example /LIB1/reports
 * relative to the application root. Only GET is defined. Every field can be sent under its plain
 * name and also as rls_ and val_ variants.
 */
@Path("/{mrclib}/reports")
public class ReportHeader extends MaintainerRESTful {

   /**
    * Returns report header records for the library in the URL path. Query parameters are all
    * optional. An absent one is null, and when a name is repeated only its first value is
    * injected. The CSAPP# parameter must be sent percent-encoded as CSAPP%23, because a bare '#'
    * starts the URL fragment and never reaches the server. Its value arrives in the Java parameter
    * CSAPPP.
    */
   @GET
   @Produces("application/json;charset=UTF-8") 
   public ResponseJson getJson(
     @PathParam("mrclib") String mrclib,
      @QueryParam("rls_RETRN") String rls_RETRN, @QueryParam("val_RETRN") String val_RETRN, @QueryParam("rls_PROFL") String rls_PROFL, @QueryParam("val_PROFL") String val_PROFL, @QueryParam("rls_RETDS") String rls_RETDS, @QueryParam("val_RETDS") String val_RETDS, @QueryParam("rls_SUMDET") String rls_SUMDET, @QueryParam("val_SUMDET") String val_SUMDET, @QueryParam("rls_SNGDBL") String rls_SNGDBL, @QueryParam("val_SNGDBL") String val_SNGDBL, @QueryParam("rls_PAGEN") String rls_PAGEN, @QueryParam("val_PAGEN") String val_PAGEN, @QueryParam("rls_DUPDTA") String rls_DUPDTA, @QueryParam("val_DUPDTA") String val_DUPDTA, @QueryParam("rls_OUTQ") String rls_OUTQ, @QueryParam("val_OUTQ") String val_OUTQ, @QueryParam("rls_JOBQ") String rls_JOBQ, @QueryParam("val_JOBQ") String val_JOBQ, @QueryParam("rls_JBQOL") String rls_JBQOL, @QueryParam("val_JBQOL") String val_JBQOL, @QueryParam("rls_RETRPT") String rls_RETRPT, @QueryParam("val_RETRPT") String val_RETRPT, @QueryParam("rls_HOLDO") String rls_HOLDO, @QueryParam("val_HOLDO") String val_HOLDO, @QueryParam("rls_CPI") String rls_CPI, @QueryParam("val_CPI") String val_CPI, @QueryParam("rls_LPP") String rls_LPP, @QueryParam("val_LPP") String val_LPP, @QueryParam("rls_LPI") String rls_LPI, @QueryParam("val_LPI") String val_LPI, @QueryParam("rls_FL") String rls_FL, @QueryParam("val_FL") String val_FL, @QueryParam("rls_OL") String rls_OL, @QueryParam("val_OL") String val_OL, @QueryParam("rls_COPIES") String rls_COPIES, @QueryParam("val_COPIES") String val_COPIES, @QueryParam("rls_FORMS") String rls_FORMS, @QueryParam("val_FORMS") String val_FORMS, @QueryParam("rls_CHNGE") String rls_CHNGE, @QueryParam("val_CHNGE") String val_CHNGE, @QueryParam("rls_DRR") String rls_DRR, @QueryParam("val_DRR") String val_DRR, @QueryParam("rls_SPACES") String rls_SPACES, @QueryParam("val_SPACES") String val_SPACES, @QueryParam("rls_OCCS") String rls_OCCS, @QueryParam("val_OCCS") String val_OCCS, @QueryParam("rls_DETSPC") String rls_DETSPC, @QueryParam("val_DETSPC") String val_DETSPC, @QueryParam("rls_LINWTH") String rls_LINWTH, @QueryParam("val_LINWTH") String val_LINWTH, @QueryParam("rls_PRTRS") String rls_PRTRS, @QueryParam("val_PRTRS") String val_PRTRS, @QueryParam("rls_RTYPE") String rls_RTYPE, @QueryParam("val_RTYPE") String val_RTYPE, @QueryParam("rls_RPTNAM") String rls_RPTNAM, @QueryParam("val_RPTNAM") String val_RPTNAM, @QueryParam("rls_SAVLGL") String rls_SAVLGL, @QueryParam("val_SAVLGL") String val_SAVLGL, @QueryParam("rls_DATLST") String rls_DATLST, @QueryParam("val_DATLST") String val_DATLST, @QueryParam("rls_TIMESR") String rls_TIMESR, @QueryParam("val_TIMESR") String val_TIMESR, @QueryParam("rls_TEMPL") String rls_TEMPL, @QueryParam("val_TEMPL") String val_TEMPL, @QueryParam("rls_PRCRT") String rls_PRCRT, @QueryParam("val_PRCRT") String val_PRCRT, @QueryParam("rls_DEVTYP") String rls_DEVTYP, @QueryParam("val_DEVTYP") String val_DEVTYP, @QueryParam("rls_PRQLTY") String rls_PRQLTY, @QueryParam("val_PRQLTY") String val_PRQLTY, @QueryParam("rls_FMFEED") String rls_FMFEED, @QueryParam("val_FMFEED") String val_FMFEED, @QueryParam("rls_SRCDRW") String rls_SRCDRW, @QueryParam("val_SRCDRW") String val_SRCDRW, @QueryParam("rls_FONTID") String rls_FONTID, @QueryParam("val_FONTID") String val_FONTID, @QueryParam("rls_DEGROT") String rls_DEGROT, @QueryParam("val_DEGROT") String val_DEGROT, @QueryParam("rls_MULTUP") String rls_MULTUP, @QueryParam("val_MULTUP") String val_MULTUP, @QueryParam("rls_DBTYPE") String rls_DBTYPE, @QueryParam("val_DBTYPE") String val_DBTYPE, @QueryParam("rls_DYNSLT") String rls_DYNSLT, @QueryParam("val_DYNSLT") String val_DYNSLT, @QueryParam("rls_JDFTVL") String rls_JDFTVL, @QueryParam("val_JDFTVL") String val_JDFTVL, @QueryParam("rls_OSPEC") String rls_OSPEC, @QueryParam("val_OSPEC") String val_OSPEC, @QueryParam("rls_CSAPP") String rls_CSAPP, @QueryParam("val_CSAPP") String val_CSAPP, @QueryParam("rls_CSAPPP_") String rls_CSAPPP_, @QueryParam("val_CSAPPP_") String val_CSAPPP_, @QueryParam("rls_PREVTYP") String rls_PREVTYP, @QueryParam("val_PREVTYP") String val_PREVTYP, @QueryParam("rls_PREVMAXROW") String rls_PREVMAXROW, @QueryParam("val_PREVMAXROW") String val_PREVMAXROW, @QueryParam("rls_LASTRUN") String rls_LASTRUN, @QueryParam("val_LASTRUN") String val_LASTRUN, @QueryParam("rls_QTYPECR") String rls_QTYPECR, @QueryParam("val_QTYPECR") String val_QTYPECR, 
@QueryParam("RETRN") String RETRN,
@QueryParam("PROFL") String PROFL,
@QueryParam("RETDS") String RETDS,
@QueryParam("SUMDET") String SUMDET,
@QueryParam("SNGDBL") String SNGDBL,
@QueryParam("PAGEN") String PAGEN,
@QueryParam("DUPDTA") String DUPDTA,
@QueryParam("OUTQ") String OUTQ,
@QueryParam("JOBQ") String JOBQ,
@QueryParam("JBQOL") String JBQOL,
@QueryParam("RETRPT") String RETRPT,
@QueryParam("HOLDO") String HOLDO,
@QueryParam("CPI") String CPI,
@QueryParam("LPP") String LPP,
@QueryParam("LPI") String LPI,
@QueryParam("FL") String FL,
@QueryParam("OL") String OL,
@QueryParam("COPIES") String COPIES,
@QueryParam("FORMS") String FORMS,
@QueryParam("CHNGE") String CHNGE,
@QueryParam("DRR") String DRR,
@QueryParam("SPACES") String SPACES,
@QueryParam("OCCS") String OCCS,
@QueryParam("DETSPC") String DETSPC,
@QueryParam("LINWTH") String LINWTH,
@QueryParam("PRTRS") String PRTRS,
@QueryParam("RTYPE") String RTYPE,
@QueryParam("RPTNAM") String RPTNAM,
@QueryParam("SAVLGL") String SAVLGL,
@QueryParam("DATLST") String DATLST,
@QueryParam("TIMESR") String TIMESR,
@QueryParam("TEMPL") String TEMPL,
@QueryParam("PRCRT") String PRCRT,
@QueryParam("DEVTYP") String DEVTYP,
@QueryParam("PRQLTY") String PRQLTY,
@QueryParam("FMFEED") String FMFEED,
@QueryParam("SRCDRW") String SRCDRW,
@QueryParam("FONTID") String FONTID,
@QueryParam("DEGROT") String DEGROT,
@QueryParam("MULTUP") String MULTUP,
@QueryParam("DBTYPE") String DBTYPE,
@QueryParam("DYNSLT") String DYNSLT,
@QueryParam("JDFTVL") String JDFTVL,
@QueryParam("OSPEC") String OSPEC,
@QueryParam("CSAPP") String CSAPP,
@QueryParam("CSAPP#") String CSAPPP,
@QueryParam("PREVTYP") String PREVTYP,
@QueryParam("PREVMAXROW") String PREVMAXROW,
@QueryParam("LASTRUN") String LASTRUN,
@QueryParam("QTYPECR") String QTYPECR
) 
   {
      // The order of this array is a contract with storeParms, which reads each field by a fixed
      // index (0 is RETRN, 45 is CSAPPP, 49 is QTYPECR). Inserting or reordering an entry shifts
      // every later value onto the wrong key. An array shorter than 50 entries makes storeParms
      // throw ArrayIndexOutOfBoundsException.
      String[] parmslist = {
      RETRN,
      PROFL,
      RETDS,
      SUMDET,
      SNGDBL,
      PAGEN,
      DUPDTA,
      OUTQ,
      JOBQ,
      JBQOL,
      RETRPT,
      HOLDO,
      CPI,
      LPP,
      LPI,
      FL,
      OL,
      COPIES,
      FORMS,
      CHNGE,
      DRR,
      SPACES,
      OCCS,
      DETSPC,
      LINWTH,
      PRTRS,
      RTYPE,
      RPTNAM,
      SAVLGL,
      DATLST,
      TIMESR,
      TEMPL,
      PRCRT,
      DEVTYP,
      PRQLTY,
      FMFEED,
      SRCDRW,
      FONTID,
      DEGROT,
      MULTUP,
      DBTYPE,
      DYNSLT,
      JDFTVL,
      OSPEC,
      CSAPP,
      CSAPPP,
      PREVTYP,
      PREVMAXROW,
      LASTRUN,
      QTYPECR
      };

      // Passing false stores all 50 fields. Only fields the caller actually supplied end up in
      // parms.
      Hashtable<String, String> parms = storeParms(parmslist, false);
      // Keys here are the query names as sent. For each field these are rls_X, val_X and the plain
      // name, so a field adds up to three entries, and only supplied ones.
      Hashtable<String, String> searches = new Hashtable<String, String>();
      // Each field is recorded as the triple rls_, val_, plain name, in the same field order as
      // parmslist.
      storeParmsSearch("rls_RETRN", rls_RETRN, searches);
      storeParmsSearch("val_RETRN", val_RETRN, searches);
      storeParmsSearch("RETRN", RETRN, searches);
      storeParmsSearch("rls_PROFL", rls_PROFL, searches);
      storeParmsSearch("val_PROFL", val_PROFL, searches);
      storeParmsSearch("PROFL", PROFL, searches);
      storeParmsSearch("rls_RETDS", rls_RETDS, searches);
      storeParmsSearch("val_RETDS", val_RETDS, searches);
      storeParmsSearch("RETDS", RETDS, searches);
      storeParmsSearch("rls_SUMDET", rls_SUMDET, searches);
      storeParmsSearch("val_SUMDET", val_SUMDET, searches);
      storeParmsSearch("SUMDET", SUMDET, searches);
      storeParmsSearch("rls_SNGDBL", rls_SNGDBL, searches);
      storeParmsSearch("val_SNGDBL", val_SNGDBL, searches);
      storeParmsSearch("SNGDBL", SNGDBL, searches);
      storeParmsSearch("rls_PAGEN", rls_PAGEN, searches);
      storeParmsSearch("val_PAGEN", val_PAGEN, searches);
      storeParmsSearch("PAGEN", PAGEN, searches);
      storeParmsSearch("rls_DUPDTA", rls_DUPDTA, searches);
      storeParmsSearch("val_DUPDTA", val_DUPDTA, searches);
      storeParmsSearch("DUPDTA", DUPDTA, searches);
      storeParmsSearch("rls_OUTQ", rls_OUTQ, searches);
      storeParmsSearch("val_OUTQ", val_OUTQ, searches);
      storeParmsSearch("OUTQ", OUTQ, searches);
      storeParmsSearch("rls_JOBQ", rls_JOBQ, searches);
      storeParmsSearch("val_JOBQ", val_JOBQ, searches);
      storeParmsSearch("JOBQ", JOBQ, searches);
      storeParmsSearch("rls_JBQOL", rls_JBQOL, searches);
      storeParmsSearch("val_JBQOL", val_JBQOL, searches);
      storeParmsSearch("JBQOL", JBQOL, searches);
      storeParmsSearch("rls_RETRPT", rls_RETRPT, searches);
      storeParmsSearch("val_RETRPT", val_RETRPT, searches);
      storeParmsSearch("RETRPT", RETRPT, searches);
      storeParmsSearch("rls_HOLDO", rls_HOLDO, searches);
      storeParmsSearch("val_HOLDO", val_HOLDO, searches);
      storeParmsSearch("HOLDO", HOLDO, searches);
      storeParmsSearch("rls_CPI", rls_CPI, searches);
      storeParmsSearch("val_CPI", val_CPI, searches);
      storeParmsSearch("CPI", CPI, searches);
      storeParmsSearch("rls_LPP", rls_LPP, searches);
      storeParmsSearch("val_LPP", val_LPP, searches);
      storeParmsSearch("LPP", LPP, searches);
      storeParmsSearch("rls_LPI", rls_LPI, searches);
      storeParmsSearch("val_LPI", val_LPI, searches);
      storeParmsSearch("LPI", LPI, searches);
      storeParmsSearch("rls_FL", rls_FL, searches);
      storeParmsSearch("val_FL", val_FL, searches);
      storeParmsSearch("FL", FL, searches);
      storeParmsSearch("rls_OL", rls_OL, searches);
      storeParmsSearch("val_OL", val_OL, searches);
      storeParmsSearch("OL", OL, searches);
      storeParmsSearch("rls_COPIES", rls_COPIES, searches);
      storeParmsSearch("val_COPIES", val_COPIES, searches);
      storeParmsSearch("COPIES", COPIES, searches);
      storeParmsSearch("rls_FORMS", rls_FORMS, searches);
      storeParmsSearch("val_FORMS", val_FORMS, searches);
      storeParmsSearch("FORMS", FORMS, searches);
      storeParmsSearch("rls_CHNGE", rls_CHNGE, searches);
      storeParmsSearch("val_CHNGE", val_CHNGE, searches);
      storeParmsSearch("CHNGE", CHNGE, searches);
      storeParmsSearch("rls_DRR", rls_DRR, searches);
      storeParmsSearch("val_DRR", val_DRR, searches);
      storeParmsSearch("DRR", DRR, searches);
      storeParmsSearch("rls_SPACES", rls_SPACES, searches);
      storeParmsSearch("val_SPACES", val_SPACES, searches);
      storeParmsSearch("SPACES", SPACES, searches);
      storeParmsSearch("rls_OCCS", rls_OCCS, searches);
      storeParmsSearch("val_OCCS", val_OCCS, searches);
      storeParmsSearch("OCCS", OCCS, searches);
      storeParmsSearch("rls_DETSPC", rls_DETSPC, searches);
      storeParmsSearch("val_DETSPC", val_DETSPC, searches);
      storeParmsSearch("DETSPC", DETSPC, searches);
      storeParmsSearch("rls_LINWTH", rls_LINWTH, searches);
      storeParmsSearch("val_LINWTH", val_LINWTH, searches);
      storeParmsSearch("LINWTH", LINWTH, searches);
      storeParmsSearch("rls_PRTRS", rls_PRTRS, searches);
      storeParmsSearch("val_PRTRS", val_PRTRS, searches);
      storeParmsSearch("PRTRS", PRTRS, searches);
      storeParmsSearch("rls_RTYPE", rls_RTYPE, searches);
      storeParmsSearch("val_RTYPE", val_RTYPE, searches);
      storeParmsSearch("RTYPE", RTYPE, searches);
      storeParmsSearch("rls_RPTNAM", rls_RPTNAM, searches);
      storeParmsSearch("val_RPTNAM", val_RPTNAM, searches);
      storeParmsSearch("RPTNAM", RPTNAM, searches);
      storeParmsSearch("rls_SAVLGL", rls_SAVLGL, searches);
      storeParmsSearch("val_SAVLGL", val_SAVLGL, searches);
      storeParmsSearch("SAVLGL", SAVLGL, searches);
      storeParmsSearch("rls_DATLST", rls_DATLST, searches);
      storeParmsSearch("val_DATLST", val_DATLST, searches);
      storeParmsSearch("DATLST", DATLST, searches);
      storeParmsSearch("rls_TIMESR", rls_TIMESR, searches);
      storeParmsSearch("val_TIMESR", val_TIMESR, searches);
      storeParmsSearch("TIMESR", TIMESR, searches);
      storeParmsSearch("rls_TEMPL", rls_TEMPL, searches);
      storeParmsSearch("val_TEMPL", val_TEMPL, searches);
      storeParmsSearch("TEMPL", TEMPL, searches);
      storeParmsSearch("rls_PRCRT", rls_PRCRT, searches);
      storeParmsSearch("val_PRCRT", val_PRCRT, searches);
      storeParmsSearch("PRCRT", PRCRT, searches);
      storeParmsSearch("rls_DEVTYP", rls_DEVTYP, searches);
      storeParmsSearch("val_DEVTYP", val_DEVTYP, searches);
      storeParmsSearch("DEVTYP", DEVTYP, searches);
      storeParmsSearch("rls_PRQLTY", rls_PRQLTY, searches);
      storeParmsSearch("val_PRQLTY", val_PRQLTY, searches);
      storeParmsSearch("PRQLTY", PRQLTY, searches);
      storeParmsSearch("rls_FMFEED", rls_FMFEED, searches);
      storeParmsSearch("val_FMFEED", val_FMFEED, searches);
      storeParmsSearch("FMFEED", FMFEED, searches);
      storeParmsSearch("rls_SRCDRW", rls_SRCDRW, searches);
      storeParmsSearch("val_SRCDRW", val_SRCDRW, searches);
      storeParmsSearch("SRCDRW", SRCDRW, searches);
      storeParmsSearch("rls_FONTID", rls_FONTID, searches);
      storeParmsSearch("val_FONTID", val_FONTID, searches);
      storeParmsSearch("FONTID", FONTID, searches);
      storeParmsSearch("rls_DEGROT", rls_DEGROT, searches);
      storeParmsSearch("val_DEGROT", val_DEGROT, searches);
      storeParmsSearch("DEGROT", DEGROT, searches);
      storeParmsSearch("rls_MULTUP", rls_MULTUP, searches);
      storeParmsSearch("val_MULTUP", val_MULTUP, searches);
      storeParmsSearch("MULTUP", MULTUP, searches);
      storeParmsSearch("rls_DBTYPE", rls_DBTYPE, searches);
      storeParmsSearch("val_DBTYPE", val_DBTYPE, searches);
      storeParmsSearch("DBTYPE", DBTYPE, searches);
      storeParmsSearch("rls_DYNSLT", rls_DYNSLT, searches);
      storeParmsSearch("val_DYNSLT", val_DYNSLT, searches);
      storeParmsSearch("DYNSLT", DYNSLT, searches);
      storeParmsSearch("rls_JDFTVL", rls_JDFTVL, searches);
      storeParmsSearch("val_JDFTVL", val_JDFTVL, searches);
      storeParmsSearch("JDFTVL", JDFTVL, searches);
      storeParmsSearch("rls_OSPEC", rls_OSPEC, searches);
      storeParmsSearch("val_OSPEC", val_OSPEC, searches);
      storeParmsSearch("OSPEC", OSPEC, searches);
      storeParmsSearch("rls_CSAPP", rls_CSAPP, searches);
      storeParmsSearch("val_CSAPP", val_CSAPP, searches);
      storeParmsSearch("CSAPP", CSAPP, searches);
      // For this field the search keys use CSAPPP_ in place of the query name CSAPP#, for the rls_
      // and val_ entries as well as the plain one.
      storeParmsSearch("rls_CSAPPP_", rls_CSAPPP_, searches);
      storeParmsSearch("val_CSAPPP_", val_CSAPPP_, searches);
      storeParmsSearch("CSAPPP_", CSAPPP, searches);
      storeParmsSearch("rls_PREVTYP", rls_PREVTYP, searches);
      storeParmsSearch("val_PREVTYP", val_PREVTYP, searches);
      storeParmsSearch("PREVTYP", PREVTYP, searches);
      storeParmsSearch("rls_PREVMAXROW", rls_PREVMAXROW, searches);
      storeParmsSearch("val_PREVMAXROW", val_PREVMAXROW, searches);
      storeParmsSearch("PREVMAXROW", PREVMAXROW, searches);
      storeParmsSearch("rls_LASTRUN", rls_LASTRUN, searches);
      storeParmsSearch("val_LASTRUN", val_LASTRUN, searches);
      storeParmsSearch("LASTRUN", LASTRUN, searches);
      storeParmsSearch("rls_QTYPECR", rls_QTYPECR, searches);
      storeParmsSearch("val_QTYPECR", val_QTYPECR, searches);
      storeParmsSearch("QTYPECR", QTYPECR, searches);

      ResponseJson resp = null;
      List<Object> data = new ArrayList<>(); 
      // The library segment from the URL path is passed through exactly as received.
      List<Field> records = getDataList(parms, mrclib);
      // data holds exactly one element, the whole record list, rather than the individual records.
      data.add(records);       
      // Once getDataList returns, the status is always "success" with an empty message. An
      // exception from getDataList propagates out of this method instead of becoming a failure
      // response here.
      resp = new ResponseJson("success",  "", data);	
      return resp;
   }

   // In delete mode only the key field RETRN is stored.
   private Hashtable<String, String> storeParms(String[] parmslist, boolean deleted) {
      // Hashtable throws NullPointerException on a null value, which is why every put below is
      // guarded. A parameter the caller left out has no key at all. An empty one, such as ?OUTQ=,
      // is kept as an empty string.
      Hashtable<String, String> parms = new Hashtable<String, String>();
      // RETRN is stored in both modes, so it has to stay at index 0 of parmslist.
      if (parmslist[0] != null) { parms.put("RETRN", parmslist[0]); }
      // Each index below must match the position of the same field in the parmslist array built in
      // getJson.
      if (deleted == false) {
      if (parmslist[1] != null) { parms.put("PROFL", parmslist[1]); }
      if (parmslist[2] != null) { parms.put("RETDS", parmslist[2]); }
      if (parmslist[3] != null) { parms.put("SUMDET", parmslist[3]); }
      if (parmslist[4] != null) { parms.put("SNGDBL", parmslist[4]); }
      if (parmslist[5] != null) { parms.put("PAGEN", parmslist[5]); }
      if (parmslist[6] != null) { parms.put("DUPDTA", parmslist[6]); }
      if (parmslist[7] != null) { parms.put("OUTQ", parmslist[7]); }
      if (parmslist[8] != null) { parms.put("JOBQ", parmslist[8]); }
      if (parmslist[9] != null) { parms.put("JBQOL", parmslist[9]); }
      if (parmslist[10] != null) { parms.put("RETRPT", parmslist[10]); }
      if (parmslist[11] != null) { parms.put("HOLDO", parmslist[11]); }
      if (parmslist[12] != null) { parms.put("CPI", parmslist[12]); }
      if (parmslist[13] != null) { parms.put("LPP", parmslist[13]); }
      if (parmslist[14] != null) { parms.put("LPI", parmslist[14]); }
      if (parmslist[15] != null) { parms.put("FL", parmslist[15]); }
      if (parmslist[16] != null) { parms.put("OL", parmslist[16]); }
      if (parmslist[17] != null) { parms.put("COPIES", parmslist[17]); }
      if (parmslist[18] != null) { parms.put("FORMS", parmslist[18]); }
      if (parmslist[19] != null) { parms.put("CHNGE", parmslist[19]); }
      if (parmslist[20] != null) { parms.put("DRR", parmslist[20]); }
      if (parmslist[21] != null) { parms.put("SPACES", parmslist[21]); }
      if (parmslist[22] != null) { parms.put("OCCS", parmslist[22]); }
      if (parmslist[23] != null) { parms.put("DETSPC", parmslist[23]); }
      if (parmslist[24] != null) { parms.put("LINWTH", parmslist[24]); }
      if (parmslist[25] != null) { parms.put("PRTRS", parmslist[25]); }
      if (parmslist[26] != null) { parms.put("RTYPE", parmslist[26]); }
      if (parmslist[27] != null) { parms.put("RPTNAM", parmslist[27]); }
      if (parmslist[28] != null) { parms.put("SAVLGL", parmslist[28]); }
      if (parmslist[29] != null) { parms.put("DATLST", parmslist[29]); }
      if (parmslist[30] != null) { parms.put("TIMESR", parmslist[30]); }
      if (parmslist[31] != null) { parms.put("TEMPL", parmslist[31]); }
      if (parmslist[32] != null) { parms.put("PRCRT", parmslist[32]); }
      if (parmslist[33] != null) { parms.put("DEVTYP", parmslist[33]); }
      if (parmslist[34] != null) { parms.put("PRQLTY", parmslist[34]); }
      if (parmslist[35] != null) { parms.put("FMFEED", parmslist[35]); }
      if (parmslist[36] != null) { parms.put("SRCDRW", parmslist[36]); }
      if (parmslist[37] != null) { parms.put("FONTID", parmslist[37]); }
      if (parmslist[38] != null) { parms.put("DEGROT", parmslist[38]); }
      if (parmslist[39] != null) { parms.put("MULTUP", parmslist[39]); }
      if (parmslist[40] != null) { parms.put("DBTYPE", parmslist[40]); }
      if (parmslist[41] != null) { parms.put("DYNSLT", parmslist[41]); }
      if (parmslist[42] != null) { parms.put("JDFTVL", parmslist[42]); }
      if (parmslist[43] != null) { parms.put("OSPEC", parmslist[43]); }
      if (parmslist[44] != null) { parms.put("CSAPP", parmslist[44]); }
      // Index 45 is keyed "CSAPP#", the query name, while the search table keys the same value as
      // "CSAPPP_". Code reading either table must use that table's spelling.
      if (parmslist[45] != null) { parms.put("CSAPP#", parmslist[45]); }
      if (parmslist[46] != null) { parms.put("PREVTYP", parmslist[46]); }
      if (parmslist[47] != null) { parms.put("PREVMAXROW", parmslist[47]); }
      if (parmslist[48] != null) { parms.put("LASTRUN", parmslist[48]); }
      if (parmslist[49] != null) { parms.put("QTYPECR", parmslist[49]); }
      }
      return(parms);
   }

   /**
    * Records one search parameter under the given name. A null input is skipped, so the Hashtable
    * never receives a null value. A name stored twice keeps the later value.
    */
   private void storeParmsSearch(String name, String input, Hashtable<String, String> searches) {
      if (input != null) {
         searches.put(name, input);
      }
   }

}
