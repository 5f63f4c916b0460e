/*
 * Reads chart settings as key=value lines from a reader until a line holding LOAD_IMAGE_, merges
 * them into per-image Properties kept in imgProperties, and then either builds a graph string with
 * GraphData or generates a chart and image map with MrcWebImage2_new. Repeated blocks for the same
 * imgName accumulate, because resetPro appends list values such as y_graphValue to the stored ones
 * with the current separators. appendExtraParam then adds extra_Url parameters to each href of the
 * image map. When a threshold is set, values below that share of the total collapse into one
 * "other" area. getMapItems must run before getExtra_Url_Index, since it leaves the total in base
 * for it.
 */
package com.jaldelor.graph;

import com.jaldelor.appmodel.Chart;
import com.jaldelor.appmodel.ChartProperty;
import com.jaldelor.http.Util;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MrcImageUtil_new
{
	/**
	 * Appended by getSubTempDir unless tempDir already ends with it.
	 */
	final String tempDirName = "temp";
	/**
	 * Keyed by imgName; getImgProperties replaces the entry with the merged result on each call,
	 * so later blocks for one image build on earlier ones.
	 */
	Hashtable<String, Properties>  imgProperties;
	Properties commonPro;
	
	/**
	 * These three separators are refreshed from the properties only after getImgProperties
	 * returns, so the merge in resetPro during a call uses the values left by the previous call.
	 */
	String descSep=",";
	String groupSep=",";
	String paramSep=";";
	/**
	 * Count of values under the threshold share, rewritten by getMapItems and getExtra_Url_Index.
	 */
	int otherItems;

	/**
	 * 2 skips chart generation in getCreateImageStr; getSourceDataInfo adds its dump unless this
	 * is 0, or 1 with no marker line read.
	 */
	public int debug;
	/**
	 * Total of the values last summed by getMapItems, read afterwards by getExtra_Url_Index.
	 */
	double base;
	/**
	 * Set to true by getImgProperties only when it meets the LOAD_IMAGE_ line; getCreateImageStr
	 * resets it before each read.
	 */
	boolean startcreateimage;
	String tempDir;
	HttpServlet servlet;
	HttpServletRequest request;

	/**
	 * Becomes true once resetPro sees a non-blank groupName and stays true for this object.
	 */
	boolean hasGroupName = false;

	public Map<String, Object> pageDataMap;
	/**
	 * JSON-style fragments such as "caption":"Sales", collected from chart_ keys and passed to
	 * MrcWebImage2_new.
	 */
	List<String> chartProperties;

	boolean isFusion = false;
	private PageAttrRpt attr;
	
	private Chart jsonChartProperties;
	
	/**
	 * Key under which getCreateImageStr stores attr.realPath in pageDataMap.
	 */
	public static String REALPATH = "real-path-value";

	
	public MrcImageUtil_new(
		HttpServlet servlet,
		HttpServletRequest request,
		Hashtable<String, Properties>  imgProperties,
		Properties commonPro,
		String tempDir,
		PageAttrRpt attr,
		Map<String, Object> pageDataMap) {
		this.servlet = servlet;
		this.request = request;
		this.imgProperties = imgProperties;
		this.commonPro = commonPro;
		this.tempDir = tempDir;
		
		this.pageDataMap = pageDataMap;
		// A missing graphLibrary counts as "0", so the flag is only true for the exact value "1".
		String library = commonPro.getProperty("graphLibrary", "0");
		isFusion = library.equals("1");
		
		chartProperties = new ArrayList<String>();
		this.attr = attr;
	}
	
	public MrcImageUtil_new(
			HttpServlet servlet,
			HttpServletRequest request,
			Hashtable<String, Properties>  imgProperties,
			Properties commonPro,
			String tempDir,
			PageAttrRpt attr,
			Map<String, Object> pageDataMap, 
			Chart jsonChartProperties) {
			// Its properties are applied in getImgProperties after the reader's lines, so they win
			// over those values.
			this(servlet, request, imgProperties, commonPro, tempDir, attr, pageDataMap);
			this.jsonChartProperties=jsonChartProperties;
	}	
	
	/**
	 * Example: with tempDir "images", context "/app", imgname "a.png" and dlt "0" the result is
	 * "/app/images/temp/a.png"; with dlt "1" it is
	 * "MrcGetImage?filename=a.png&tempdir=images/temp&dlt=1".
	 */
	String getImageSrcURL(String imgname, String dlt)
	{
		String srcurl="";
		
		if (tempDir == null) {
			srcurl = "MrcGetImage?filename=" + imgname + "&dlt=" + dlt;
		} else if ("1".equals(dlt)) {
			srcurl = "MrcGetImage?filename=" + imgname + "&tempdir=" + getSubTempDir("/") + "&dlt=1";
		} else if (request != null) {
			String path = request.getContextPath();
			if (path == null) path = "/mrcjava";
			srcurl = path + "/" + getSubTempDir("/") + "/" + imgname;
		} else {
			// With no request, the root is the working directory cut just before WEB-INF; a
			// WEB-INF at index 0 leaves it whole.
			String  userdir= System.getProperty("user.dir");
			String root=userdir.substring(0);
			int pos=userdir.indexOf("WEB-INF");
			if(pos>0)
				root=userdir.substring(0,pos);
			srcurl="file:/"+root+tempDir + "/" + imgname;
		}
		
		// Backslashes from Windows paths become forward slashes so the result reads as a URL.
		srcurl=MrcMethod.mrcReplace(srcurl, "\\","/",0);
		return srcurl;
	}

	/**
	 * "images" becomes "images/temp" with sep "/", while "x/temp" is kept; callers only reach this
	 * with a non-null tempDir.
	 */
	String getSubTempDir(String sep) 
	{
		String imgdir = tempDir;
		if (!imgdir.endsWith(tempDirName)) 
			imgdir += sep + tempDirName;
		return imgdir;
	}
	
	/**
	 * Uses the JVM temp directory when tempDir is null or there is no servlet; otherwise joins the
	 * web app's real root with tempDir and the temp subfolder.
	 */
	String getTempDir() 
	{
		String imgdir = tempDir;
		if (tempDir == null) 
			imgdir = System.getProperty("java.io.tmpdir");
		else if (servlet != null) {
			try {
			 	String rootpath =servlet.getServletContext().getRealPath("/");
			 	if (rootpath == null)
			 		rootpath = Utils.defaultAppRoot();
			 	imgdir = rootpath  + getSubTempDir(File.separator);
			} catch (NullPointerException e) {
				String approot = Utils.defaultAppRoot();
			 	imgdir = approot  + getSubTempDir(File.separator);				
			}
		} else {
			imgdir = System.getProperty("java.io.tmpdir");
		}
		return imgdir;
	}

	public String getCreateImageStr(BufferedReader br)
	{
		String imgStr="";
		// Reset first so the flag reflects only the block read by this call.
		startcreateimage=false;
		Properties p=getImgProperties(imgProperties,commonPro,br);
		
		String outputType = p.getProperty("outputType");
		// When the marker was reached and outputType is set, GraphData produces the result and no
		// image is made.
		if (outputType != null && startcreateimage) {
			GraphData gd = new GraphData(p);
			String graphStr = gd.graphString();
			
			return graphStr;
		}
		
		descSep=p.getProperty("descSep", descSep);
		groupSep=p.getProperty("groupSep", groupSep);
		paramSep=p.getProperty("paramSep", paramSep);
		
		String temp=p.getProperty("outfmt");
		
		int outfmt=0;
		// Integer.parseInt throws on a non-numeric outfmt; a request parameter of the same name
		// then overrides the property value.
		if((temp!=null)&&(temp.length()!=0))
			outfmt=Integer.parseInt(temp);
		outfmt=Util.getRequestParam(request,"outfmt",outfmt);
		
		String graphStr="";
		// Without the marker line, or with debug 2, the method returns an empty string.
		if(startcreateimage && debug!=2)
		{
			String delete_img;
			String y_graphValue=p.getProperty("y_graphValue");
			
			if(y_graphValue==null)
			{
				return "";
			}
			
			String imgDir=getTempDir();
			
			MrcWebImage2_new mi = null;
			
			String realPath = attr.realPath;
			// Passes the page's real path on to the chart code through the shared map.
			pageDataMap.put(REALPATH, realPath);
			
			// With a null servlet the getServletContext call throws, and the chart is built with a
			// null context instead.
			try{
				ServletContext context = servlet.getServletContext();
				
				mi=new MrcWebImage2_new(request,p, outfmt, imgDir, pageDataMap, context, chartProperties, attr);
			} catch(NullPointerException e){
				mi = new MrcWebImage2_new(request,p, outfmt, imgDir, pageDataMap, null, chartProperties, attr);
			}
			
			graphStr = mi.generateChart();
			
			// When the chart shows URLs, the map's hrefs get the extra_Url parameters through
			// appendExtraParam.
			temp=mi.getImgMapStr();
			if((temp!=null)&&(temp.length()>0))
			{
				if(mi.showurls)
					imgStr+=this.appendExtraParam(temp,p,mi)+"\n";
				else
					imgStr+=temp+"\n";
			}
			
			delete_img=p.getProperty("delete_img");
		}
		
		return graphStr;
	}

	/**
	 * Lines of three or fewer trimmed characters are skipped. Text after a second '=' is rejoined,
	 * so "extra_Url = id = 3" stores extra_Url as "id=3". An IOException just ends reading with
	 * what was gathered.
	 */
	Properties getImgProperties(Hashtable<String, Properties>  imgProperties, Properties commonPro, BufferedReader br)
	{
		Properties p=new Properties();
		String line=null;
		try{
		
		while (br.ready())
		{
			line = br.readLine();
			if (line == null)
				break;
			if (line.indexOf("LOAD_IMAGE_") >= 0)
			{
				startcreateimage = true;
				break;
			} 
			
			if(line.trim().length()>3)
			{
				String tk[]=MrcMethod.getTokens(line,"=");
				int len=tk.length;
				if(len==1)
					p.setProperty(tk[0].trim(),"");
				else
					if(len==2)
					{
						String tk0 = tk[0].trim();
						String tk1 = tk[1].trim();
						// "chart_caption=Sales" adds "caption":"Sales", to chartProperties and is
						// also kept in p under its full key.
						if (tk0.startsWith("chart_")) {
							String name = tk0.substring(6);
							String val = tk1.trim();
							chartProperties.add("\"" + name + "\":\"" + val + "\",");
						}
						if (tk0.equals("groupValue")) {
							// The pattern is a comma followed by a backspace character, and each
							// such pair is removed.
							tk1 = tk1.replaceAll(",\b", "");
						}
						
						p.setProperty(tk0,tk1);
					}
					else
					if(len>2)
					{
						String val=tk[1].trim();
						for(int i=2;i<len;i++)
						{
							val+="="+tk[i].trim();
						}
						p.setProperty(tk[0].trim(),val);
					}
			}
		}
		} catch (IOException e) {
		}
		
		if ( jsonChartProperties != null )
		{
			for ( ChartProperty prop : jsonChartProperties.getChartProperties() )
			{
				p.setProperty(prop.getName(), prop.getValue());
			}
		}
		
		
		// imgName must be present, since Hashtable rejects a null key.
		String imgname=p.getProperty("imgName");
		
		// A known image merges onto its stored values; a new one merges onto commonPro defaults.
		// Either way the result is stored for the next block.
		if( imgProperties.containsKey(imgname))
		{
			Properties tp=imgProperties.get(imgname);
			p=resetPro(tp,p);
			imgProperties.remove(imgname);
			imgProperties.put(imgname,p);
		}
		else
		{
			if(commonPro!=null)
			{
				p=resetPro(commonPro,p);
			}
			
			imgProperties.put( imgname, p);
		}
		
		return p;
	}

/**
 * Returns imgStr unchanged for debug 0, or for debug 1 with no marker line. Otherwise it wraps it
 * with <br/> lines listing the main data properties, with extra_Url stripped of &nbsp; and &amp;
 * turned into &.
 */
String getSourceDataInfo(Properties p,String imgStr)
{
	if((debug==0)||((debug==1)&&!startcreateimage))
		return imgStr;
	{
		StringBuffer strb=new StringBuffer(imgStr);
		String br="<br/>";
		String extra_Url=p.getProperty("extra_Url");
		if(extra_Url!=null&&extra_Url.trim().length()>0)
		{
			extra_Url=MrcMethod.mrcReplace(extra_Url,"&nbsp;","",0);
			extra_Url=MrcMethod.mrcReplace(extra_Url,"&amp;","&",0);
		}
		strb.insert(0,br);
		strb.append(br+"Image data info:");
		strb.append(br+"imgName="+p.getProperty("imgName"));
		strb.append(br+"y_graphValue="+p.getProperty("y_graphValue"));
		strb.append(br+"x_descValue="+p.getProperty("x_descValue"));
		strb.append(br+"groupValue="+p.getProperty("groupValue"));
		strb.append(br+"groupName="+p.getProperty("groupName"));
		strb.append(br+"extra_Url="+extra_Url);
		
		return strb.toString();
	}
}
 
	/**
	 * mapStr lines are reversed, and then the original first and last lines are put back in place,
	 * so only the inner lines come out reversed. Any exception leaves mapStr as given and appends
	 * an HTML comment.
	 */
	String appendExtraParam(String mapStr,Properties p,MrcWebImage2_new mi)
	{
		if(mi.get_true_false("showurls",false)==false) 
		{
			return mapStr;
		}
		String y_graphValue=p.getProperty("y_graphValue");
		String x_descValue=p.getProperty("x_descValue");
		String groupValue=p.getProperty("groupValue");
		String extra_Url=p.getProperty("extra_Url");
		if(extra_Url!=null&&extra_Url.trim().length()>0)
		{
			extra_Url=MrcMethod.mrcReplace(extra_Url,"&nbsp;","",0);
			extra_Url=MrcMethod.mrcReplace(extra_Url,"&amp;","&",0);
		}
		String threshold=p.getProperty("threshold");
		
		try{
		if(extra_Url!=null&&extra_Url.trim().length()>0)
		{
			String tk0[]=MrcMethod.getTokens(mapStr,"\n");
			String tk1[]=MrcMethod.getTokens(extra_Url,mi.paramSep);
			String tk2[]=MrcMethod.getTokens(y_graphValue," ");
			String tk3[]=MrcMethod.getTokens(x_descValue,mi.descSep);
			String tk4[]=MrcMethod.getTokens(groupValue,mi.groupSep);

			tk0=this.getReverse(tk0);
			
			// Orientation 1 reverses the URL order as well.
			int orientation=mi.getProInt("orientation",0);
			if(orientation==1)
				tk1=this.getReverse(tk1);


			int len0=tk0.length;
			int len2=tk2.length;
			int len4=tk4.length;
			int j,k;

			int tk_index[]=null;
			int firstGroupIndex[]=null;
			int mapeditems=0,groups;
			int i,pos,start,end,inaGroupItems;

			double perc=0;
			if(threshold!=null && threshold.length()>0)
				perc=Double.parseDouble(threshold);

			// The grouped path needs more than one group, imgType other than 9, and at least as
			// many group tokens as URLs.
			if(!mi.oneGroup&&(mi.imgType!=9)&&(tk4.length>=tk1.length))
			{
				// With groupValue "A,B,A,B" and four values: 2 items per group and 2 groups; since
				// the first two names differ, reorderTk regroups all arrays as A,A,B,B.
				inaGroupItems=getInGroupItemsCount(tk4,tk4[0]);
				groups=len2/inaGroupItems;
				if(!tk4[0].equals(tk4[1]))
				{
					reorderTk(tk1,tk2,tk3,tk4,groups,inaGroupItems);
				}

				// start and end slide by each group's area count; tk0 is read from index start+1
				// because tk0[0] holds the original last map line.
				if(perc>0)
				{
					start=0;end=0;
					for(k=0;k<groups;k++)
					{
						start+=mapeditems;
						mapeditems=getMapItems(tk2,perc,1,groups,k,inaGroupItems);
						end+=mapeditems;

						tk_index=getExtra_Url_Index(mapeditems,tk2,perc,1,groups,k,inaGroupItems,firstGroupIndex);
						// The first group's order is kept so later groups can be aligned to it.
						if(k==0)
							firstGroupIndex=tk_index.clone();

						for(j=0,i=start+1;i<end+1;i++)
						{
							pos=tk0[i].indexOf("href=");
							if(pos>=0)
							{
								tk0[i]=getNewHref(tk0[i],pos,tk1[tk_index[j++]]);
							}
						}
					}

				}
				else
				for(j=0,i=0;i<len0&&j<len4;i++)
				{
					// Without a threshold, each href takes the next URL in turn, up to as many as
					// there are group tokens.
					pos=tk0[i].indexOf("href=");
					if(pos>=0)
					{
						tk0[i]=getNewHref(tk0[i],pos,tk1[j++]);
					}
				}
			}
			else
			{
				if(perc>0)
				{
					// A single group applies the threshold across all values at once.
					mapeditems=getMapItems(tk2,perc,0,1,0,len2);
					tk_index=getExtra_Url_Index(mapeditems,tk2,perc,0,1,0,len2,firstGroupIndex);
				}

				for(i=j=0;i<len0;i++)
				{
					pos=tk0[i].indexOf("href=");
					if(pos>=0)
					{
						tk0[i]=getNewHref(tk0[i],pos,perc>0?tk1[tk_index[j++]]:tk1[j++]);
					}
				}
			}
			mapStr=tk0[len0-1]+"\n";
			for(j=1;j<len0-1;j++)mapStr+=tk0[j]+"\n";
			mapStr+=tk0[0]+"\n";
		}
		}catch(Exception e)
		{
			mapStr+="\n<!-- Something Wrong with extra-URl -->\n";
		}
		return mapStr;
	}

	/**
	 * In-place transpose: with groups 2 and length 4, indices 0,2 come first, then 1,3. tk1 to tk3
	 * must be at least as long as tk4.
	 */
	void reorderTk(String tk1[],String tk2[],String tk3[],String tk4[],int groups,int inaGroupItems)
	{
		int i,j,len=tk4.length;
		String temp1[]=new String[len],temp2[]=new String[len];
		String temp3[]=new String[len],temp4[]=new String[len];

		int k=0;
		for(i=0;i<groups;i++)
		{
			for(j=i;j<len;j+=groups)
			{
				temp1[k]=tk1[j];
				temp2[k]=tk2[j];
				temp3[k]=tk3[j];
				temp4[k]=tk4[j];
				k++;
			}
		}
		for(i=0;i<len;i++)
		{
			tk1[i]=temp1[i];
			tk2[i]=temp2[i];
			tk3[i]=temp3[i];
			tk4[i]=temp4[i];
		}
	}

	/**
	 * Example: values 50 30 15 5 with min 0.1 total 100; shares .5, .3 and .15 count, and 5 joins
	 * "other", giving 4. Type below 2 scans the slice of group k; other types scan every groups-th
	 * value from k.
	 */
	int getMapItems(String gvaluetk[],double min,int type,int groups,int k,int inaGroupItems)
	{
		int i,len;
		double v;
		len=gvaluetk.length;
		base=getTotal(gvaluetk,type,groups,k,inaGroupItems);

		int count=0;

		if(type<2)
		{
			if(base>0)
			{
				otherItems=0;
				for(i=k*inaGroupItems;i<(1+k)*inaGroupItems;i++)
				{
					if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
						continue;

					v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));

					if((v/base)>=min)
					{
						count++;
					}
					else
						otherItems++;
				}
				if(otherItems>0)
				{
					count++;
				}

			}
		}
		else
		{
			if(base>0)
			{
				otherItems=0;
				for(i=k;i<len;i+=groups)
				{
					if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
						continue;
					v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
					if((v/base)>=min)
					{
						count++;
					}
					else
						otherItems++;
				}
				if(otherItems>0)
				{
					count++;
				}
			}
		}

		return count;
	}

	/**
	 * Counts the exact, case-sensitive matches of name.
	 */
	int getInGroupItemsCount(String[] tk4,String name)
	{
		int count=0;
		for(int i=0;i<tk4.length;i++)
		{
			if(tk4[i].equals(name))
				count++;
		}
		return count;
	}

	/**
	 * Returns, per map area, the index of the value whose URL it gets. Kept values fill the array
	 * in order, and the last slot holds the last value under the threshold. For 50 30 15 5 with
	 * min 0.1 the result is [0,1,2,3].
	 */
	int[] getExtra_Url_Index(int mappingItems,String gvaluetk[],double min, int type,int groups,int k,int inaGroupItems,int[] firstGroupIndex)
	{
		int j=1,i=0,len1=0,len;
		double v;
		len=gvaluetk.length;
		int tk[]=new int[len];
		int tk1[]=new int[mappingItems];
		otherItems=0;

		if(base>0.)
		{
			switch(type)
			{
				case 1:
					for(i=k*inaGroupItems,len1=(1+k)*inaGroupItems;i<len1;i++)
					{
						if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
							continue;
						v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
						if((v/base)>=min)
						{
							tk[i]=j++;
						}
						else
						{
							tk1[mappingItems-1]=i;
							otherItems++;
						}
					}
					break;

				default:
					for(i=0;i<len;i++)
					{

						if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
							continue;

						v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
						if((v/base)>=min)
						{
							tk[i]=j++;
						}
						else
						{
							tk1[mappingItems-1]=i;
							otherItems++;
						}
					}
					break;
			}



			// j ends one past the number of kept values. That equals mappingItems when an "other"
			// slot exists and mappingItems+1 when none does; otherwise only the "other" slot is
			// filled.
			if(j==mappingItems||j==mappingItems+1)
			{
				for(j=0,i=0;i<len;i++)
				{
					if(tk[i]>0)
						tk1[j++]=i;
				}

				// later groups keep the item order of the first group
				if(k>0&&mappingItems<=inaGroupItems)
				{
					// The "other" slot is left out of the alignment when present. Indices are
					// shifted back by k*inaGroupItems to compare with the first group's, and
					// unmatched ones are rotated to the end.
					for(i=0,j=0,len1=mappingItems<inaGroupItems?mappingItems-1:mappingItems;i<len1;i++)
					{
						if(!isInList(firstGroupIndex,tk1[j]-k*inaGroupItems))
							moveItemToback(tk1,j);
						else
							j++;
					}
				}

			}
		}
		return tk1;
	}

	/**
	 * Checks every slot except the last one.
	 */
	boolean isInList(int[] firstGroupIndex,  int val)
	{
		for(int i=0;i<firstGroupIndex.length-1;i++)
		{
			if(firstGroupIndex[i]==val)
				return true;
		}
		return false;
	}

	/**
	 * Example: [4,5,6,7] with j 1 becomes [4,6,7,5].
	 */
	void moveItemToback(int[] tk1, int j)
	{
		int i,len=tk1.length;
		int temp=tk1[j];
		for(i=j;i<len-1;i++) tk1[i]=tk1[i+1];
		tk1[len-1]=temp;
	}

	/**
	 * Type 1 sums group k's slice, type 2 sums every groups-th value from k, and any other type
	 * sums all. Blank entries are skipped, and each value passes through getNumericString before
	 * parsing.
	 */
	double getTotal(String gvaluetk[],int type,int groups,int k,int inaGroupItems)
	{
		double v,rv=0;
		int i;

		switch(type)
		{
			case 1:
				for(i=k*inaGroupItems;i<(1+k)*inaGroupItems;i++)
				{
					if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
						continue;

					v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
					rv+=v;
				}
				break;

			case 2:
				for(i=k;i<gvaluetk.length;i+=groups)
				{
					if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
						continue;

					v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
					rv+=v;
				}
				break;
			default:
				for(i=0;i<gvaluetk.length;i++)
				{
					if(gvaluetk[i]==null||gvaluetk[i].length()<=0)
						continue;

					v=Double.parseDouble(MrcMethod.getNumericString(gvaluetk[i]));
					rv+=v;
				}
				break;
		}
		return rv;
	}

	/**
	 * Returns a new reversed array and leaves oA as it was.
	 */
	String[] getReverse(String oA[])
	{
		int len=oA.length;
		String nA[]=new String[len];
		int i,j;

		for(j=len-1,i=0;i<len;i++)
			nA[i]=oA[j--];

		return nA;
	}
	
	/**
	 * For "a.jsp" and "id=3" the result is "a.jsp?id=3". For "a.jsp?x=1" it is
	 * "a.jsp?x=1&amp;id=3". A leading '&' is kept or dropped to suit. subStr must not be empty,
	 * because charAt(0) is read.
	 */
	String getNewHref(String oStr, int pos, String subStr)
	{
		String hrefStr,nHrefStr;
		hrefStr=oStr.substring(pos);
		nHrefStr=hrefStr=this.getStringValue("href",hrefStr,"");
		if(nHrefStr.indexOf("?")<0)
		nHrefStr+="?"+(subStr.charAt(0)=='&'?subStr.substring(1):subStr);
		else
		nHrefStr+=((subStr.charAt(0)=='&')?subStr:("&amp;"+subStr));
		// The extended value is put in place of the old quoted value within oStr.
		oStr=MrcMethod.mrcReplace(oStr,hrefStr,nHrefStr);
		return oStr;
	}
	
	/**
	 * Merges p onto a copy of tp1. When y_graphValue is present, a single desc, group or extra_Url
	 * value is repeated once per value: "10 20 30" with x_descValue "Q1" gives "Q1 ,Q1 ,Q1".
	 */
	Properties resetPro(Properties tp1,Properties p)
	{
		Properties tp=(Properties)tp1.clone();
		String kname,vstr,kv,oldv,temp;
		int size,i;
		int imgType;


		kv=p.getProperty("y_graphValue");
		if((kv!=null)&&(kv.length()>0))
		{
			temp=p.getProperty("imgType");
			if(temp==null)
				temp=tp.getProperty("imgType");

			// imgType must be present in p or tp1 and be numeric here.
			imgType=Integer.parseInt(temp);

			String[] tk=MrcMethod.getTokens(kv," ");
			size=tk.length;
			kv=p.getProperty("x_descValue");
			if((kv!=null))
			{
				tk=MrcMethod.getTokens(kv,descSep);
				if(tk.length==1)
				{
					String fv=kv;
					for(i=1;i<size;i++)
					fv+=" "+descSep+kv;
					p.setProperty("x_descValue",fv);
				}
			}

			kv=p.getProperty("groupValue");
			// imgType 5 keeps a single groupValue as it is.
			if(imgType!=5&&kv!=null)
			{
				tk=MrcMethod.getTokens(kv,groupSep);
				if(tk.length==1)
				{
					String fv=kv;
					for(i=1;i<size;i++)
					{
						fv+=" "+groupSep+kv;
					}
					p.setProperty("groupValue",fv);
				}
			}


			kv=p.getProperty("extra_Url");
			if(kv!=null)
			{
				if(kv.trim().length()>0)
				{
					kv=MrcMethod.mrcReplace(kv,"&nbsp;","",0);
					kv=MrcMethod.mrcReplace(kv,"&amp;","&",0);
				}
				tk=MrcMethod.getTokens(kv,paramSep);
				if(tk.length==1)
				{
					String fv=kv;
					for(i=1;i<size;i++)
					{
						fv+=" "+paramSep+kv;
					}
					p.setProperty("extra_Url",fv);
				}
			}



		}

		// List keys are appended to tp's value with a separator, so tp "1 2" plus p "3" gives "1 2
		// 3"; every other key overwrites.
		for(Enumeration enumv=p.propertyNames();enumv.hasMoreElements();)
		{

			kname=(String)enumv.nextElement();
			vstr=p.getProperty(kname);
			oldv=tp.getProperty(kname);
			if(kname.equals("y_graphValue"))
			{
				vstr=(oldv==null)?vstr:(oldv+" "+vstr);
			}
			else
			if(kname.equals("x_descValue"))
			{
				vstr=(oldv==null)?vstr:(oldv+" "+descSep+vstr);
			}
			else
			if(kname.equals("groupValue"))
			{
				vstr=(oldv==null)?vstr:(oldv+" "+groupSep+vstr);
				if(tp.getProperty("groupName")==null&&this.hasGroupName)
				{
				}
			}
			else
			if(kname.equals("groupName"))
			{

				// A non-blank groupName replaces the old one; a blank one is appended to it.
				if (vstr!=null&&vstr.trim().length()!=0)
					this.hasGroupName=true;
				else
					vstr=(oldv==null)?vstr:(oldv+" "+groupSep+vstr);

			}
			else
			if(kname.equals("extra_Url"))
			{
				vstr=(oldv==null)?vstr:(oldv+" "+paramSep+vstr);
			}

			tp.setProperty(kname,vstr);
		}
		
		// An empty p is returned as is, so a block with no keys gets none of tp1's values.
		if(p.size()>0)
		{
			p=tp;
		}
		return p;

	}	


	// returns the quoted value following nameEqual and '=', or defString if none is found
	public String getStringValue(String nameEqual, String lineString, String defString)
	{
		String result = "";
		
		if (lineString != null)
		{
			int pos = lineString.indexOf(nameEqual);
			if (pos >= 0)
			{
				pos = lineString.indexOf('=', pos);
				if (pos > 0)
				{
					String temp = lineString.substring(pos).trim();
					
					// Takes the first quote after the '=' and returns the trimmed text up to the
					// next matching quote, so href="a.jsp" gives a.jsp; an empty value falls back
					// to defString.
					for (int j = 0; j < temp.length(); j++)
					{
						char c = temp.charAt(j);
						if (c == '"' || c == '\'')
						{
							temp = temp.substring(j).trim();
							char quot = c;
							
							int len = temp.length();
							if (len > 2)
							{
								pos = temp.indexOf(quot, 1);
								if (pos >= 2)
								{
									result = temp.substring(1, pos).trim();
								}
								else
									result = "";
							}
							break;
						}
					}
				}
			}
		}

		if (result == null || result.trim().length() == 0)
			result = defString;
		return result;
	}
	
	public boolean isFusion() {
		// The result comes from commonPro's graphLibrary at call time.
		String graphLib = commonPro.getProperty("graphLibrary");
		if (graphLib != null && graphLib.equals("1")) {
			return true;
		}

		return false;
	}
	
	/**
	 * Overrides the flag that the constructor derived from graphLibrary.
	 */
	public void setFusion(boolean isFusion) {
		this.isFusion = isFusion;
	}
	
}
