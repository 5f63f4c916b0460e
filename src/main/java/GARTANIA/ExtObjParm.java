package GARTANIA;

/**
 * One object parameter. The OOP* fields come from the constructor. The OBJ* fields and
 * fieldOptions are not set here.
 */
public class ExtObjParm
{
	public String message;
	public boolean hasError;
	public boolean err;
	
	public int    OOPPSQ;
	public String OOPMAP;
	public String OOPDFT;
	
	public String OBJPDS;
	public int    OBJLEN;
	public String OBJDEC;
	public String OBJREQ;
	public String OBJDFT;
	
	String fieldOptions = "";
	
	public ExtObjParm()
	{
		
	}
	
	public ExtObjParm(int ooppsq, String oopmap, String oopdft)
	{
		OOPPSQ = ooppsq;
		OOPMAP = oopmap;
		OOPDFT = oopdft;
	}
	
	public String toString()
	{
		String s = "  OOPPSQ=" + OOPPSQ + 
				"\n  OOPMAP=" + OOPMAP;
		return s;
	}
}
