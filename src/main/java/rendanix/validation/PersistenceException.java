/*
 * Checked exception that can carry a list of AS400Message objects from the IBM Toolbox for Java
 * along with its text; toString adds each message's ID and text on its own line.
 */
package rendanix.validation;

import com.ibm.as400.access.AS400Message;

public class PersistenceException
  extends Exception
{
  static final String COPYRIGHT = "Copyright \u00a9 2001, International Business Machines Corporation and others. All Rights Reserved.";
  AS400Message[] messageList_ = null;

  public PersistenceException() {}

  public PersistenceException(AS400Message[] messageList)
  {
    this(messageList, "");
  }

  public PersistenceException(AS400Message[] messageList, String s)
  {
    this(s);
    setMessageList(messageList);
  }

  public PersistenceException(String s)
  {
    super(s);
  }

  public PersistenceException(Throwable t)
  {
    // Only the throwable's toString text is kept; it is not attached as the cause.
    this(t.toString());
  }

  public AS400Message[] getMessageList()
  {
    return messageList_;
  }

  private void setMessageList(AS400Message[] messageList)
  {
    messageList_ = messageList;
  }

  @Override
  public String toString()
  {
    // Each message goes on a new line indented by two tabs, as ID, two spaces, then text.
    StringBuffer sb = new StringBuffer(super.toString());
    AS400Message[] list = getMessageList();
    if (list != null)
    {
      for (int i = 0; i < list.length; i++) {
        sb.append('\n').append("\t\t").append(list[i].getID()).append("  ").append(list[i].getText());
      }
    }
    return sb.toString();
  }
}
