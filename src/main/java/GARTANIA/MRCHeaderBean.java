package GARTANIA;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
*  Bean of the html header file
*/
public class MRCHeaderBean{

    private String headerFile;
 
    /**
    * get html header file
    * @return String header file
    */
    public String getHeader(){
         StringBuffer header  = new StringBuffer();
         InputStream stream = null;
         BufferedReader reader = null;
         try{
              // Class.getResourceAsStream resolves a name without a leading '/' against this
              // class's package.
              stream = getClass().getResourceAsStream(headerFile);
              reader = new BufferedReader(new InputStreamReader(stream));
              // Lines are joined with no separators. A missing resource gives a null stream, and
              // the resulting exception is caught, so the result is "".
              while(reader.ready())
                    header.append(reader.readLine()); 
         }
         catch(Exception ex)
         {
              System.err.println("Error in getHeader: " +ex);
         }
         finally{
                // Closing the reader also closes the stream. The separate close covers the case
                // where the reader was never built.
                if(reader != null){
                    try { reader.close(); }catch(Exception ex){}
                }
                if(stream != null){
                   try { stream.close(); }catch(Exception ex){}
                }
         }
     
         return header.toString();
     }
 
    /**
    * set html header file
    * @param file name
    */
    public void setHeaderFile(String file){
          headerFile = file;
    }
 
    /**
    * get html header file
    * @return header file name
    */
    public String getHeaderFile(){
           return headerFile ;
    }
}
