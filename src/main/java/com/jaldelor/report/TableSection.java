/*
 * Holds one report section: its detail rows, two subtotal row lists and a cached last detail row,
 * all exposed to Gson. checkTop10 builds a truncated copy of a list of sections, keeping detail
 * rows and displayed subtotals until a row budget is spent, and uses subtotalSize and emptyTotals
 * to weigh and blank subtotals. The last-detail getters cache their result in lastDetail, so later
 * changes to the detail rows are not seen until setLastDetail or setLastDetailObj resets it.
 */
package com.jaldelor.report;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TableSection implements Cloneable, Serializable {
	
	/**
	 * Detail rows of the section; getDelailRows and getDetailRows return this same list.
	 */
	@Expose (serialize = true, deserialize = true) 
	private List<FieldRow> delailRows = new ArrayList<FieldRow>();
	@Expose (serialize = true, deserialize = true) 
	private List<FieldRow> subtotals = new ArrayList<FieldRow>();
	@Expose (serialize = true, deserialize = true) 
	private List<FieldRow> subtotalsc = new ArrayList<FieldRow>();

	@Expose (serialize = true, deserialize = true) 
	private Object lastDetail;
	@Expose (serialize = true, deserialize = true) 
	private Object previousRow;
	@Expose (serialize = true, deserialize = true) 
	private Object lastDetailBlank;
	@Expose (serialize = true, deserialize = true) 
	private int level;
	
	/**
	 * Returns the input list itself when topRecords is 0. Otherwise each detail row costs 1 and
	 * kept subtotals cost their summed dsp. Subtotals are kept only while the budget is not yet
	 * reached; past it they become blank placeholders when the section had detail. Example: budget
	 * 5, section A with 3 rows and subtotals of dsp 1 reaches 4; section B with 4 rows stops after
	 * 1 row and gets blank subtotals, and the two new sections are returned.
	 */
	public static List checkTop10(List report, int topRecords) {

		if (topRecords == 0)
			return report;

		List report2 = new ArrayList();

		TableSection newSection = new TableSection();

		List newDetails = new ArrayList();

		TableSection section;
		int counter = 0;
		int pageSize = topRecords;
		int n = report.size();
		int m;

		for (int i = 0; i < n; i++) {

			section = (TableSection) report.get(i);
			int subtotalSize = subtotalSize(section.getSubtotals());
			m = section.getDelailRows().size();
			for (int j = 0; j < m; j++) {
				newDetails.add(section.getDelailRows().get(j));
				counter++;
				// Breaks after the row that reaches the budget, so that row is kept.
				if (counter >= pageSize) {
					break;
				}
			}

			newSection.setDelailRows(newDetails);
			// The last detail comes from the source section, not from the truncated rows.
			newSection.setLastDetailObj(section
					.getLastDetail());

			// Stop when counter >= pageSize
			if (counter < pageSize && subtotalSize > 0) {
				newSection.setSubtotals(section.getSubtotals());
				newSection.setSubtotalsc(section.getSubtotalsc());
				counter += subtotalSize;
			} else { // if the # of records on this page is reached, the new page starts
				// blank, but the totals should be shown only if there was detail on this
				// page
				if (section.getDelailRows().size() > 0) {
					newSection.setSubtotals(emptyTotals(section.getSubtotals()));
					newSection.setSubtotalsc(section.getSubtotalsc());
				}
			}

			// Sections with neither detail rows nor displayed subtotals are dropped, and
			// newSection and newDetails are reused for the next section.
			if (section.getDelailRows().size() == 0 && subtotalSize == 0) { //Continue (don't add an empty section) if both detail and total are empty
				continue;
			}
			
			report2.add(newSection);
			newSection = new TableSection();
			newDetails = new ArrayList();
			if (counter >= pageSize) {
				return report2;
			}
		}

		return report2;
	}
	
	/**
	 * Sums getDsp over the rows, unlike totalSize, which counts every subtotal row.
	 */
	public static int subtotalSize(List subtotals) {
		int size = 0;
		int n = subtotals.size();
		FieldRow fld;
		for (int i = 0; i < n; i++) {
			fld = (FieldRow) subtotals.get(i);

			size += fld.getDsp(); //Only displayed totals count toward the size
		}
		return size;
	}
	
	public int totalSize() {
		return subtotals.size();
	}

	/**
	 * level is an int, so remove deletes by position; it must be a valid index of subtotalsc.
	 */
	public void replace(int level, Object field){
		getSubtotalsc().remove(level);
		getSubtotalsc().add(level, field);
	}
	
	//returns true if found at least one total that is displayed (dsp > 0)
	public boolean hasTotalForDsp(){
		boolean hasForDsp = false;
		FieldRow fld;
		int n = subtotals.size();
		for (int i = 0; i < n; i++) {
			fld = subtotals.get(i);
			if(fld.getDsp() > 0){
				hasForDsp = true;
				break;
			}
		}		
		
		return hasForDsp;
	}
	
	/**
	 * Creates one placeholder per input row, each with null row values and dsp 0, so the list
	 * length is kept while subtotalSize and hasTotalForDsp see nothing displayed.
	 */
	public static List<FieldRow> emptyTotals(List subtotals) {

		List<FieldRow> newTotal = new ArrayList<FieldRow>();

		int n = subtotals.size();
		for (int i = 0; i < n; i++) {

			newTotal.add(new FieldRow(){

				@Override
				public List rowValues() {
					return null;
				}
				
				@Override
				public int getDsp(){
					return 0;
				}
				
			});
		}

		return newTotal;
	}
	
	
	/**
	 * Shallow copy: the clone shares the same row lists and referenced objects.
	 */
	@Override
	public Object clone() {
		try {
			return (TableSection) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {

		String s = "Section detail rows: " + delailRows.size()
				+ ", sub total rows: " + subtotals.size();

		return s;
	}
	
	public List<FieldRow> getSubtotals() {
		return subtotals;
	}

	public void setSubtotals(List<FieldRow> subtotals) {
		this.subtotals = subtotals;
	}

	public List<FieldRow> getDelailRows() {
		return delailRows;
	}
	
	public List<FieldRow> getDetailRows() {
		return delailRows;
	}
	
	public void setDelailRows(List<FieldRow> delailRows) {
		this.delailRows = delailRows;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @param level the level to set
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @return the lastDetail
	 */
	public Object getLastDetail() {
		
		// Once lastDetail is set, including to the fallback, it is returned without looking at the
		// rows again.
		if (lastDetail != null) {
			return lastDetail;
		}
		if (delailRows.size() > 0) {
			lastDetail = delailRows.get(delailRows.size() - 1);
		} else {
			// An empty section falls back to UtilRpt.emptyField(); getLastDetailDx and
			// getLastDetail(Object) differ only in this fallback.
			lastDetail = UtilRpt.emptyField();
		}

		return lastDetail;
	
	}
	
	public Object getLastDetailDx() {
		
		if (lastDetail != null) {
			return lastDetail;
		}
		if (delailRows.size() > 0) {
			lastDetail = delailRows.get(delailRows.size() - 1);
		} else {
			lastDetail = new FieldRowEmpty();
		}

		return lastDetail;
	
	}

	public Object getLastDetail(Object field) {
		
		if (lastDetail != null) {
			return lastDetail;
		}
		if (delailRows.size() > 0) {
			lastDetail = delailRows.get(delailRows.size() - 1);
		} else {
			lastDetail = field;
		}

		return lastDetail;
	
	}

	/**
	 * @param detailList the list whose last element becomes the lastDetail
	 */
	public void setLastDetail(List detailList) {
		if (detailList.size() > 0) {
			lastDetail = detailList
					.get(detailList.size() - 1);
		} else {
			// An empty list sets lastDetailBlank, which may be null; when it is null the getters
			// recompute from the rows.
			lastDetail = lastDetailBlank;
		}
	}
	
	public void setLastDetailObj(Object obj) {
		lastDetail = obj;
	}
	
	/**
	 * @return the lastDetailBlank
	 */
	public Object getLastDetailBlank() {
		return lastDetailBlank;
	}

	/**
	 * @param lastDetailBlank the lastDetailBlank to set
	 */
	public void setLastDetailBlank(Object lastDetailBlank) {
		this.lastDetailBlank = lastDetailBlank;
	}

	/**
	 * @return the subtotalsc
	 */
	public List getSubtotalsc() {
		return subtotalsc;
	}

	/**
	 * @param subtotalsc the subtotalsc to set
	 */
	public void setSubtotalsc(List subtotalsc) {
		this.subtotalsc = subtotalsc;
	}

	/**
	 * @return the previousRow
	 */
	public Object getPreviousRow() {
		return previousRow;
	}

	/**
	 * @param previousRow the previousRow to set
	 */
	public void setPreviousRow(Object previousRow) {
		this.previousRow = previousRow;
	}
}
