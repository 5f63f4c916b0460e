package LORBEVAN;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.PageAttr;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

// This file shows part of the M00020s class. This part holds the row mapper that
// copies each database column into a Field, and the Page class with its request fields.
// Members used here, declared elsewhere in the class:
//   public static class Field extends FieldMnt implements Cloneable
//   public void setAACTCOLOR_o(String str)
//   public void setACOLOR_o(String str)
//   public void setAHCOLOR_o(String str)
//   public void setAVCOLOR_o(String str)
//   public void setBALIGN_o(String str)
//   public void setBCOLOR1_o(String str)
//   public void setBCOLOR2_o(String str)
//   public void setBFONT_o(String str)
//   public void setBFONTCOL_o(String str)
//   public void setBFONTSTYL_o(String str)
//   public void setBFONTSZ_o(String str)
//   public void setCSSNAME_o(String str)
//   public void setDATAFNTSTY_o(String str)
//   public void setDATAFNTSZ_o(String str)
//   public void setDATAFONT_o(String str)
//   public void setDATAPAD_o(String str)
//   public void setERRCOLOR_o(String str)
//   public void setERRFONTSZ_o(String str)
//   public void setFORMONEC_o(String str)
//   public void setFORMONEFS_o(String str)
//   public void setFORMONEPAD_o(String str)
//   public void setFORMTWOC_o(String str)
//   public void setFORMTWOFS_o(String str)
//   public void setFORMTWOPAD_o(String str)
//   public void setGRBCOLOR_o(String str)
//   public void setHBCOLOR1_o(String str)
//   public void setHBCOLOR2_o(String str)
//   public void setHBORDERC_o(String str)
//   public void setHBORDTH_o(String str)
//   public void setHEADC1_o(String str)
//   public void setHEADC2_o(String str)
//   public void setHFONT_o(String str)
//   public void setHFONTCOLOR_o(String str)
//   public void setHFONTSTYL_o(String str)
//   public void setHFONTSZ_o(String str)
//   public void setHVBCOLOR_o(String str)
//   public void setHVBORDC_o(String str)
//   public void setHVBORDSZ_o(String str)
//   public void setHVFONT_o(String str)
//   public void setHVFONTCOL_o(String str)
//   public void setHVFONTSTYL_o(String str)
//   public void setONEBCOLOR_o(String str)
//   public void setONEBORDC_o(String str)
//   public void setONEBORDTH_o(String str)
//   public void setONEFONTC_o(String str)
//   public void setOTHER1_o(String str)
//   public void setOTHER2_o(String str)
//   public void setOTHER3_o(String str)
//   public void setOTHER4_o(String str)
//   public void setS1BCOLOR_o(String str)
//   public void setS1FONTC_o(String str)
//   public void setS2BCOLOR_o(String str)
//   public void setS2FONTC_o(String str)
//   public void setS3BCOLOR_o(String str)
//   public void setS3FONTC_o(String str)
//   public void setS4BCOLOR_o(String str)
//   public void setS4FONTC_o(String str)
//   public void setS5BCOLOR_o(String str)
//   public void setS5FONTC_o(String str)
//   public void setS6BCOLOR_o(String str)
//   public void setS6FONTC_o(String str)
//   public void setSHADOW1_o(String str)
//   public void setSHADOW2_o(String str)
//   public void setSHADOW3_o(String str)
//   public void setSHADOWC_o(String str)
//   public void setTALIGNMNT_o(String str)
//   public void setTBCOLOR_o(String str)
//   public void setTENBCOLOR_o(String str)
//   public void setTENBORDC_o(String str)
//   public void setTENBORDTH_o(String str)
//   public void setTFONT_o(String str)
//   public void setTFONTCOL_o(String str)
//   public void setTFONTSTYL_o(String str)
//   public void setTFONTSZ_o(String str)
//   public void setTFOOTDISP_o(String str)
//   public void setTHEMEID_o(BigDecimal l)
//   public void setTPADDING_o(String str)
//   public void setTWOBCOLOR_o(String str)
//   public void setTWOBORDC_o(String str)
//   public void setTWOBORDTH_o(String str)
//   public void setTWOFONTC_o(String str)
//   void setFiles()
public class M00020s extends MaintainerServlet {

