/*
 * Mutable holder for one file selection with package-private fields and no accessors; toString
 * prints some fields as tab-indented name=value lines.
 */
package GARTANIA;

class SelectedFile {

    String message;
    boolean isSelected;
    String PROFL;
    int RETRN;
    String FILDS;
    String FILNM;
    String LIBRA;
    String FILMBR;
    String RECRD;
    String QTYPE;
    int Filen;

    @Override
    public String toString() {
        // Each value is closed by an asterisk and newline; message, isSelected, PROFL and Filen
        // are not printed.
        String s = " RETRN=" + RETRN + "*\n\tFILDS=" + FILDS + "*\n\tFILNM=" + FILNM + 
                   "*\n\tLIBRA=" + LIBRA + "*\n\tFILMBR=" + FILMBR + "*\n\tRECRD=" + RECRD +
                   "*\n\tQTYPE=" + QTYPE + "*\n";
        return s;
    }

}
