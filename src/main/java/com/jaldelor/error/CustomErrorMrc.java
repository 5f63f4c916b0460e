/*
 * Implements getError with an empty body, so the response is left unchanged when this class is the
 * registered bean.
 */
package com.jaldelor.error;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class CustomErrorMrc implements CustomErrorInterface {

	@Override
	public void getError(HttpServletResponse res, Exception e) throws ServletException, IOException {
		
	}

}
