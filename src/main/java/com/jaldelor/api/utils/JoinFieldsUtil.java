package com.jaldelor.api.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.JoinField;
import com.jaldelor.api.model.JoinFields;
import com.jaldelor.api.model.JoinTable;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.generator2.MpowerConfig;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN11;
import mrc.dictionary.FENNELINField;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the candidate join fields between the app data model's fields (the from side) and each
 * join table's fields (the to side), using the FENNELIN02, FENNELIN03 and FENNELIN11 dictionary lists.
 */
public class JoinFieldsUtil
{
	/**
	 * Find the join fields for all the join tables
	 */
	public void joinFieldsAll(String curLib, AppModel dataModel, List<JoinTable> joinTables, String mpowerRoot, ServletContext context,int fileNumber)
	{		
		// Read once per call, so the same matching mode applies to every join table.
		boolean matchFieldOnly = matchFieldOnly(curLib,mpowerRoot);
		/*
		 * Get app fields from the app data model
		 */
		List<FENNELINField> appfields = new ArrayList<FENNELINField>();
		List<JField> fields = dataModel.getAllFields();
		for(JField jf : fields)
		{
			// A fileNumber of 0 keeps every field; otherwise only files numbered below it are
			// kept, so fileNumber 3 keeps files 1 and 2.
			if(fileNumber != 0 && jf.getFileNumber() >= fileNumber) continue;
			FENNELINField afld = new FENNELINField();
			afld.FIELD = jf.getName();
			afld.FILEn = jf.getFileNumber();
			afld.RECRD = jf.getTableName();
			appfields.add(afld);
		}
		/*
		 * Get needed metadata to find Joins
		 */
		String datasource = dataModel.getDatasource();
		// All dictionary metadata is loaded in one connection and then closed, so the per-table
		// loop below works only on in-memory lists.
		Connection conn = MetaUtil.embeddedConn(datasource, mpowerRoot);
		String qli = curLib + ".";
		List<FENNELIN02>dct02s = FENNELIN02.allRecords(qli,conn);
		List<FENNELIN03>dct03sAll = FENNELIN03.records(qli,conn);
		List<FENNELIN11>synonymList = FENNELIN11.allRecords(qli, conn);
		MetaUtil.embeddedDisConn(conn);
	
		// The same appfields list is shared by every table; each table gets its own JoinFields.
		for(JoinTable jt : joinTables)
		{
			String recrd = jt.getName();
			JoinFields jFields = joinFields1Table(recrd,curLib,appfields,dataModel,mpowerRoot,matchFieldOnly,dct02s,dct03sAll,synonymList);
			jt.setFields(jFields);
		}
	}
	
	 JoinFields joinFields1Table(String recrd,String curLib,List<FENNELINField> appfields,AppModel dataModel,String mpowerRoot,boolean matchFieldOnly,List<FENNELIN02> dct02s,List<FENNELIN03> dct03sAll,List<FENNELIN11> synonymList)
	{
		
		// Picks this table's entries out of the full FENNELIN03 list rather than querying again.
		List<FENNELIN03> dct03s = FENNELIN03.recordsFromList(recrd, dct03sAll);
		return joinFields(recrd,curLib,matchFieldOnly,dct02s,dct03s,synonymList,appfields);
	
		
	}
	
