package belnelor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import jakarta.servlet.http.HttpServletRequest;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.View;

import org.apache.log4j.Logger;

/**
 * This class is used to gather information about a Domino Person document.
 */
public class DominoUserProfile {
    private Logger log = Logger.getLogger(getClass());
    private DominoInfo dominoInfo;

    public static final String DOMINO_DIRECTORY_VIEW_NAME = "($Users)";

    /**
     * This represents the full (canonical) name of the person.
     */
    private String personFullName;

    /**
     * This is the person common name.
     */
    private String personCommonName;

    /**
     * Stores all the groups that the person belongs to.
     */
    private Vector personGroupNames;
    private List personGroupList;
    private String dominoDirectoryFilePath;
    private String dominoDirectoryServer;

    /**
     * This holds a reference to the Domino name object for this person.
     */
    private Name personDominoName;

    /**
     * Pointer to the person's Domino Directory document.
     */
    private Document personDominoDirectoryPersonDocument;

    /**
     * Pointer to the session LtpaToken
     */
    private LtpaToken ltpaToken = new LtpaToken();

    /**
     * Returns the person full name.
     */
    public String getFullName() {
        return personFullName;
    }

    /**
     * Returns the person common name.
     */
    public String getCommonName() {
        return personCommonName;
    }

    /**
     * Returns the person groups.
     */
    public Vector getPersonGroupNames() {
        return personGroupNames;
    }

    /**
     * Returns the list of the person groups as a List.
     */
    public List getPersonGroupList() {
        return personGroupList;
    }

    /**
     * Returns the file path to the person Domino Directory.
     */
    public String getDominoDirectoryFilePath() {
        if (dominoDirectoryFilePath == null) {
            return "";
        }
        else {
            return dominoDirectoryFilePath;
        }
    }

    /**
     * Returns the name of the hosting server for the person Domino Directory.
     */
    public String getDominoDirectoryServer() {
        if (dominoDirectoryServer == null) {
            return "";
        }
        else {
            return dominoDirectoryServer;
        }
    }

    /**
     * Returns the Domino Name object.
     */
    public Name getDominoName() {
        return personDominoName;
    }

    /**
     * Returns the person Domino Directory document.
     */
    public Document getDominoDirectoryPersonDocument() {
        return personDominoDirectoryPersonDocument;
    }

    /**
     * Returns the LtpaToken object.
     */
    public LtpaToken getLtpaToken() {
        return ltpaToken;
    }

    /*
     * Refresh via http request.
     */
    public void refresh(HttpServletRequest http, String dominoServer, boolean storePersonInfoDetails) {
        DominoBridge dominoBridge = new DominoBridge();
        dominoBridge.openDominoSession(http, dominoServer);
        refreshUserProfile(dominoBridge, storePersonInfoDetails);
    }

    /*
     * Refresh via http request & storePersonInfoDetails=true.
     */
    public void refresh(HttpServletRequest http, String dominoServer) {
        refresh(http, dominoServer, true);
    }

    /*
     * Refresh via ltpatoken login
     */
    public void refresh(String ltpaTokenString, String dominoServer, boolean storePersonInfoDetails) {
        DominoBridge dominoBridge = new DominoBridge();
        dominoBridge.openDominoSession(ltpaTokenString, dominoServer);
        refreshUserProfile(dominoBridge, storePersonInfoDetails);
    }

    /*
     * Refresh via ltpatoken login & storePersonInfoDetails is true
     */
    public void refresh(String ltpaTokenString, String dominoServer) {
        refresh(ltpaTokenString, dominoServer, true);
    }

    /*
     * Refresh via user name / password login
     */
    public void refresh(String username, String password, String dominoServer, boolean storePersonInfoDetails) {
        DominoBridge dominoBridge = new DominoBridge();
        dominoBridge.openDominoSession(dominoServer, username, password);
        refreshUserProfile(dominoBridge, storePersonInfoDetails);
    }

    /*
     * Refresh via user name / password login and storePersonInfoDetails true.
     */
    public void refresh(String username, String password, String dominoServer) {
        refresh(username, password, dominoServer, true);
    }

