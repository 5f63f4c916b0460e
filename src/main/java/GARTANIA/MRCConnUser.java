package GARTANIA;

/** User, Password and Url for connecting to an iSeries host.
 */

public class MRCConnUser {

   private String user,pswd,url;

   public MRCConnUser(String user,String pswd, String url)
   {
       setUser(user);
       setPswd(pswd);
       setUrl(url);

   }
   /**
    * Url stays null with this constructor, so getUrl returns null until setUrl is called.
    */
   public MRCConnUser(String user,String pswd)
   {
       setUser(user);
       setPswd(pswd);
       url = null;

   }
   
   /** Get Pswd 
   @return    returns Pswd
   */
	public String getPswd(){
		return this.pswd ;
	}
   /** Get Url 
   @return    returns Url
   */
	public String getUrl(){
		return this.url ;
	}
   /** Get User 
   @return    returns User
   */
	public String getUser(){
		return this.user ;
	}

   /** Set Pswd 
   @param pswd
   */
	public void setPswd(String pswd){
		this.pswd = pswd ;
	}
   /**Set Url 
   @param url
   */
		public void setUrl(String url){
		this.url = url ;
	}
   /**Set User 
   @param user
   */
	public void setUser(String user){
		this.user = user ;
	}
}
