/*
 * Subclass of MRCCPYAPP whose checkpound override only calls the parent version.
 */
package GARTANIA.oth;

public class MRCCPYAPPMySQL extends MRCCPYAPP {
	@Override
	String checkpound(String str){
		return super.checkpound(str);
	}
}