	/**
	 * For each field in the target (to) file, find 1 or more possible joins
	 */
	 JoinFields joinFields(String recrd,String curLib,boolean matchFieldOnly,List<FENNELIN02> dct02s,List<FENNELIN03>dct03s,List<FENNELIN11>synonymList,List<FENNELINField>appfields)
	{
		JoinFields joinFields = new JoinFields();
		// The to table is numbered one past the highest app file number, as used by fromToString
		// with maxFilen + 1.
		int maxFilen = FENNELINField.maxFilen(appfields);
		/*
		 * From and to HTML components
		 */
		StringBuffer fromsb = new StringBuffer();
		StringBuffer tosb = new StringBuffer();
		/*
		 * Lists of to and from fields
		 */
		List<FENNELINField> appfields2 = new ArrayList<FENNELINField>();
		List<FENNELINField> appfieldsUsed = new ArrayList<FENNELINField>();
		List<FENNELIN03> dct03s2 = new ArrayList<FENNELIN03>();
		List<FENNELIN03> dct03sUsed = new ArrayList<FENNELIN03>();
		/*
		 * Match fields in dct03s with appfields and build lists of to and from file names
		 */
		int numJoins = matchFields(appfields,appfields2,appfieldsUsed,dct03s,dct03s2,dct03sUsed,dct02s,synonymList,fromsb,tosb,maxFilen,joinFields);
		/*
		 * Narrow appfields and dct03s depending on matchFieldOnly flag
		 */
		if(matchFieldOnly)
		{
			appfields = appfields2;
			dct03s = dct03s2;
		}
		else
		{
			// remove fields already used
			List<FENNELINField> appfields3 = new ArrayList<FENNELINField>();
			for(FENNELINField fld : appfields)
			{
				FENNELINField fld2 = FENNELINField.recordFromList(fld.FIELD, appfieldsUsed);
				if(fld2 == null) appfields3.add(fld);
			}
			appfields = appfields3;
			
			List<FENNELIN03> dct03s3 = new ArrayList<FENNELIN03>();
			for(FENNELIN03 fld : dct03s)
			{
				FENNELIN03 fld2 = FENNELIN03.fieldFromList(fld.FIELD, dct03sUsed);
				if(fld2 == null) dct03s3.add(fld);
			}
			dct03s = dct03s3;
		}
		
		return joinFields;
		
	}
	
	/**
	 * Reads allow_all_join_fields for dictionary dct from mpowerRoot/proddata/conf/, trying the
	 * Application_Options name first. The -1 default marks it as not found, and the
	 * Default_Properties name is then tried with default 0. Returns true only when the value is 0;
	 * any other value, e.g. 1, allows all fields.
	 */
	boolean matchFieldOnly(String dct,String mpowerRoot)
	{
		MpowerConfig mconf = new MpowerConfig();
		String sep = File.separator;
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
		String propName = "Application_Options.allow_all_join_fields[@value]";
		String propName_old = "Default_Properties.allow_all_join_fields[@value]";
		int allowAllFields = mconf.intProperty(mpowerConf, dct, propName, -1);
		if(allowAllFields == -1) allowAllFields = mconf.intProperty(mpowerConf, dct, propName_old, 0); // search old property
		return allowAllFields == 0;
	}

	/**
	 * The (join) from code block, corresponding to an app field and generate html
	 * @param appfields
	 * @param dct02s
	 * @return the html of the from fields
	 */
	String getFromFields(List<FENNELINField> appfields,List<FENNELIN02>dct02s)
	{
		StringBuffer list = new StringBuffer();
		// <p data-flddc="a" data-from="T01.CHKNO" class="froms from-fld alpha">MS.CHKNO (5,a)</p>
		String template = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"FLDDS\">RECRD.NAME xATTR</p>\n";
		for(FENNELINField fld : appfields)
		{
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
			// A blank FLDDC marks an alphanumeric field; any non-blank value, even "0", marks it
			// numeric.
			String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
			String typ = dc.equals("a") ? "alpha" : "number";
			// Pads the file number to two digits: 3 gives T03, 12 gives T12, 100 gives T100.
			String txx = fld.FILEn < 10 ? "T0" + fld.FILEn : "T" + fld.FILEn;
			String str = StringUtils.replace(template, "RECRD", fld.RECRD);
			str = StringUtils.replace(str, "NAME", fld.FIELD);
			str = StringUtils.replace(str, "FLDDS",dct02.FLDDS);
			str = StringUtils.replace(str, "TXX", txx);
			str = StringUtils.replace(str, "FLDDC", dc);
			str = StringUtils.replace(str, "FLDTP", typ);
			str = StringUtils.replace(str, "xATTR", attrStr(dct02));
			list.append(str);
		}
		return list.toString();
	}
	
