/*
 * Holds one template row (type, number, description and optional program name) together with its
 * image path and whether an image file was found. Templates sort with found images first, then by
 * ascending number.
 */
package GARTANIA.oth;

public class Template implements Comparable
  {
  private int appNum;
  private String appDesc;
  private String appType;
  private String img;
  private String imgAlt;
  private String intProgram;
  

  private boolean isImgFound;
    
  public Template(String aType,int aNum,String aDesc)
    {
    appNum  = aNum;
    appDesc = aDesc;
    appType  = aType;
    img      = "";
    isImgFound = false;
    // Alt text is the description with < > " ' removed and then trimmed, so `Order "Entry" <v2>`
    // gives `Order Entry v2`. A null description throws, and setAppDesc does not refresh this
    // value.
    imgAlt = appDesc.replaceAll("[<>\"']","").trim();
    
    }

  /**
   * With the three-argument constructor, intProgram stays null.
   */
  public Template(String aType,int aNum,String aDesc, String program)
  {
  this(aType, aNum, aDesc);
  this.intProgram = program;
  }
  /**
   * The argument must be a Template, or the cast throws ClassCastException. For example, if this
   * one has an image and the other does not, the result is -1, so this one sorts first. Numbers 7
   * and 3 with equal image flags give 4.
   */
  @Override
  public int compareTo(Object o)
    {
    Template tpl=(Template)o;
    if (tpl.getIsImgFound()==getIsImgFound())
      {
      return getAppNum() - tpl.getAppNum();
      }
    return (tpl.getIsImgFound()) ? 1 : -1;
    }
  
  public String getAppDesc()
    {
    return appDesc;
    }

  public void setAppDesc(String aDesc)
    {
    appDesc = aDesc;
    }

  public String getImg()
    {
    return img;
    }

  public void setImg(String aImg)
    {
    img = aImg;
    }

  public int getAppNum()
    {
    return appNum;
    }

  public void setAppNum(int aNum)
    {
    appNum = aNum;
    }

  public String getAppType()
    {
    return appType;
    }

  public void setAppType(String aType)
    {
    appType = aType;
    }

  public boolean getIsImgFound()
    {
    return isImgFound;
    }

  public void setImgFound(boolean aIsImgFound)
    {
    isImgFound = aIsImgFound;
    }
  
  public String getImgAlt()
    {
    return imgAlt;
    }
  
  public void setImgAlt(String aImgAlt)
    {
    imgAlt = aImgAlt;
    }

  public String getIntProgram() {
    return intProgram;
  }
  public void setIntProgram(String intProgram) {
    this.intProgram = intProgram;
  }
}
