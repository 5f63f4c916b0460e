package rendanix;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.util.Calendar;

public class MrcPaint
{
	public MrcServlet mrcMethods;
	
	String mrcDTfmt = "mmddyy";
	
	public void fillReport(BufferedReader br, PrintWriter pw)
	{
		fillReport(br, pw, "");
	}
	
	public void fillReport(BufferedReader br, PrintWriter pw, String userfile_path)
	{
		fillReport(false, 0, br, pw, userfile_path);
	}
	
	String getDateLABEL(int ymd, int dateKind, String format, int part)
	{
		int numResult = 0;
		String result = "";
		String ymdText = ymd + "";
		String yearText = "";
		String monthText = "";
		String dayText = "";
		String dayOfYearText = "";
		int year = 0;
		int month = 0;
		int day = 0;
		int len = ymdText.length();
		Calendar cDate;
		final int SHOWALL = 0; // the whole date
		final int SHOWM = 1; // month
		final int SHOW2Y = 2; // two-digit year
		final int SHOWY = 3; // full year
		final int SHOWDOY = 4; // day of year
		final int SHOWD = 5; // day of month
		final int SHOWZDOY = 6; // day of year, zero padded to 3 digits
		final int SHOWZM = 7; // zero-padded month
		final int SHOWZ2Y = 8; // zero-padded two-digit year
		final int SHOWZD = 9; // zero-padded day of month
		if (dateKind == 0) // numeric date
		{
			int dateType = mrcMethods.getDateType(format);
			if (dateType >= 10 && dateType <= 15)
			{
				// ymd is split by place value, e.g. 120304 gives year 12, month 3 and day 4.
				year = ymd / 10000;
				month = (ymd - (year * 10000)) / 100;
				day = ymd - (year * 10000) - (month * 100);
				if (part == SHOWALL)
				{
					switch (dateType)
					{
					case 10:
						numResult = month * 10000 + day * 100 + year;
						break;
					case 11:
						numResult = year * 10000 + month * 100 + day;
						break;
					case 12:
						numResult = day * 10000 + month * 100 + year;
						break;
					case 13:
						numResult = month * 1000000 + day * 10000 + year;
						break;
					case 14:
						numResult = year * 10000 + month * 100 + day;
						break;
					case 15:
						numResult = day * 1000000 + month * 10000 + year;
						break;
					}
				}
				else
				{
					cDate = Calendar.getInstance();
					cDate.set(mrcMethods.handle2000(year), month - 1, day); // Java's months are 0-11
					if (part == SHOWM || part == SHOWZM)
						numResult = month;
					else if (part == SHOW2Y || part == SHOWZ2Y)
						numResult = (year > 99) ? year - (year / 100 * 100) : year;
					else if (part == SHOWY)
						numResult = cDate.get(Calendar.YEAR);
					else if (part == SHOWDOY || part == SHOWZDOY)
						numResult = cDate.get(Calendar.DAY_OF_YEAR);
					else if (part == SHOWD || part == SHOWZD)
						numResult = cDate.get(Calendar.DAY_OF_MONTH);
				}
			}
			else if (part == SHOWALL) // other numeric formats
				numResult = ymd;
			else
			{
				cDate = Calendar.getInstance();
				// A dateType outside 16 to 19 sets nothing, so every part is read from the current
				// date.
				switch (dateType)
				{
				case 16:
				case 17:
					// The leading digits are the year and the last three are the day of year, e.g.
					// 24075 gives year 24 and day 75.
					cDate.set(cDate.YEAR, mrcMethods.handle2000(ymd / 1000));
					cDate.set(cDate.DAY_OF_YEAR, ymd - (ymd / 1000 * 1000));
					break;
				case 18:
					year = ymd / 10000;
					month = (ymd - (year * 10000)) / 100;
					day = ymd - (ymd / 100 * 100);
					year = mrcMethods.handle2000(year - (year / 100 * 100));
					cDate.set(year, month - 1, day); // Java's months are 0-11
					break;
				case 19:
					year = ymd / 1000;
					year -= year / 100 / 100;
					cDate.set(cDate.YEAR, mrcMethods.handle2000(year));
					cDate.set(cDate.DAY_OF_YEAR, ymd - ymd / 1000 * 1000);
					break;
				}
				if (part == SHOWM || part == SHOWZM)
					numResult = cDate.get(Calendar.MONTH) + 1; // Java's months are 0-11
				else if (part == SHOW2Y || part == SHOWZ2Y)
				{
					year = cDate.get(Calendar.YEAR);
					numResult = year - year / 100 * 100;
				}
				else if (part == SHOWY)
					numResult = cDate.get(Calendar.YEAR);
				else if (part == SHOWDOY || part == SHOWZDOY)
					numResult = cDate.get(Calendar.DAY_OF_YEAR);
				else if (part == SHOWD || part == SHOWZD)
					numResult = cDate.get(Calendar.DAY_OF_MONTH);
			}
			result = numResult + "";
		}
		else  // date literal
		{
			// The last four digits are month and day and everything before them is the year, so
			// ymdText needs at least five digits or substring throws.
			yearText = ymdText.substring(0, len - 4);
			monthText = ymdText.substring(len - 4, len - 2);
			dayText = ymdText.substring(len - 2);
			cDate = Calendar.getInstance();
			cDate.set(Integer.parseInt(yearText), Integer.parseInt(monthText) - 1,
				Integer.parseInt(dayText)); // Java's months are 0-11
			if (part == SHOWALL)
			{
				// Kinds 20, 21, 22 and 23 keep only what follows the first two year characters,
				// which reads as a two-digit year only when yearText has four digits.
				if (dateKind == 23)
					result = yearText.substring(2) + "/" + cDate.get(Calendar.DAY_OF_YEAR);
				else
					switch (dateKind)
					{
					case 20:
						result = monthText +"/"+ dayText +"/"+ yearText.substring(2);
						break;
					case 21:
						result = dayText +"/"+ monthText +"/"+ yearText.substring(2);
						break;
					case 22:
						result = yearText.substring(2) +"/"+ monthText +"/"+ dayText;
						break;
					case 25:
						result = monthText +"/"+ dayText +"/"+ yearText;
						break;
					case 26:
						result = dayText +"."+ monthText +"."+ yearText;
						break;
					case 24:
					case 40:
						result = yearText +"-"+ monthText +"-"+ dayText;
						break;
					}
			}
			else
			{
				if (part == SHOWM || part == SHOWZM)
					numResult = cDate.get(Calendar.MONTH) + 1; // Java's months are 0-11
				else if (part == SHOW2Y || part == SHOWZ2Y)
				{
					year = cDate.get(Calendar.YEAR);
					numResult = year - year / 100 * 100;
				}
				else if (part == SHOWY)
					numResult = cDate.get(Calendar.YEAR);
				else if (part == SHOWDOY || part == SHOWZDOY)
					numResult = cDate.get(Calendar.DAY_OF_YEAR);
				else if (part == SHOWD || part == SHOWZD)
					numResult = cDate.get(Calendar.DAY_OF_MONTH);
				result = numResult + "";
			}
		}
		// Pads only a single character, so "7" becomes "07".
		if ((part == SHOWZD || part == SHOWZM || part == SHOWZ2Y) && result.length() == 1)
			result = "0" + result;
		if (part == SHOWZDOY && result.length() < 3)
		{
			// Pads first and then keeps the last three characters, e.g. "7" becomes "0007" and
			// then "007".
			result = "000" + result;
			result = result.substring(result.length() - 3);
		}
		return result + "";
	}

	boolean isToday(int year, int month, int date)
	{
		Calendar cDate = Calendar.getInstance();
		int dateType = mrcMethods.getDateType(mrcDTfmt);
		if (dateType >= 16 && dateType <= 19)
		{
			int[] ymd = mrcMethods.getYMD_NumDate(date+"", dateType);
			date = (ymd[0] * 10000) + (ymd[1] * 100) + ymd[2];
		}
		// Fewer than seven digits means a two-digit year, which handle2000 widens so it can match
		// the yyyymmdd value built from today.
		if (date < 1000000) // standardize year to 4 digits
		{
			int yearX = date / 10000;
			date = mrcMethods.handle2000(yearX) * 10000 + (date - (yearX * 10000));
		}
		// Builds today as yyyymmdd with a 1-based month so it compares directly with date.
		if (cDate.get(Calendar.YEAR) * 10000 + (cDate.get(Calendar.MONTH) + 1) * 100 +
			cDate.get(Calendar.DAY_OF_MONTH) == date)
			return true;
		else
			return false;
	}
}