    /**
     * Converts one result-set row into one Field, storing each column through the matching *_o
     * setter. It is an inner, non-static class, so it needs an enclosing M00020s instance and
     * reaches mntutil through that instance.
     */
    class Mapper extends ResultMapper {
        /**
         * Columns are read by position from 1 to 81, not by name, so the query that feeds this
         * mapper must select exactly these columns in exactly this order. Inserting or reordering
         * a column in that select shifts every later value into the wrong setter. Because all of
         * them except the first are read as strings, the shift raises no error. A select with
         * fewer than 81 columns makes the read throw SQLException at the first missing index.
         */
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            // A new Field is built on every call, so rows never share an instance. Inside this
            // method the local variable hides the type name Field, so static members of that type
            // cannot be reached by simple name here.
            Field Field = new Field();
            // Column 1 is the only one not read as a string. It is read with getBigDecimal to
            // match setTHEMEID_o(BigDecimal). Like every other column, it passes through
            // mntutil.checkNull before it is stored.
            Field.setTHEMEID_o(mntutil.checkNull(rs.getBigDecimal(1)));
            Field.setBCOLOR1_o(mntutil.checkNull(rs.getString(2)));
            Field.setBCOLOR2_o(mntutil.checkNull(rs.getString(3)));
            Field.setBFONTSTYL_o(mntutil.checkNull(rs.getString(4)));
            Field.setBFONTCOL_o(mntutil.checkNull(rs.getString(5)));
            Field.setBFONT_o(mntutil.checkNull(rs.getString(6)));
            Field.setBFONTSZ_o(mntutil.checkNull(rs.getString(7)));
            Field.setBALIGN_o(mntutil.checkNull(rs.getString(8)));
            Field.setTBCOLOR_o(mntutil.checkNull(rs.getString(9)));
            Field.setTPADDING_o(mntutil.checkNull(rs.getString(10)));
            Field.setTFONT_o(mntutil.checkNull(rs.getString(11)));
            Field.setTFONTSTYL_o(mntutil.checkNull(rs.getString(12)));
            Field.setTFONTCOL_o(mntutil.checkNull(rs.getString(13)));
            Field.setTALIGNMNT_o(mntutil.checkNull(rs.getString(14)));
            Field.setTFONTSZ_o(mntutil.checkNull(rs.getString(15)));
            Field.setHBCOLOR1_o(mntutil.checkNull(rs.getString(16)));
            Field.setHBCOLOR2_o(mntutil.checkNull(rs.getString(17)));
            Field.setHFONT_o(mntutil.checkNull(rs.getString(18)));
            Field.setHFONTSTYL_o(mntutil.checkNull(rs.getString(19)));
            Field.setHFONTCOLOR_o(mntutil.checkNull(rs.getString(20)));
            Field.setHBORDERC_o(mntutil.checkNull(rs.getString(21)));
            Field.setHBORDTH_o(mntutil.checkNull(rs.getString(22)));
            Field.setHFONTSZ_o(mntutil.checkNull(rs.getString(23)));
            Field.setONEBCOLOR_o(mntutil.checkNull(rs.getString(24)));
            Field.setONEBORDC_o(mntutil.checkNull(rs.getString(25)));
            Field.setONEBORDTH_o(mntutil.checkNull(rs.getString(26)));
            Field.setDATAFONT_o(mntutil.checkNull(rs.getString(27)));
            Field.setDATAFNTSZ_o(mntutil.checkNull(rs.getString(28)));
            Field.setDATAFNTSTY_o(mntutil.checkNull(rs.getString(29)));
            Field.setDATAPAD_o(mntutil.checkNull(rs.getString(30)));
            Field.setTWOBCOLOR_o(mntutil.checkNull(rs.getString(31)));
            Field.setTWOBORDC_o(mntutil.checkNull(rs.getString(32)));
            Field.setTWOBORDTH_o(mntutil.checkNull(rs.getString(33)));
            Field.setTENBCOLOR_o(mntutil.checkNull(rs.getString(34)));
            Field.setTENBORDC_o(mntutil.checkNull(rs.getString(35)));
            Field.setTENBORDTH_o(mntutil.checkNull(rs.getString(36)));
            // Columns 37 to 48 alternate in pairs per S-number, font first and then background
            // (S1FONTC, S1BCOLOR, S2FONTC, and so on). Swapping the two reads within a pair would
            // still compile and run.
            Field.setS1FONTC_o(mntutil.checkNull(rs.getString(37)));
            Field.setS1BCOLOR_o(mntutil.checkNull(rs.getString(38)));
            Field.setS2FONTC_o(mntutil.checkNull(rs.getString(39)));
            Field.setS2BCOLOR_o(mntutil.checkNull(rs.getString(40)));
            Field.setS3FONTC_o(mntutil.checkNull(rs.getString(41)));
            Field.setS3BCOLOR_o(mntutil.checkNull(rs.getString(42)));
            Field.setS4FONTC_o(mntutil.checkNull(rs.getString(43)));
            Field.setS4BCOLOR_o(mntutil.checkNull(rs.getString(44)));
            Field.setS5FONTC_o(mntutil.checkNull(rs.getString(45)));
            Field.setS5BCOLOR_o(mntutil.checkNull(rs.getString(46)));
            Field.setS6FONTC_o(mntutil.checkNull(rs.getString(47)));
            Field.setS6BCOLOR_o(mntutil.checkNull(rs.getString(48)));
            // Columns 49 to 54 are read in the order HVBCOLOR, HVFONT, HVFONTCOL, HVFONTSTYL,
            // HVBORDSZ, HVBORDC. This order differs from the alphabetical order of the setter
            // list, so the select must follow this order and not the setter list.
            Field.setHVBCOLOR_o(mntutil.checkNull(rs.getString(49)));
            Field.setHVFONT_o(mntutil.checkNull(rs.getString(50)));
            Field.setHVFONTCOL_o(mntutil.checkNull(rs.getString(51)));
            Field.setHVFONTSTYL_o(mntutil.checkNull(rs.getString(52)));
            Field.setHVBORDSZ_o(mntutil.checkNull(rs.getString(53)));
            Field.setHVBORDC_o(mntutil.checkNull(rs.getString(54)));
            Field.setACOLOR_o(mntutil.checkNull(rs.getString(55)));
            Field.setAHCOLOR_o(mntutil.checkNull(rs.getString(56)));
            Field.setAVCOLOR_o(mntutil.checkNull(rs.getString(57)));
            Field.setAACTCOLOR_o(mntutil.checkNull(rs.getString(58)));
            Field.setSHADOWC_o(mntutil.checkNull(rs.getString(59)));
            Field.setSHADOW1_o(mntutil.checkNull(rs.getString(60)));
            Field.setSHADOW2_o(mntutil.checkNull(rs.getString(61)));
            Field.setSHADOW3_o(mntutil.checkNull(rs.getString(62)));
            Field.setTFOOTDISP_o(mntutil.checkNull(rs.getString(63)));
            Field.setHEADC1_o(mntutil.checkNull(rs.getString(64)));
            Field.setHEADC2_o(mntutil.checkNull(rs.getString(65)));
            Field.setERRCOLOR_o(mntutil.checkNull(rs.getString(66)));
            Field.setERRFONTSZ_o(mntutil.checkNull(rs.getString(67)));
            Field.setOTHER1_o(mntutil.checkNull(rs.getString(68)));
            Field.setOTHER2_o(mntutil.checkNull(rs.getString(69)));
            Field.setOTHER3_o(mntutil.checkNull(rs.getString(70)));
            Field.setOTHER4_o(mntutil.checkNull(rs.getString(71)));
            Field.setCSSNAME_o(mntutil.checkNull(rs.getString(72)));
            Field.setFORMONEC_o(mntutil.checkNull(rs.getString(73)));
            Field.setFORMONEFS_o(mntutil.checkNull(rs.getString(74)));
            Field.setFORMONEPAD_o(mntutil.checkNull(rs.getString(75)));
            Field.setFORMTWOC_o(mntutil.checkNull(rs.getString(76)));
            Field.setFORMTWOFS_o(mntutil.checkNull(rs.getString(77)));
            Field.setFORMTWOPAD_o(mntutil.checkNull(rs.getString(78)));
            Field.setONEFONTC_o(mntutil.checkNull(rs.getString(79)));
            Field.setTWOFONTC_o(mntutil.checkNull(rs.getString(80)));
            // Column 81 is the last index read. A column added to the query goes after it as index
            // 82, with its own setter call here and its own rls_/val_ pair in Page.
            Field.setGRBCOLOR_o(mntutil.checkNull(rs.getString(81)));

