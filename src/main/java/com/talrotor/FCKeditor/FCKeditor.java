/*
 * Turns a file from a server directory tree into HTML for a browser editor: a WYSIWYG iframe when
 * the request and browser allow it, otherwise a plain source textarea with a page dropdown and
 * tool buttons. A constructor first reads the "source" and "p" request flags. loadFile then reads
 * the file (or the program's .html) and pulls app_type and edit_type from a BEGIN_PROPERTIES
 * block, an XML properties file or the request. It also inlines style, link, header and footer
 * include files into the text. Finally create() renders the markup from the shared fields
 * editFileStr, fileName, pgmName, fileList, appType and editType. fileName must therefore be set,
 * through setFileName or the request branch of loadFile, before create() runs.
 */
package com.talrotor.FCKeditor;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This is the main class that is used to embed <strong>FCKeditor</strong> on
 * JSP's.
 * <p>
 * Use the "create" method to create on the output the HTML that contains the
 * editor.
 */
public class FCKeditor
{
	/**
	 * Turned on only by setDebug("true"); when set, loadFile prints its resolved paths to standard
	 * error.
	 */
	private boolean                   debug;
	private ServletContext            context;
	/**
	 * Its getUrlParams() string becomes the base of the hidden "___Config" input written by
	 * createConfigHTML.
	 */
	private FCKeditorConfigurations   oConfig;
	/**
	 * Both are filled from the request in setEditFileInfo; the iframe link carries them only when
	 * both are non-null, and qtype "R" changes which mobile or tablet page checkForMobileTemplate
	 * picks.
	 */
	private String                    qtype, retrnp;
	private String                    instanceName;
	private String                    libName, appType, editType;
	private String                    fileName, pgmName, fileList;
	/**
	 * Holds the lines between the properties markers; it reaches the browser as "propStr" in the
	 * config only when editType is not "0".
	 */
	private String                    propStr = "";
	private String                    ccsFile, linkFile, headerStr, footerStr;
	/**
	 * The text the editor shows; create() trims and HTML-encodes it, and loadFile replaces it with
	 * either the file contents or an error message.
	 */
	private String                    editFileStr = "";
	/**
	 * Buffers filled by loadFile; propFile stays null unless a BEGIN_PROPERTIES line was read, and
	 * getPropStr relies on that null.
	 */
	private StringBuffer              htmlFile, propFile;

	//basePath用于拼编辑器文件路径（js css images等）；
	//此值是使用getContextPath方法来设置。
	private String                    basePath        = "/webapp/mrc/";
	/**
	 * The derived paths below are computed once at field initialisation from these defaults, so
	 * the base setters do not update them; call the matching setFileRealPath or setClassLoadPath
	 * method (nulls fall back to the current bases) to re-derive them.
	 */
	private String                    baseRealPath    = "/mrcwebgui/";
	private String                    baseSubDir      = "web-inf/classes/";
	private String                    basePath1       = "/mrcjava/";
	private String                    baseRealPath1   = "/mrcjava/";
	private String                    baseSubDir1     = "web-inf/classes/";
	/**
	 * With the defaults this is "/mrcwebgui/web-inf/classes/".
	 */
	private String                    fileRealPath    =  baseRealPath + baseSubDir;
	/**
	 * With the defaults this is "/mrcjava/web-inf/classes/", the root under which loadFile,
	 * setApp_Edit_Type and checkForMobileTemplate look for library folders.
	 */
	private String                    fileRealPath1   =  baseRealPath1 + baseSubDir1;
	private String                    fileFullPath;
	/**
	 * Field initialisers run before the constructor body, so this keeps the initial "/webapp/mrc/"
	 * prefix even after the constructors replace basePath with the context path.
	 */
	private String                    classLoadPath   = basePath + baseSubDir;
	private String                    classLoadPath1  = basePath1 + baseSubDir1;
	/**
	 * Default folder ("/mrcjava/mrcclasses" with the defaults) used by getUserFile_URL when an
	 * include file is not found under the library.
	 */
	private String                    userfile_path   = basePath1 + "mrcclasses";
	/**
	 * Defaults for the iframe; only the six-argument constructor and the setters replace them.
	 */
	private String                    toolbarSet      = "Default";
	private String                    width           = "100%";
	private String                    height          = "550";
	private String                    editorFoldName  = "editor";
	/**
	 * Any value above zero makes isCompatible return false, which forces the textarea editor;
	 * create() also echoes it back as the hidden "source" field.
	 */
	private int                       editSourceOnly;
	/**
	 * Set only from the "p" parameter, which assigns the same number to editSourceOnly, so
	 * property-only mode always means source mode as well.
	 */
	private int                       popupPropOnly;
	/**
	 * Kept for isCompatible (user-agent header) and loadFile (edit_type and the
	 * lib/file/pgm/qtype/retrnp parameters).
	 */
	HttpServletRequest                request;
	/**
	 * Reset to false on each loadFile and set true when a "<pgmname>.java" file is found next to
	 * the page.
	 */
	boolean                           isGeneratedCode;
	/**
	 * Creates an editor bound to the given request.
	 * 
	 * @param req the servlet request (used to calculate the base path)
	 */
	public FCKeditor(HttpServletRequest req)
	{
		// The context path plus a slash (for example "/app" becomes "/app/") prefixes the editor
		// images and the iframe URL.
		this.request = req;
        basePath     = request.getContextPath() + "/";
		oConfig      = new FCKeditorConfigurations();
	}
	
	/**
	 * This constructor is used to embed FCKeditor on a JSP.
	 * 
	 * @param req              the servlet request (used to calculate the base path)
	 * @param parInstanceName  the unique instance name for the editor (it
	 *                         corresponds to the HTML <code>input</code> name.
	 */
	public FCKeditor(HttpServletRequest req, String parInstanceName)
	{
		this.request      = req;
        basePath          = request.getContextPath() + "/";
		instanceName      = parInstanceName;
		oConfig           = new FCKeditorConfigurations();
		
		// Integer.parseInt throws NumberFormatException for a non-numeric value, so a bad "source"
		// parameter stops construction.
		String temp       = request.getParameter("source");
		if( temp != null && temp.length() > 0 ) {
			editSourceOnly  = Integer.parseInt(temp);
		}
		temp                = request.getParameter("p");
		if( temp != null && temp.length() > 0 ) {
			// "p" is read after "source" and overwrites it: source=1&p=2 leaves both
			// editSourceOnly and popupPropOnly at 2.
			popupPropOnly = editSourceOnly = Integer.parseInt(temp);
		}
	}
	/**
	 * This constructor is used to embed FCKeditor on a JSP.
	 * 
	 * @param request          the servlet request (used to calculate the base path)
	 * @param parInstanceName  the unique instance name for the editor (it
	 *                         corresponds to the HTML <code>input</code> name.
	 * @param parWidth         the width in pixels or percent (example:
	 *                         "100%" or "600")
	 * @param parHeight        the height in pixels or percent (example:
	 *                         "100%" or "400")
	 * @param parToolbarSet    the name of the toolbar set to use. Use any of
	 *                         the existing
	 *                         toolbar sets or a custom toolbar set.
	 * @param parValue         the initial value to be stored by the editor.
	 */
	public FCKeditor(
		HttpServletRequest request,
		String            parInstanceName,
		String            parWidth,
		String            parHeight,
		String            parToolbarSet,
		String            parValue)
	{
		this.request  = request;
        basePath      = request.getContextPath() + "/";
		this.instanceName = parInstanceName;

		// Width and height are copied into the iframe tag as given, so values like "100%" or "600"
		// work.
		this.width        = parWidth;
		this.height       = parHeight;

		this.toolbarSet   = parToolbarSet;
		// Only the initial value; a later loadFile replaces editFileStr with the file contents or
		// a message.
		this.editFileStr  = parValue;
		oConfig      = new FCKeditorConfigurations();
		
		String temp = request.getParameter("source");
		if( temp != null && temp.length() > 0 ) {
			editSourceOnly  = Integer.parseInt(temp);
		}
		temp           = request.getParameter("p");
		if( temp != null && temp.length() > 0 ) {
			popupPropOnly = editSourceOnly = Integer.parseInt(temp);
		}
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String value)
	{
		this.instanceName = value;
	}

