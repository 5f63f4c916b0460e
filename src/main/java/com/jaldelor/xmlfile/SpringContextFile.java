/*
 * Edits a Spring bean XML context file by plain string replacement rather than an XML parser.
 * addBean copies a model bean out of the dist file through getModelBean, rewrites its id, host,
 * username and password in setBean, and splices it in before the closing beans tag. setNewBean
 * instead builds a derby or advantage bean from an inline template. Both read and rewrite the
 * whole file and rely on it containing the literal "</beans>". mrcEncrypt and setNewBean both
 * decide on encryption by whether EncryptionDataSource's class name appears in the XML.
 */
package com.jaldelor.xmlfile;

import com.jaldelor.dbo.EncryptionDataSource;
import com.jaldelor.dbo.MrcSpringEncryptor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * SpringContextFile set DB connection info in Spring context file.
 */
public class SpringContextFile {
  private Logger    log    = LogManager.getLogger(SpringContextFile.class);
  /**
   * sep joins fileloc to the fixed file names, so fileloc is expected to be a directory given
   * without a trailing separator.
   */
  private String    sep   = File.separator;

  /**
   * addBean add DB connection in the Spring context file. If bean is already in file ,
   * do nothing.
   * @param fileloc String location of the file
   * @param newid String id of the new bean.
   * @param modelBeanId String Id of the model bean to copy
   * @param user String db username
   * @param pswd String db password
   * @param host String host of database
   */
  public void addBean(String fileloc, String newid, String modelBeanId, String user,
                      String pswd, String host) {

    String xml  = fileloc + sep + "mrc-spring-context.xml";
    File   sfile = new File(xml);

    try {
      String xmlstr = FileUtils.readFileToString(sfile);

      // The duplicate check matches the literal id="newid" anywhere in the file, so a matching id
      // attribute on any element counts as already present.
      String key    = "id=\"" + newid + "\"";

      if (xmlstr.indexOf(key) > 0) {
        log.info("bean " + newid + " already in file: " + xml);
        return;
      }

      String modelBean = getModelBean(fileloc, modelBeanId);
      modelBean =  setBean(modelBean, newid, modelBeanId, user, pswd, host);

      // The closing tag is appended back so that the replace below puts the new bean just before
      // the end; every occurrence of "</beans>" is replaced, so the file is expected to contain it
      // once.
      modelBean += "\n</beans>\n";

      xmlstr    = StringUtils.replace(xmlstr, "</beans>", modelBean);
      FileUtils.write(sfile, xmlstr);
    }
    catch (IOException e) {
      // On a read or write failure the stack trace is printed and control still falls through to
      // the "Added bean" log line.
      e.printStackTrace();
    }
    log.info("Added bean: " + newid);
  }

  /**
   * getModelBean get model bean from file mrc-spring-context-dist.xml
   * @param fileloc String location of file
   * @param beanId String model bean id
   * @return String xml of bean.
   */
  public String getModelBean(String fileloc, String beanId) {

    String xml  = fileloc + sep + "mrc-spring-context-dist.xml";
    File   sfile = new File(xml);
    // model stays "" when the dist file cannot be read.
    String model = "";
    try {
      String str = FileUtils.readFileToString(sfile);
      // (?s) lets .*? span lines; the lazy match ends at the first </bean> after a bean tag whose
      // attributes include id="beanId", so a nested bean element would end the match early.
      String pattern = "(?s)<bean [^>]*?id=\"" + beanId + "\".*?</bean>";

      String bean    = XmlUtil.matchedString(str, pattern, -1);
      model = bean;
    }
    catch (IOException e) {
     e.printStackTrace();
    }
    return model;
  }

