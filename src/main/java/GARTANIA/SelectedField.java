/*
 * Mutable holder for one field's attributes and selection state, with public members that callers
 * read and set directly.
 */
package GARTANIA;

public class SelectedField {
	public String message;
	public boolean isSelected;
	public String PROFL;
	public String FIELD;
	public String FLDDS;
	public int FLDLN;
	public String FLDDC;
	public String PACKD;		
	public String RECRD;
	public String FILNM;
	public String checkBox;
	public int toFileNum;		
	
	@Override
	public String toString() {
		// Only three members are printed, each on its own line indented by two spaces.
		String s= "  FIELD="+FIELD+"\n" +
				  "  FLDDS="+FLDDS+"\n" +
				  "  check="+checkBox;
		return s;
	}
}
