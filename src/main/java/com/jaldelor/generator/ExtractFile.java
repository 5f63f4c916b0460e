package com.jaldelor.generator;

public class ExtractFile{
	private String extFileName;
	private StringBuffer extContent;
	
	/**
	 * @param line line holding the file name after "file="
	 */
	public ExtractFile( String line) {
		String filename = "Error: " + line;
		int pos = line.indexOf("file=");
		// pos > 0, so "file=" at the very start is not recognised. "x file=a.txt" gives "a.txt",
		// keeping any trailing spaces. With no match the name is "Error: " plus the line.
		if( pos> 0) {
			filename = line.substring(pos + 5 );
		}
		this.extFileName = filename;
		extContent = new StringBuffer();
	}
	
	/**
	 * @return the extContent
	 */
	public StringBuffer getExtContent() {
		return extContent;
	}
	
	/**
	 * addContent
	 * @param content
	 */
	public void addContent(String content) {
		// Each added piece ends with CRLF.
		extContent.append( content + "\r\n");
	}
	

	/**
	 * @return the extFileName
	 */
	public String getExtFileName() {
		return extFileName;
	}
	public static void main(String[] args)	{
		
	}
	

}
