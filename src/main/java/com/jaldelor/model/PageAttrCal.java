/*
 * Holds the settings and state for one calendar page. These are the names of the start and end
 * date, timestamp and time fields, their Java date patterns, the day, month and year shown, grid
 * arrays, and permission flags. Getters turn these settings into values for a client-side
 * calendar: view names, editable and selectable options as strings, date formats converted by
 * javaDateToMomentJS, and key field names as a JavaScript array literal. The format getters look
 * up the named field in the inherited appfields list with AppField.appFieldFromList2, and when
 * isTrueDate reports true they prefer that field's own datefmt, so appfields must be filled before
 * they are called. getEventID, getNextID and getEventTitle share the eventID counter, so the order
 * of calls changes the numbers they produce.
 */
package com.jaldelor.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class PageAttrCal extends PageAttr  {
  private static final long serialVersionUID = 1L;
  public List<AppField> fieldsDef;
  public List<String> seqs;
  /**
   * Picks between agenda and basic view names in setCurrent_view, and getAllDay reports its
   * negation.
   */
  public boolean hasTimes; // as detected from the date/time fields.
  public String startDate, startTimestamp, startTime;
  public String endDate, endTimestamp, endTime;
  public String startDateFmt, startTimestampFmt, startTimeFmt;
  public String endDateFmt, endTimestampFmt, endTimeFmt;
  public int h_offset, day, month, year;
  public int daysOfMonth, dayOfWeek, weeks;
  public int from, upto;
  private int from2, upto2;
  public int[] showDayOfWeek;
  public int[][] dayIndexOfMonth;
  public int[][] dateOfCalendar;
  /**
   * After setAddMode, addMode holds only 0 or 1, and getSelectable treats 0 as adding disabled.
   */
  public int firstDay, viewEvents, blankEndDate, confirm, addMode;
  public int allowUpdate, allowDelete, allowView, nav, drag, resize;
  public int eventID;
  private String seqKeys;
  public String current_view;
  public String showWeekends, allDay, editable, eventStartEditable, eventDurationEditable, selectable;
  public String[] monthName;
  
  /**
   * eventID starts at 0, so the first getEventID call returns 0 and the first getNextID call
   * returns 1.
   */
  public PageAttrCal() {
    daysOfMonth = 31;   // Set default days in month.
    seqs = new ArrayList<String>();
    showDayOfWeek = new int[7];
    eventID = 0;
  }
  
  /**
   * Always null here, so getAppFields returns null whenever fieldsDef has not been set.
   */
  @Override public List<AppField> appFields() {  return null;  }

  public List<AppField> getFieldsDef() {    return fieldsDef;  }
  public void setFieldsDef(List<AppField> fieldsDef) {    this.fieldsDef = fieldsDef;  }
  
  /**
   * month is 1-based while the array is 0-based, so month 1 reads monthName[0]; month must lie
   * between 1 and monthName.length, and monthName must already be set.
   */
  public String getMonthName() {    return monthName[month-1];  }
  public void setMonthName(String[] monthName) {    this.monthName = monthName;  }
  public int[] getShowDayOfWeek() {    return showDayOfWeek;  }
  public void setShowDayOfWeek(int[] showDayOfWeek) {    this.showDayOfWeek = showDayOfWeek;  }
  
  public int getH_offset() {    return h_offset;  }
  public void setH_offset(int h_offset) {    this.h_offset = h_offset;  }

  /**
   * Clamps the stored day to the last day of the displayed month, using month-1 because Calendar
   * months count from 0. For a February in a non-leap year the maximum is 28, so a stored day of
   * 31 returns 28 while 15 returns 15.
   */
  public int getDay() {    
    Calendar cal = new GregorianCalendar(getYear(), getMonth()-1, 1);
    int max = cal.getActualMaximum(Calendar.DATE); // e.g. 30
    if (max < day) return max;
    return day;  
  }
  public void setDay(int day) {    this.day = day;  }
  
  public int getMonth() {     return month;  }
  public void setMonth(int month) {    this.month = month;  }
  
  public int getYear() {    return year;  }
  public void setYear(int year) {    this.year = year;  }
  
  public int getDaysOfMonth() {    return daysOfMonth;  }
  public void setDaysOfMonth(int daysOfMonth) {    this.daysOfMonth = daysOfMonth;  }
  
  public int getDayOfWeek() {    return dayOfWeek;  }
  public void setDayOfWeek(int dayOfWeek) {    this.dayOfWeek = dayOfWeek;   }
  
  public int getWeeks() {    return weeks;  }
  public void setWeeks(int weeks) {    this.weeks = weeks;  }
  
  public int[][] getDateOfCalendar() { return dateOfCalendar; }
  public void setDateOfCalendar( int[][] dateOfCalendar) { this.dateOfCalendar = dateOfCalendar;}
  
  public int getFrom() {   return from;  }
  public void setFrom(int from) {    this.from = from;  }
  public int getUpto() {    return upto;  }
  public void setUpto(int upto) {    this.upto = upto;  }
  public List<AppField>  getAppFields() {
    if (fieldsDef != null) return fieldsDef;
    return appFields();
  }
  public String getCurrent_view() {
    return current_view;
  }
  public String getStartDate() {
    return startDate;
  }
  public String getStartTimestamp() {
    return startTimestamp;
  }
  public String getStartTime() {
    return startTime;
  }
  public String getEndDate() {
    return endDate;
  }
  public String getEndTimestamp()  {
    return endTimestamp;
  }
  public String getEndTime()  {
    return endTime;
  }
  
  /**
   * Only the exact, case-sensitive value "month" is kept. Any other value becomes a week view if
   * it contains "week" in any case, and a day view otherwise, with the agenda or basic form chosen
   * by hasTimes. So "Month" becomes a day view, and a null argument fails at equals.
   */
  public void setCurrent_view(final String current_view) {
    if (current_view.equals("month")) {
      this.current_view = current_view;
    } else if (isHasTimes()) {
      if (StringUtils.containsIgnoreCase(current_view, "week"))
        this.current_view="agendaWeek";
      else this.current_view="agendaDay";
    }
    else {
      if (StringUtils.containsIgnoreCase(current_view, "week"))
        this.current_view="basicWeek";
      else this.current_view="basicDay";        
    }
  }
  public void setStartDate(final String startDate) {
    this.startDate = startDate;
  }
  public void setStartDate(final String startDate, String fmt) {
    this.startDate = startDate;
    startDateFmt = fmt;
  }
  public void setStartTimestamp(final String startTimestamp) {
    this.startTimestamp = startTimestamp;
  }
  public void setStartTimestamp(final String startTimestamp, String fmt) {
    this.startTimestamp = startTimestamp;
    startTimestampFmt = fmt;
  }
  public void setStartTime(final String startTime) {
    this.startTime = startTime;
  }
  public void setStartTime(final String startTime, String fmt) {
    this.startTime = startTime;
    startTimeFmt = fmt;
  }
  public void setEndDate(final String endDate) {
    this.endDate = endDate;
  }
  public void setEndDate(final String endDate, String fmt) {
    this.endDate = endDate;
    endDateFmt = fmt;
  }
  public void setEndTimestamp(final String endTimestamp) {
    this.endTimestamp = endTimestamp;
  }
  public void setEndTimestamp(final String endTimestamp, String fmt) {
    this.endTimestamp = endTimestamp;
    endTimestampFmt = fmt;
  }
  public void setEndTime(final String endTime) {
    this.endTime = endTime;
  }
  public void setEndTime(final String endTime, String fmt) {
    this.endTime = endTime;
    endTimeFmt = fmt;
  }
  /**
   * Prefers the date field over the timestamp field and treats blank names as absent; returns null
   * when neither is set.
   */
  public String getStartDateField() {
    if (StringUtils.isNotBlank(startDate)) return startDate;
    else if (StringUtils.isNotBlank(startTimestamp)) return startTimestamp;
    return null;
  }
  /**
   * Takes the same date-before-timestamp preference as getStartDateField. A field whose isTrueDate
   * is true supplies its own format; otherwise the stored fmt is used, or null if none was given.
   * Any result is converted to moment.js letters.
   */
  public String getStartDateFormat() {
    if (StringUtils.isNotBlank(startDate)) {
      AppField fld = AppField.appFieldFromList2(startDate, this.appfields);
      if (fld.isTrueDate()) return javaDateToMomentJS(fld.datefmt);
      return startDateFmt == null ? null : javaDateToMomentJS(startDateFmt);
    } else if (StringUtils.isNotBlank(startTimestamp)) {
      AppField fld = AppField.appFieldFromList2(startTimestamp, this.appfields);
      if (fld.isTrueDate()) return javaDateToMomentJS(fld.datefmt());
      return startTimestampFmt == null ? null : javaDateToMomentJS(startTimestampFmt);
    }
    return null;
  }
  public String getEndDateField() {
    if (StringUtils.isNotBlank(endDate)) return endDate;
    else if (StringUtils.isNotBlank(endTimestamp)) return endTimestamp;
    return null;
  }
  /**
   * Mirrors getStartDateFormat for the end fields, with endDate taking precedence over
   * endTimestamp.
   */
  public String getEndDateFormat() {
    if (StringUtils.isNotBlank(endDate)) {
      AppField fld = AppField.appFieldFromList2(endDate, this.appfields);
      if (fld.isTrueDate()) return javaDateToMomentJS(fld.datefmt);
      return endDateFmt == null ? null : javaDateToMomentJS(endDateFmt);
    } else if (StringUtils.isNotBlank(endTimestamp)) {
      AppField fld = AppField.appFieldFromList2(endTimestamp, this.appfields);
      if (fld.isTrueDate()) return javaDateToMomentJS(fld.datefmt);
      return endTimestampFmt == null ? null : javaDateToMomentJS(endTimestampFmt);
    }
    return null;
  }
  
  /**
   * Returns a stored pattern unconverted in Java letters, but falls back to the converted format
   * from getStartDateFormat, so callers may receive either notation.
   */
  public String getStartDateFmt() {
    return  startDateFmt==null ? getStartDateFormat() : startDateFmt;
  }
  public String getStartTimestampFmt() {
    return (startTimestampFmt==null ? getStartDateFormat() : startTimestampFmt);
  }
  /**
   * Always converts startTimeFmt when the field is not a true date, so startTimeFmt must be
   * non-null then, because javaDateToMomentJS calls replace on it.
   */
  public String getStartTimeFmt() {
    AppField fld = AppField.appFieldFromList2(startTime, this.appfields);
    if (fld.isTrueDate()) return  javaDateToMomentJS(fld.datefmt);
    return  javaDateToMomentJS( startTimeFmt );
  }
  public String getEndDateFmt() {
    return endDateFmt==null ? getEndDateFormat() : endDateFmt;
  }
  public String getEndTimestampFmt() {
    return endTimestampFmt==null ? getEndDateFormat() : endTimestampFmt;
  }
  public String getEndTimeFmt() {
    AppField fld = AppField.appFieldFromList2(endTime, this.appfields);
    if (fld.isTrueDate()) return javaDateToMomentJS(fld.datefmt);
    return javaDateToMomentJS(endTimeFmt);
  }
  public void setStartDateFmt(String startDateFmt) {   this.startDateFmt = startDateFmt;  }
  public void setStartTimestampFmt(String startTimestampFmt) {  this.startTimestampFmt = startTimestampFmt;  }
  public void setStartTimeFmt(String startTimeFmt) {  this.startTimeFmt = startTimeFmt;  }
  public void setEndDateFmt(String endDateFmt) {  this.endDateFmt = endDateFmt;  }
  public void setEndTimestampFmt(String endTimestampFmt) {  this.endTimestampFmt = endTimestampFmt;  }
  public void setEndTimeFmt(String endTimeFmt) {    this.endTimeFmt = endTimeFmt;  }

  public int[][] getDayIndexOfMonth() {    return dayIndexOfMonth;  }
  public void setDayIndexOfMonth(int[][] dayIndexOfMonth) {    this.dayIndexOfMonth = dayIndexOfMonth;  }
  
  public boolean isHasTimes() {    return hasTimes;  }
  public void setHasTimes(boolean hasTimes) {  }
  
  public int getFirstDay() {    return firstDay;  }
  public String getShowWeekends() {    return showWeekends;  }
  public int getViewEvents() {    return viewEvents;  }
  public int getBlankEndDate() {    return blankEndDate;  }
  
  public void setFirstDay(int firstDay) {    this.firstDay = firstDay;  }
  public void setShowWeekends(String showWeekends) {    this.showWeekends = showWeekends;  }
  public void setViewEvents(int viewEvents) {  this.viewEvents = viewEvents; }
  public void setBlankEndDate(int blankEndDate) {    this.blankEndDate = blankEndDate;  }

  public int getConfirm() {    return confirm;  }
  public void setConfirm(int confirm) { this.confirm = confirm; }
  public int getAddMode() {    return addMode;  }
  /**
   * Maps 2 to 0, which makes getSelectable return "false"; every other value, including 0, maps to
   * 1.
   */
  public void setAddMode(int addMode) {
    if (addMode == 2)
      this.addMode = 0;
    else this.addMode = 1; // alwaysEdit mode
  }
  public String getSeqKeys() {    return seqKeys;  }

  /**
   * Builds a literal such as ['ID','LINE'] from the key fields, using realName and the order given
   * by keyFields. An empty key list yields "[]". It leaves seqKeys unchanged.
   */
  public String seqKeysString(List<AppField> appfields) {
    // Return the key field names as a javascript array.
    List<AppField> keys = AppField.keyFields(appfields);
    StringBuilder jsKeys = new StringBuilder("[");
    for (AppField key : keys) {
      // The builder already holds "[", so a length above 1 means an element was appended and a
      // separator is needed.
      if (jsKeys.length()>1) jsKeys.append(',');
      jsKeys.append("'"+key.realName()+"'");
    }
    jsKeys.append(']');

    return jsKeys.toString();
  }
  public void setSeqKeys(String seqKeys) {    this.seqKeys = seqKeys;  }

  public List<String> getSeqs() {    return seqs;  }
  public void setSeqs(List<String> seqs) {    this.seqs = seqs;  }
  
  public int getAllowUpdate() {    return allowUpdate;  }
  public void setAllowUpdate(int allowUpdate) {   this.allowUpdate = allowUpdate; }
  public int getAllowDelete() {  return allowDelete;  }
  public void setAllowDelete(int allowDelete) {   this.allowDelete = allowDelete; }
  public int getNav() {    return nav;  }
  public void setNav(int nav) {    this.nav = nav;  }
  /**
   * Gives "true" when no times were detected, so events are shown as all-day.
   */
  public String getAllDay() {   return String.valueOf(!isHasTimes()); } 
  public void setAllDay(String allDay) {    this.allDay = allDay;  }
  
  public String getEditable() { 
    // Only allowUpdate equal to 1 yields "true"; the value stored by setEditable is not read here.
    boolean isEditable = allowUpdate==1 ? true : false;
    return Boolean.toString(isEditable);
  }
  public void setEditable(String editable) { this.editable = editable;  }
    
  public String getEventStartEditable() {  return eventStartEditable;  }
  public void setEventStartEditable(String eventStartEditable) {   this.eventStartEditable = eventStartEditable;  }
  public String getEventDurationEditable() {  return eventDurationEditable;  }
  public void setEventDurationEditable(String eventDurationEditable) {  this.eventDurationEditable = eventDurationEditable;  }
  
  /**
   * The returned strings are embedded as JavaScript: "false", "true", or an object literal that
   * turns selection off only in the month view.
   */
  public String getSelectable() { 
    if (addMode == 0) return "false";
    // Without an end date field, selection is allowed only when an end time
    // field exists, and then not in the month view.
    if (this.getEndDateField() == null) {
      if ( this.getEndTime() == null ) {
        return "false"; //timestamp version has no endTime specification.
      } else return "{ month:false, '':true }";
    }
    else return "true";
  }  
    
  public void setSelectable(String selectable) {    this.selectable = selectable;  }
  
  public int getDrag() {    return drag;  }
  public void setDrag(int drag) {   this.drag = drag; }

  public int getResize() {   return resize; }
  public void setResize(int resize) {    this.resize = resize;  }
  /**
   * Post-increment hands out the current value and then advances it: starting from 0, calls return
   * 0, 1, 2 in turn.
   */
  public int getEventID() {    
    int currID = eventID;
    eventID++;
    return currID;
  }
  /**
   * Pre-increment advances first, so from 0 it returns 1; mixing it with getEventID skips or
   * repeats nothing but shifts the sequence.
   */
  public int getNextID() {  return ++eventID;   }
  /**
   * Reads eventID without changing it and zero-pads it to ten digits, so eventID 42 gives
   * "event-0000000042".
   */
  public String getEventTitle() {  return "event-" + String.format("%010d", eventID); }
  public void setEventID(int eventID) {  this.eventID = eventID; }
  /**
   * Replaces every occurrence, including letters inside quoted literal text. The order matters: F
   * becomes d only after d has already become D, otherwise the new d would turn into D. For
   * example "dd/MM/yyyy" becomes "DD/MM/YYYY".
   */
  public String javaDateToMomentJS(String jDate) {
    String jsDate = jDate;
    jsDate = jsDate.replace("y", "Y");
    jsDate = jsDate.replace("d", "D");
    jsDate = jsDate.replace("F", "d");
    return jsDate;
  }
  /**
   * from2 and upto2 are private, so unlike from and upto they are reachable only through these
   * accessors.
   */
  public int getFrom2() {    return from2;  }
  public void setFrom2(int from2) { this.from2 = from2; } 
  public int getUpto2() {   return upto2; }
  public void setUpto2(int upto2) {   this.upto2 = upto2; }
  public int getAllowView() {    return allowView;  }
  public void setAllowView(int allowView) {    this.allowView = allowView;  }
}