            // The declared return type is Object, as inherited from ResultMapper, so a caller has
            // to cast the result back to Field to reach its values.
            return Field;
        }
    }

    /**
     * Holds one rls_ string and one val_ string for each of the 81 columns the mapper reads,
     * declared in the same column order. It is an inner, non-static class, so an instance can only
     * be created through an enclosing M00020s.
     */
    public class Page extends PageAttr {

        /**
         * Every pair starts as "" rather than null, so reading one before anything sets it yields
         * an empty string. The text after each prefix matches the mapper's setter name without the
         * _o suffix. When a column is added to the mapper, a pair with the same name belongs here.
         */
        private String rls_THEMEID = "";
        private String val_THEMEID = "";
        private String rls_BCOLOR1 = "";
        private String val_BCOLOR1 = "";
        private String rls_BCOLOR2 = "";
        private String val_BCOLOR2 = "";
        private String rls_BFONTSTYL = "";
        private String val_BFONTSTYL = "";
        private String rls_BFONTCOL = "";
        private String val_BFONTCOL = "";
        private String rls_BFONT = "";
        private String val_BFONT = "";
        private String rls_BFONTSZ = "";
        private String val_BFONTSZ = "";
        private String rls_BALIGN = "";
        private String val_BALIGN = "";
        private String rls_TBCOLOR = "";
        private String val_TBCOLOR = "";
        private String rls_TPADDING = "";
        private String val_TPADDING = "";
        private String rls_TFONT = "";
        private String val_TFONT = "";
        private String rls_TFONTSTYL = "";
        private String val_TFONTSTYL = "";
        private String rls_TFONTCOL = "";
        private String val_TFONTCOL = "";
        private String rls_TALIGNMNT = "";
        private String val_TALIGNMNT = "";
        private String rls_TFONTSZ = "";
        private String val_TFONTSZ = "";
        private String rls_HBCOLOR1 = "";
        private String val_HBCOLOR1 = "";
        private String rls_HBCOLOR2 = "";
        private String val_HBCOLOR2 = "";
        private String rls_HFONT = "";
        private String val_HFONT = "";
        private String rls_HFONTSTYL = "";
        private String val_HFONTSTYL = "";
        private String rls_HFONTCOLOR = "";
        private String val_HFONTCOLOR = "";
        private String rls_HBORDERC = "";
        private String val_HBORDERC = "";
        private String rls_HBORDTH = "";
        private String val_HBORDTH = "";
        private String rls_HFONTSZ = "";
        private String val_HFONTSZ = "";
        private String rls_ONEBCOLOR = "";
        private String val_ONEBCOLOR = "";
        private String rls_ONEBORDC = "";
        private String val_ONEBORDC = "";
        private String rls_ONEBORDTH = "";
        private String val_ONEBORDTH = "";
        private String rls_DATAFONT = "";
        private String val_DATAFONT = "";
        private String rls_DATAFNTSZ = "";
        private String val_DATAFNTSZ = "";
        private String rls_DATAFNTSTY = "";
        private String val_DATAFNTSTY = "";
        private String rls_DATAPAD = "";
        private String val_DATAPAD = "";
        private String rls_TWOBCOLOR = "";
        private String val_TWOBCOLOR = "";
        private String rls_TWOBORDC = "";
        private String val_TWOBORDC = "";
        private String rls_TWOBORDTH = "";
        private String val_TWOBORDTH = "";
        private String rls_TENBCOLOR = "";
        private String val_TENBCOLOR = "";
        private String rls_TENBORDC = "";
        private String val_TENBORDC = "";
        private String rls_TENBORDTH = "";
        private String val_TENBORDTH = "";
        private String rls_S1FONTC = "";
        private String val_S1FONTC = "";
        private String rls_S1BCOLOR = "";
        private String val_S1BCOLOR = "";
        private String rls_S2FONTC = "";
        private String val_S2FONTC = "";
        private String rls_S2BCOLOR = "";
        private String val_S2BCOLOR = "";
        private String rls_S3FONTC = "";
        private String val_S3FONTC = "";
        private String rls_S3BCOLOR = "";
        private String val_S3BCOLOR = "";
        private String rls_S4FONTC = "";
        private String val_S4FONTC = "";
        private String rls_S4BCOLOR = "";
        private String val_S4BCOLOR = "";
        private String rls_S5FONTC = "";
        private String val_S5FONTC = "";
        private String rls_S5BCOLOR = "";
        private String val_S5BCOLOR = "";
        private String rls_S6FONTC = "";
        private String val_S6FONTC = "";
        private String rls_S6BCOLOR = "";
        private String val_S6BCOLOR = "";
        private String rls_HVBCOLOR = "";
        private String val_HVBCOLOR = "";
        private String rls_HVFONT = "";
        private String val_HVFONT = "";
        private String rls_HVFONTCOL = "";
        private String val_HVFONTCOL = "";
        private String rls_HVFONTSTYL = "";
        private String val_HVFONTSTYL = "";
        private String rls_HVBORDSZ = "";
        private String val_HVBORDSZ = "";
        private String rls_HVBORDC = "";
        private String val_HVBORDC = "";
        private String rls_ACOLOR = "";
        private String val_ACOLOR = "";
        private String rls_AHCOLOR = "";
        private String val_AHCOLOR = "";
        private String rls_AVCOLOR = "";
        private String val_AVCOLOR = "";
        private String rls_AACTCOLOR = "";
        private String val_AACTCOLOR = "";
        private String rls_SHADOWC = "";
        private String val_SHADOWC = "";
        private String rls_SHADOW1 = "";
        private String val_SHADOW1 = "";
        private String rls_SHADOW2 = "";
        private String val_SHADOW2 = "";
        private String rls_SHADOW3 = "";
        private String val_SHADOW3 = "";
        /**
         * TFOOTDISP sits at column 63 in the mapper. It is followed there by HEADC1 and HEADC2,
         * and the pairs here keep that same sequence.
         */
        private String rls_TFOOTDISP = "";
        private String val_TFOOTDISP = "";
        private String rls_HEADC1 = "";
        private String val_HEADC1 = "";
        private String rls_HEADC2 = "";
        private String val_HEADC2 = "";
        private String rls_ERRCOLOR = "";
        private String val_ERRCOLOR = "";
        private String rls_ERRFONTSZ = "";
        private String val_ERRFONTSZ = "";
        private String rls_OTHER1 = "";
        private String val_OTHER1 = "";
        private String rls_OTHER2 = "";
        private String val_OTHER2 = "";
        private String rls_OTHER3 = "";
        private String val_OTHER3 = "";
        private String rls_OTHER4 = "";
        private String val_OTHER4 = "";
        private String rls_CSSNAME = "";
        private String val_CSSNAME = "";
        private String rls_FORMONEC = "";
        private String val_FORMONEC = "";
        private String rls_FORMONEFS = "";
        private String val_FORMONEFS = "";
        private String rls_FORMONEPAD = "";
        private String val_FORMONEPAD = "";
        private String rls_FORMTWOC = "";
        private String val_FORMTWOC = "";
        private String rls_FORMTWOFS = "";
        private String val_FORMTWOFS = "";
        private String rls_FORMTWOPAD = "";
        private String val_FORMTWOPAD = "";
        private String rls_ONEFONTC = "";
        private String val_ONEFONTC = "";
        private String rls_TWOFONTC = "";
        private String val_TWOFONTC = "";
        private String rls_GRBCOLOR = "";
        private String val_GRBCOLOR = "";

        /**
         * This field has no initializer, so it holds null until it is assigned. Code that reads it
         * cannot assume a list is present.
         */
        private List<AppFieldMnt> fieldsMnt;

        /**
         * The superclass constructor runs first, then the field initializers above set every pair
         * to "", and only then does this body run.
         */
        public Page() {
            // setFiles belongs to the enclosing M00020s and runs on that outer instance. It runs
            // once for each Page created, before the constructor returns, and after all rls_/val_
            // pairs already hold "".
            setFiles();
        }

    }
}