	public void setContext(ServletContext obj)
	{
		this.context = obj;
	}

	public String getValue()
	{
		return this.editFileStr;
	}

	public void setValue(String value)
	{
		this.editFileStr = value;
	}


	/**
	 * Loads a file into the editor.
	 * 
	 * @param libname   - 文件所在的目录
	 * @param filename  - 要读的文件名
	 * @param pgmname   - 程序名
	 * @param path      - 文件的全路径；为null时由libname和filename拼出
	 */
 	public void loadFile(String libname, String filename, String pgmname, String path) 
 	{
 		// Stored before any lookup because setApp_Edit_Type derives the "...p.xml" properties file
 		// name from this.pgmName.
 		this.pgmName      = pgmname;
 		isGeneratedCode  = false;
 		
		// The slash lets the path concatenations work: "lib1" and "a.html" give
		// "/mrcjava/web-inf/classes/lib1/a.html" with the defaults.
		if (libname != null && libname.length() > 0) {
		 libname += "/";
		}
		
 		if (path == null) {
 			path = fileRealPath1 + libname + filename;
 		}
 		else {
 			// With an explicit path, libname becomes null, which skips the property scan and the
 			// WYSIWYG branch below, so the file is always loaded as raw text.
 			libname = null;
 		}
 		htmlFile = new StringBuffer();
 		// Normalises separators so the debug output and later lookups see one form of the path.
 		path = this.getFormatedFilePath(path);
 		 		
 		if(debug) {
 	 	  System.err.println("fileRealPath=" + getFormatedFilePath(fileRealPath));
 	 	  System.err.println("fileRealPath1=" + getFormatedFilePath(fileRealPath1));
	 	  System.err.println("dd=" + libname);
	 	  System.err.println("filename=" + filename);
	 	  System.err.println("pgmname=" + pgmname);
	 	  System.err.println("path or path1=" + path);
        }
    	//******************************************************	
		//check if the file is generated code (a matching .java file exists)
    	//******************************************************	
    	String path1 = path;
		// A "<pgmname>.java" file in the library marks the page as generated code.
		BufferedReader br = this.getBufferedReader(libname, fileRealPath1 + libname + pgmname + ".java");
			
		if (br != null) {
			//read the *.html file that belongs to the same program as the .java
			path1 = path.endsWith(".html") ? path : fileRealPath1 + libname + pgmname + ".html"; 
			isGeneratedCode  = true;
		}
		//////////////////////////////////////////
		// LOAD FILE
		//////////////////////////////////////////
    	br = this.getBufferedReader(libname, path1);
    	if (br != null) {        
    		//put it into htmlFile
    		if (libname != null) {
	            // searchPropFile stays true until END_PROPERTIES is seen; xmlDocUsed records that
	            // setApp_Edit_Type already ran on a page.pageStyle line, so the call after the
	            // loop is not repeated.
	            boolean searchPropFile = true, xmlDocUsed = false;
				try   {
					// ready() on a file-backed reader stays true until the data is used up, so
					// this reads to the end of the file.
					while (br.ready()) {
						String line = br.readLine();
						// The two marker lines stay in htmlFile while the lines between them go
						// only to propFile; the end marker must be followed by a space to match.
						if (searchPropFile && line.indexOf("BEGIN_PROPERTIES") >= 0) {
							htmlFile.append(line+"\r\n");
							propFile = new StringBuffer();
					 		//BEGIN_PROPERTIES this is properties of page
                            while (br.ready()) {
                            	line = br.readLine();
                            	// Values are taken from quoted assignments by getStringValue,
                            	// defaulting to "0" when no quoted value follows.
                            	if (line.indexOf("app_type") >= 0) {
                                	appType = getStringValue( "app_type", line, "0");
                                }	
                            	if (line.indexOf("edit_type") >= 0) {
                                	editType = this.getStringValue("edit_type", line, "0");
                                }	
                                if (line.indexOf("END_PROPERTIES ") >= 0) {
								   htmlFile.append(line+"\r\n");
  								   searchPropFile = false;  //it is local property file, no search needed
								   break;
								}
								propFile.append(line+"\r\n");
							}
						}
						else {
                            // Unwraps an F_V_LR link and re-marks each anchor: F_V_LR=<a
                            // href="x">y</a>END_F_V_LR becomes F_V_LA=<a href="x">y</a>END_F_V_LA.
                            if (line.indexOf("F_V_LR=") >= 0 ) {
								line = this.mrcReplace(line, "F_V_LR=", "", 0);
								line = this.mrcReplace(line, "END_F_V_LR", "", 0);
								line = this.mrcReplace(line, "<a ", "F_V_LA=<a ", 0);
								line = this.mrcReplace(line, "a>", "a>END_F_V_LA", 0);
								line = this.mrcReplace(line, "<A ", "F_V_LA=<a", 0);
								line = this.mrcReplace(line, "A>", "a>END_F_V_LA", 0);
							}
                            else if (line.indexOf("/select>") >= 0 ) {
								// A newline is added after each closing select tag.
								line = this.mrcReplace(line, "/select>", "/select>\n",0);
							}
                            //check for appType
                			else if (line.indexOf("page.pageStyle") >= 0 ) {
                                        				
                    		 	// While no local properties block has been seen, the program's
                    		 	// properties are read here so that ccsFile is known, and the style
                    		 	// file text is appended to this line.
                    		 	if (pgmname != null && searchPropFile && pgmname.length() > 0) {
                    				this.pgmName  = pgmname;
                   		            this.setApp_Edit_Type(libname, pgmname + ".html"); //check for appType
                      		        linkFile = line = getCcsFile(ccsFile, line, libname); 
                    		        xmlDocUsed = true;
                   		        }
                			}	
                            else if (line.indexOf("link_user_file=") >= 0) {
                                // getLinkFile returns only the wrapped include text, so it is
                                // appended to the line, unlike getCcsFile, which returns line plus
                                // text.
                                linkFile = this.getLinkFile("link_user_file", line, libname); 
                                line += linkFile;
                			}	
                            else if (line.indexOf("header_user_file=") >= 0) {
                                // The header or footer include is appended as a div whose
                                // contenteditable depends on whether the line mentions
                                // "_editable".
                                headerStr = this.getExternalFile("header_user_file", line, libname); 
                                line += headerStr;
                			}	
                            else if (line.indexOf("footer_user_file=") >= 0) {
                                footerStr = this.getExternalFile("footer_user_file", line, libname); 
                                line += footerStr;
                			}	
							htmlFile.append(line + "\r\n");
 						}
					}
					// Programs whose page had neither a properties block nor a page.pageStyle line
					// still get app_type and edit_type from their properties file.
					if (!xmlDocUsed && pgmname != null && searchPropFile && pgmname.length() > 0) {
                		this.pgmName  = pgmname;	
                        this.setApp_Edit_Type(libname, pgmname + ".html"); //check for appType
                	}
					br.close();
				} catch( IOException e )    {  	}
			} //end of if, search properties
			//edit_type passed in the request overrides the file's value
			String temp = request.getParameter("edit_type");
			if( temp != null ) {
				this.editType = temp;
			}
			
			// isCompatible sees fileName and pgmName as they were before setEditFileInfo
			// overwrites them from the request; the processed text with inlined includes is kept
			// only in this branch.
			if (this.isCompatible() && libname != null) {   // make FCKEditor work
				this.setEditFileInfo(request);
				editFileStr   = this.htmlFile.toString();
				propStr       = propFile == null ? "" : propFile.toString();
			}
			else {
				//get pure file textbox version
				br = this.getBufferedReader(libname, path);
				if (br != null) {
					try    {
						htmlFile = new StringBuffer();
						while ( br.ready() ) {
							htmlFile.append(br.readLine() + "\r\n");
						}
						editFileStr = htmlFile.toString();
						propStr  = "";
						br.close();
					}   catch( IOException e )    {  	}
				} else {
			  		// Failures are reported through the editor value itself rather than an
			  		// exception.
			  		editFileStr = "Can not load your document";
	 		    }
			}
    	} //end of if, br is a valid value
		else {
			// Reached when path1 cannot be opened; the message names path, which differs from
			// path1 for generated code.
			editFileStr = "File " + path + " does not exist";// signal that file does not exist (as value string)
	 	}
 	}
 	
