package com.dalvalix.common;

import com.jaldelor.http.LocaleMsg;
import com.jaldelor.util.RuntimeParameters;
import com.jaldelor.util.UserDefinedView;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.sql.AppField;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Carries the request, response and session together with paging, sorting, maintenance-mode and
 * preview state. Every field is public, so any holder can change it directly.
 */
abstract public class Parameters 
{
	public boolean authorized=true;
	
	public int		  app_type;
	
	public HttpServletRequest request;
	public HttpServletResponse response;
	public HttpSession session;
	public String userName;            // current user
	public String sessionID;		//the session id
	public String remoteIP;
	public String appName;
	public String page_prefix; // when saved as screen shot, the html file name will be page_prefix_M00001.html

	/**
	 * Stays at 10 rows per screen until something overwrites it.
	 */
	public int max_rows=10;            //max number of rows per screen.
	public int total_rows;       // total # of rows in database
	public int total_pages;      // total # of pages in database
	public int pageRows;    // actual # of rows per screen
	public int pageNum;              // current page and page number
	public int useragent;   //can be : pc browser(13), android phone(1), android pc(2), safari pc(3), iphone(4), ipad(5), ie(6, ff(7), chrome(8), safari(9)
	public String pageName;
	public String pageName1;
	public Map<String,Object>   pageDataTree;        // application page data
	
	public int work_with;  //  known as app_type also

	public boolean btn_top;
	public boolean btn_prev;
	public boolean btn_next;
	public boolean btn_end;
	public int advancedSort;
	public int advancedSearch;
	public int advancedOptions;

	public MrcMsg errMsg;
	public String message;

	/**
	 * Sort column and type start as empty strings rather than null, so they can be compared or
	 * concatenated before any sort is chosen.
	 */
	public String sort_column="";               // sort by field 
	public String sort_type="";                 // sort by ASC(A) or DESC(D)
	public int  isSLink;

	public int slnk;                    // current selected column number. slnk=-1 means no column has been selected
	
	public int debug;
	public String debugInfo="";
	public boolean resort;
	
	public boolean keepsort;
	public int caseSensitive;
	
	public String lastQueryStmt;
	
	public boolean noNext;           //is first line displayed
	public boolean noPrev;           //is last line displayed
	
	public int init;   //load init data

	public int preview;
	
	public int requestType; // A = fetch next record set  Q = query  S = sort
	
	public String securityUser;
	
	public AppField ajaxField;
	public boolean ajaxStopped;
	public String[] extSql; 
	/**
	 * Each array element is its own list, one per entry of extSql.
	 */
	public List[]  extSqlVars;  //declared as Vector as list.  This replaces buffp.fs.extSqlVar in reports;
	
	public MrcWebApp app;

	public FileUpload fileUploader;
	
	public String action_mode;
	public String default_mode;
	public String action_tran;
    public int action; //0->inquiry 1->update 2->delete 3->add
    public int userAction;
    public int isReadE;
    public int recpos;
    public boolean gotoQuery;
    
    public boolean inputOK;
 
    public List   recordList;
    public List   filterRecord;
    public List   filterRecord1;

    public List  records;
    public List  records1;
    
    public List  myAppFields;
    /**
     * Each array element is a separate list of fields.
     */
    public List[]  myAppFields1;  //declared as Vector as list.    

     
    public String add_redir;
    public String upd_redir;  
    public String dlt_redir;
    public String all_redir;  
    
    public boolean one_step;
    public String mode1;
    public int  act_rule1;
    public int  act_rule;
    public boolean reloaded;
    public boolean redirected;
    public boolean _queryto_update;
	public boolean _goto_add;

    public boolean switch_mode;
    
    public String[] sqlStatement;
    public Vector[] row_Vector;
                                   
    public ActionMode actionmode;  
    
    public int allow_add;
    public int allow_upd;
    public int allow_dlt;
    public int allow_copy;
    public int allow_view;
    
    public int byjava;
    
    
    public AppField dropFld;
    
    /**
     * The three advanced-search strings start empty, so their getters return null only if a setter
     * was passed null.
     */
    private String advSearchSeleled = ""; //field names in the first list in advanced search
    private String advSearchSeleled2 = ""; //field names selected in the second list in advanced search
    private String greyNames2 =""; //names of grey items
    
    

    private  String googleMapKey; 
	/**
	 * Reads the key from the application's config on every call. app and its _appConfig must be
	 * set first, otherwise this throws NullPointerException.
	 */
	public String getGoogleMapKey()
    { 
		return app._appConfig.googleMapKey;
    }
    
	public String getAdvSearchSeleled() {
		return advSearchSeleled;
	}
	public void setAdvSearchSeleled(String advSearchSeleled) {
		this.advSearchSeleled = advSearchSeleled;
	}
	public String getAdvSearchSeleled2() {
		return advSearchSeleled2;
	}
	public void setAdvSearchSeleled2(String advSearchSeleled2) {
		this.advSearchSeleled2 = advSearchSeleled2;
	}
	public String getGreyNames2() {
		return greyNames2;
	}
	public void setGreyNames2(String greyNames2) {
		this.greyNames2 = greyNames2;
	}
	
	/**
	 * Starts as an empty string, not null.
	 */
	private String locale = "";

	public String getLocale()
    { 
		return locale;
    }

	public void setLocale(String locale)
    { 
		this.locale = locale;
    }

	/**
	 * Stays 0 until set.
	 */
	private int displayPagination;

	public int getDisplayPagination()
    { 
		return displayPagination;
    }

	public void setDisplayPagination(int displayPagination)
    { 
		this.displayPagination = displayPagination;
    }
	
	/*
	 * when isSingle is not 0 it is the program piped from mobile preview
	 */
	public int isSingle;
	
	public ServletContext  context;
	
	public UserDefinedView     myView;
	
	public LocaleMsg localeMsg;
	
	public int getIsSingle()
    { 
		return isSingle;
    }

	public void setIsSingle(int isSingle)
    { 
		this.isSingle = isSingle;
    }
	
	/**
	 * Stays false unless the report is opened in interpretive preview.
	 */
	public boolean isInterpretivePreview=false;   //if current report is opened in interpretive preview mode


	public String previewLib;
	public String previewApp;
	
	public int ajaxForm;        //if prog is called from ajax dialog


	public int getAjaxForm()
    { 
		return ajaxForm;
    }

	public void setAjaxForm(int ajaxForm)
    { 
		this.ajaxForm = ajaxForm;
    }
	
	
	/**
	 * Stays 0 until set.
	 */
	public int templateVersion;                 // 2 = Bootstrap3 default.  affect both Web and Mobile
	public int getTemplateVersion(){ return templateVersion; }
	public void setTemplateVersion(int templateVersion){ this.templateVersion = templateVersion; }
	

	public RuntimeParameters  runtimeParameters;              //runtime parameters such as current locale
	
	
	public int hideHeaderFooter;
	
	public int getHideHeaderFooter() 
	{
		return hideHeaderFooter;
	}

	public void setHideHeaderFooter(int hideHeaderFooter) 
	{
		this.hideHeaderFooter = hideHeaderFooter;
	}
	
	
	public String where0;   // initial where condition set by redirect from main menu
}