    /**
     * Refresh the internal person data gathered from Domino.
     * 
     * @param dominoBridge
     *            the DominoBridge Object we will use to retrieve the information.
     * @param storePersonInfoDetails
     *            tells the refresh method to also retrieve the person document, the Domino Directory information and the session token.
     */
    private void refreshUserProfile(DominoBridge dominoBridge, boolean storePersonInfoDetails) {
        // Use the Domino session to retrieve important information about
        // this user.
        if (dominoBridge.isDominoSessionAvailable()) {
            // Collect user information
            collectPersonNames(dominoBridge);

            // If we have to store the person information details...
            if (storePersonInfoDetails) {
                // Retrieve the person document from the Domino Directory.
                personDominoDirectoryPersonDocument = getPersonDocument(dominoBridge);
                // Collect domino directory information
                collectDominoDirectoryInformation();
                // Save ltpa token
                try {
                    String sesToken = dominoBridge.dominoSession.getSessionToken();
                    ltpaToken.setTokenString(sesToken);
                }
                catch (NotesException e) {
                    e.printStackTrace();
                }
            }
            // Close the Domino session
            dominoBridge.closeDominoSession();
        }
    }

    private void collectDominoDirectoryInformation() {
        if (personDominoDirectoryPersonDocument != null) {
            // Collect the Domino directory filepath and server
            try {
                dominoDirectoryFilePath = personDominoDirectoryPersonDocument.getParentDatabase().getFilePath();
                dominoDirectoryServer = personDominoDirectoryPersonDocument.getParentDatabase().getServer();
            }
            catch (NotesException e) {}
        }
    }

    private void collectPersonNames(DominoBridge dominoBridge) {
        try {
            // Retrieve information about this person
            personDominoName = dominoBridge.dominoSession.getUserNameObject();
            personFullName = personDominoName.getCanonical();
            // Get the CN only, then map it to the LDAP uid
            personCommonName = personDominoName.getCommon();
            personCommonName = getUID(personCommonName);

            // Retrieve the user groups if this is a hierarchical user
            if (personDominoName.isHierarchical()) {
                try {
                    personGroupNames = dominoBridge.dominoSession.getUserGroupNameList();
                    setPersonGroupList();
                }
                catch (NullPointerException e) {
                    // No group list available.
                }
            }
        }
        catch (NotesException e) {
            // Deal with an error (any error) - we can't read the user profile.
            System.out.println("NotesException - " + e.id + " " + e.text);
        }
    }

    /**
     * Returns the person Document from the Public Address Book(s).
     */
    private Document getPersonDocument(DominoBridge dominoBridge) {
        try {
            // Goal: Retrieve the person document from the
            // address book(s).

            // Get the list of Address Books accessible to the current user session.
            Vector books = dominoBridge.dominoSession.getAddressBooks();
            for (Enumeration b = books.elements(); b.hasMoreElements();) {
                // Retrieve a Database object from the list.
                Database dominoDirectoryDatabase = (Database)b.nextElement();
                try {
                    // If the database can be opened...
                    if (dominoDirectoryDatabase.open()) {
                        // Try to retrieve the users view.
                        View dominoDirectoryView = dominoDirectoryDatabase.getView(DOMINO_DIRECTORY_VIEW_NAME);

                        // We found the users view in this dominoDirectoryDatabase...
                        if (dominoDirectoryView != null) {
                            // Retrieve the person document.
                            Document personDocument = dominoDirectoryView.getDocumentByKey(dominoBridge.dominoSession.getUserName(), true);
                            // If the Document is valid...
                            if (personDocument != null && personDocument.isValid() && !personDocument.isDeleted()) {
                                // This person Document has been found.
                                // Return it up to the caller.
                                return personDocument;
                            }
                        }
                    }
                }
                catch (NotesException e) {
                    // Skip this dominoDirectoryDatabase if it can't be read.
                }
            }
            // If the current person document has not been found.
            return null;
        }
        catch (NotesException e) {
            // Deal with an error (any error) - we can't read the person document.
            System.out.println("NotesException - " + e.id + " " + e.text);
            e.printStackTrace(System.out);
            return null;
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
            return null;
        }
    }

    /**
     * Tests if the current object is valid or not.
     */
    public boolean isValid() {
        // If the person is valid...
        if (personFullName != null && !personFullName.equals("")) {
            return true;
        }
        // If the person name is not assigned...
        else {
            return false;
        }
    }

    /**
     * Checks if a Person Document has been retrieved or not.
     */
    public boolean isPersonDocumentAvailable() {
        // If the Person document is assigned...
        if (personDominoDirectoryPersonDocument != null) {
            return true;
        }
        // If the Person document is not assigned.
        else {
            return false;
        }
    }

