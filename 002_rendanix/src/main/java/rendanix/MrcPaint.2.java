package rendanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import javax.servlet.http.HttpSession;

public class MrcPaint {
	HttpSession session;
	int tableRows, currentRow;
    Hashtable imgProperties = new Hashtable();
    
	public MrcServlet mrcMethods;
	int outfmt;
	
	/**
	 * Read the image properties, generate the chart and build the image block,
	 * replacing the F_imgName, F_imgW and F_imgH elements of each line
	 * @param br the definition reader
	 * @param pw the output writer
	 * @return imgStr
	 */
	public String getCreateImageStr(BufferedReader br, PrintWriter pw){
	    String imgStr="";
	    Properties p=getImgProperties(br);
	    String line=null;
	    try{
	    	while(br.ready()){
	    	    line=br.readLine();
	    		if(line.indexOf("END_CREATE_IMAGE")>=0)
	    		    break;
	    		// The marker must not start at column 0.
	    		if(line.indexOf("LOAD_IMAGE")>0){
	    		    MrcImage mi=new MrcImage(mrcMethods, p, session, outfmt);
	    		    String imgName=mi.generateChart();
	    		    String temp=mi.getImgMapStr();
	    		    if(temp!=null&&temp.length()>0)
	    		        if(mi.showurls)
	    		            imgStr+=appendExtraParam(temp, p, mi)+"\n";
	    		        else
	    		            imgStr+=temp+"\n";
	    		    
	    			// Without an image name, the template lines that follow are consumed by the
	    			// outer loop and not copied.
	    			if(imgName==null) continue;
	    			String dlt=p.getProperty("delete_img");
	    			String imgName1=imgName;
	    			if(dlt!=null&&Integer.parseInt(dlt)>0)
	    			    imgName1+="&dlt="+dlt;
	    			boolean toend=false;
	    	    	while(br.ready()){
	    	    	    line=br.readLine();
	    	    		if(line.indexOf("LOAD_IMAGE_END")>=0)
	    	    			break;
	    	    		else if(line.indexOf("END_CREATE_IMAGE")>0){
	    	    		    toend=true;
	    	    		    break;
	    	    		}
	    	    		if(line.indexOf("F_")>=0){
	    	    			// The #F_imgName anchor must be replaced before F_imgName. Otherwise
	    	    			// the anchor would also receive the dlt parameter.
	    	    			line=mrcMethods.mrcReplace(line, "#F_imgName", "#"+imgName);
	    	    			line=mrcMethods.mrcReplace(line, "F_imgName", imgName1);
	    	    			line=mrcMethods.mrcReplace(line, "F_imgW", mi.imgwidth+"");
	    	    			line=mrcMethods.mrcReplace(line, "F_imgH", mi.imgheight+"");
	    	    			line=find_FillValue(line);
	    	    		}
	    	    		imgStr+= line+"\n";
	    	    	}
	    	    	// A block end found inside the image template ends the whole image block.
	    	    	if(toend)  return imgStr;
	    		}
	    	}
	    }catch(IOException e){}
	    return imgStr;
	}
	
