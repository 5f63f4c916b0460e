/*
 * Turns a block of key=value lines from a BufferedReader into chart markup for a servlet page.
 * getCreateImageStr drives the flow. getImgProperties parses lines up to a LOAD_IMAGE_ marker and
 * merges them through resetPro into a Properties kept per imgName in the shared imgProperties
 * table, so repeated blocks with one imgName accumulate data. The result goes either to GraphData
 * or to MrcWebImage2, which writes the chart file. appendExtraParam can splice extra_Url
 * parameters into the image map's hrefs, and the template lines after the marker get the image URL
 * and size. getMapItems must run before getExtra_Url_Index, because it sets the base total that
 * the latter reads.
 */
package com.dalvalix.image;

import com.jaldelor.graph.GraphData;
import com.jaldelor.http.Util;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class MrcImageUtil {
	/**
	 * Folder name that getSubTempDir appends to tempDir unless tempDir already ends with it.
	 */
	final String tempDirName = "temp";

	/**
	 * Shared store of merged Properties keyed by imgName. getImgProperties reads and replaces
	 * entries, so its contents carry over between calls on the same table.
	 */
	Hashtable imgProperties;
	Properties commonPro;
	/**
	 * The three separators start as commas and semicolons, are overwritten by resetPro from the
	 * stored or common properties, and then by the block's own values in getCreateImageStr.
	 */
	String descSep = ",";
	String groupSep = ",";
	String paramSep = ";";
	/**
	 * Count of values below the threshold share, written by getMapItems and getExtra_Url_Index as
	 * a side effect.
	 */
	int otherItems;
	public int debug;
	/**
	 * Total of the values considered, set by getMapItems through getTotal and read afterwards by
	 * getExtra_Url_Index. Calling the latter first would use a stale or zero total.
	 */
	double base;
	/**
	 * Set only by getImgProperties when it meets a LOAD_IMAGE_ line; it gates image creation and
	 * the debug output.
	 */
	boolean startcreateimage;
	String tempDir;

	HttpServlet servlet;
	HttpServletRequest request;
	/**
	 * Set by resetPro when a block gives a non-blank groupName. No shown code clears it, so it
	 * stays true for the rest of this instance's life.
	 */
	boolean hasGroupName = false;
	boolean isjFree = false;

	/**
	 * Leaves imgProperties, commonPro and tempDir null, so getCreateImageStr would fail on this
	 * instance; only helpers that ignore those fields, such as getStringValue, work here.
	 */
	public MrcImageUtil() {
	}

	public MrcImageUtil(HttpServlet servlet, HttpServletRequest request, Hashtable imgProperties, Properties commonPro,
			String tempDir, int debug) {
		this.servlet = servlet;
		this.request = request;
		this.imgProperties = imgProperties;
		this.commonPro = commonPro;
		this.debug = debug;
		this.tempDir = tempDir;
		// commonPro must be non-null here. A missing graphLibrary counts as "0", which makes
		// isjFree true.
		String library = commonPro.getProperty("graphLibrary", "0");
		isjFree = library.equals("0");
	}

//	according to MrcGetImage.class
	String getImageSrcURL(String imgname, String dlt) {
		// dlt may be null. With dlt "1" the image goes through
		// MrcGetImage; otherwise by context path, or a file URL under the directory before
		// WEB-INF.
		String srcurl = "";
		// With no tempDir the image is always served through MrcGetImage, whatever dlt is.
		if (tempDir == null) {
			srcurl = "MrcGetImage?filename=" + imgname + "&dlt=" + dlt;
		}else if ("1".equals(dlt)) {
			srcurl = "MrcGetImage?filename=" + imgname + "&tempdir=" + getSubTempDir("/") + "&dlt=1";
		} else if (request != null) {
			// Example: context "/app", tempDir "images", imgname "c1.png" gives
			// "/app/images/temp/c1.png".
			String path = request.getContextPath();
			if (path == null)
				path = "/mrcjava";
			srcurl = path + "/" + getSubTempDir("/") + "/" + imgname;
		} else {
			String userdir = System.getProperty("user.dir");
			String sep = File.separator;
			// Outside a request, the file URL is rooted at the working directory, cut just before
			// any WEB-INF segment, so a webapp's WEB-INF/classes run still points at the webapp
			// root.
			String root = userdir.substring(0);
			int pos = userdir.indexOf("WEB-INF");
			if (pos > 0) {
				root = userdir.substring(0, pos);
			}
			srcurl = "file:/" + root + tempDir + "/" + imgname;
		}
		// backslashes -> slashes

		srcurl = MrcMethod.mrcReplace(srcurl, "\\", "/", 0);
		return srcurl;
	}

	/**
	 * Needs a non-null tempDir. Example: "images" gives "images/temp", while "images/temp" is
	 * returned as is. Any name ending in "temp" is left unchanged.
	 */
	String getSubTempDir(String sep) {
		String imgdir = tempDir;
		if (!imgdir.endsWith(tempDirName))
			imgdir += sep + tempDirName;
		return imgdir;
	}

	/**
	 * Resolves the disk directory the chart file is written to. It is the real path of the servlet
	 * root plus the temp subfolder, or the JVM temp directory when there is no tempDir or no
	 * servlet.
	 */
	String getTempDir() {
		String imgdir = tempDir;
		if (imgdir == null) {
			imgdir = System.getProperty("java.io.tmpdir");
		} else if (servlet != null) {
			try {
				String rootpath = servlet.getServletContext().getRealPath("/");
				if (rootpath == null)
					rootpath = Utils.defaultAppRoot();
				imgdir = rootpath + getSubTempDir(File.separator);
			} catch (NullPointerException exc) {
				String approot = Utils.defaultAppRoot();
				imgdir = approot + getSubTempDir(File.separator);
			}
		} else {
			imgdir = System.getProperty("java.io.tmpdir");
		}
		return imgdir;
	}

	public String getCreateImageStr(BufferedReader br) {
		String imgStr = "";
		startcreateimage = false;
		Properties p = getImgProperties(imgProperties, commonPro, br);
		String outputType = p.getProperty("outputType");
		// The GraphData path returns straight away, so it skips the separator updates and the
		// debug info below.
		if (outputType != null && startcreateimage) {
			GraphData gd = new GraphData(p);
			return gd.graphString();
		}

		// Separators from the block replace those set by resetPro when defined.
		descSep = p.getProperty("descSep", descSep);
		groupSep = p.getProperty("groupSep", groupSep);
		paramSep = p.getProperty("paramSep", paramSep);
		String temp = p.getProperty("outfmt");
		// A blank or missing outfmt means 0; a non-numeric value throws NumberFormatException out
		// of this method.
		int outfmt = ((temp != null) && (temp.length() != 0)) ? Integer.parseInt(temp) : 0;
		// Debug level 2 never builds the image, but getSourceDataInfo still appends the data dump.
		if (startcreateimage && (debug != 2)) {
			// get a temp directory for saving images
			String y_graphValue = p.getProperty("y_graphValue");
			// Without y values nothing is produced, not even the debug info.
			if (y_graphValue == null)
				return "";
			String imgDir = getTempDir();
			MrcWebImage2 mi = new MrcWebImage2(request, p, outfmt, imgDir);
			// The language root is optional. A null servlet or context raises
			// NullPointerException, which is swallowed so the chart is made without it.
			try {
				ServletContext context = servlet.getServletContext();
				if (context != null) {
					String langRoot = Utils.langRoot(context);
					String locale = Util.locale(request);
					mi.setLangRoot(langRoot, locale);
				}
			} catch (NullPointerException exc) {
			}

			// save image to a file with name imgName
			String imgName = mi.generateChart();
			temp = mi.getImgMapStr();
			if (temp != null && temp.length() > 0) {
				if (mi.showurls)
					imgStr += appendExtraParam(temp, p, mi) + "\n";
				else
					imgStr += temp + "\n";
			}
			// delete_img picks the URL form; "1" routes the image through MrcGetImage with dlt=1.
			String dlt = p.getProperty("delete_img");
			String imgName1 = getImageSrcURL(imgName, dlt);
			try {
				String line = null;
				// The loop ends at end of stream, at the <@mrc_img_src line (which is dropped), or
				// when the reader reports nothing ready.
				while (br.ready()) {
					line = br.readLine();
					if (line == null || line.indexOf("<@mrc_img_src") >= 0)
						break;
					if (line.indexOf("F_") >= 0) {
						// "#F_imgName" must be replaced before "F_imgName", or the anchor
						// reference to the map would receive the image URL instead of the map
						// name.
						line = MrcMethod.mrcReplace(line, "#F_imgName", "#" + imgName);
						line = MrcMethod.mrcReplace(line, "F_imgName", imgName1);
						line = MrcMethod.mrcReplace(line, "F_imgW", "" + mi.imgwidth);
						line = MrcMethod.mrcReplace(line, "F_imgH", "" + mi.imgheight);
					}
					imgStr += line + "\n";
				}
			} catch (IOException exc) {
			}
		}

		imgStr = getSourceDataInfo(p, imgStr);
		return imgStr;
	}

	/**
	 * Precondition: the block must set imgName, because Hashtable rejects a null key in
	 * containsKey and put.
	 */
	Properties getImgProperties(Hashtable imgProperties, Properties commonPro, BufferedReader br) {
		Properties p = new Properties();

		// get property
		String line = null;
		try {
			while (br.ready()) {
				line = br.readLine();
				if (line == null)
					break;
				if (line.indexOf("LOAD_IMAGE_") >= 0) {
					startcreateimage = true;
					break;
				}
				// Lines whose trimmed length is 3 or less are ignored.
				if (line.trim().length() > 3) {
					String tk[] = MrcMethod.getTokens(line, "=");
					int len = tk.length;
					if (len == 1) {
						p.setProperty(tk[0].trim(), "");
					} else if (len == 2) {
						String tk0 = tk[0].trim();
						String tk1 = tk[1].trim();

						if (tk0.equals("groupValue"))
							tk1 = tk1.replaceAll(",\b", "");

						p.setProperty(tk0, tk1);
					} else if (len > 2) {
						String val = tk[1].trim();
						for (int i = 2; i < len; i++) {
							val += "=" + tk[i].trim();
						}
						p.setProperty(tk[0].trim(), val);
					}
				}
			}
		} catch (IOException exc) {
		}

		String imgname = p.getProperty("imgName");

		// A repeat of an imgName merges onto the earlier block, so its y, x, group and URL lists
		// keep growing. A new name starts from commonPro.
		if (imgProperties.containsKey(imgname)) {
			Properties tp = (Properties) imgProperties.get(imgname);
			p = resetPro(tp, p);
			imgProperties.remove(imgname);
			imgProperties.put(imgname, p);
		} else {
			if (commonPro != null) {
				p = resetPro(commonPro, p);
			}

			imgProperties.put(imgname, p);
		}
		return p;
	}

	String getSourceDataInfo(Properties p, String imgStr) {
		// Debug 0 adds nothing and debug 1 adds only when an image was started; any other value
		// always appends the dump.
		if ((debug == 0) || ((debug == 1) && (startcreateimage == false)))
			return imgStr;

		final StringBuffer strb = new StringBuffer(imgStr);
		final String br = "<br/>";

		String extra_Url = p.getProperty("extra_Url");
		if (extra_Url != null && extra_Url.trim().length() > 0) {
			extra_Url = MrcMethod.mrcReplace(extra_Url, "&nbsp;", "", 0);
			extra_Url = MrcMethod.mrcReplace(extra_Url, "&amp;", "&", 0);
		}
		strb.insert(0, br);
		strb.append(br + "Image data info:");
		strb.append(br + "imgName=" + p.getProperty("imgName"));
		strb.append(br + "y_graphValue=" + p.getProperty("y_graphValue"));
		strb.append(br + "x_descValue=" + p.getProperty("x_descValue"));
		strb.append(br + "groupValue=" + p.getProperty("groupValue"));
		strb.append(br + "groupName=" + p.getProperty("groupName"));
		strb.append(br + "extra_Url=" + extra_Url);
		return strb.toString();
	}

	/**
	 * Pairs each href in the image map with one extra_Url parameter, chosen by value order, group
	 * layout and the optional threshold share. Any failure, for example a bad number or an index
	 * past an array end, leaves the map text as it was with an HTML comment appended.
	 */
	String appendExtraParam(String mapStr, Properties p, MrcWebImage2 mi) {
		if (!mi.get_true_false("showurls", false))
			return mapStr;

		String y_graphValue = p.getProperty("y_graphValue");
		String x_descValue = p.getProperty("x_descValue");
		String groupValue = p.getProperty("groupValue");

		String extra_Url = p.getProperty("extra_Url");
		if (extra_Url != null && extra_Url.trim().length() > 0) {
			extra_Url = MrcMethod.mrcReplace(extra_Url, "&nbsp;", "", 0);
			extra_Url = MrcMethod.mrcReplace(extra_Url, "&amp;", "&", 0);
		}

		String threshold = p.getProperty("threshold");
		int mapeditems = 0;
		int tk_index[] = null;
		int firstGroupIndex[] = null;
		try {
			if (extra_Url != null && extra_Url.trim().length() > 0) {
				String tk0[] = MrcMethod.getTokens(mapStr, "\n");
				// Splits on MrcWebImage2's separators, not on the separator fields of this class.
				String tk1[] = MrcMethod.getTokens(extra_Url, mi.paramSep);
				String tk2[] = MrcMethod.getTokens(y_graphValue, " ");
				String tk3[] = MrcMethod.getTokens(x_descValue, mi.descSep);
				String tk4[] = MrcMethod.getTokens(groupValue, mi.groupSep);
				// The map lines are reversed so their order lines up with the parameter list;
				// orientation 1 reverses the parameters as well.
				tk0 = getReverse(tk0);
				int orientation = mi.getProInt("orientation", 0);
				if (orientation == 1)
					tk1 = getReverse(tk1);
				int i, j, k, len0 = tk0.length,
					  len4 = tk4.length,
					  pos;
				double perc = 0;
				if ((threshold != null) && (threshold.length() > 0))
				{
					perc = Double.parseDouble(threshold);
				}

				// Single-group layout: one parameter per href in order. With a threshold, tk_index
				// maps each href to the parameter index of a value at or above the share; the last
				// slot is for the "others" bucket.
				if ((mi.oneGroup) || (mi.imgType == 9) ||
				    (tk4.length < tk1.length))
				{
					if ( perc > 0)
					{
						mapeditems = getMapItems (tk2, perc, 0, 1, 0, tk2.length);
						tk_index = getExtra_Url_Index( mapeditems, tk2, perc, 0, 1, 0, tk2.length, firstGroupIndex);
					}
					for (i = 0, j = 0; i < len0; i++) {
						pos = tk0[i].indexOf("href=");
						if (pos >= 0) {
							tk0[i] = (perc > 0) ? getNewHref(tk0[i], pos, tk1[tk_index[j++]]) : getNewHref(tk0[i], pos, tk1[j++]);
						}
					}
				} else {
					// Multi-group layout: inaGroupItems counts the entries equal to the first
					// group value. Example: groupValue "A ,B ,A ,B" with 4 y values gives 2 per
					// group and 2 groups.
					int inaGroupItems = getInGroupItemsCount(tk4, tk4[0]);
					int groups = tk2.length / inaGroupItems;
					// Differing first two group values mean the data is interleaved by group;
					// reorderTk makes each group contiguous first, for example A,B,A,B becomes
					// A,A,B,B.
					if (!tk4[0].equals(tk4[1])) {
						reorderTk(tk1, tk2, tk3, tk4, groups, inaGroupItems);
					}
					if (perc > 0)
					{
						int start = 0, end = 0;

						// Each group takes the next mapeditems map lines. The range starts at
						// index 1 because tk0[0] is the original map's last line, which never
						// takes a parameter.
						for (k = 0; k < groups; k++) {
							start +=  mapeditems;
							mapeditems = getMapItems( tk2, perc, 1, groups, k, inaGroupItems);
							end += mapeditems;
							tk_index = getExtra_Url_Index( mapeditems, tk2, perc, 1, groups, k, inaGroupItems, firstGroupIndex);
							// The first group's index order becomes the reference that later
							// groups are aligned to in getExtra_Url_Index.
							if( k == 0)
								firstGroupIndex = tk_index.clone();
							for (j = 0, i = start+1; i < end+1; i++) {
								pos = tk0[i].indexOf("href=");
								if (pos >= 0) {
									tk0[i] = getNewHref(tk0[i], pos, tk1[tk_index[j++]]);
								}
							}
						}
					} else {
						// Without a threshold, parameters are assigned in order, stopping after as
						// many hrefs as there are group tokens.
						for (j = 0, i = 0; (i < len0) && (j < len4); i++) {
							pos = tk0[i].indexOf("href=");
							if (pos >= 0) {
								tk0[i] = getNewHref(tk0[i], pos, tk1[j++]);
							}
						}
					}

				}
				// Rebuilds the map with the original first and last lines in place and only the
				// inner lines reversed. Example: lines A,B,C,D, held reversed as D,C,B,A, come out
				// as A,C,B,D.
				mapStr = tk0[len0 - 1] + "\n";
				for (i = 1; i < len0-1; i++) {
					mapStr += tk0[i] + "\n";
				}
				mapStr += tk0[0] + "\n";
			}
		} catch (Exception exc) {
			mapStr += "\n<!-- Something Wrong with extra-URl -->\n";
		}
		return mapStr;
	}
	/**
	 * Transposes an interleaved layout in place, taking every groups-th entry starting at each
	 * offset. Example: with 6 entries and 2 groups the new order is 0,2,4,1,3,5. tk1 to tk3 must
	 * hold at least tk4.length entries.
	 */
	void reorderTk(String tk1[], String tk2[], String tk3[], String tk4[], int groups, int inaGroupItems) {
		int i, j, k, len = tk4.length;
		String temp1[] = new String[len];
		String temp2[] = new String[len];
		String temp3[] = new String[len];
		String temp4[] = new String[len];
		for (i = 0, k = 0; i < groups; i++) {
			for (j = i; j < len; j += groups) {
				temp1[k] = tk1[j];
				temp2[k] = tk2[j];
				temp3[k] = tk3[j];
				temp4[k] = tk4[j];
				k++;
			}
		}
		for (i = 0; i < len; i++) {
			tk1[i] = temp1[i];
			tk2[i] = temp2[i];
			tk3[i] = temp3[i];
			tk4[i] = temp4[i];
		}
	}

	/**
	 * Counts the map slots a threshold leaves: each value whose share of the total is at least min
	 * takes one slot, and all smaller values together take one more. Example: 50 30 15 5 with min
	 * 0.1 gives 3 slots plus 1 for the 5, so 4. Types 0 and 1 scan one block, groupi*inaGroupItems
	 * up to the next block; higher types scan every groups-th entry.
	 */
	int getMapItems(String gvaluetk[], double min, int type, int groups, int groupi, int inaGroupItems)
	{
		int i, count = 0, len;
		double v;

		base = getTotal(gvaluetk, type, groups, groupi, inaGroupItems);
		len = gvaluetk.length;

		if( type < 2)
		{
			// A zero or negative total yields 0 slots and leaves otherItems unchanged.
			if (base > 0) {
				for (otherItems = 0, i = groupi * inaGroupItems; i < (1+groupi) * inaGroupItems; i++) {
					if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0)) {
						v = Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));

						if ((v / base) >= min)
						{
							count++;
						} else
						{
							otherItems++;
						}
					}
				}

				if( otherItems > 0)
				{
					count++;
				}

			}
		}
		else
		{
			if (base > 0) {
				for (otherItems = 0, i = groupi; i < len; i += groups){
					if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0))
					{
						v = Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));

						if ((v / base) >= min)
						{
							count++;
						} else
						{
							otherItems++;
						}
					}
				}

				if( otherItems > 0)
				{
					count++;
				}

			}
		}
		return count;
	}

	int getInGroupItemsCount(String tk4[], String name)
	{
		int i, count = 0;
		for(i = 0; i< tk4.length; i++)
		{
			if(tk4[i].equals(name))
				count++;
		}
		return count;
	}

	/**
	 * Returns the value indices in slot order. The qualifying values come first in array order,
	 * and the last slot holds the index of the last value below the share. Example: 50 30 15 5
	 * with min 0.1 gives [0,1,2,3]. tk marks a qualifying value with a rank from 1, so 0 means
	 * unmarked.
	 */
	int[] getExtra_Url_Index( int mappingItems, String gvaluetk[], double min, int type, int groups, int groupi, int inaGroupItems, int firstGroupIndex[])
	{
		int i, j = 1, len1=0, len = gvaluetk.length;
		int tk[] = new int [len];
		int tk1[] = new int [mappingItems];

		otherItems = 0;
		if (base > 0) {
			switch (type) {
			case 1:
				for (len1 = (1+groupi) * inaGroupItems, i = groupi * inaGroupItems; i < len1; i++) {
					if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0)) {
						double v = Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
						if ((v / base) >= min)
						{
							tk[i] = j++;
						} else
						{
							tk1[mappingItems-1] = i;
							otherItems++;
						}
					}
				}
				break;

			default:
				for ( i = 0; i < len; i++) {
					if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0)) {
						double v = Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
						if ((v / base) >= min)
						{
							tk[i] = j++;
						} else
						{
							tk1[mappingItems-1] = i;
							otherItems++;
						}
					}
				}
				break;
			}

			// The slots are filled only when the qualifying count matches mappingItems with or
			// without an "others" slot. Otherwise tk1 keeps its zeros and the below-share index.
			if( (j == mappingItems) || (j == (mappingItems+1)))
			{
				int k = 0;
				for (i = 0; i < len; i++) {
					if (tk[i] > 0 )
					{
						tk1[k++] = i;
					}
				}
				// it is in non-first groups
				if( (groupi > 0) && (mappingItems <= inaGroupItems) )
				{
					// For later groups, entries whose offset within their group did not appear in
					// the first group's list are pushed to the back. k only advances past kept
					// entries, so each of the len checks looks at the next unchecked entry.
					for (k=0, len = (mappingItems < inaGroupItems)?mappingItems-1:mappingItems, i = 0; i < len; i++) {
						// if the item is not appeared in the first group, then move it to the back to fill other "others" mapping
						if( !isInList( firstGroupIndex, tk1[k] - groupi* inaGroupItems))
						{
							moveItemToback(tk1, k);
						}
						else
							k++;
					}
				}
			}
		}
		return tk1;
	}

	/**
	 * The last entry is skipped because it is the "others" slot and not a qualifying index.
	 */
	boolean isInList(int firstGroupIndex[], int val)
	{
		for(int i = 0; i < (firstGroupIndex.length-1); i++)
		{
			if(firstGroupIndex[i] == val)
				return true;
		}
		return false;
	}

	/**
	 * Shifts the entries after j one place left and puts tk1[j] last, keeping the order of the
	 * rest.
	 */
	void moveItemToback(int tk1[], int j)
	{
		int len = tk1.length, temp = tk1[j];
		for(int i = j; i < (len-1); i++)
		{
			tk1[i] = tk1[i+1];
		}
		tk1[len-1] = temp;
	}

	/**
	 * Type 1 sums one contiguous group block, type 2 every groups-th entry from groupi, and any
	 * other type the whole array. Empty or null entries are skipped, and a non-numeric entry
	 * throws NumberFormatException.
	 */
	double getTotal(String gvaluetk[], int type, int groups, int groupi, int inaGroupItems) {
		double rv = 0;
		switch (type) {
		case 1:
			for (int i = groupi * inaGroupItems; i < (1+groupi) * inaGroupItems; i++) {
				if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0))
					rv += Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
			}
			break;
		case 2:
			for (int i = groupi; i < gvaluetk.length; i += groups)
				if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0))
					rv += Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
			break;
		default:
			for (int i = 0; i < gvaluetk.length; i++)
				if ((gvaluetk[i] != null) && (gvaluetk[i].length() > 0))
					rv += Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
			break;
		}

		return rv;
	}

	/**
	 * Returns a new array; oA itself is not reordered.
	 */
	String[] getReverse(String oA[]) {
		int i, len = oA.length, j = len - 1;
		String nA[] = new String[len];
		for (i = 0; i < len; i++) {
			nA[i] = oA[j--];
		}
		return nA;
	}

	/**
	 * Appends subStr to the quoted href value. Example: "a.jsp" with "id=3" gives "a.jsp?id=3";
	 * "a.jsp?x=1" gives "a.jsp?x=1&amp;id=3". An empty subStr throws at charAt(0).
	 */
	String getNewHref(String oStr, int pos, String subStr) {
		String hrefStr = oStr.substring(pos);
		String nHrefStr = getStringValue("href", hrefStr, "");

		hrefStr = nHrefStr;

		if (nHrefStr.indexOf("?") < 0) {
			nHrefStr += "?" + ((subStr.charAt(0) == '&') ? subStr.substring(1) : subStr);
		} else {
			nHrefStr += (subStr.charAt(0) == '&') ? subStr : "&amp;" + subStr;
		}

		oStr = MrcMethod.mrcReplace(oStr, hrefStr, nHrefStr);

		return oStr;
	}

	/**
	 * Merges block p onto a clone of tp1, so the stored or common properties are not altered. List
	 * keys are appended to the old values with a space plus separator; all other keys overwrite.
	 * An empty p is returned as is.
	 */
	Properties resetPro(Properties tp1, Properties p) {
		// ImgProperties clones commonPro values
		Properties tp = (Properties) tp1.clone();
		// reset some properties
		String kv = p.getProperty("y_graphValue");
		descSep = tp.getProperty("descSep", descSep);
		groupSep = tp.getProperty("groupSep", groupSep);
		paramSep = tp.getProperty("paramSep", paramSep);
		if ((kv != null) && (kv.length() > 0)) {
			String temp = p.getProperty("imgType");
			if (temp == null)
				temp = tp.getProperty("imgType");
			// Needs imgType in the block or in tp1, or parseInt fails.
			int imgType = Integer.parseInt(temp);
			String tk[] = MrcMethod.getTokens(kv, " ");
			int size = tk.length;
			kv = p.getProperty("x_descValue");
			if (kv != null) {
				tk = MrcMethod.getTokens(kv, descSep);
				// A single x description is repeated once per y value. Example: y "3 5 7" and x
				// "Q1" with "," give "Q1 ,Q1 ,Q1".
				if (tk.length == 1) {
					String fv = kv;
					for (int j = 1; j < size; j++)
						fv += " " + descSep + kv;
					p.setProperty("x_descValue", fv);
				}
			}
			kv = p.getProperty("groupValue");
			// Group values are not repeated this way for imgType 5.
			if (imgType != 5 && kv != null) {
				tk = MrcMethod.getTokens(kv, groupSep);
				if (tk.length == 1) {
					String fv = kv;
					for (int j = 1; j < size; j++)
						fv += " " + groupSep + kv;
					p.setProperty("groupValue", fv);
				}
			}
			kv = p.getProperty("extra_Url");
			if (kv != null) {
				if (kv.trim().length() > 0) {
					kv = MrcMethod.mrcReplace(kv, "&nbsp;", "", 0);
					kv = MrcMethod.mrcReplace(kv, "&amp;", "&", 0);
				}
				tk = MrcMethod.getTokens(kv, paramSep);
				if (tk.length == 1) {
					String fv = kv;
					for (int j = 1; j < size; j++)
						fv += " " + paramSep + kv;
					p.setProperty("extra_Url", fv);
				}
			}
		}

		Enumeration enumv = p.propertyNames();
		while (enumv.hasMoreElements()) {
			String kname = (String) enumv.nextElement();
			String vstr = p.getProperty(kname);
			String oldv = tp.getProperty(kname);

			if (kname.equals("y_graphValue")) {
				vstr = (oldv == null) ? vstr : oldv + " " + vstr;
			} else if (kname.equals("x_descValue")) {
				vstr = (oldv == null) ? vstr : oldv + " " + descSep + vstr;
			} else if (kname.equals("groupValue")) {
				vstr = (oldv == null) ? vstr : oldv + " " + groupSep + vstr;

				oldv = tp.getProperty("groupName");
				if (hasGroupName) {
				}
			} else if (kname.equals("groupName")) {
				// A blank groupName is appended to the old list to keep the positions aligned; a
				// real name overwrites it and sets hasGroupName.
				if (vstr == null || vstr.trim().length() == 0) {
					vstr = (oldv == null) ? vstr : oldv + " " + groupSep + vstr;
				} else
					hasGroupName = true;
			} else if (kname.equals("extra_Url")) {
				vstr = (oldv == null) ? vstr : oldv + " " + paramSep + vstr;
			}
			tp.setProperty(kname, vstr);
		}
		if (p.size() > 0)
			p = tp;
		return p;
	}

	/**
	 * Finds nameEqual, then the first '=' after it, and returns the text inside the first quoted
	 * value after that '=', trimmed. Example: href="a.jsp?x=1" gives a.jsp?x=1. A missing,
	 * unquoted or blank value gives defString.
	 */
	public String getStringValue(String nameEqual, String lineString, String defString) {
		String result = "";

		if (lineString != null) {
			int pos = lineString.indexOf(nameEqual);
			if (pos >= 0) {
				pos = lineString.indexOf('=', pos);
				if (pos > 0) {
					String temp = lineString.substring(pos);
					temp = temp.trim();
					int i = 0, len;
					while (i < temp.length()) {
						char c = temp.charAt(i);
						if (c == '"' || c == '\'') {
							temp = temp.substring(i);
							temp = temp.trim();
							char quot = c;
							len = temp.length();
							// A quoted value needs at least one character between its quotes, so
							// "" yields the default.
							if (len > 2) {
								pos = temp.indexOf(quot, 1);
								if (pos >= 2)
									result = temp.substring(1, pos);
								else
									result = "";

								result = result.trim();
							}
							break;
						}
						i++;
					}
				}
			}
		}
		if ((result == null) || (result.trim().length() == 0)) {
			result = defString;
		}
		return result;
	}

	public boolean isIsjFree() {
		return isjFree;
	}

	/**
	 * Lets a caller override the library choice that the constructor derived from graphLibrary.
	 */
	public void setIsjFree(boolean isjFree) {
		this.isjFree = isjFree;
	}

}
