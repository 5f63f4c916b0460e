/*
 * Holds one database connection's settings as a plain serializable record with public fields;
 * toString returns only dbName, so lists and combo boxes that display it show just the name.
 */
package mrc.common;

import java.io.Serializable;

public class DBConnProperties implements Serializable
{
    @Override
    public String toString()
    {
        return dbName;
    }
    
    public String dbName;
    public String description = "";

    public int dbtype;

    public String HostIP;
    public String HostIPDsp = "";
    public String HostIPCoded = "";
    
    public String port;
    public String portDsp = "";
    public String portCoded = "";
    
    public String sid;

    public int dbNumEncode;
}