	/* 
	 * set app_type and edit_type
	 * 
	 * @param libname    - 1st para.
	 * @param filename  - 2nd para.
	 */
    void setApp_Edit_Type(String libname, String filename) {
    
    	// loadFile already appended a slash, so "lib1/" becomes "lib1//"; getFormatedFilePath
    	// collapses that to ".../lib1/ABCs.html".
    	if (libname.length() > 0) {
        	libname += "/";
        }
		String path = getFormatedFilePath(fileRealPath1 + libname + filename);
		// The properties file name drops the last character of pgmName and adds "p.xml": pgmName
		// "ABCs" gives "ABCp.xml".
		String xmlfilepath = getFormatedFilePath(fileRealPath1 + libname + getDefaultPgmName()+"p.xml");
		Document xmldoc = this.createXmlDom(xmlfilepath);
		if (xmldoc != null) {
			// Only the first element of each name counts; a missing value attribute yields "" for
			// app_type, null for edit_type and "mrc_servlet_stylesheet.css" for style_file.
			NodeList nlist = xmldoc.getElementsByTagName("app_type");
			if (nlist.getLength() > 0) {
				this.appType = getNodeAttribute( nlist.item(0), "value", "" );
			}
			nlist = xmldoc.getElementsByTagName("edit_type");
			if (nlist.getLength() > 0) {
				this.editType = getNodeAttribute( nlist.item(0), "value", null );
			}
			nlist = xmldoc.getElementsByTagName("style_file");
			if (nlist.getLength() > 0) {
				this.ccsFile = getNodeAttribute(nlist.item(0), "value", "mrc_servlet_stylesheet.css");
			}
		}
		else {
			// Without a parsable XML file, the page's own properties block supplies the values,
			// and reading stops after that first block.
			BufferedReader br = this.getBufferedReader(libname, path);
			if (br != null) {
				String line;
				try    {
					while ( br.ready() ) {
						line = br.readLine() ;
						if (line.indexOf("BEGIN_PROPERTIES") >= 0) {
							//BEGIN_PROPERTIES this is properties of page
							while (br.ready()) {
								line = br.readLine();
								if (line.indexOf("END_PROPERTIES ") >= 0) {
									break;
								}
								if (line.indexOf("app_type") >= 0) {
									appType = this.getStringValue( "app_type", line, "0");
								}	
								
								if (line.indexOf("edit_type") >= 0) {
									editType = this.getStringValue("edit_type", line, "0");
								}	    		
							} break;
						}
					}
					br.close();
				} catch( IOException e )    {  	}

			}
			else {
			 	System.err.println("File " + path + " does not exist");
			 	
			}
		}
    }
    
    //creat link file that contains all BASED styles for this program
    String getLinkFile(String nameE, String line, String libname) {

	 	getStringValue(nameE, line, "");
		// The returned text is only the include content between the two design-style comments; the
		// caller appends it to the original line.
		line = "<!-- BEGIN_DESIGN_STYLE DEFAULT CSS FILE-->\n"
		        + getUserFileAsStr(nameE, line, null, userfile_path, libname)
		        + "\n"+"<!-- END_DESIGN_STYLE -->";
 		return line;
    }
    
    //creat link file that contains all BASED styles for this program
    String getCcsFile(String fname, String line, String libname) {
        // The stylesheet content is appended to the line itself, so the caller replaces its line
        // with the result.
        line += "<!-- BEGIN_DESIGN_STYLE DEFAULT CSS FILE-->\n"
		                         + getCcsFileAsStr(fname, libname) 
                                 + "\n"+"<!-- END_DESIGN_STYLE -->";
 		return line;
    }

    //read the style file of the library as a string, skipping blank lines
    String getCcsFileAsStr(String file_name, String libname) {
    	// Stays empty when no style file name is known or the file cannot be opened.
    	String result = "";
  	 	if (file_name != null && file_name.length() > 0)  
    	{
     		try{
	        	ClassLoader cl = this.getClass().getClassLoader();
	        	// The path is built with extra slashes ("/mrcjava//web-inf/classes//lib1//x.css");
	        	// setFileSeparator in getInputStream collapses each "//" to give
	        	// "/mrcjava/web-inf/classes/lib1/x.css".
	        	file_name = baseRealPath1 +"/" + baseSubDir1 +"/" + libname + "/" + file_name;
	            BufferedReader br1 = getBufferedReader1(cl, file_name);
 		    	if (br1 != null) {
		    		while ( br1.ready() ) {
  		    			String line = br1.readLine();
              			// Blank and whitespace-only lines are dropped from the inlined stylesheet.
              			if (line != null && line.trim().length() > 0) {
		    			  result += line + "\r\n";
                        }
     		    	}
			    	br1.close();
		       	}
            } catch(IOException e){            }
         }
         return result;
    }
 
    //return the page headr,
    String formatHead(String sfile) {
    	// Returns the header unchanged unless it contains the marker text after position zero.
    	int pos=0, pos1=0;
    	if (sfile.length() > 0) {
    		// After the marker, the first "<table" through its "><tr><td>" (9 characters) is cut
    		// out.
    		pos = sfile.indexOf("(Ends in the Footer)");
            if (pos > 0) {
             	pos = sfile.indexOf("<table", pos);
            	if (pos >= 0) {
            		pos1 = sfile.indexOf("><tr><td>", pos);
   
            		if (pos1 > pos) {
                		// Example: "M(Ends in the Footer)-->X<table border=0><tr><td>Hi" becomes
                		// "M(Ends in the Footer)-->XHi".
                		sfile = sfile.substring(0, pos) + sfile.substring(pos1+9);
                	}  
            	}  
    		}
    	} return sfile;
    }
    
    //return the page footer,
    String formatFoot(String sfile) {
     	// When the footer carries its marker, every "</td></tr></table>" is removed, matching the
     	// table opening that formatHead removed from the header.
     	if (sfile.length() > 0 && sfile.indexOf("(Begins in the Header)") > 0 ) {  		
    		sfile = mrcReplace(sfile, "</td></tr></table>", "", 0);
    	} 
        return sfile;
    }

     //creat header_user_file_editable file
    String getExternalFile(String nameE, String line, String libname) {

	 	// The quoted file name becomes the div's name attribute, and the same name is read again
	 	// inside getUserFileAsStr.
	 	String fileN = getStringValue(nameE, line, "");
	 	String tf="false";
	 	// The div is editable only when the source line mentions "_editable".
	 	if (line.indexOf("_editable") >= 0) {
	 		tf="true";
	 	}		
        line = getUserFileAsStr(nameE, line, null, userfile_path, libname);
	 	if (nameE.equals("header_user_file")) {
	 		line = formatHead(line);
 	 	}	
	 	else if (nameE.equals("footer_user_file") ) {
	 		line = formatFoot(line);
	 	}	
		// The id is the parameter name ("header_user_file" or "footer_user_file"), so the page
		// gets one id per kind of include.
		line = "<div id=\""+nameE+"\""
               +" name=\""+fileN+"\""
		       +" contenteditable=\""+tf+"\""
		       +">\n"
               +line+"</div>\n";
 		return line;
    }

