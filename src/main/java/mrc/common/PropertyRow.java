/*
 * A plain bean for one properties-file entry, its key and value, with seq giving its position in
 * the list being edited.
 */
package mrc.common;

/**
 * One key and value of a properties file, with its position in the list shown for editing.
 */
public class PropertyRow {

	private int seq;
	private String key;
	private String value;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
