package mrc.calcparser;

import com.sun.tools.javac.Main;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.Serializable;

/** 
 * Compile java source file to class file.
 * Dump compiler message.
 */
public class MrcCompiler implements Serializable{
	//declare default serial number for serializable class. 
	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class loads.
	 */
	private static final String CR=System.getProperty("line.separator");
	private static final String FILE_SEP=	System.getProperty("file.separator");
	private static final String JAVA_HOME=	System.getProperty("java.home");
	private static final String OS_NAME=	System.getProperty("os.name");
	private String errorMessage;	
	private String sourceFile;

	/**
	 * to compile source file
	 */
	public MrcCompiler(String sourceFile){
		this.sourceFile=sourceFile;
	}
	String getJavaCompilerName(){
		// On Windows the bare name relies on PATH. Every other OS keeps the full path under
		// java.home.
		String javaCompilerPgm=JAVA_HOME + FILE_SEP + "bin" + FILE_SEP +"javac";
		if(OS_NAME.equalsIgnoreCase("Linux") || OS_NAME.equalsIgnoreCase("OS/400") 
				|| OS_NAME.equalsIgnoreCase("SunOs")) {
		//keep full compiler path
		}else if(OS_NAME.indexOf("Windows") >=0 ){
		 	javaCompilerPgm="javac";
		}
		return javaCompilerPgm;
	}
	/**
	 * Compile source file to class file.
	 * @return errorMessage message.
	 */
	public String compile(){
		return compile(sourceFile);
	}
	
	public String compile(String fileName){
		sourceFile=fileName;
		// Runtime.exec(String) splits the command on whitespace, so a file name containing spaces
		// becomes several arguments.
		String cmd=getJavaCompilerName()+" "+fileName;
		System.err.println("cmd="+cmd);
		
		try{
			Process p =Runtime.getRuntime().exec(cmd);
		    // Only stderr is read, where javac writes its diagnostics. The result is null when
		    // nothing is written and also when an IOException occurs.
		    InputStream pin = p.getErrorStream();
		    InputStreamReader cin = new  InputStreamReader(pin);
		    BufferedReader in =  new BufferedReader(cin);
			String line = null;
			errorMessage=null;			
		    if ((line = in.readLine()) != null) {
		    	errorMessage=line+CR;
		     while ((line = in.readLine()) != null) {
		    	errorMessage+=line+CR; 
		     }
		    }
		    in.close();			
		}catch(java.io.IOException e){
			//error no message to throw
		}
		return errorMessage;
	}

	
	String doCompile(){
		return doCompile(sourceFile);
	}
	
	String doCompile(String fileName){
		System.out.println("Compile "+fileName+" to edit calc.");
		String javaVersion=System.getProperty("java.version");
		// The in-process compiler is used unless java.version contains 1.1, 1.2 or 1.3 as a
		// substring.
		if(javaVersion.indexOf("1.2")<0 && javaVersion.indexOf("1.3")<0 && javaVersion.indexOf("1.1")<0){
			sourceFile=fileName;
			errorMessage=null;
			try{
				// Probes for the tools class. When it is absent, as under a bare runtime, this
				// falls back to launching javac.
				Class.forName("com.sun.tools.javac.Main");
			}catch(ClassNotFoundException e0){
				System.out.println("tools not found, use Runtime.exec()");
				return compile(fileName);
			}
			System.out.println("Found com.sun.tools.javac.Main, now compile "+sourceFile);
			PrintStream ps=System.err;
			try	{
				System.out.println("");				
				ByteArrayOutputStream pos= new ByteArrayOutputStream(); 
				// javac's messages are captured by redirecting System.err into a memory buffer,
				// which is read once the compiler returns.
				System.setErr(new PrintStream(pos));//use this to capture error
				int compileReturnCode=Main.compile(new String[]{fileName});
				System.err.flush();
				ByteArrayInputStream pis= new ByteArrayInputStream(pos.toByteArray());
				BufferedReader in =  new BufferedReader(new InputStreamReader(pis));
				// Messages are kept only on a non-zero return code, so warnings from a successful
				// compile are dropped.
				if(compileReturnCode!=0){
					String line = null;					
				    if ((line = in.readLine()) != null) {
				    	errorMessage=line+CR;
				     while ((line = in.readLine()) != null) {
				    	errorMessage+=line+CR; 
				     }
				    }
				}
				in.close();
				pis.close();
			}catch(IOException e){
				System.out.println("catched err:"+e);
			}finally{
				// Restores the original stream even after an IOException. System.err is
				// process-wide, so other threads' error output also goes into the buffer while
				// compiling.
				System.setErr(ps);
			}
			return errorMessage;
		}else{
			System.out.println("jdk = "+javaVersion+", compile calc using exec()");
			return compile(fileName);
		}
	}
	
	/**
	 * delete class file and source file
	 */
	public void deleteFiles(){
		deleteFiles(sourceFile);
	}
	
	public void deleteFiles(String fileName){
		if(fileName!=null && fileName.length()>0){
			// Needs ".java" after position 0. "tmp/Calc1.java" also removes "tmp/Calc1.class".
			// Failed deletes are ignored.
			int pos=fileName.indexOf(".java");
			if(pos >0){
				File f=new File(fileName);
				if(f.exists()) f.delete();
				
				f=new File(fileName.substring(0,pos)+".class");
				if(f.exists()) f.delete();
			}
		}
		
	}
	/**
	 * test 
	 * @param args param
	 */
	public static void main(String[] args) {
		String codeFile="abc.java";
		MrcCompiler jc=new MrcCompiler(codeFile);
		String err=jc.doCompile();
    	System.out.println("out="+err);
	}
}
