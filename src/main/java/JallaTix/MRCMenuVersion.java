/*
 * Returns a library's menu version by reading the first line of its mrcMenu.java, found under the
 * mpowerRoot folder in mrcjava/WEB-INF/classes/ followed by the lib name.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;

import jakarta.servlet.ServletContext;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Path("/{mrclib}/menuVersion")
public class MRCMenuVersion {
	@Context ServletContext context;
	
	public static String sep = File.separator;
	private static final String mrcMenuFilePath = "/mrcjava/WEB-INF/classes";

	@GET
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
	public ResponseJson mrcMenuVersion(@PathParam("mrclib") String lib) {
				
		String mpowerRoot = MetaUtil.mpowerRoot(context);

		// The lib path segment becomes a folder name as given. Example: root R and lib X give
		// R/mrcjava/WEB-INF/classes/X/mrcMenu.java.
		String filePath = mpowerRoot + mrcMenuFilePath + sep + lib + sep + "mrcMenu.java";
		
		FileInputStream fileInputStream = null;
		String line;
		BufferedReader reader = null;
		HashMap hashMap = new HashMap();
		try {
			fileInputStream = new FileInputStream(filePath);
			reader = new BufferedReader(new InputStreamReader(fileInputStream));
			line = reader.readLine();
			// Only the first line is examined, split on single spaces. The token after the last
			// "version" token becomes the value, stored as a string; with no such token, the
			// version is the integer 1.
			String[] tokens = line.split(" ");
			int index=-1;
			for (int i=0; i < tokens.length; i++) {
				if(tokens[i].equals("version"))
					index = i;
			}
			if(index == -1) 
				hashMap.put("version", 1);
			else
				hashMap.put(tokens[index], tokens[index+1]);
		} catch (FileNotFoundException e) {
			// A missing or unreadable file is only printed. The map stays empty, and the method
			// still returns a success response holding an empty object.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				if (reader != null)
					reader.close();
				if (fileInputStream != null)
					fileInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		List<Object> data = new ArrayList<>();
		data.add(hashMap);

		return new ResponseJson("success", "", data);
	}
}
