package rendanix;

import java.io.Serializable;
import java.net.URLEncoder;

import org.jfree.chart.urls.PieURLGenerator;
import org.jfree.data.general.PieDataset;

/**
 * A URL generator for pie charts.
 * <p>
 * URLs are of the format
 * <code>prefix ? categoryParameterName = xxx & valueParameterName = yyy & indexParameterName = zzz</code>.
 * </p>
 *
 */
public class MrcStandardPieURLGenerator implements PieURLGenerator, Serializable {

   /** The prefix. */
   private String prefix;

   /** The name of the category parameter. */
   private String categoryParameterName;
   /**
    * A null or empty parameter name leaves that parameter out of the URL.
    */
   private String indexParameterName;
   private String valueParameterName;


   /**
    * Creates a new <code>MrcStandardPieURLGenerator</code> with no
    * prefix and no parameter names.
    */
   public MrcStandardPieURLGenerator() {
   }

   /**
    * Creates a new <code>MrcStandardPieURLGenerator</code> with the
    * specified prefix.
    *
    * @param prefix  the prefix.
    */
   public MrcStandardPieURLGenerator(String prefix) {
      this.prefix = prefix;
   }

   /**
    * Creates a new <code>MrcStandardPieURLGenerator</code> with the
    * specified prefix and category parameter name.
    *
    * @param prefix  the prefix.
    * @param category  the category parameter name.
    */
   public MrcStandardPieURLGenerator(String prefix, String category) {
      this.prefix = prefix;
      this.categoryParameterName = category;

   }

   /**
    * Creates a new <code>MrcStandardPieURLGenerator</code> with the specified
    * prefix, category and index parameter names.
    *
    * @param prefix  the prefix.
    * @param category  the name of the category parameter.
    * @param index  the name of the index parameter.
    */
   public MrcStandardPieURLGenerator(String prefix, String category, String index) {
      this.prefix = prefix;
      this.categoryParameterName = category;
      this.indexParameterName = index;
   }

   /**
    * Creates a new <code>MrcStandardPieURLGenerator</code> with the specified
    * prefix, category, index and value parameter names.
    *
    * @param prefix  the prefix.
    * @param category  the name of the category parameter.
    * @param index  the name of the index parameter.
    * @param value  the name of the value parameter.
    */
   public MrcStandardPieURLGenerator(String prefix, String category,
                                     String index, String value) {
      this.prefix = prefix;
      // Only this constructor trims the names, and all three must be non-null here.
      this.categoryParameterName = category.trim();
      this.indexParameterName = index.trim();
      this.valueParameterName = value.trim();

   }

   /**
    * Generates the URL.
    *
    * @param data  the pie dataset.
    * @param key  the key.
    * @param pieIndex  the pie index.
    *
    * @return The URL.
    */
   public String generateURL(PieDataset data, Comparable key, int pieIndex) {

         // Parameters are appended in the order category, value, index, each with "?" if the URL
         // has none yet and "&" otherwise. Example: prefix "pie.jsp", names c, v, i, key "A B",
         // value 3.0, index 0 give "pie.jsp?c=A+B&v=3.0&i=0".
         String url = this.prefix;
         String categoryString = "";
         if (this.categoryParameterName != null && this.categoryParameterName.length() > 0) {
            // Only the key is URL-encoded, with the platform default charset; the value and index
            // are appended as they are.
            categoryString = URLEncoder.encode(key.toString());
            // A prefix that already carries a query string gets "&" instead of a second "?".
            if (url.indexOf("?") > -1)
                  url += "&" + this.categoryParameterName + "=" + categoryString;
            else
                  url += "?" + this.categoryParameterName + "=" + categoryString;
         }
         if (this.valueParameterName != null && this.valueParameterName.length() > 0) {
           // A missing value concatenates as the text "null".
           categoryString = data.getValue(key)+"";
           if (url.indexOf("?") > -1)
                   url += "&" + this.valueParameterName + "=" + categoryString;
           else
                   url += "?" + this.valueParameterName + "=" + categoryString;
         }
         if (this.indexParameterName != null && this.indexParameterName.length() > 0) {
           categoryString = String.valueOf(pieIndex);
           if (url.indexOf("?") > -1)
                   url += "&" + this.indexParameterName + "=" + categoryString;
           else
                   url += "?" + this.indexParameterName + "=" + categoryString;
         }
         return url;
      }

   /**
    * Tests this instance for equality with an arbitrary object.  This method
    * returns <code>true</code> if and only if:
    * <ul>
    * <li><code>obj</code> is not null;</li>
    * <li><code>obj</code> is an instance of the
    *         <code>MrcStandardPieURLGenerator</code> class;</li>
    * <li>both generators use the same prefix for the URLs;</li>
    * <li>both generators use the same category parameter name.</li>
    * </ul>
    *
    * @param obj  the object (<code>null</code> permitted).
    *
    * @return A boolean.
    */
   @Override
   public boolean equals(Object obj) {
      // Only the prefix and category parameter name are compared; the index and value parameter
      // names do not affect equality.
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof MrcStandardPieURLGenerator)) {
         return false;
      }
      MrcStandardPieURLGenerator that = (MrcStandardPieURLGenerator) obj;
      if (this.categoryParameterName == null ? that.categoryParameterName != null
            : !this.categoryParameterName.equals(that.categoryParameterName)) {
         return false;
      }
      if (this.prefix == null ? that.prefix != null : !this.prefix.equals(that.prefix)) {
         return false;
      }
      return true;
   }

}
