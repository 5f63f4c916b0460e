/*
 * Contract for writing an error response. CustomError calls it on the bean named "CustomError".
 */
package com.jaldelor.error;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public interface CustomErrorInterface {
	public void getError(HttpServletResponse res, Exception e) throws ServletException, IOException;
}