    /**
     * Indicates whether output debug info into the console.
     * 
     * @param value if <code>"true"</code> debug info is printed.
     *              Default value is <code>false</code>.
     */
    public void setDebug(String value)
    {
    	// Only the exact string "true" changes anything, and nothing here sets debug back to
    	// false.
    	if( value.equals("true") ) {
    		debug = true;
    	}
    }
    
    /**
     * Returns the current debug mode setting.
     */
    public boolean getDebug()
    {
    	return debug;
    }
   
    /**
     * the base URL to use when building the paths for the UI files (editor
     * images, css...). Example: "/myapp/fckeditor/".
     */
   public String getBasePath()
    {
        return basePath;
    }

    public void setBasePath(String value)
    {
        basePath = value;
    }


    public String getBaseRealPath()
    {
        return baseRealPath;
    }

    public void setBaseRealPath(String value)
    {
        baseRealPath = value;
    }
    public String getBaseSubDir()
    {
        return baseSubDir;
    }

    public void setBaseSubDir(String value)
    {
    	baseSubDir = value;
    }

    public String getBasePath1()
    {
        return basePath1;
    }

    public void setBasePath1(String value)
    {
        basePath1 = value;
    }

    public String getBaseRealPath1()
    {
        return baseRealPath1;
    }

    public void setBaseRealPath1(String value)
    {
        baseRealPath1 = value;
    }
    public String getBaseSubDir1()
    {
        return baseSubDir1;
    }

    public void setBaseSubDir1(String value)
    {
    	baseSubDir1 = value;
    }

      public String getUserfile_Path()
    {
        return userfile_path;
    }

    public void setUserfile_Path(String value)
    {
    	userfile_path = value;
    }
  public String getFileRealPath()
    {
        return fileRealPath;
    }

    public void setFileRealPath(String v1, String v2)
    {
        // A null argument falls back to the current base field: setFileRealPath(null, "x/") gives
        // "/mrcwebgui/x/" with the defaults.
        fileRealPath = (v1 != null ? v1 : baseRealPath) + (v2 != null ? v2 : baseSubDir);
     }

    public String getFileRealPath1()
    {
        return fileRealPath1;
    }

    public void setFileRealPath1(String v1, String v2)
    {
        // Same rule for the library root; loadFile, setApp_Edit_Type and checkForMobileTemplate
        // all read fileRealPath1 or its two parts.
        fileRealPath1 = (v1 != null ? v1 : baseRealPath1) + (v2 != null ? v2 : baseSubDir1);
     }
    public String getClassLoadPath()
    {
        return classLoadPath;
    }

    public void setClassLoadPath(String v1, String v2)
    {
        // Uses the current basePath, so after construction a null first argument gives the context
        // path.
        classLoadPath = (v1 != null ? v1 : basePath) + (v2 != null ? v2 : baseSubDir);
     }
    public String getClassLoadPath1()
    {
        return classLoadPath1;
    }

    public void setClassLoadPath1(String v1, String v2)
    {
        classLoadPath1 = (v1 != null ? v1 : basePath1) + (v2 != null ? v2 : baseSubDir1);
     }

    public String getToolbarSet()
    {
        return toolbarSet;
    }

    public void setToolbarSet(String value)
    {
        toolbarSet = value;
    }

    public String getWidth()
    {
        return width;
    }

    public void setWidth(String value)
    {
        width = value;
    }

    public String getHeight()
    {
        return height;
    }

    public void setHeight(String value)
    {
        height = value;
    }

    public FCKeditorConfigurations getConfig()
    {
        return this.oConfig;
    }
    
    public void setConfig(FCKeditorConfigurations value)
    {
        this.oConfig = value;
    }
    
    public void setLibName(String value)
    {
        libName = value;
    }
    public String getLibName()
    {
        return libName;
    }
    public void setPgmName(String value)
    {
        pgmName = value;
    }
    public String getPgmName()
    {
        return pgmName;
    }
     public void setFileName(String value)
    {
        fileName = value;
    }
    public String getFileName()
    {
        return fileName;
    }
     public void setFileList(String value)
    {
        fileList = value;
    }
    public String getFileList()
    {
        return fileList;
    }
    public void setAppType(String value)
    {
        this.appType = value;
    }
    public String getAppType()
    {
        return this.appType;
    }
    public void setEditType(String value)
    {
        this.editType = value;
    }
    public String getEditType()
    {
        return this.editType;
    }
    private void setEditFileInfo(HttpServletRequest request) {
            // Replaces the library, file and program chosen by the caller with the request's lib,
            // file and pgm parameters.
            this.libName = request.getParameter("lib");
            this.fileName = request.getParameter("file");
            this.pgmName = request.getParameter("pgm");
            this.qtype = request.getParameter("qtype");
            // Needs qtype, fileName and pgmName from the lines above, so this call must stay after
            // them.
            this.checkForMobileTemplate();
            this.retrnp = request.getParameter("retrnp");
    }
	protected String checkForMobileTemplate() {
		// This local list shadows the field fileList, so the field is left as it was.
		String fileList = "";
		String prefix   = "";
		// The three special file names get fixed prefixes; any other page uses the program name
		// minus its last character.
		int isStylesheet = this.fileName.indexOf("mrc_servlet_stylesheet");
		int isMenu = this.fileName.indexOf("mrcMenu");
		int isHead = this.fileName.indexOf("mrc_servlet_head");
		if (this.pgmName.length() > 0 || isStylesheet >= 0 || isMenu >= 0 || isHead >= 0) {
			String dir =  getFormatedFilePath(baseRealPath1 + baseSubDir1 + this.libName );
			if (isStylesheet >= 0) {
			   prefix = "mrc_servlet_stylesheet_css";
			}
			else if (isMenu >= 0) {
			   prefix = "mrcMenu";
			}
			else if (isHead >= 0) {
			   prefix = "mrc_servlet_head";
			}
			else {
			   // pgmName "ABCs" gives prefix "ABC", so files such as "ABC.html" and
			   // "ABCs_mob.html" are listed.
			   prefix = this.pgmName.substring(0, this.pgmName.length()-1);
			}
			System.err.println("filename= " + dir + " program name=" + prefix);
			File f = new File(dir);
			// Lists the library folder; files becomes null when the folder cannot be read, and the
			// loop condition covers that.
			File[] files = f.listFiles(new PreffixFilter(prefix));
			for (int i=0; files != null && i<files.length; i++) {
				if ( !(files[i].isDirectory()) ) {
				fileList = fileList + files[i].getName() + ";";
			   }
           }
        }
		System.err.println(fileList);
	    // With qtype "R" and no "ABC.html" in the folder, a request for "ABC.html" switches to
	    // "ABC_mob.html" or "ABC_tab.html". In any other case, when no "ABCs.html" exists, it
	    // switches to "ABCs_mob.html" or "ABCs_tab.html", preferring the mobile page.
	    if (qtype != null && qtype.equals("R")) {
	    	//Back to ListRecord Page
	    			
	    	if (fileList.indexOf(prefix + ".html") < 0  && this.fileName.equals(prefix + ".html")) {
	   			if (fileList.indexOf("_mob.html") >= 0) {
	                this.fileName = prefix + "_mob.html";
	   			}
	   			else if (fileList.indexOf("_tab.html") >= 0) {
	        	    this.fileName = prefix + "_tab.html";
	   			}
	   		}
	   	}
    	else if (fileList.indexOf(prefix + "s.html") < 0  && this.fileName.equals(prefix + ".html")) {
   			if (fileList.indexOf("s_mob.html") >= 0) {
                this.fileName = prefix + "s_mob.html";
   			}
   			else if (fileList.indexOf("s_tab.html") >= 0) {
        	    this.fileName = prefix + "s_tab.html";
   			}
   		}

		// Callers get an empty string; the method's effect is the possible change to fileName.
		return "";
	}
	   class PreffixFilter implements FilenameFilter {

        String prefix = null;

        public PreffixFilter(String prefix) {
            this.prefix = prefix;
        }