  /**
   * getModelBean2 get model bean from file mrc-spring-context.xml
   * @param fileloc String location of file
   * @param beanId String model bean id
   * @return String xml of bean.
   */
  public String getModelBean2(String fileloc, String beanId)
  {
    // Same extraction as getModelBean, but from the live context file, so it sees beans already
    // added by addBean or setNewBean.
    String xml = fileloc + sep + "mrc-spring-context.xml";
    File sfile = new File(xml);
    String model = "";
    try
    {
      String str = FileUtils.readFileToString(sfile);
      String pattern = "(?s)<bean [^>]*?id=\"" + beanId + "\".*?</bean>";

      String bean = XmlUtil.matchedString(str, pattern, -1);
      model = bean;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    return model;
  }

  /**
   * checks if bean is one that supports encryption.
   * @param fileloc String
   * @param beanId String
   * @return boolean
   */
  public boolean mrcEncrypt(String fileloc, String beanId)
  {
    boolean yesno = false;

    String model     = getModelBean(fileloc, beanId);
    String mrcDSClass = EncryptionDataSource.class.getName();

    // Encryption support is inferred from the model bean's text containing EncryptionDataSource's
    // fully qualified name, for example as its class attribute; the bean text starts with "<bean
    // ", so a match is never at offset 0.
    if (model.indexOf(mrcDSClass) > 0) yesno = true;

    return yesno;
  }


  /**
   * setBean substitute attributes into model bean for fast copy
   * @param xmlstr String the model copied from the dist file.
   * @param newid String Id of new bean.
   * @param modelBeanId String Id of model bean to copy.
   * @param user String db username
   * @param pswd String db password
   * @param host String host of database
   * @return String bean with substitutions.
   */
  private String setBean(String xmlstr, String newid, String modelBeanId, String user,
                         String pswd, String host) {

    // The model bean is expected to carry a {HOST} placeholder; without one the host argument has
    // no effect.
    xmlstr = StringUtils.replace(xmlstr, "{HOST}", host);

    String newid2 = "id=\"" + newid + "\"";
    String oldid2 = "id=\"" + modelBeanId + "\"";



    // Only the exact id="modelBeanId" text is renamed, so the copied bean takes the new id and the
    // dist file's id does not end up duplicated in the live file.
    xmlstr = StringUtils.replace(xmlstr, oldid2, newid2);

    String    pattern = "(?s)<property [^>]*?name=\"username\".*?</property>";
    // The whole existing username property element, whatever its inner layout, is found and
    // swapped for a freshly built one; the password step below works the same way.
    String    prop    = XmlUtil.matchedString(xmlstr, pattern, -1);
    String    newProp = "<property name=\"username\"> <value>" + user +
      "</value> </property>";
    xmlstr = StringUtils.replace(xmlstr, prop, newProp);


    String    pattern2 = "(?s)<property [^>]*?name=\"password\".*?</property>";
    String    prop2    = XmlUtil.matchedString(xmlstr, pattern2, -1);
    String    newProp2 = "<property name=\"password\"> <value>" + pswd +
      "</value> </property>";
    // Unlike setNewBean, the password is inserted as passed, with no MrcSpringEncryptor step.
    xmlstr = StringUtils.replace(xmlstr, prop2, newProp2);

    return xmlstr;
  }

  /**
   * setNewBean set bean for connection info for ADS or derby
   * @param fileloc String
   * @param host String
   * @param beanId String
   * @param user String
   * @param pswd String
   * @param sid String
   */
  public void setNewBean(String fileloc, String host, String beanId,
                         String user, String pswd, String sid) {

    String modelBean = "";
    // The beanId prefix picks the template; any other prefix leaves modelBean empty, so only a
    // newline-wrapped closing tag is spliced in.
    if (beanId.startsWith("derby")) {
      modelBean = newBeanDerby(host, beanId, user, sid);
    }
    else if (beanId.startsWith("advantage")) {
      modelBean = newBeanADS(host, beanId, user, sid);

    }

    String xml   = fileloc + sep + "mrc-spring-context.xml";
    File   sfile = new File(xml);

    try {
      String xmlstr = FileUtils.readFileToString(sfile);
      // The default class is commons-dbcp BasicDataSource; when the file already uses
      // EncryptionDataSource, the new bean follows it and its password is encrypted before
      // insertion.
      String cls  = "org.apache.commons.dbcp.BasicDataSource";

      String mrcDSClass = EncryptionDataSource.class.getName();

      if (xmlstr.indexOf(mrcDSClass) > 0)
      {
        cls = mrcDSClass;
        pswd = MrcSpringEncryptor.encrypt(pswd);
      }

      // $CLASS and $PSWD are left in place by newBeanDerby and newBeanADS and filled here because
      // they depend on the current file contents. Unlike addBean, there is no existing-id check,
      // so each call appends another bean.
      modelBean = StringUtils.replace(modelBean, "$CLASS", cls);
      modelBean = StringUtils.replace(modelBean, "$PSWD", pswd);
      modelBean += "\n</beans>\n";

      xmlstr     = StringUtils.replace(xmlstr, "</beans>", modelBean);
      FileUtils.write(sfile, xmlstr);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * get XML for a new derby mrc-spring-context.xml bean
   * @param host
   * @param beanId
   * @param user
   * @param sid
   * @return
   */
  public String newBeanDerby(String host, String beanId, String user,
                             String sid) {

    String ds   = beanId;
    // The template uses two placeholder styles: ${...} values are filled below, while $CLASS and
    // $PSWD are left for setNewBean.
    String bean = "\n<bean abstract=\"false\" autowire=\"default\" class=\"$CLASS\" "
      + "id=\"${DS}\" lazy-init=\"true\" scope=\"singleton\">\n";
    bean += " <property name=\"driverClassName\">" +
      "<value>org.apache.derby.jdbc.ClientDriver</value> </property>\n";
    bean += " <property name=\"url\"><value>jdbc:derby://${HOST}/${SID}"+
      "</value></property>\n";
    bean += " <property name=\"username\"><value>${USER}"+
          "</value></property>\n";
    bean += " <property name=\"password\"><value>$PSWD"+"</value></property>\n";
    bean += "</bean>\n";

    bean = StringUtils.replace(bean, "${DS}", ds);
    bean = StringUtils.replace(bean, "${HOST}", host);
    bean = StringUtils.replace(bean, "${SID}", sid);
    bean = StringUtils.replace(bean, "${USER}", user);
    return bean;
  }

  /**
   * get XML for a new advantage mrc-spring-context.xml bean
   * @param host
   * @param beanId
   * @param user
   * @param sid
   * @return
   */

  public String newBeanADS(String host, String beanId, String user,
                           String sid) {
    String ds = beanId;

    String bean = "\n<bean abstract=\"false\" autowire=\"default\" class=\"$CLASS\" " +
      " id=\"${DS}\" lazy-init=\"true\" scope=\"singleton\">\n";
    bean += " <property name=\"driverClassName\"><value>com.extendedsystems.jdbc.advantage.ADSDriver</value> </property>\n";
    bean += " <property name=\"url\"><value>jdbc:extendedsystems:advantage://${HOST};${SID}"+
      "</value></property>\n";
    bean += " <property name=\"username\"><value>${USER}"+
        "</value></property>\n";
    bean += " <property name=\"password\"><value>$PSWD"+"</value></property>\n";
    bean += "</bean>\n";

    bean = StringUtils.replace(bean, "${DS}", ds);
    bean = StringUtils.replace(bean, "${HOST}", host);
    bean = StringUtils.replace(bean, "${SID}", sid);
    bean = StringUtils.replace(bean, "${USER}", user);
    return bean;
  }

  public static void main(String[] args) {

 }


}
