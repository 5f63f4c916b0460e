/*
 * Turns a submitted form into one integer action code by probing a fixed list of button parameter
 * names and returning the code of the first name present. Multipart requests go to getAction2,
 * which reads the same names through FileUpload.getRequestParm1, while other requests use
 * HttpServletRequest.getParameter. In both paths every image-button name ending in ".x" is tried
 * before any plain name. The order of the checks, not the code values, decides which button wins
 * when several appear. A default supplied by the caller comes back when nothing matches.
 */
package com.dalvalix.common;

import jakarta.servlet.http.HttpServletRequest;

/**
 * Maps submitted button parameters to action codes: search 0, next 1, prev 2, cancel 3, add 4, upd
 * 5, dlt 6, top 7, end 8, refresh 9, dwnld 10, copy 11, view 12, accept 55.
 */
public class ActionButton {
	/**
	 * Returns as soon as one name is found, so the result depends only on the first hit. For
	 * example, a request carrying both btn_add.x and btn_next returns 4, because every .x name is
	 * tried before btn_next.
	 */
	public static int getAction(HttpServletRequest req,int defVale) {
		// Multipart bodies are read through FileUpload instead of getParameter.
		boolean isMultipart = FileUpload.isMultipart(req);
		if(isMultipart) {
			return getAction2( req, defVale);
		}
		// Only presence is tested and the parameter's value is never read, so a button sent with
		// an empty value still selects its code.
		String btn_name=null;
		// image buttons submit their click position as "<name>.x"
		btn_name= req.getParameter("btn_search.x");
		if(btn_name != null){
			return 0;
		}
		btn_name= req.getParameter("btn_next.x");
		if(btn_name != null){
			return 1;
		}
		btn_name= req.getParameter("btn_prev.x");
		if(btn_name != null){
			return 2;
		}
		// Top, end, refresh, download, copy and view are probed ahead of cancel, add, update and
		// delete, so the probe order differs from the numeric order of the codes.
		btn_name= req.getParameter("btn_top.x");
		if(btn_name != null){
			return 7;
		}
		btn_name= req.getParameter("btn_end.x");
		if(btn_name != null){
			return 8;
		}
		btn_name= req.getParameter("btn_refresh.x");
		if(btn_name != null){
			return 9;
		}
		btn_name= req.getParameter("btn_dwnld.x");
		if(btn_name != null){
			return 10;
		}
		btn_name= req.getParameter("btn_copy.x");
		if(btn_name != null){
			return 11;
		}
		btn_name= req.getParameter("btn_view.x");
		if(btn_name != null){
			return 12;
		}
		btn_name= req.getParameter("btn_cancel.x");
		if(btn_name != null){
			return 3;
		}   
		btn_name= req.getParameter("btn_add.x");
		if(btn_name != null){
			return 4;
		}
		btn_name= req.getParameter("btn_upd.x");
		if(btn_name != null){
			return 5;
		}
		btn_name= req.getParameter("btn_dlt.x");
		if(btn_name != null){
			return 6;
		}
		btn_name= req.getParameter("btn_accept.x");
		if(btn_name != null){
			return 55;
		}

		// Plain names are reached only after every .x name is absent, and each one maps to the
		// same code as its .x twin.
		btn_name= req.getParameter("btn_search");
		if(btn_name != null){
			return 0;
		}
		btn_name= req.getParameter("btn_next");
		if(btn_name != null){
			return 1;
		}
		btn_name= req.getParameter("btn_prev");
		if(btn_name != null){
			return 2;
		}
		btn_name= req.getParameter("btn_top");
		if(btn_name != null){
			return 7;
		}
		btn_name= req.getParameter("btn_end");
		if(btn_name != null){
			return 8;
		}
		btn_name= req.getParameter("btn_refresh");
		if(btn_name != null){
			return 9;
		}
		// A bare "refresh" parameter also counts as a refresh.
		btn_name= req.getParameter("refresh");
		if(btn_name != null){
			return 9;
		}
		btn_name= req.getParameter("btn_dwnld");
		if(btn_name != null){
			return 10;
		}
		btn_name= req.getParameter("btn_copy");
		if(btn_name != null){
			return 11;
		}
		btn_name= req.getParameter("btn_view");
		if(btn_name != null){
			return 12;
		}
		btn_name= req.getParameter("btn_cancel");
		if(btn_name != null){
			return 3;
		}   
		btn_name= req.getParameter("btn_add");
		if(btn_name != null){
			return 4;
		}
		btn_name= req.getParameter("btn_upd");
		if(btn_name != null){
			return 5;
		}
		btn_name= req.getParameter("btn_dlt");
		if(btn_name != null){
			return 6;
		}
		btn_name= req.getParameter("btn_accept");
		if(btn_name != null){
			return 55;
		}
		// defVale is returned when no known button name is present.
		return defVale;
	}	
	/**
	 * Uses the same names, order and codes as getAction, read from a multipart body. Both lists
	 * must be kept in step.
	 */
	public static int getAction2(HttpServletRequest req,int defVale) {
		// Mirrors getAction's probe sequence one for one, testing the result of getRequestParm1
		// for null where getAction tests getParameter.
		String btn_name=null;
		btn_name= FileUpload.getRequestParm1(req, "btn_search.x");
		if(btn_name != null){
			return 0;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_next.x");
		if(btn_name != null){
			return 1;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_prev.x");
		if(btn_name != null){
			return 2;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_top.x");
		if(btn_name != null){
			return 7;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_end.x");
		if(btn_name != null){
			return 8;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_refresh.x");
		if(btn_name != null){
			return 9;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_dwnld.x");
		if(btn_name != null){
			return 10;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_copy.x");
		if(btn_name != null){
			return 11;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_view.x");
		if(btn_name != null){
			return 12;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_cancel.x");
		if(btn_name != null){
			return 3;
		}   
		btn_name= FileUpload.getRequestParm1(req, "btn_add.x");
		if(btn_name != null){
			return 4;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_upd.x");
		if(btn_name != null){
			return 5;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_dlt.x");
		if(btn_name != null){
			return 6;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_accept.x");
		if(btn_name != null){
			return 55;
		}
		// As in getAction, this plain-name block starts only once all fourteen .x names have
		// missed.
		btn_name= FileUpload.getRequestParm1(req, "btn_search");
		if(btn_name != null){
			return 0;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_next");
		if(btn_name != null){
			return 1;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_prev");
		if(btn_name != null){
			return 2;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_top");
		if(btn_name != null){
			return 7;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_end");
		if(btn_name != null){
			return 8;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_refresh");
		if(btn_name != null){
			return 9;
		}
		// Like btn_refresh just above, a bare refresh name yields 9, and it is checked before
		// btn_dwnld.
		btn_name= FileUpload.getRequestParm1(req, "refresh");
		if(btn_name != null){
			return 9;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_dwnld");
		if(btn_name != null){
			return 10;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_copy");
		if(btn_name != null){
			return 11;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_view");
		if(btn_name != null){
			return 12;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_cancel");
		if(btn_name != null){
			return 3;
		}   
		btn_name= FileUpload.getRequestParm1(req, "btn_add");
		if(btn_name != null){
			return 4;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_upd");
		if(btn_name != null){
			return 5;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_dlt");
		if(btn_name != null){
			return 6;
		}
		btn_name= FileUpload.getRequestParm1(req, "btn_accept");
		if(btn_name != null){
			return 55;
		}
		// Reached only when every probe returns null. A caller that needs to tell "no button" from
		// a real button should pass a value outside the codes listed on the class.
		return defVale;
	}	
}