        /**
         * Accepts names that start with the prefix and do not end in ".class"; an empty prefix
         * accepts every such name.
         */
        public boolean accept(File dir, String name) {
            if ( !(name.startsWith(prefix) && !name.endsWith(".class")) ) {
                return false;
            }   else {
                return true;
            }
        }
 	}


    private boolean isCompatible()
    {
		// The request flags and file checks come before the browser test, so a forced source view
		// never reads the user agent.
		String userAgent = request.getHeader("user-agent");
		if (editSourceOnly > 0 || popupPropOnly > 0 ) { //only source edit,
			return false;
		}
		// The WYSIWYG editor needs a non-"0" edit type, a program name and a file ending in "html"
		// or "save".
		if (this.editType == null || this.editType.equals("0")
			|| this.pgmName == null || this.pgmName.length() == 0
			|| !(this.fileName.endsWith("html") || this.fileName.endsWith("save") )
			) { //no equivalence to WYSIWYG
			return false;
		}
		
        // Without a user-agent header the textarea editor is used.
        if (userAgent == null) {
        	return false;
        }
        
		// Lower-casing lets one set of substring tests cover every spelling of the browser tokens.
		userAgent = userAgent.toLowerCase();
        // MSIE 5.5 or later (not on Mac, not Opera) uses the FCKeditor.
		if ( (userAgent.indexOf("msie") != -1) && (userAgent.indexOf("mac") == -1) && (userAgent.indexOf("opera") == -1) )   {
				// Get MSIE version number.
			return (retrieveBrowserVersion(userAgent) >= 5.5);
        }   else if (userAgent.indexOf("gecko") != -1) {
			   // Get Gecko version number.
			return userAgent.indexOf("firefox") != -1 && retrieveBrowserVersion(userAgent) >= 20030210;
        }
		else   {       return false;        }
    }
    
    private double retrieveBrowserVersion(String userAgent)
    {
		if (userAgent.indexOf("msie") > -1) {
			// Working with a regular expression could be a better
			// a chice but I have seen many differences between
			//Gecko and IE engines.
			String str = userAgent.substring(userAgent.indexOf("msie") + 5);
			// "msie 6.0; windows" gives the text between "msie " and the next semicolon, parsed as
			// 6.0.
			return Double.parseDouble(str.substring(0, str.indexOf(";")));
		} else {
			// Skips "gecko/" and parses the next 8 characters as a build date: ".../20100101
			// firefox/115.0" gives 20100101, which is above 20030210.
			String str = userAgent.substring(userAgent.indexOf("gecko") + 6);
			return Double.parseDouble(str.substring(0, 8));
		}
    }
    
    private String HTMLEncode(String txt) // java 1.2/3 compat (not using replaceAll)
    {
    	String verStr = System.getProperty("java.version");
		// Both branches give the same output, because none of these patterns or replacements
		// contain regular-expression or replacement metacharacters.
		if (verStr != null && (verStr.indexOf("1.2") >= 0 || verStr.indexOf("1.3") >= 0) ) {
			txt = mrcReplace(txt, "&", "&amp;", 0);    	
			txt = mrcReplace(txt, "<", "&lt;", 0);
			txt = mrcReplace(txt, ">", "&gt;", 0);
			txt = mrcReplace(txt, "\"", "&quot;", 0);
			txt = mrcReplace(txt, "'", "&#039;", 0);    	
		}   else {
			 // "&" goes first so the ampersands of the entities added later are not escaped again:
			 // "<b>" becomes "&lt;b&gt;", not "&amp;lt;b&amp;gt;".
			 txt = txt.replaceAll("&", "&amp;");    	
			 txt = txt.replaceAll("<", "&lt;");
			 txt = txt.replaceAll(">", "&gt;");
			 txt = txt.replaceAll("\"", "&quot;");
			 txt = txt.replaceAll("'", "&#039;");    	
		}
    	return txt;
    }
	// mrcEncode1() - percent-encodes special characters and returns the encoded string
	private String mrcEncode1(String s) {
		// Null gives "", so callers can pass fields that were never set.
		String result = "";
		if (s==null) {
			return "";
		}
		
		// Only the punctuation listed below is replaced; letters, digits and non-ASCII characters
		// are copied unchanged, so "a b/c" becomes "a%20b%2Fc".
		for (int i = 0; i < s.length(); i++) {
			char c=s.charAt(i);
			switch(c) {				
				case ' ':
					result +="%20";
					break;				
				case '!':
					result += "%21";
					break;
				case '"':
					result += "%22";
					break;
				case '#':
					result += "%23";
					break;
				case '$':
					result += "%24";
					break;
				case '%':
					result += "%25";
					break;
				case '&':
					result += "%26";
					break;
				case '\'':
					result += "%27";
					break;

				case '+':
					result += "%2B";
					break;
				case '/':
					result += "%2F";
					break;
					
				case ':':
					result += "%3A";
					break;
				case ';':
					result += "%3B";
					break;
				case '<':
					result += "%3C";
					break;
				case '=':
					result += "%3D";
					break;
				case '>':
					result += "%3E";
					break;
				case '?':
					result += "%3F";
					break;
				case '@':
					result += "%40";
					break;

				case '[':
					result += "%5B";
					break;
				case '\\':
					result += "%5C";
					break;
				case ']':
					result += "%5D";
					break;
				case '^':
					result += "%5E";
					break;
				case '`':
					result += "%60";
					break;
				case '{':
					result += "%7B";
					break;
				case '|':
					result += "%7C";
					break;
				case '}':
					result += "%7D";
					break;
				case '~':
					result += "%7E";
					break;
		 			
				// Any character not named above falls through to here and is copied as it is.
				default:
					result = result + c;
					break;
 			}
		}
 	  return result;
	}