	/**
	 * Append the extra_Url parameters to the href of each image map area
	 * and prefix the map with a comment listing the graph values
	 */
	String appendExtraParam(String mapStr, Properties p, MrcImage mi){
	    boolean b = mi.get_true_false("showurls", false);
	    if(!b) return mapStr;
	    String str = "";
	    String imgStr = "<!--\n";
	    String y_graphValue=p.getProperty("y_graphValue"), 
	    	x_descValue=p.getProperty("x_descValue"),
	    	groupValue=p.getProperty("groupValue"),
	    	extra_Url=p.getProperty("extra_Url");
	    // Entities are undone so the URL parameters can be appended to hrefs as plain text.
	    if(extra_Url!=null&&extra_Url.trim().length()>0){
	        extra_Url=mrcMethods.mrcReplace(extra_Url, "&nbsp;", "", 0);
	        extra_Url=mrcMethods.mrcReplace(extra_Url, "&amp;", "&", 0);
	    }
	    String threshold=p.getProperty("threshold");
	    imgStr+="y_graphValue="+y_graphValue+"\n";
	    imgStr+="x_descValue="+x_descValue+"\n";
	    imgStr+="groupValue="+groupValue+"\n";
	    imgStr+="extra_Url="+extra_Url+"\n";
	    imgStr += "-->\n";
	    try{
	        if(extra_Url!=null&&extra_Url.trim().length()>0){
		        String[] tk0=mrcMethods.getTokens(mapStr, "\n");
		        String[] tk1=mrcMethods.getTokens(extra_Url, mi.paramSep);
		        String[] tk2=mrcMethods.getTokens(y_graphValue, " ");
		        String[] tk3=mrcMethods.getTokens(x_descValue, mi.descSep);
		        String[] tk4=mrcMethods.getTokens(groupValue, mi.groupSep);
		        // The map lines are reversed here and reassembled below, so the area lines come
		        // out in reverse order while the outer first and last lines keep their places.
		        // Example: lines A B C D become D C B A, and the output is A C B D.
		        tk0=getReverse(tk0);
		        int len0, len4;
		        len0=tk0.length;
		        len4=tk4.length;
		        int[] tk_index=null, firstGroupIndex=null;
		        int mapeditems=0;
		        double perc=0;
		        if(threshold!=null&&threshold.length()>0)
		            perc=Double.parseDouble(threshold);
		        // Single-group path. With a threshold, each href gets the URL of the item it
		        // represents. Without one, URLs are used in order.
		        if(mi.oneGroup||mi.imgType==9||tk4.length<tk1.length){
		            if(perc>0){
		                mapeditems=getMapItems(tk2, perc, 0, 1, 0, tk2.length);
		                tk_index=getExtra_Url_Index(mapeditems, tk2, perc, 0, 1, 0, tk2.length, firstGroupIndex);
		            }
		            int j=0;
		            for(int i=0; i<len0; i++){
		            	int pos=tk0[i].indexOf("href=");
		                if(pos>=0)
		                    tk0[i]=getNewHref(tk0[i], pos, perc>0?tk1[tk_index[j++]]:tk1[j++]);
		            }
		        }else{
		        	//for multi groups
		        	//reorder the arraies if the groups not in good order;
		            int inaGroupItems=getInGroupItemsCount(tk4, tk4[0]);
		            // Example: 6 values whose first group name occurs 3 times give 2 groups.
		            int groups=tk2.length/inaGroupItems;
		            mi.dataset.getRowCount();
		            mi.dataset.getColumnCount();
		            // Unequal first two group values mean the groups are interleaved. This needs
		            // at least two group values.
		            if(!tk4[0].equals(tk4[1]))
		                reorderTk(tk1, tk2, tk3, tk4, groups, inaGroupItems);
		            
		            if(perc>0){
		                int start=0, end=0;
		                for(int k=0; k<groups; k++){
		                    // start and end are running totals of mapped items. Map lines start
		                    // after tk0[0], which after reversal is the map's original last line.
		                    start+=mapeditems;
		                    mapeditems=getMapItems(tk2, perc, 1, groups, k, inaGroupItems);
		                    end+=mapeditems;
		                    tk_index=getExtra_Url_Index(mapeditems, tk2, perc, 1, groups, k, inaGroupItems, firstGroupIndex);
		                    // The first group's index array is kept for reordering later groups.
		                    // In the single-group path it stays null and is never read.
		                    if(k==0) firstGroupIndex=(int[])tk_index.clone();
		                    int j=0;
		                    for(int i=start+1; i<end+1; i++){
		                    	int pos=tk0[i].indexOf("href=");
		                        if(pos>=0)
		                            tk0[i]=getNewHref(tk0[i], pos, tk1[tk_index[j++]]);
		                    }
		                }
		            } else{
		                int j=0;
		                // No more hrefs are rewritten than there are group values.
		                for(int i=0; i<len0&&j<len4; i++){
		                	int pos=tk0[i].indexOf("href=");
		                    if(pos>=0)
		                        tk0[i]=getNewHref(tk0[i], pos, tk1[j++]);
		                }
		            }
		            
		        }
		        // The map string is rebuilt only after every href has been rewritten, so an
		        // exception above leaves the original map in place behind the error comment.
		        mapStr=tk0[len0-1]+"\n";
		        for(int i=1; i<len0-1; i++)
		            mapStr+=(tk0[i]+"\n");
		        mapStr+=(tk0[0]+"\n");
	        }
	    }catch(Exception e){
	        imgStr+="\n<!-- Something Wrong with extra-URl -->\n";
	    }
	    imgStr += mapStr;
	    return imgStr;
	}
	
