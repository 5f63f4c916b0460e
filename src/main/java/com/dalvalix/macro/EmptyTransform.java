/*
 * FreeMarker hands getWriter the output writer each time the transform is used; args are ignored.
 * The returned writer only buffers, and the buffered body reaches out only when FreeMarker closes
 * the writer at the end of the tag.
 */
package com.dalvalix.macro;

import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Transform "toblank": buffers its body and, on close, writes it as it is, or a non-breaking
 * space when the body is empty or only white space, so that an empty table cell still shows.
 * Example: <@toblank>${row.NAME}</@toblank>
 */
public class EmptyTransform implements TemplateTransformModel
{
  @SuppressWarnings("rawtypes")
  public Writer getWriter(Writer out, Map args)
  {
    return new EmptyWriter(out);
  }

  private class EmptyWriter extends Writer
  {
    private Writer out;
    private StringBuffer sb = new StringBuffer();

    EmptyWriter(Writer out)
    {
      this.out = out;
    }

    public void write(char cbuf[], int off, int len) throws IOException
    {
      sb.append(cbuf, off, len);
    }

    /**
     * Passes flush on to out without writing the buffer.
     */
    public void flush() throws IOException
    {
      out.flush();
    }

    public void close() throws IOException
    {
      // out itself is not closed; e.g. a body of two spaces is written as &nbsp;.
      String body = sb.toString();
      out.write(body.trim().length() == 0 ? "&nbsp;" : body);
    }
  }
}