   /**
     * Creates the HTML Code for the editor.
     * 
     * @return HTML that embeds the editor.
     */
    public String create()
    {
        // Each call builds fresh markup from the current fields, so changes made after loadFile
        // still show up.
        StringBuffer strEditor = new StringBuffer();
        strEditor.append("\r\n<div>");

 		// The value is trimmed and encoded once, for both the hidden input and the textarea; the
 		// encoding also keeps a closing TEXTAREA tag in the file from ending the textarea early.
 		String encodedValue = HTMLEncode(editFileStr.trim());
		
        // Evaluated again here against the current fields, so a fileName or pgmName set after
        // loadFile can change which editor is produced.
        if (this.isCompatible()) { // the browser supports editor
	        strEditor.append("\r\n<input type=\"hidden\" id=\"" + instanceName + "\" name=\"" + instanceName + "\" value=\"" + encodedValue + "\">") ;
            strEditor.append(createConfigHTML());
			strEditor.append(createIFrameHTML());
        }  else     {
        	String select = "";

 			strEditor.append("<table height=\"100%\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"1\" style=\"TABLE-LAYOUT: fixed\">");
 			strEditor.append("<tr><td class=\"sourcetop\" valign=\"top\">");
            // With a program name the dropdown shows page descriptions; otherwise the program is
            // derived from fileName and plain file names are shown.
            if (pgmName != null && pgmName.length() > 0) {
				select = getFileDropdown(true);
   			}   else {
    			select = getFileDropdown(false);
				
            }
  			strEditor.append("\r\n" + select);

            strEditor.append("\r\n<input type=\"image\" src=\"" + basePath + editorFoldName + "/images/find.gif\" alt=\"Find/Replace\" title=\"Find/Replace\" onclick=\"doSubmit1(this,3)\">");
            strEditor.append("\r\n<input type=\"image\" src=\"" + basePath + editorFoldName + "/images/save.gif\" alt=\"Save\" title=\"Save\" onclick=\"return submitData();\">");
            strEditor.append("\r\n<input type=\"image\" src=\"" + basePath + editorFoldName + "/images/saveas.gif\" alt=\"Save As\" title=\"Save As\" onclick=\"doSubmit1(this,4)\">");
 			// Only configuration-style files get the properties button; .java files get Compile,
 			// and .html files get Back to design.
 			if (fileName.endsWith("p.xml") || fileName.endsWith("_config.xml") || fileName.indexOf("mpower-config") >= 0) {
             	strEditor.append("\r\n<img src=\"" + basePath + editorFoldName + "/images/docprops.gif\" alt=\"Application Properties\" title=\"Application Properties\" onclick=\"editProperties();\">");
             } 
           if (fileName.endsWith(".java")) {
           		strEditor.append("\r\n<input type=\"image\" src=\"" + basePath + editorFoldName + "/images/compile.gif\" alt=\"Compile\" title=\"Compile\" onclick=\"doSubmit1(this,2)\">");	
			}
           if (fileName.endsWith(".html")) {
            	strEditor.append("\r\n<img src=\"" + basePath + editorFoldName + "/images/godesign.gif\" alt=\"Back to design\" title=\"Back to design\" onclick=\"backToDesign();\">");
            }

            // Echoing the flags back lets the next request stay in source or property mode.
            strEditor.append("\r\n<input type=\"hidden\" id=\"source\" name=\"source\" value=\"" + editSourceOnly + "\">");
            if (this.popupPropOnly > 0) {
 		        strEditor.append("\r\n<input type=\"hidden\" id=\"property\" name=\"property\" value=\"" + popupPropOnly + "\">");
            }
            strEditor.append("\r\n</td></tr>");
			strEditor.append("\r\n<tr><td class=\"sourcearea\">");
 			strEditor.append("\r\n<TEXTAREA onkeydown=\"checkKey(this);\" onclick=\"setLastPosition(this);\" id=\"" + instanceName + "\" name=\"" + instanceName + "\" class=\"txtarea\" TABINDEX=-1>" );
			strEditor.append("\r\n" + encodedValue);
			strEditor.append("\r\n</TEXTAREA>");
			strEditor.append("\r\n</td></tr>");
			strEditor.append("\r\n</table>");
         }
		 
        strEditor.append("\r\n</div>");

         return strEditor.toString();
     }
	/**
	 * These flags make each descriptive label in getPageDesc appear at most once per dropdown;
	 * getFileDropdown resets them before each build.
	 */
	boolean P1=false, P2=false, P3=false, P4=false;
	String getFileDropdown(boolean useDesc) {
	
		P4=false;
		P3=false;
		P2=false;
		P1=false;
		boolean bPreview=false;
		String pgm = this.pgmName;
		String select;

		// Example: fileName "ABC.html" gives pgm "ABCs" through getDefaultPgmName1.
		if (!useDesc) {
			pgm = getDefaultPgmName1(fileName);
		}
    	// appType null or blank gives 0, which leaves getPageDesc showing file names.
    	int at = this.getIntValue(appType, 0); 
		select = "Pages:<select id=\"files\" name=\"files\" onchange=\"doSelect(this)\">";
        if (fileList != null && pgm != null && pgm.length() > 0) {
			String[] B = fileList.split(";");
			// Drops the program's last character: "ABCs" gives "ABC", the same prefix
			// checkForMobileTemplate uses.
			String pname = pgm.substring(0, pgm.length()-1);
            select += "<option value=\"" + HTMLEncode(fileName) + "\">" + HTMLEncode(getPageDesc(pname,  at, fileName, useDesc))  + "</option>\r\n";
   			for (int i=0; i < B.length; i++) {
   				// The current file is listed first, so it is the selected option; it and the empty
   				// piece after the trailing semicolon are skipped here.
   				if (!B[i].equals(fileName) && B[i].length() != 0) {
   	 				select += "<option value=\"" + HTMLEncode(B[i]) + "\">" + HTMLEncode(getPageDesc(pname,  at, B[i], useDesc))  + "</option>\r\n";
   				}
            }
		}   else {
			// Without a file list or a derivable program, only the current file is offered.
			select += "<option value=\"" + HTMLEncode(fileName) + "\">" + HTMLEncode(fileName) + "</option>\r\n";
        }
		select += "</select>\r\n";
		return select;
    }
   String getDefaultPgmName() {
		// Programs of zero or one character give "".
		if (pgmName != null && pgmName.length() > 1) {
        	return pgmName.substring(0, pgmName.length()-1);
		}
		return "";
    }
   String getDefaultPgmName1(String fName) {
       
		// Index of the first dot, used to cut the base name: in "ABCp.xml" it is 4.
		int pos = fName.indexOf(".");

		// The order matters: "ABCs.html" matches here and gives "ABCs", while "ABC.html" reaches
		// the later ".html" test and also gives "ABCs"; "ABCp.xml" gives "ABC" plus "s".
		if (fName.endsWith("s.html") || fName.endsWith("s.java")) {
			fName =  fName.substring(0, pos);
	   }
		else if (fName.endsWith("p.xml") || fName.endsWith("sb.java")) {
			// pos-1 drops the character before the dot, the "p" of "ABCp.xml".
			fName =  fName.substring(0, pos-1) + "s";
	    }
 		else if (fName.endsWith(".html") || fName.endsWith(".xml") || fName.endsWith(".fo")) {
			fName =  fName.substring(0, pos) + "s";
	    }
		else if (fName.endsWith("sa.java") || fName.endsWith("sb.java")) {
			fName =  fName.substring(0, pos-1);
	    }
		else {
			fName = null;
		}
      	return fName;
    }

   String getPageDesc(String pname, int at, String pdesc, boolean useDesc) {
   
	   // Plain file names are used unless descriptions are asked for, a program prefix of two or
	   // more characters exists, and appType is set.
	   if (pname == null || pname.length() < 2 || appType == null || !useDesc) {
		   return pdesc; //show filename only
	   }
   	   // These files have no WYSIWYG page, so they keep their file names.
   	   if (pdesc.endsWith(".java") || pdesc.endsWith("p.xml")) {
   	      return pdesc; //show filename only WYSIWYG cannot be opened
   	   }
   	  
 	   // Matches are case-insensitive against the prefix plus a suffix: with prefix "ABC" and app
 	   // type 9, "ABCs.html" shows as "List Records" and "ABC.html" as "Maintain Record".
 	   switch (at) {
     	   	case 9:
	    		   // Each label is used only for the first matching entry, because its P flag is
	    		   // set once it has been used.
	    		   if (!P1 && pdesc.equalsIgnoreCase(pname+"s.html")) {
	 	   		    pdesc = "List Records";
	 	   		    P1=true;
	    		   }
	    		   else if (!P2 && pdesc.equalsIgnoreCase(pname+".html")) {
	 	   	 		pdesc = "Maintain Record";
	 	   	 		P2=true;
     		   }
    	      break;
    	   	case 6:
    	   	case 7:
         		   // Types 6 and 7 share these labels: the prompt page, the XML output, the FO
         		   // output and the HTML output.
         		   if (!P1 && pdesc.equalsIgnoreCase(pname+"s.html")) {
        	   		    pdesc = "Prompt";
        	   		    P1=true;
        		   }
        		   else if (!P2 && pdesc.equalsIgnoreCase(pname+".xml")) {
        	   	 		pdesc = "CSV and XML Output";
        	   	 		P2=true;
        		   }
        		   else if (!P3 && pdesc.equalsIgnoreCase(pname+".fo")) {
           	   	 		pdesc = "FO Output";
        	   	 		P3=true;
                   }
         		   else if (!P4 && pdesc.equalsIgnoreCase(pname+".html")) {
            	   	 		pdesc = "HTML Output";
                   }
                 break;
      	   
	    	default:
       	}
   	   return pdesc;
    }

     private int getIntValue(String vStr, int iDef)   {
 		// Blank or null input returns the default; other text goes to Integer.parseInt, which
 		// throws if it is not a number.
 		if (vStr != null ) {
   			vStr = vStr.trim();                
             if (vStr.length() > 0) {
                    iDef = Integer.parseInt(vStr);
              }
        }
        return iDef;
    }