	//regroup the token arrays so that the items of each group are adjacent
	void reorderTk(String[] tk1, String[] tk2, String[] tk3, String[] tk4, int groups, int inaGroupItems){
	    int len=tk4.length, k=0;
	    String temp1[]=new String[len];
	    String temp2[]=new String[len];
	    String temp3[]=new String[len];
	    String temp4[]=new String[len];
		
		// Gathers each group's items from a stride of groups. Example: with 2 groups, a1 b1 a2 b2
		// a3 b3 becomes a1 a2 a3 b1 b2 b3. All four arrays are rewritten in place.
		for(int i=0; i<groups; i++){
		    for(int j=i; j<len; j=j+groups){
		        temp1[k]=tk1[j];
		        temp2[k]=tk2[j];
		        temp3[k]=tk3[j];
		        temp4[k]=tk4[j];
		        k++;
		    }
		}
		for(int i=0; i<len; i++){
		    tk1[i]=temp1[i];
		    tk2[i]=temp2[i];
		    tk3[i]=temp3[i];
		    tk4[i]=temp4[i];
		}
	}
	
	//count the items at or above the threshold, plus one for the rest if any
	int getMapItems(String[] gvaluetk, double min, int type, int groups, int groupi, int inaGroupItems){
	    // This sets the fields base and otherItems as a side effect. getExtra_Url_Index reads
	    // base, so this must run first for the same values and group.
	    base=getTotal(gvaluetk, type, groups, groupi, inaGroupItems);
	    int len=gvaluetk.length;
	    double v;
	    int count=0;
		if(type<2){
		    // Counts each value whose share of the total is at least min, plus one slot for all
		    // smaller values together. Example: values 50 30 15 5 with min 0.1 give base 100 and
		    // shares .5 .3 .15 .05, so 3 items plus 1 other slot make 4. A total of zero or less
		    // gives 0.
		    if(base>0){
			    otherItems=0;
		        for(int i=groupi*inaGroupItems; i<(1+groupi)*inaGroupItems; i++){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0)  continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        count++;
				    else
				        otherItems++;
				}
			    if(otherItems>0) count++;
			    return count;
		    }
		} else{
		    if(base>0){
			    otherItems=0;
		        for(int i=groupi; i<len; i+=groups){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0)  continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        count++;
				    else
				        otherItems++;
				}
			    if(otherItems>0) count++;
			    return count;
		     }
		}
	    return count;
	}
	
	int getInGroupItemsCount(String[] tk4, String name){
	    int count=0;
	    for(int i=0; i<tk4.length; i++){
			if(tk4[i].equals(name))
			    count++;
	    }
	    return count;
	}
	
	int otherItems;
	double base;
	//get tk1 index for each items
	int[] getExtra_Url_Index(int mappingItems, String[] gvaluetk, double min, int type, int groups, int groupi, int inaGroupItems, int[] firstGroupIndex){
	    double v;
	    int j=1, len, len1=0; 
	    len=gvaluetk.length;
	    int tk[]=new int[len];
	    int tk1[]=new int[mappingItems];
	    otherItems=0;
        if(base>0){
			switch(type){
		    case 1:
		        len1=(1+groupi)*inaGroupItems;
		    	for(int i=groupi*inaGroupItems; i<len1; i++){
				    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
				    v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
				    if((v/base)>=min)
				        tk[i]=j++;
				    else{
				        // The last slot ends up holding the index of the last value below the
				        // threshold.
				        tk1[mappingItems-1]=i;
						otherItems++;
					}
				}
		        break;
			    default:
				    for(int i=0; i<len; i++){
				    	if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
				    	v=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
					    if((v/base)>=min)
					        tk[i]=j++;
					    else{
					        tk1[mappingItems-1]=i;
							otherItems++;
						}
					}
					break;
		    }//end of switch
		    // j ends at the above-threshold count plus one. It equals mappingItems when there are
		    // smaller values and mappingItems+1 when there are none. If it matches neither, only
		    // the last slot of the result is filled.
		    if(j==mappingItems||j==(mappingItems+1)){
			    j=0;
			    for(int i=0; i<len; i++){
			        if(tk[i]>0)
			            tk1[j++]=i;
			    }
			    
			    // For groups after the first, items whose position within the group was mapped in
			    // the first group are kept in front, and the rest are moved to the back. When
			    // fewer items are mapped than the group holds, the last slot is excluded.
			    if(groupi>0&&mappingItems<=inaGroupItems){
			        j=0;
			        len=(mappingItems<inaGroupItems)?(mappingItems-1):mappingItems;
			        for(int i=0; i<len; i++){
			            if(!isInList(firstGroupIndex, tk1[j]-groupi*inaGroupItems))
			                moveItemToback(tk1, j);
			            else j++;
			        }
			        return tk1;
			    }
	            return tk1;
			}
        }
        return tk1;
	}
	
	//check the value against all but the last entry of the list
	boolean isInList(int[]firstGroupIndex, int val){
	    // The last entry is left out. In an index array it holds the below-threshold item when
	    // there is one.
	    for(int i=0; i<(firstGroupIndex.length-1); i++){
	        if(firstGroupIndex[i]==val)
	            return true;
	    }
	    return false;
	}
	
	//move the item at j to the end of the array
	void moveItemToback(int[] tk1, int j){
	    int len=tk1.length;
	    int temp=tk1[j];
	    for(int i=j; i<len-1; i++)
	        tk1[i]=tk1[i+1];
	    tk1[len-1]=temp;
	}
	//sum of the values of one group, one column of groups or all items
	double getTotal(String[] gvaluetk, int type, int groups, int groupi, int inaGroupItems){
	    double rv=0;
	    switch(type){
	    case 1:
	        for(int i=groupi*inaGroupItems; i<(1+groupi)*inaGroupItems; i++){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	        break;
	    case 2:
	        for(int i=groupi; i<gvaluetk.length; i+=groups){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	        break;
	    default: 
	        for(int i=0; i<gvaluetk.length; i++){
			    if(gvaluetk[i]==null||gvaluetk[i].length()<=0) continue;
			    rv+=Double.parseDouble(mrcMethods.getNumericString(gvaluetk[i]));
			}
	    }
	    return rv;
	}
	
	/**
	 * Reverse the String array
	 * @param oA
	 * @return the reversed array
	 */
	String[] getReverse(String[] oA){
	    int len=oA.length;
	    String nA[]=new String[len];
	    int j=len-1;
		for(int i=0; i<len; i++)
		    nA[i]=oA[j--];
		return nA;
	}
	
	/**
	 * Get New href line
	 * 
	 * @param oStr,
	 *  	The original line;
	 * @param pos
	 * 		the position of the href in the line;
	 * @param subStr
	 * 		the extra_Url string;
	 * @return new line;
	 * */
	String getNewHref(String oStr, int pos, String subStr){
		String hrefStr=oStr.substring(pos), nHrefStr;
		nHrefStr=hrefStr=mrcMethods.getStringValue("href", hrefStr, "");
		// A leading & in the extra URL is dropped when it starts the query and kept when it is
		// appended to an existing one.
		if(nHrefStr.indexOf("?")<0)
		    nHrefStr+="?"+(subStr.charAt(0)=='&'?subStr.substring(1):subStr);
		else
		    nHrefStr+=(subStr.charAt(0)=='&'?subStr:("&"+subStr));            
		oStr=mrcMethods.mrcReplace(oStr, hrefStr, nHrefStr);
		return oStr;
	}
	
	/**
	 * Retrieve the properties for given images from the definition file
	 * @param BufferedReader br
	 * @return Properties p
	 */
	Properties getImgProperties(BufferedReader br){
	    Properties p=new Properties();
	    String line=null;
	    try{
    		int conunt=0;
	        while(br.ready()){
	          	line=br.readLine();
	    		if(line.indexOf("IMAGE_PROPERTIES_END")>=0) 
	    			break;
	    		if(line.indexOf("F_")>=0)
	    			line=find_FillValue(line);
	    		// Lines of three characters or fewer are ignored.
	    		if(line.trim().length()>3){
	    		    String[] tk=mrcMethods.getTokens(line,"=");
	    			int len=tk.length;
	    			if(len==1)
	    				p.setProperty(tk[0].trim(),"");
	    			else if(len==2)
	    				p.setProperty(tk[0].trim(), tk[1].trim());
	    			else if(len>2){
	    			    // Values containing '=' are rejoined with each piece trimmed. Example: "a
	    			    // = b = c" stores a as "b=c".
	    			    String val=tk[1].trim();
	    			    for(int i=2; i<len; i++)
	    			        val+="="+tk[i].trim();
	    			    p.setProperty(tk[0].trim(), val);
	    			}
	    		}
	    	}
	    }catch(IOException e){
	    }//end of try
	    String imgname=p.getProperty("imgName");
	    // imgName must be set, since Hashtable rejects a null key. A repeated image name merges
	    // into the stored properties, which accumulates its graph values. A first definition is
	    // merged onto commonPro.
	    if(imgProperties.containsKey(imgname)){
	        Properties tp=(Properties)imgProperties.get(imgname);
	        p=resetPro(tp, p);
	        imgProperties.remove(imgname);
	        imgProperties.put(imgname, p);
	    } else{
	    	if(mrcMethods.commonPro!=null)
	    	    p=resetPro(mrcMethods.commonPro, p);
	    	imgProperties.put(imgname, p);
	    }
	    return p;
	}
	int	count=0;
	String selected_month, other_month, day_label, today_mark, dayx_label, todayx_mark, 
		real_data, no_data, realx_data, nox_data,
		pageHeader, tableHeader,
		pageFooter, tableFooter,
		pageHeaderImport, tableHeaderImport,
		pageFooterImport, tableFooterImport,
		detailLevel, detailLevelImport,
		grandLevel, grandLevelImport,	
		subLevel[], subLevelImport[];
		int subRows, reportType;
		String userfile_path;
		int currentRow1;
		boolean lastRecord;
		int subTotalRecordIndex;
		int subRecords[];
		int keyIndex;

	/**
	 * Merge the Properties p into a copy of tp1, appending the graph values
	 * @param Properties tp1 
	 * @param Properties p
	 * @return the merged Properties, or p if it is empty
	 */
	Properties resetPro(Properties tp1, Properties p){
	    // A copy is merged so the stored properties are not changed.
	    Properties tp=(Properties) tp1.clone();
		String kv=p.getProperty("y_graphValue");
		if(kv!=null&&kv.length()>0){
			String temp=p.getProperty("imgType");
			if(temp==null){
			    temp=tp.getProperty("imgType");
			}
			// imgType must be present in p or tp1, or parsing fails.
			int imgType=Integer.parseInt(temp);
			String[] tk=mrcMethods.getTokens(kv, " ");
			int size=tk.length;
			kv=p.getProperty("x_descValue");
			if(kv!=null){
			    tk=mrcMethods.getTokens(kv, mrcMethods.descSep);
			    // A single description is repeated once per graph value. Example: 3 values and "x"
			    // give "x <sep>x <sep>x".
			    if(tk.length==1){
			        String fv=kv;
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.descSep+kv;
					p.setProperty("x_descValue", fv);
			    }
			}
			kv=p.getProperty("groupValue");
			if(imgType!=5&&kv!=null){
			    tk=mrcMethods.getTokens(kv, mrcMethods.groupSep);
			    if(tk.length==1){
			        String fv=kv;
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.groupSep+kv;
					p.setProperty("groupValue", fv);
			    }
			}
			kv=p.getProperty("extra_Url");
			if(kv!=null){
				if(kv.trim().length()>0){
				    kv=mrcMethods.mrcReplace(kv, "&nbsp;", "", 0);
				    kv=mrcMethods.mrcReplace(kv, "&amp;", "&", 0);
				}
			    tk=mrcMethods.getTokens(kv, mrcMethods.paramSep);
			    if(tk.length==1){
			        String fv=kv;
					for(int i=1; i<size; i++)
					    fv+=" "+mrcMethods.paramSep+kv;
					p.setProperty("extra_Url", fv);
			    }
			}
		}
	    Enumeration enumv=p.propertyNames();
	    while(enumv.hasMoreElements()){
	        String kname=(String)enumv.nextElement();
	        String vstr=p.getProperty(kname);
	        String oldv=tp.getProperty(kname);
	        // List-valued properties are appended to the old value with their separator. All other
	        // properties overwrite it.
	        if(kname.equals("y_graphValue")){
	            vstr=(oldv==null)?vstr:(oldv+" "+vstr);
	        } else if(kname.equals("x_descValue")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.descSep+vstr);
	        } else if(kname.equals("groupValue")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.groupSep+vstr);
	        } else if(kname.equals("groupName")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.groupSep+vstr);
	        } else if(kname.equals("extra_Url")){
	        	vstr = (oldv == null) ? vstr : (oldv+" "+mrcMethods.paramSep+vstr);
	        }
	        tp.setProperty(kname, vstr);
	    }
	    // An empty p is returned unmerged.
	    if(p.size()>0) p=tp;
	    return p;
	}
	
	/**
	 * Read the record template up to END_FILL_TABLE and print it filled
	 * for every table row
	 * @param BufferedReader
	 * @param PrintWriter
	 */
	public void fillTable(BufferedReader br, PrintWriter pw){
	    String line="";
	    String class_name="";
	    String name1="one", name2="two";
		BufferedReader imgbr=null;
	    try{
	    	while(br.ready()){
			    String lineString=br.readLine();
			    if(lineString.indexOf("class_name_def")>=0){
			    	class_name=mrcMethods.getStringValue("class_name_def", lineString, "one/two").trim();
			        int pos=class_name.indexOf("/");
			        // The class names are taken only when text appears on both sides of the '/'.
			        if(pos>0&&class_name.length()>pos+1){
			        	name1=class_name.substring(0, pos);
			        	name2=class_name.substring(pos+1);
			        }
			    	continue;
			    } else if(lineString.indexOf("user_file")>=0){
			        lineString=mrcMethods.getUserFileAsStr("user_file",lineString,pw, userfile_path);
				}
			    if(lineString.indexOf("END_FILL_TABLE")>=0) break;
			    line+=(lineString+"\r\n");
			}
	    }catch(IOException e){
	        System.err.println(e);
	    }
		// The template is read once and printed for every row. currentRow is updated before each
		// fillRecord call.
		for(int i=0; i<tableRows; i++){
			currentRow=i;
	        pw.print(fillRecord(line, i, name1, name2));
		}
	}
	
}
