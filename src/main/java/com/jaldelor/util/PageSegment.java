/*
 * Splits page text at import:…:end directives into an alternating list: text before each
 * directive, then the directive minus its trailing :end, ending with the text after the last one.
 * Input without directives yields a one-element list. The pattern is static; instances hold no
 * state.
 */
package com.jaldelor.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageSegment
{
	/**
	 * Reluctant .+? stops at the first :end, and . excludes newlines, so a directive must fit on
	 * one line.
	 */
	private static String patImport = "import:.+?:end";
	private static Pattern regPattern = Pattern.compile(patImport);
	
	
	public List<String> pageSegments (String input)
	{
		List<String> segments = new ArrayList<String>();
		String segment;

		Matcher matcher = regPattern.matcher(input);
		int segstr = 0;
		int impStart, impEnd = 0;
		while (matcher.find())
		{
			impStart = matcher.start(); // segment end
			impEnd = matcher.end();
			segment = input.substring(segstr, impStart);
			// impEnd-4 drops the four-character :end but keeps import:, e.g. import:A?x=1:end
			// gives import:A?x=1.
			String importUrl = input.substring(impStart, impEnd-4);
			segments.add(segment);
			segments.add(importUrl);
			segstr = impEnd;
		}
		if (segments.size() == 0)
			segments.add(input);
		else
			segments.add(input.substring(impEnd));  // Add the last segment

		return segments;
	}
	
	public static void main(String[] args)
	{
		PageSegment reg = new PageSegment();
    	String input = "abcdyy \nimport:MRCLIB.I00010s?OI=9 9&UI=po&slnk=1:end trtr xyz";
    	input += "\n OOOOOO abcdimport:MRCLIB.I00010s?OI=90&UI=uu&slnk=1:endopop";
    	List<String> segments = reg.pageSegments(input);
    	
    	int n = segments.size();
    	for (int i = 0; i < n; i++)
    	{
        	System.out.println("seg=" + segments.get(i));
    	}
	}

}
