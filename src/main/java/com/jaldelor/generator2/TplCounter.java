/*
 * Keeps a usage count for each app, template and database combination in a plain "key=count" text
 * file under a folder built from ServerProperties.mpowerRoot. updateCounter reads the whole file
 * into a table through diskCounter, bumps one entry, then has writeCounter rewrite every entry
 * sorted by key. All file access goes through fileLocation and Countfile, which create the folder
 * and an empty file when they are absent. fileContent returns the file text Base64-encoded, and
 * clearContent empties the file.
 */
package com.jaldelor.generator2;

import com.jaldelor.util.ServerProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TplCounter 
{

	private static String TPL_COUNTER_FILE = "template_counter.properties";
	
	private static Logger log = LogManager.getLogger(TplCounter.class);
	
	public static void updateCounter(String app, String tpl, String db)
	{
		// The parts are joined with ";", so ("a","t","d") gives "a;t;d"; none may contain "=",
		// since diskCounter skips lines that do not split into exactly two pieces.
		String key = app + ";" + tpl + ";" + db;
		
		Hashtable<String, Integer> counter = diskCounter();
		
		// A first sighting stores 1; otherwise the stored count goes up by one, e.g. 4 becomes 5.
		Integer cnt = counter.get(key);
		if (cnt == null)
		{
			counter.put(key, 1);
		}
		else
		{
			int incremented = cnt + 1;
			counter.put(key, incremented);
		}
		
		// The whole table is written back, so the entries read from disk are kept alongside the
		// changed one.
		writeCounter(counter);
	}
	
	public static String fileContent()
	{
		String content = "";
		
		String loc = fileLocation();
		File file = Countfile(loc);
		
		try 
		{
			String fileStr = FileUtils.readFileToString(file);
			// A blank or whitespace-only file leaves content as "", so callers receive an empty
			// string rather than encoded whitespace.
			if (fileStr == null || fileStr.trim().length() <= 0)
			{
				// return empty
			}
			else
			{
				// Encodes the bytes from the platform default charset; main decodes them the same
				// way.
				content = new String(Base64.encodeBase64(fileStr.getBytes()));
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			// On a read failure the exception message is encoded in place of the file text.
			content = new String(Base64.encodeBase64(e.getMessage().getBytes()));
		}
		
		
		return content;
	}
	
	public static String clearContent()
	{
		String result = "";
		
		String loc = fileLocation();
		File file = Countfile(loc);
		
		try 
		{
			FileUtils.write(file, "");
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	private static Hashtable<String, Integer> diskCounter()
	{
		Hashtable<String, Integer> tplCount = new Hashtable<String, Integer>();
		
		String loc = fileLocation();
		File file = Countfile(loc);
		
		try 
		{
			List<String> lines = FileUtils.readLines(file);
			
			for (String line : lines)
			{
				// Each line is expected as "key=count"; a non-numeric count makes parseInt throw
				// NumberFormatException, which is not caught here.
				String keyVal[] = line.split("=");
				if (keyVal.length != 2)
				{
					continue;
				}
				
				String key = keyVal[0].trim();
				String val = keyVal[1].trim();
				int value = Integer.parseInt(val);
				tplCount.put(key, value);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return tplCount;
	}
	
	private static void writeCounter(Hashtable<String, Integer> tplCount)
	{
		String loc = fileLocation();
		File file = Countfile(loc);
		
		String data = "";
		
		try 
		{
			List<String> keys = new ArrayList<String>(tplCount.keySet());
			// Sorting keys gives the file a stable order from one write to the next.
			Collections.sort(keys);
					
			for (String key : keys)
			{
				Integer val = tplCount.get(key);
				String line = key + "=" + val;
				data += line + "\n";
			}
			FileUtils.write(file, data);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the counter file, creating the folder and an empty file first when needed; a
	 * creation failure is only printed, so the returned File may not exist.
	 */
	private static File Countfile(String loc)
	{
		File dir = new File(loc);
		if (! dir.exists())
		{
			dir.mkdirs();
			log.info("Created dir: " + dir);
		}
		
		File file = new File(loc + File.separator + TPL_COUNTER_FILE);
		
		if (! file.exists())
		{
			try 
			{
				file.createNewFile();
				log.info("Created: " + file);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		return file;
	}
	
	private static String fileLocation()
	{
		String sep = File.separator;
		
		// No separator is added after mpowerRoot, so that value must already end with one.
		String loc = ServerProperties.mpowerRoot + "mrcwebgui" +  sep + "update_history";
		
		return loc;
	}
	
	public static void main(String[] args)
	{
		String encoded = fileContent();
		String decoded = new String (Base64.decodeBase64(encoded.getBytes()));
		
		System.out.println(encoded);
		System.out.println(decoded);
	}

}
