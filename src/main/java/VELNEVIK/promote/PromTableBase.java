package VELNEVIK.promote;

public class PromTableBase {
    
    
    /**
     * dbtype 0 or 1 gives "/", 3 gives ".dbo.", and any other value gives ".".
     */
    public static String dotSlash(int dbtype){
        String dotslash = ".";
        if(dbtype == 1 || dbtype == 0){
            dotslash = "/";
        }
        if(dbtype == 3){
            dotslash = ".dbo.";
        }
        return dotslash;
    }
    
    public static String checkNull(String val){
        if(val == null)
            return "";
        else
            return val.trim();
    }
}
