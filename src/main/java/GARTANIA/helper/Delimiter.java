/*
 * Picks a separator character that does not occur in a given value, trying a fixed candidate list
 * in order.
 */
package GARTANIA.helper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Delimiter 
{
	private static Logger log = LogManager.getLogger(Delimiter.class);
	public static String[] delimiters = {
        " ", "&", "#", "@", "%", "*", ":", ";"
    };

	// Returns the first delimiter that does not occur in the value
	public static String getDelimiter(String value)
	{
		// A null or blank value gets a space. Otherwise the trimmed value is scanned: "MRC Ltd. &
		// Co" contains the space and "&", so "#" is returned; when every candidate occurs, as in
		// the last main example, the result is also a space.
		if(value==null||value.trim().length()==0) return " ";
		value = value.trim();
		String deli=" ";
		for(int i=0; i<Delimiter.delimiters.length; i++)
		{
			if(value.indexOf(Delimiter.delimiters[i])<0)
			{
				deli = Delimiter.delimiters[i];
				break;
			}
		}
		return deli;
	}

	public static void main(String[] args)
	{
        log.info("deli="+Delimiter.getDelimiter("abc")+".");
        log.info("deli="+Delimiter.getDelimiter("MRC Ltd. & Co")+".");
        log.info("deli="+Delimiter.getDelimiter("MRC Ltd. & Co * #")+".");
        log.info("deli="+Delimiter.getDelimiter("MRC%l:m; Ltd. @-& Co * #")+".");
	}
}