	/**
	 * The (join) to code block, corresponding to a target table field and generate html
	 * @param dct03s
	 * @param dct02s
	 * @param maxFilen
	 * @return the html of the to fields
	 */
	String getToFields(List<FENNELIN03> dct03s,List<FENNELIN02>dct02s,int maxFilen)
	{
		StringBuffer list = new StringBuffer();
		// <p data-flddc="a" data-from="T01.CHKNO" class="tos to-fld alpha">MS.CHKNO (5,a)</p>
		String template = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"tos to-fld FLDTP\" title=\"FLDDS\">RECRD.NAME xATTR</p>\n";
		for(FENNELIN03 fld : dct03s)
		{
			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld.FIELD, dct02s);
			// To fields with no FENNELIN02 entry are left out.
			if(dct02 == null) continue;
			String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
			String typ = dc.equals("a") ? "alpha" : "number";
			// Every to field shares one table number: with maxFilen 4 this is T05.
			int newFilenum = maxFilen + 1;
			String txx = newFilenum < 10 ? "T0" + newFilenum : "T" + newFilenum;
			String str = StringUtils.replace(template, "RECRD", fld.RECRD);
			str = StringUtils.replace(str, "NAME", fld.FIELD);
			str = StringUtils.replace(str, "FLDDS",dct02.FLDDS);
			str = StringUtils.replace(str, "TXX", txx);
			str = StringUtils.replace(str, "FLDDC", dc);
			str = StringUtils.replace(str, "FLDTP", typ);
			str = StringUtils.replace(str, "xATTR", attrStr(dct02));
			list.append(str);
		}
		return list.toString();
	}
	
	/**
	 * One remove-join icon per join, with ids remove0 to remove(num-1); a num of 0 or less gives
	 * "".
	 */
	String removeIcons(int num)
	{
		String str = "";
		String template = "<p id=\"$ID\" class=\"remove-join\" title=\"Remove a join\"><i class=\"icon-remove-sign icon-large\"></i></p>";
		for (int i=0;i<num;i++)
		{
			String icon = StringUtils.replace(template,"$ID","remove" + i);
			str += icon;
		}
		return str;
	}
	
	/**
	 * Return something like " (5,a)"
	 * @param dct02
	 * @return the length and decimals in parentheses
	 */
	String attrStr(FENNELIN02 dct02)
	{
		// FLDLN 5 with FLDDC "2" gives " (5,2)"; a blank FLDDC gives " (5)".
		String attr = " (" + dct02.FLDLN + "," + dct02.FLDDC + ")";
		if(dct02.FLDDC.trim().length() == 0) attr = " (" + dct02.FLDLN + ")";
		return attr;
	}
	
	/**
	 * For each field in the target (to) file, find 1 or more possible joins
	 * @return number of joins found
	 */
	int matchFields(List<FENNELINField> appfields,List<FENNELINField> appfields2,List<FENNELINField> appfieldsUsed,
			   List<FENNELIN03>dct03s,List<FENNELIN03> dct03s2,List<FENNELIN03> dct03sUsed,
			   List<FENNELIN02>dct02s,List<FENNELIN11>synonymList,StringBuffer fromsb,StringBuffer tosb,int maxFilen,JoinFields joinFields)
	{
		// The lists are attached to joinFields before being filled, so every add below shows up in
		// the result. There are three passes: exact name or alias matches, then aliases collected
		// into appfields2, then synonym matches.
		List<JoinField> fromFields = new ArrayList<JoinField>();
		List<JoinField> toFields = new ArrayList<JoinField>();
		joinFields.setFrom(fromFields);
		joinFields.setTo(toFields);
		int numJoins = 0;
		List<String> likes = new ArrayList<String>();
		/*
		 * Find exact match fields (by name or alias)
		 */
		long duration1 = System.currentTimeMillis();
		for (FENNELIN03 dct03 : dct03s)
		{
			String fld = dct03.FIELD;
			// Each non-null entry adds a join, so a field matched both by name and by alias
			// produces two joins.
			FENNELINField[] fldAry = new FENNELINField[2];
			fldAry[0] = FENNELINField.recordFromList(fld, appfields);
			fldAry[1] = FENNELINField.aliasFromList(fld, appfields);
			for(FENNELINField mfld : fldAry)
			{
				if(mfld != null)
				{
					FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fld, dct02s);
					if(dct02 == null) continue;
					String str = fromToString(dct02,mfld.FILEn,mfld.RECRD);
					fromsb.append(str);
					str = fromToString(dct02,maxFilen + 1,dct03.RECRD);
					tosb.append(str);
					JoinField jfrom = new JoinField(mfld.RECRD,mfld.FIELD,dct02.FLDDS,mfld.FILEn);
					JoinField jto = new JoinField(dct03.RECRD,dct03.FIELD,dct02.FLDDS,0);
					jfrom.setSelected(true);
					jto.setSelected(true);
					fromFields.add(jfrom);
					toFields.add(jto);
					
					appfieldsUsed.add(mfld);
					dct03sUsed.add(dct03);
					// likes holds the field names already joined; later passes check it to avoid
					// adding the same field again.
					likes.add(fld);
					numJoins ++;
				}
			}
		}
		long duration2 = System.currentTimeMillis();
		JoinTablesUtil.doDebugLogging(duration1,duration2, 5);
		for (FENNELIN03 dct03 : dct03s)
		{
			/*
			 *  Get aliases of the toFldName and make list of aliases (add to appfields2)
			 */
			String toFldName = dct03.FIELD;
			FENNELINField alias = FENNELINField.aliasFromList(toFldName, appfields);
			if (alias != null)
				appfields2.add(alias);
		}
		duration1 = System.currentTimeMillis();
		/*
		 * From the App Data level, find exact match toFldName, or a synonym which is in the list
		 */
		for (FENNELIN03 dct03 : dct03s)
		{
			
			String toFldName = dct03.FIELD;
			FENNELINField toFld = FENNELINField.recordFromList(toFldName, appfields);
			
			// These are the synonyms of the to field that exist among the app fields. The first is
			// the main join candidate; the rest become unselected options in the loop further
			// down.
			List<FENNELIN11> syns = FENNELIN11.synonyms2(toFldName, synonymList);
			List<FENNELIN11> matched = FENNELIN11.synonymsFromList(appfields, syns);
			String syno = null;
			if(matched.size() > 0)
			{
				syno = matched.get(0).FIELD1;
			}
			// Synonym app fields go into appfields2 only when the to field is itself an app field.
			if(toFld != null)
			{
				/*
				 * Go thru the matched synonyms and save their app fields to the appfields2 list
				 */
				for (FENNELIN11 syno11 : matched)
				{
					String synoi = syno11.FIELD1;
					if (synoi != null)
					{
						FENNELINField afld = FENNELINField.recordFromList(synoi,	appfields);
						/*
						 * Skip fields already matched (in likes)
						 */
						if (afld != null && !likes.contains(afld.FIELD))
							appfields2.add(afld);
					}
				}
			}
			/*
			 * If matched, then find the fields (syno) in the from file
			 */
			if(syno != null) 
			{
				FENNELINField[] fldAry = new FENNELINField[2];
				fldAry[0] = FENNELINField.recordFromList(syno, appfields);
				fldAry[1] = FENNELINField.aliasFromList(syno, appfields);
				/*
				 * Add if the found syno is not in the list
				 */
				for(FENNELINField f : fldAry)
				{
					// toFld is reused here to hold the synonym's app field, not the to field.
					toFld = f;
					if (toFld != null && !likes.contains(syno))
					{
						FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(syno, dct02s);
						String str = fromToString(dct02,toFld.FILEn,toFld.RECRD);
						fromsb.append(str);
						
						appfieldsUsed.add(toFld);
						likes.add(syno);
						numJoins ++;
						
						JoinField jfrom = new JoinField(toFld.RECRD,toFld.FIELD,dct02.FLDDS,toFld.FILEn);
						boolean selected = false;
						// The synonym join is selected only if the to field has not been joined
						// yet; otherwise it is offered unselected.
						if(! likes.contains(dct03.FIELD))
						{
							selected = true;
						}
						jfrom.setSelected(selected);
						fromFields.add(jfrom);
						
						// The to row is added at most once, because its name is put into likes
						// right after.
						if(! likes.contains(dct03.FIELD))
						{
							FENNELIN02 dct02t = FENNELIN02.recordByFIELDFromList(toFldName, dct02s);
							String strt = fromToString(dct02t,maxFilen + 1,dct03.RECRD);
							tosb.append(strt);
							JoinField jto = new JoinField(dct03.RECRD,dct03.FIELD,dct02t.FLDDS,0);
							jto.setSelected(true);
							toFields.add(jto);
							likes.add(dct03.FIELD);
						}
						
						dct03sUsed.add(dct03);
						
					} else if (toFld != null && !likes.contains(dct03.FIELD))
					{ // save to the dct03s2
						dct03s2.add(dct03);
						FENNELIN02 dct02t = FENNELIN02.recordByFIELDFromList(toFldName, dct02s);
						JoinField jto = new JoinField(dct03.RECRD,dct03.FIELD,dct02t.FLDDS,0);
						likes.add(dct03.FIELD);
						toFields.add(jto);
					}
				}
				/*
				 * Add the other matched synonyms (and their aliases) to appfields2 and the unselected from fields
				 */
				for(int i=1;i<matched.size();i++)
				{
					String syno1 = matched.get(i).FIELD1;
					fldAry[0] = FENNELINField.recordFromList(syno1, appfields);
					List<FENNELINField> fields = FENNELINField.aliasFieldsFromList(syno1, appfields);
					// fldAry[0] may be null; the null check below skips it.
					fields.add(fldAry[0]);
					for(FENNELINField afld : fields)
					{
						if (afld != null && !likes.contains(afld.FIELD))
						{
							appfields2.add(afld);
							FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(afld.FIELD, dct02s);
							String desc = dct02 == null ? afld.FIELD : dct02.FLDDS;
							JoinField jfrom = new JoinField(afld.RECRD,afld.FIELD,desc,afld.FILEn);
							jfrom.setSelected(false);
							// Keeps one from entry per file number and field name.
							if(!hasFromField(jfrom,fromFields))
							{
								fromFields.add(jfrom);
							}
						}
					}
				}
				
			}// syno
		}
		
		duration2 = System.currentTimeMillis();
		JoinTablesUtil.doDebugLogging(duration1,duration2, 6);
		return numJoins;
	}
	/**
	 * Matches on file number and field name only; record and description are ignored.
	 */
	boolean hasFromField(JoinField jfrom,List<JoinField> fromFields)
	{
		for (JoinField field : fromFields)
		{
			if(field.getFileNumber() == jfrom.getFileNumber() && field.getField().equals(jfrom.getField())) return true;
		}
		return false;
	}
	/**
	 * Returns something like:
	 * <p data-flddc="a" data-from="T01.CHKNO" class="froms from-fld alpha" title="Check Number">MS.CHKNO (5,a) Check Number</p>
	 * @param dct02
	 * @return the html of the field
	 */
	String fromToString(FENNELIN02 dct02,int filen,String recrd)
	{
		// Same layout as getFromFields, but the description is also placed after the attributes.
		String template = "<p data-flddc=\"FLDDC\" data-from=\"TXX.NAME\" class=\"froms from-fld FLDTP\" title=\"TITLE\">RECRD.NAME xATTR TITLE</p>\n";
		// Only the field name is trimmed; recrd is used as given.
		String fromField = dct02.FIELD.trim();
		String dc = dct02.FLDDC.trim().length() == 0 ? "a" : "n";
		String typ = dc.equals("a") ? "alpha" : "number";
		String txx = filen < 10 ? "T0" + filen : "T" + filen;
		String str = StringUtils.replace(template, "NAME", fromField);
		str = StringUtils.replace(str, "TXX", txx);
		str = StringUtils.replace(str, "FLDDC", dc);
		str = StringUtils.replace(str, "FLDTP", typ);
		str = StringUtils.replace(str, "xATTR", attrStr(dct02));
		str = StringUtils.replace(str, "TITLE", dct02.FLDDS);
		str = StringUtils.replace(str, "RECRD", recrd);
		return str;
	}

	/**
	 * Shape of {"from":[...],"to":[...]}. A missing key leaves its list empty, because Gson runs
	 * the implicit no-arg constructor.
	 */
	static class JoinJson
	{
		List<String> from = new ArrayList<String>();
		List<String> to = new ArrayList<String>();	
	}
	
	/**
	 * Gson returns null for null or empty input.
	 */
	static JoinJson json(String jsonstr)
	{
		JoinJson json = null;
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();	
		json = gson.fromJson(jsonstr, JoinJson.class);
		return json;
	}
	
}
