/*
 * Keeps a static registry, keyed by thread id, of work that is running JDBC statements. Each entry
 * holds the user, library, application name, start and current times, the running
 * PreparedStatement and a done flag. Entries are added with addThread or addPreparedStatement and
 * dropped with removeThread. cancelStatement cancels an entry's statement and returns an HTML
 * status fragment for display. busyThreads returns a snapshot list of the entries.
 */
package com.jaldelor.dbo;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ThreadInfo
{
    private static final Logger log = LogManager.getLogger(ThreadInfo.class);
    /**
     * Hashtable synchronizes each call, so threads can register and remove entries concurrently.
     */
    private static Hashtable<Long, ThreadInfo> threads = new Hashtable<Long, ThreadInfo>();
    private long threadId;
    private String user;
    private String lib;
    private String appname;
    private long startTime;
    private long curTime;
    private PreparedStatement pstmt;
    /**
     * Set both when JDBC finishes and when the statement is cancelled, so true means either case.
     */
    private boolean JdbcDone;

    public ThreadInfo(long threadId)
    {
        this.threadId = threadId;
    }

    public static void addThread(long id, ThreadInfo thread)
    {
        threads.put(id, thread);
    }

    /**
     * Creates the entry if none exists, so a statement can be recorded before addThread. A later
     * addThread for the same id replaces that entry and its statement.
     */
    public static void addPreparedStatement(long id, PreparedStatement pstmt)
    {
        ThreadInfo thread = threads.get(id);
        if (thread == null)
        {
            thread = new ThreadInfo(id);
            threads.put(id, thread);
        }

        thread.setPstmt(pstmt);
    }

    public static void flagJdbsIsDone(long id)
    {
        ThreadInfo thread = threads.get(id);
        // Unknown ids are ignored.
        if (thread == null) return;
        thread.setJdbcDone(true);
    }

    public static String cancelStatement(ThreadInfo th)
    {
        // Stays empty when the entry has no statement to cancel.
        String msg = "";
        if (th.getPstmt() != null)
        {
            log.info("Cancel JDBC: Thread=" + th.getThreadId() + ". " + th);
            try
            {
                // Set before cancel so the flag is true even if cancel throws.
                th.setJdbcDone(true);
                th.getPstmt().cancel();
                msg = " &nbsp; <b>Canceled</b>.";
            }
            catch (SQLException e)
            {
                // On failure the driver's message is returned in place of the HTML text.
                msg = e.getMessage();
                log.error(msg, e);
            }
            log.info("Canceled thread \"" + th.getThreadId() + ": " + th + "\"");
        }
        return msg;
    }

    public static boolean JdbcCanceled(long id)
    {
        // The id must be registered. The result is the shared done flag.
        ThreadInfo thread = threads.get(id);
        return thread.isJdbcDone();
    }

    public static void removeThread(long id)
    {
        ThreadInfo thread = threads.get(id);
        if (thread == null) return;
        // Boxing with Long.valueOf matches the Long keys used by put.
        threads.remove(Long.valueOf(id));
    }

    public static ThreadInfo getThread(long id)
    {
        return threads.get(id);
    }

    public static List<ThreadInfo> busyThreads()
    {
        // Copies the values so callers can iterate while other threads change the table. Every
        // entry is listed, whatever its done flag.
        List<ThreadInfo> list = new ArrayList();
        for (ThreadInfo th : threads.values())
        {
            list.add(th);
        }
        return list;
    }

    public String toString()
    {
        // For lib "L1", app "APP" and user "bob" this gives "L1/APP running by bob", and unset
        // fields print as null.
        return getLib() + "/" + getAppname() + " running by " + getUser();
    }

    public String getLib()
    {
        return lib;
    }

    public void setLib(String lib)
    {
        this.lib = lib;
    }

    public String getAppname()
    {
        return appname;
    }

    public void setAppname(String appname)
    {
        this.appname = appname;
    }

    public PreparedStatement getPstmt()
    {
        return pstmt;
    }

    public void setPstmt(PreparedStatement pstmt)
    {
        this.pstmt = pstmt;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public long getThreadId()
    {
        return threadId;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getCurTime()
    {
        return curTime;
    }

    public void setCurTime(long curTime)
    {
        this.curTime = curTime;
    }

    public boolean isJdbcDone()
    {
        return JdbcDone;
    }

    public void setJdbcDone(boolean jdbcDone)
    {
        JdbcDone = jdbcDone;
    }
}