    public boolean isMemberOfGroup(String groupName) {
        if (personGroupList != null && personGroupList.contains(groupName)) {
            return true;
        }
        else {
            return false;
        }
    }

    private void setPersonGroupList() {
        // Start with an empty list; it stays empty if no groups are found.
        personGroupList = new ArrayList();

        if (personGroupNames == null) {
            return;
        }

        try {
            // Go through the entire list of Person's Groups...
            for (Enumeration g = personGroupNames.elements(); g.hasMoreElements();) {
                // Get the Name class representing a group this user belongs
                // to...
                Name name = (Name)g.nextElement();

                if (name != null) { // added for blocking null value
                    personGroupList.add(name.toString());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * For debugging Purpose @return string containing all person's groups which are listed in a different line.
     */
    public String printPersonGroups() {
        if (personGroupNames == null) {
            return "";
        }

        String result = "";

        try {
            // Go through the entire list of Person's Groups...
            for (Enumeration g = personGroupNames.elements(); g.hasMoreElements();) {
                // Get the Name class representing a group this user belongs
                // to...
                Name name = (Name)g.nextElement();

                if (name != null) { // added for blocking null value
                    result += name.getAbbreviated() + "<br/>";
                }
            }
            return result;
        }
        catch (NotesException e) {
            System.out.println("NotesException - " + e.id + " " + e.text);
            e.printStackTrace(System.out);
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // If we had any error...
        return result;
    }

    /**
     * This function returns some personal information. The information returned depends of the information stored inside the Person Document retrieved after the refreshUserProfile method. If you need to retrieve information that is not retrieved with this function, you need to do it yourself by using the ".getPersonDocument".
     */
    public String getPersonInfo(String name) {
        // Person document informations are not retrieved...
        if (personDominoDirectoryPersonDocument == null) {
            return "";
        }
        // Else... the Person Document is retrieved
        else {
            try {
                // Retrieve the person document item asked by this method.
                Item item = personDominoDirectoryPersonDocument.getFirstItem(name);

                if (item == null) {
                    return "";
                }
                else {
                    // If the item returned a Text Value...
                    String v = item.getValueString();
                    if (v == null) {
                        return "";
                    }
                    else {
                        return v;
                    }
                }
            }
            catch (NotesException e) {
                // Deal with different kind of errors....
                return "";
            }
            catch (Exception e) {
                // Deal with different kind of errors....
                return "";
            }
        }
    }

    private String getUID(String loginUsername) {
        String server = dominoInfo.LDAPServer;
        String searchBase = dominoInfo.LDAPsearchBase;
        String configUsername = dominoInfo.LDAPUser;
        String pswd = dominoInfo.LDAPPassword;
        DirContext ctx = null;
        NamingEnumeration answer = null;

        try {
            Hashtable env = new Hashtable();
            env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
            env.put(Context.PROVIDER_URL, server);
            env.put(Context.SECURITY_PRINCIPAL, "CN=" + configUsername + searchBase);
            env.put(Context.SECURITY_CREDENTIALS, pswd);
            ctx = new InitialDirContext(env);
            String[] attrIDs = {"uid"};
            SearchControls ctls = new SearchControls();
            ctls.setReturningAttributes(attrIDs);
            ctls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            String filter = "cn=" + escapeLdapFilterValue(loginUsername);
            answer = ctx.search("", filter, ctls);

            // The last non-empty uid found wins
            while (answer.hasMore()) {
                SearchResult sr = (SearchResult)answer.next();
                Attributes attrs = sr.getAttributes();
                String uid = attrs.get("uid").get().toString();

                if (uid != null && !uid.equals("")) {
                    loginUsername = uid;
                }
            }
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        finally {
            if (answer != null) {
                try {
                    answer.close();
                }
                catch (Exception e) {}
            }
            if (ctx != null) {
                try {
                    ctx.close();
                }
                catch (Exception e) {}
            }
        }

        return loginUsername;
    }

    // Escapes the characters that have a special meaning in an LDAP search filter.
    private static String escapeLdapFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\5c"); break;
                case '*': sb.append("\\2a"); break;
                case '(': sb.append("\\28"); break;
                case ')': sb.append("\\29"); break;
                case '\u0000': sb.append("\\00"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public DominoInfo getDominoInfo() {
        return dominoInfo;
    }

    public void setDominoInfo(DominoInfo dominoInfo) {
        this.dominoInfo = dominoInfo;
    }
}
