/*
 * Holds one page's add, update and delete mode codes and renders them as form inputs. A mode
 * letter goes through getUpdateAction to an action number. setAction_Modes turns that number into
 * the mode strings in the public fields, and getRadionButtons writes those fields out as HTML, so
 * the fields must be set before rendering.
 */
package com.dalvalix.common;

import com.dalvalix.servlet.MrcPage;

public class ActionMode {
		public  String action_mode;
		public  String default_mode;
		public  String act_mode_a;
		public  String act_mode_u;
		public  String act_mode_d;
		public  int action;
		MrcPage myPage;	
		public  ActionMode(MrcPage myPage){
			this.myPage = myPage;
			this.default_mode = myPage.app._appConfig.default_mode;
		}
		public void setDefaultAction_Modes(String d_m){
			this.setAction_Modes(getUpdateAction(d_m),"VK");
		}
		/**
		 * A '_' as second character marks a mode that is not current, and the current mode is its
		 * letter plus tran, so act 5 with tran "VK" gives action_mode "UVK" and act_mode_a "A_U".
		 * An act outside 4 to 8 leaves every field unchanged.
		 */
		public void setAction_Modes(int act,String tran){
			if(myPage.one_step){
				tran="UR";
			}
			
			switch(act){
			case 4:
			case 8:	
				act_mode_a ="AUR";
				action_mode ="AUR";
				act_mode_u ="U_A";
				act_mode_d ="D_A";
				
				break;
			case 5:
				act_mode_a ="A_U";
				action_mode = act_mode_u ="U"+tran;
				act_mode_d ="D_U";
				break;
			case 6:
				act_mode_a ="A_D";
				act_mode_u ="U_D";
				action_mode = act_mode_d ="D"+tran;
				
				break;
			case 7:
				act_mode_a ="A_D";
				act_mode_u ="U_D";
				action_mode = act_mode_d ="V"+tran;
				break;
			}
		}
		/**
		 * Maps the first letter of s, in either case, to 4 (a), 5 (u), 6 (d), 7 (v) or 8 (c) and
		 * stores it in action, and s must not be empty. For a three-character s whose second
		 * character is V, v or _, the modes are set here and 0 is returned. So "UVK" sets
		 * action_mode "UVK", and setDefaultAction_Modes then passes 0, which changes nothing.
		 */
		public int getUpdateAction(String s){
			char c; 
			int act=0;
			c = s.charAt(0);
			switch(c){
			case 'a':
			case 'A':	
				act = 4;
				action=4;
				break;	
			case 'u':
			case 'U':	
				act = 5;
				action=5;
				break;
			case 'd':
			case 'D':	
				act = 6;
				action=6;
				break;
			case 'v':
			case 'V':	
				act = 7;
				action=7;
				break;
			case 'c':
			case 'C':	
				act = 8;
				action=8;
				break;
			}
			if(s.length()== 3 && action != 7){	
				c = s.charAt(1);
				
				if(c == 'V' ||c == 'v' ||c == '_' ){
					setAction_Modes(act,"VK");
					act=0;
				}
			}
			return act;
		}
		/**
		 * Writes only the modes whose allow flag is below 2. In the hidden form the current mode
		 * is named action_mode and the others action_mode1. In the radio form the current mode is
		 * checked and the others submit on click.
		 */
		public String getRadionButtons(){
    		String addLabel="Add";
    		String updLabel="Update";
            String dltLabel="Delete";
            String locale = myPage.getLocale();
            if(myPage.localeMsg != null && locale != null && locale.length()==2){
    			addLabel= myPage.localeMsg.appConst(addLabel,addLabel, locale);
    			updLabel= myPage.localeMsg.appConst(updLabel,updLabel, locale);
    			dltLabel= myPage.localeMsg.appConst(dltLabel,dltLabel, locale);
            }
            
            String s="";
            String s3="";
            String s0="<INPUT TYPE=\"radio\" NAME=\"action_mode\"  VALUE=\""; 
            String s1="checked";
            String s2="onClick=\"javascript:submit();\"";
            if(myPage.app._appConfig.radio_hidden && myPage.debug < 2){
                s0="<INPUT TYPE=\"hidden\" NAME=\"action_mode";
                s1=s0+"\" ";
                s2=s0+"1\" ";
                if(myPage.app._appConfig.allow_add < 2){ //add
                	s3=(act_mode_a.charAt(1)=='_')?s2:s1;
                    s += "\r\n"+ s3+"VALUE=\""+act_mode_a+"\" > ";
                }
                if(myPage.app._appConfig.allow_update < 2){ //update
                	s3=(act_mode_u.charAt(1)=='_')?s2:s1;
                    s += "\r\n"+ s3+"VALUE=\""+act_mode_u+"\" >";
                }
                if(myPage.app._appConfig.allow_delete    < 2){ //delete
                	s3=(act_mode_d.charAt(1)=='_')?s2:s1; 
                	s += "\r\n"+ s3+"VALUE=\""+act_mode_d+"\" > ";
                }
            }else {
                if(myPage.app._appConfig.allow_add < 2){ //add
                	s3=(act_mode_a.charAt(1)=='_')?s2:s1;
                    s += "\r\n"+ s0+act_mode_a+"\" "+ s3 + " > " + addLabel ;
                }
                if(myPage.app._appConfig.allow_update < 2){ //update
                	s3=(act_mode_u.charAt(1)=='_')?s2:s1;
                    s += "\r\n"+ s0+act_mode_u +"\" "+ s3 +" > " + updLabel ;
                }
                if(myPage.app._appConfig.allow_delete < 2){ //delete
                	s3=(act_mode_d.charAt(1)=='_')?s2:s1;
                	s += "\r\n"+ s0+act_mode_d +"\" "+  s3 +" > " + dltLabel ;
                }    
            }
            return s;
		}
}