    private String createConfigHTML()
    {
     	// The extra parameters are appended only when this string is non-empty; otherwise the
     	// hidden value stays empty.
     	String configStr  = oConfig.getUrlParams();

      if (!configStr.equals("")) {
    	// The first character of the configuration string is dropped before the editor parameters
    	// are joined with "&".
    	configStr = configStr.substring(1);
     	configStr += "&appType="+this.appType;
   	// Values are percent-encoded so that "&" or "=" inside header, footer or properties text
   	// cannot split the parameter string.
   	configStr += "&editType="+mrcEncode1(this.editType);
    	
      if (basePath1 != null) {
  	     configStr += "&basePath1=" + mrcEncode1(basePath1);
      }

      if (baseRealPath1 != null) {
  	     configStr += "&baseRealPath1=" + mrcEncode1(baseRealPath1);
      }
      
      if (baseSubDir1 != null) {
 	     configStr += "&baseSubDir1=" + mrcEncode1(baseSubDir1);
      }
           
      if (headerStr != null) {
   	     configStr += "&headerStr=" + mrcEncode1(headerStr);
      }
    	if (footerStr != null) {
   		 configStr += "&footerStr=" + mrcEncode1(footerStr);
     	}
        //put page parameters into the browser
    	if (!this.editType.equals("0")) {
  		 	configStr += "&propStr=" + mrcEncode1(propStr);
      }
      }

      // The id is the instance name plus "___Config", next to the "___Frame" iframe built below.
      return "\r\n<input type=\"hidden\" id=\"" + instanceName + "___Config\" value=\"" + configStr + "\">";
    }
    
    private String createIFrameHTML()
    {
        // The editor page is loaded from basePath, so the context path set in the constructor
        // decides where it is served from.
        String sLink = basePath + editorFoldName + "/fckeditor.html?InstanceName=" + instanceName;

		if (!this.toolbarSet.equals("")) {
            sLink += "&Toolbar=" + this.toolbarSet;
        }
        sLink += "&libName="  + (libName  ==  null ? "" : libName );
        sLink += "&fileName=" + (fileName ==  null ? "" : fileName);
        sLink += "&pgmName="  + (pgmName  ==  null ? "" : pgmName);
        sLink += "&fileList=" + (fileList ==  null ? "" : fileList);
        sLink += "&appType="  + (appType   ==  null ? "" : appType);
        // A null editType is sent as "0", matching the "no WYSIWYG" value isCompatible checks.
        sLink += "&editType=" + (editType ==  null ? "0" : editType);
        // Both return values are sent together or not at all.
        if (qtype != null && retrnp != null) {
        	sLink += "&qtype=" + qtype + "&retrnp="+retrnp;
        }
		// The whole link is HTML-encoded, so its "&" separators are written as "&amp;" inside the
		// src attribute.
		return "\r\n<iframe id=\"" + instanceName + "___Frame\" src=\"" + HTMLEncode(sLink)
			 + "\" width=\"" + width + "\" height=\"" +
			 height + "\" frameborder=\"no\" scrolling=\"no\"></iframe>";
    }

	public String mrcReplace(String str, String pattern, String replace, int count) {
	    StringBuffer buf = new StringBuffer();
	    // Scans left to right with no overlap, continuing after each match.
	    int l = pattern.length();
	    int pos = 0;
	    int i = str.indexOf(pattern);
	    int count1 = 0;
	    while(i >= 0) {
	      buf.append(str.substring(pos,i));
	      buf.append(replace);
	      pos = i + l;
	      count1++;
	      // count 0 never matches, because count1 is at least 1 here, so every occurrence is
	      // replaced; count 1 replaces only the first: ("a-b-c", "-", "+", 1) gives "a+b-c".
	      if(count1 == count)
	        break;
	      i = str.indexOf(pattern, pos);
	    }
	    buf.append(str.substring(pos));
	    return buf.toString();
    }

	public String getFormatedFilePath(String path) {
			
 		if (path != null && path.length() > 0) {
 			// Null or empty paths are returned unchanged.
 			String fs       = System.getProperty("file.separator");
			if (fs != null) {
		        path = mrcReplace(path, "\\", "/", 0);
		        // A single pass turns "//" into "/", so "a///b" only shrinks to "a//b".
		        path = mrcReplace(path, "//", "/", 0);
		        if (!fs.equals("/")) {  //for windows
					path = mrcReplace(path, "/", fs, 0);
  				}
			}
    	}
        return path;
     }

	public String getStringValue(String nameEqual,
                                 String lineString,
                                 String defString)
    {
        // Only the first occurrence of the name counts, and the value must be quoted after the
        // next "=".
        int pos = lineString.indexOf(nameEqual);
        String result = "";

        if(pos >= 0) {
            // The first "=" after the name starts the search for the quoted value.
            pos = lineString.indexOf('=', pos);
                    if(pos > 0) {
                    String temp = lineString.substring(pos).trim();
                    int len, i = 0;
                    loop1:
                    while(i < temp.length()) {
                        char c = temp.charAt(i);
                        // 34 and 39 are the double and single quote characters; the first one
                        // found sets the closing quote to look for.
                        if((c == 34) || (c == 39)) {
                            temp = temp.substring(i).trim();
                            char quot = c;
                            len = temp.length();
                            // Needs at least one character between the quotes: app_type="9" gives
                            // "9", while "" or an unquoted app_type=9 falls back to the default.
                            if(len > 2) {
                                pos = temp.indexOf(quot, 1);
                                if(pos >= 2) {
                                    result = temp.substring(1, pos).trim();
                                } else { result = "";                }
                          }
                            break loop1;
                        }

                        i++;
                    }

                }
		}
                // A blank or missing value returns defString, which callers use as "0", "" or a
                // default name.
                if(result == null || result.trim().length() == 0) {
                    result = defString;
                }
 	        return result;
    }

    public BufferedReader getBufferedReader(String libname, String filename)
  	{
   		// All lookups go through getInputStream, which opens files by path; the class loader does
   		// not take part in the search.
   		ClassLoader cl = this.getClass().getClassLoader();
   		//search the BufferedReader in different pathes
	 	BufferedReader br = getBufferedReader1(cl, filename); //try full path first
		String filename1 = filename;
	    // The full path is tried first; the fallbacks below run only when that fails.
	    if (br == null) {
		  	if (libname == null || libname.length() == 0) {
   				// A name with no dot is a program name, so ".html" is added: "ABCs" becomes
   				// "ABCs.html".
   				if (filename.indexOf(".") < 0) { //means class name only, filename is program name
    				filename += ".html";
    				br = getBufferedReader1(cl, filename);
   			    }

		   } else {
	            // A name with a dot is retried under the library folder: "lib1" and "a.html"
	            // become "lib1/a.html".
	            if (filename.indexOf(".") >= 0)  {  //means not program name
	  				if (libname.length() > 0) {
  	  					filename = libname +"/" + filename;
	  	  				br = getBufferedReader1(cl, filename);
	   		    	} 
	      	  }
    		  else  {  //means class name only
			  // A program name inside a library is tried as "ABCs.html" first, then as
			  // "lib1/ABCs.html".
			  filename += ".html";
			  br = getBufferedReader1(cl, filename);
                  if (br == null && libname.length() > 0) {
                    filename = libname +"/" + filename;
	   		        br = getBufferedReader1(cl, filename);
                }
		  }
   		}
    } //end of second try
	return br;
   }
    //get a UTF-8 BufferedReader for the file
    public BufferedReader getBufferedReader1(ClassLoader cl, String filename)
  	{
  	  // Null here means the file could not be opened, and that null passes through to the caller.
  	  InputStream in = this.getInputStream(cl, filename);
  	  BufferedReader br = null;
   	  if (in != null) {
   		 try {
	            // Files are always decoded as UTF-8, whatever the platform default is.
	            Reader reader = new InputStreamReader (in, "UTF-8");
	       		br = new BufferedReader(reader);
		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
		}  
  	  }
 	  return br;	
   }    
         
