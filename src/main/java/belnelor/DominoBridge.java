package belnelor;

import jakarta.servlet.http.HttpServletRequest;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

import org.apache.log4j.Logger;

/**
 * This class is used to bridge the Domino JAVA Classes API.
 */
public class DominoBridge {
    private Logger log = Logger.getLogger(getClass());

    // The following object variables allow the user interface to have access
    // to the Domino Java API classes.
    public Session dominoSession;

    // In case an error occurs we pass up the information for an error
    // dialog to the user.
    public String dominoErrorText;
    public int dominoErrorID;

    /**
     * Reads the LtpaToken cookie from the request. If no usable cookie is found, the token is
     * null, so no session opens and no error fields are set.
     */
    public void openDominoSession(HttpServletRequest http, String dominoServer) {
        LtpaToken ltpaToken = new LtpaToken(http);
        openDominoSession(ltpaToken.getTokenString(), dominoServer);
    }

    /**
     * A null token opens nothing. Callers must test isDominoSessionAvailable, because the error
     * fields are filled only by a NotesException. Other exceptions are only logged.
     */
    public void openDominoSession(String ltpaTokenString, String dominoServer) {
        try {
            if(ltpaTokenString != null) {
                dominoSession = NotesFactory.createSession(dominoServer, ltpaTokenString);
                log.info("Token passed Domino.");
            }
        }
        catch (NotesException e) {
            // Save the error message text and the error ID number.
            dominoErrorText = e.text;
            dominoErrorID = e.id;

            // Each case only chooses the log text. The ID and text are already stored for the
            // caller.
            switch(dominoErrorID) {
                case 4457:
                    log.error("Unable to open a DIIOP connection with " + dominoServer + ".  Make sure the DIIOP and HTTP tasks are running on the Domino server, and that ports are open.  NotesException - " + dominoErrorID + " " + dominoErrorText + ".");
                    break;
                case 4488:
                    log.error("This user is not authorized to open DIIOP connections with the Domino server.  Check your DIIOP configuration.  NotesException - " + dominoErrorID + " "
                            + dominoErrorText);
                    break;
                case 4612:
                    log.error("NotesException - " + dominoErrorID + " " + dominoErrorText);
                    break;
                default:
                    log.error("NotesException - " + dominoErrorID + " " + dominoErrorText);
                    // Print the stack trace to standard output.
                    e.printStackTrace(System.out);
                    break;
            }
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * On failure, dominoSession keeps its previous value, which is null on a new bridge. Non-Notes
     * exceptions are printed and leave the error fields unchanged.
     */
    public void openDominoSession(String dominoServer, String username, String password) {
        try {
            dominoSession = NotesFactory.createSession(dominoServer, username, password);
        }
        catch (NotesException e) {
            // save the error message text and the error id number
            dominoErrorText = e.text;
            dominoErrorID = e.id;

            switch(dominoErrorID) {
                case 4457:
                    log.error("Unable to open a DIIOP connection with " + dominoServer + ".  Make sure the DIIOP and HTTP tasks are running on the Domino server, and that ports are open.  NotesException - " + dominoErrorID + " " + dominoErrorText + ".");
                    break;
                case 4488:
                    log.error("This user is not authorized to open DIIOP connections with the Domino server.  Check your DIIOP configuration.  NotesException - " + dominoErrorID + " "
                            + dominoErrorText);
                    break;
                case 4612:
                    log.error("NotesException - " + dominoErrorID + " " + dominoErrorText);
                    break;
                default:
                    log.error("NotesException - " + dominoErrorID + " " + dominoErrorText);
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Precondition: dominoSession is non-null. Only a NotesException from recycle is swallowed.
     */
    public void closeDominoSession() {
        try {
            dominoSession.recycle();
        }
        catch (NotesException e) {
            // Do nothing if we fail in this call.
        }
    }

    public boolean isDominoSessionAvailable() {
        // The null test comes first, so a failed open returns false instead of calling isValid on
        // null.
        if (dominoSession == null || !dominoSession.isValid()) {
            return false;
        }
        else {
            return true;
        }
    }
}
