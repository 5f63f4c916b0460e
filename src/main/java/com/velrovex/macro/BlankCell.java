/*
 * FreeMarker passes the arguments as strings under the TemplateMethodModel contract; exec reads
 * only the first one and ignores any others.
 */
package com.velrovex.macro;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * Template method "blankcell": returns its argument, or a non-breaking space when the argument is
 * missing, empty or only white space, so that an empty calendar cell still shows.
 * Example: ${blankcell(day.daylabel)}
 */
public class BlankCell implements TemplateMethodModel
{
  @SuppressWarnings("rawtypes")
  public Object exec(List args) throws TemplateModelException
  {
    String value = args.size() == 0 || args.get(0) == null ? "" : args.get(0).toString();
    // The trim is used only for the test, so a non-blank value keeps its own spaces, and " "
    // becomes &nbsp;.
    return value.trim().length() == 0 ? "&nbsp;" : value;
  }
}