    //get input stream from the file system path, or null if the file is missing
    public InputStream getInputStream(ClassLoader cl, String filename)
  	{
  	  if (cl == null) {
  		cl = this.getClass().getClassLoader();	
  	  }
  	  InputStream in = null; 
  	  String fielname1 = filename;
   	try
	  {
	    // Relative names resolve against the process working directory, and on Windows a drive
	    // letter may be added first.
	    filename = getFilepathname(System.getProperty("user.dir"),filename);
	    in = new FileInputStream(filename);   //use system path of default file
		}   catch (FileNotFoundException e)    {
			in = null;
		}
 	  return in;	
   }    

    public String getFileStr() {
    	return htmlFile == null ? null : htmlFile.toString();
    }

    public String getPropStr() {
    	// Returns "" until a properties block has been read; after that it returns propStr, which
    	// the raw-text branch of loadFile clears.
    	return propFile == null ? "" : propStr;
    }
    //Adds the drive letter of the working directory to absolute paths on Windows and fixes the file separator
    public String getFilepathname(String userDir, String path)
    {
    	 // A path that already has a drive letter, or a working directory without one (for example
    	 // "/srv"), is left as it is apart from separators.
    	 if ((path.length() > 3 && path.charAt(1) == ':')
      		|| userDir.length() <= 1 || userDir.charAt(1) != ':') {// for windows
       	  // do nothing
       }   else {
    	   // On Windows an absolute path takes the working directory's drive: "D:\srv" and
    	   // "/mrcjava/x" give "D:/mrcjava/x", then "D:\mrcjava\x".
    	   if (path.charAt(0) == '/') {
     		 path = userDir.charAt(0)+":"+path;
    	   }
        }
        return setFileSeparator(path);
	}
    
    //Changes the file separator according to the OS platform the program is running
    String setFileSeparator(String path)
    {
    	// The separator conversion runs after every replacement, so mixed "/" and "\" input comes
    	// out in the platform form.
    	String fsep = System.getProperty("file.separator");
        if (fsep.equals("/")) {
            path = mrcReplace(path, "\\", "/", 0);
            path = mrcReplace(path, "//", "/", 0);
        }
        else {
            path = mrcReplace(path, "/", "\\", 0);
            path = mrcReplace(path, "\\\\", "\\", 0);
        }
       return path;
    }
     
	//读取include文件
    public String getUserFileAsStr(String nameEqual,
                            String  lineString,
                            PrintWriter pw,
                            String default_Path,
                            String libname)
    {
    	String file_name1 = "";
		// file_name1 keeps the quoted name unchanged for the fallback lookup under default_Path.
		String file_name = file_name1 = getStringValue( nameEqual, lineString, "").trim();
	    String result = "";
 	  	if (file_name != null && file_name.length() > 0)  
    	{
     		try{
	        	ClassLoader cl = this.getClass().getClassLoader();
		     	BufferedReader br1 = null;
	    	    // A bare name is looked for in the current library under the library root; a name
	    	    // with a slash is opened as given.
	    	    if (file_name.indexOf("/") < 0) { //it is relative path
		    		//add lib name to depedent files
		         	file_name = this.baseRealPath1 +"/" + baseSubDir1 +"/" + libname + "/" + file_name;
	           	br1 = getBufferedReader1(cl, file_name);
    		     } else {
	           	br1 = getBufferedReader1(cl, file_name);	    			
  		     }
		     // Example fallback: "hdr.html" not found in the library becomes
		     // "/mrcjava/mrcclasses/hdr.html" with the default userfile_path.
		     if (br1 == null) { //try relative path and name
		     	file_name = getUserFile_URL(default_Path, file_name1);
					br1 = getBufferedReader1(cl, file_name);
		     
		     }	
		     if (br1 != null) {

 		    	 String line = br1.readLine();
               // For an .xml include the first line is dropped, so only the following lines are
               // inlined.
               if (line != null && file_name.endsWith(".xml") ) { //for pure xml file
                 line = "";
               }
               else {
		        	 result += line + "\r\n";			
               }
		    	 while ( br1.ready() ) {
		    			 line = br1.readLine();
		    			 if (line != null) {
			    		 	 result += line + "\r\n";			
		    		 	}
     		    	}
			    	br1.close();
		       	} 
        	 }catch(IOException e){  }
         }
         return result;
     } 
   //provide a ablity to user user read HTML files that is not in the $pathname$BaseSubDir (mrcjava/web-inf/classes/URLFilePath/URLFileName)
   //if (it is not one word only like class word or if (it not include htt://) {
   //     add prefix $pathname$BaseSubDir before file
   public String getUserFile_URL(String default_Path, String urlString) {
   		 // A name that starts with "/" or has ":" after its first character is kept as is; any
   		 // other name is placed under default_Path.
   		 urlString = urlString.trim();
		 if (urlString.length() > 0) {
		 	if (urlString.charAt(0) == '/' || urlString.indexOf(":") > 0) {
		 		//do nothing
		 	}
		 	else  {
			 	// A slash is inserted only when default_Path does not already end with one; an
			 	// empty default_Path leaves the name unchanged.
			 	if (default_Path.length() > 0 
		 			&& default_Path.charAt(default_Path.length()-1) != '/'
		 			&& urlString.charAt(0) != '/') {
		 		   default_Path += "/";
		 	   }
		 	   urlString = default_Path + urlString;
		   	}
	     }
		 return urlString;
	 }
   /*create an XML document
   */
   public Document createXmlDom(String xmlFile) {
	    try {
 	         // A new factory per call keeps the entity settings below local to this parse.
 	         DocumentBuilderFactory dbf     = DocumentBuilderFactory.newInstance();
 	         // do not resolve external entities
 	         dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
 	         dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
 	         dbf.setExpandEntityReferences(false);
             DocumentBuilder dbuilder = dbf.newDocumentBuilder();
	      	// A missing file gives a null stream, then a null InputSource, and the method returns
	      	// null without an error message.
	      	InputSource is = get_inputSource(this.getInputStream(null, xmlFile));
	      	if (is == null) {
		  		 return null;
	      	}
      	    return dbuilder.parse(is);
             
	    } catch(Exception e) {

	   	 // Any parse or configuration error is printed and reported as null, which sends
	   	 // setApp_Edit_Type to its HTML fallback.
	   	 System.err.println("createXmlDom--" + xmlFile + "=" +e);
	   	 return null;
	    }
   }

      public InputSource get_inputSource(Object ob) {
      InputSource is = null;
    	// A stream is wrapped as byte input, a String becomes the source's system identifier, and
    	// anything else gives null.
    	if (ob != null) {
 	    	if (ob instanceof FileInputStream) {
		  	  is = new InputSource((FileInputStream) ob);
      	} 
         	else if (ob instanceof InputStream) {
		  	  is = new InputSource((InputStream) ob);
      	} 
         	else if (ob instanceof String) {
		  	  is = new InputSource((String) ob);
      	}  
    	}
        return is;
    }

 
   public String getNodeAttribute(Node node, String attrName, String defVal) {
   	  String valStr = null, aStr="";

	  // Elements without attributes return defVal.
	  NamedNodeMap attrs = node.getAttributes();
	  if (attrs != null) {  
		 for (int j = 0 ; j < attrs.getLength() ; j++) {
	 	   Node attr = attrs.item(j); 
		   aStr = attr.getNodeName() ;  
    	   // Attribute names match case-insensitively, so "Value" and "value" are both found, and
    	   // the value is returned trimmed.
    	   if (attrName.equalsIgnoreCase(aStr)) {  
   	   		valStr = attr.getNodeValue();  
   	   		if (valStr != null) {
   	   			return valStr.trim(); 
   	   		}
    	   }  
	   	 }  
   	 }  
 	 else {  
   	 	// Also returned when no attribute has the requested name.
   	 	return defVal ; 
   	 }  
   	 return defVal; 
   	 
	}

}
