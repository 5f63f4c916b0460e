/*
 * Pairs one dashboard option's filter criteria with the HTML option tags of its field dropdown,
 * which DBDOPTION fills in.
 */
package app.events.retrieval;

import com.jaldelor.dashboard.FilterCriteria;

public class FilterApp {

	private String fieldOptions;
	private FilterCriteria fc;

	public String getFieldOptions() {
		return fieldOptions;
	}

	public void setFieldOptions(String fieldOptions) {
		this.fieldOptions = fieldOptions;
	}

	public FilterCriteria getFc() {
		return fc;
	}

	public void setFc(FilterCriteria fc) {
		this.fc = fc;
	}
	
}
