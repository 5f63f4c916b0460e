/*
 * Builds the click-through URL of one bar or line chart item for JFreeChart: the prefix, then up
 * to three query parameters carrying the row key, the column key and the item's value. The
 * parameters are added in that fixed order, and a parameter whose name is null or empty is left
 * out.
 */
package rendanix;

import java.io.Serializable;
import java.net.URLEncoder;

import org.jfree.chart.urls.CategoryURLGenerator;
import org.jfree.data.category.CategoryDataset;

/**
 * A URL generator for bar and line charts, the category counterpart of
 * MrcStandardPieURLGenerator.
 * <p>
 * URLs are of the format
 * <code>prefix ? rowParameterName = xxx & columnParameterName = yyy & valueParameterName = zzz</code>,
 * with the row key, the column key and the value of the item clicked.
 * </p>
 */
public class MrcStandardCategoryURLGenerator implements CategoryURLGenerator, Serializable {

   private String prefix;

   /**
    * A null or empty parameter name leaves that parameter out of the URL.
    */
   private String rowParameterName;
   private String columnParameterName;
   private String valueParameterName;

   public MrcStandardCategoryURLGenerator(String prefix, String row, String column, String value) {
      this.prefix = prefix;
      // Names are trimmed once here, so a name of only spaces becomes empty and drops its
      // parameter.
      this.rowParameterName = row == null ? null : row.trim();
      this.columnParameterName = column == null ? null : column.trim();
      this.valueParameterName = value == null ? null : value.trim();
   }

   /**
    * Generates the URL of the item in row series and column category.
    */
   public String generateURL(CategoryDataset dataset, int series, int category) {
      String url = this.prefix;
      url = addParameter(url, this.rowParameterName,
            URLEncoder.encode(dataset.getRowKey(series).toString()));
      url = addParameter(url, this.columnParameterName,
            URLEncoder.encode(dataset.getColumnKey(category).toString()));
      // The value is not encoded, and a null value from the dataset is written as the text null.
      url = addParameter(url, this.valueParameterName, dataset.getValue(series, category) + "");
      return url;
   }

   private String addParameter(String url, String name, String value) {
      if (name == null || name.length() == 0)
         return url;
      // The first parameter gets '?' and later ones get '&', and a prefix that already holds '?'
      // gets '&' at once. Example: prefix a.jsp with names r, c and v, series S1, category Q2 and
      // value 5.0 gives a.jsp?r=S1&c=Q2&v=5.0.
      return url + (url.indexOf("?") > -1 ? "&" : "?") + name + "=" + value;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof MrcStandardCategoryURLGenerator)) {
         return false;
      }
      MrcStandardCategoryURLGenerator that = (MrcStandardCategoryURLGenerator) obj;
      // String.valueOf lets a null field compare without throwing, so two generators with null in
      // the same field are equal.
      return String.valueOf(this.prefix).equals(String.valueOf(that.prefix))
            && String.valueOf(this.rowParameterName).equals(String.valueOf(that.rowParameterName))
            && String.valueOf(this.columnParameterName).equals(String.valueOf(that.columnParameterName))
            && String.valueOf(this.valueParameterName).equals(String.valueOf(that.valueParameterName));
   }

   @Override
   public int hashCode() {
      // Hashes the prefix alone; equal generators have equal prefixes, so their hash codes still
      // agree.
      return String.valueOf(this.prefix).hashCode();
   }
}
