/*
 * Turns a project's apps, a single app, a file, a stylesheet or a dictionary into PROMCART rows
 * for one session, and hands each batch to PROMCART.insertList, which skips rows the session's
 * cart already holds. PROMTYPE codes the kind of entry: 1 app, 2 dictionary, 3 file, 4 stylesheet.
 * The dbtype given at construction is passed on to every table call.
 */
package VELNEVIK.promote;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public class MoveCart {  
    private int dbtype;
    
    
    
    public MoveCart(int dbtype){
        this.dbtype = dbtype;
    }
    
    
    /**
     * Adds one app entry per PROJECTAPP row of the project; a project with no apps inserts
     * nothing.
     */
    public void moveToCart(String ssid, int projid, Connection conn){
        List<PROMCART> cartList = new ArrayList();
        List<PROJECTAPP> appList = PROJECTAPP.projectApps(conn, projid, dbtype);

        for(PROJECTAPP dd: appList){
            PROMCART cart = new PROMCART();
            
            cart.PROJID = projid;
            cart.SSNID = ssid;
            cart.APPID = dd.APPID;
            cart.DICTIONARY = dd.DICTIONARY;
            // App entries carry a single space as FILEID, which PROMCART.recordsInSession trims
            // back to empty.
            cart.FILEID = " ";
            cart.PROMTYPE = "1";
            
            cartList.add(cart);
        }
        PROMCART.insertList(cartList, conn, ssid, dbtype);
    }
    
    
    public void moveAppToCart(String ssid, int projid, int appid, Connection conn){
        List<PROMCART> cartList = new ArrayList();
        PROJECTAPP app = PROJECTAPP.appById(conn, projid, appid, dbtype);

        PROMCART cart = new PROMCART();
        cart.PROJID = projid;
        cart.SSNID = ssid;
        cart.APPID = app.APPID;
        cart.DICTIONARY = app.DICTIONARY;
        cart.FILEID = " ";
        cart.PROMTYPE = "1";
        cartList.add(cart);
        
        PROMCART.insertList(cartList, conn, ssid, dbtype);
    }
    
    
    public void moveFileToCart(String ssid, int projid, String fileid, String dictionary, Connection conn){
        List<PROMCART> cartList = new ArrayList();
            
        PROMCART cart = new PROMCART();
        
        cart.PROJID = projid;
        cart.SSNID = ssid;
        // File entries use APPID 0 and keep the given fileid and dictionary.
        cart.APPID = 0;
        cart.DICTIONARY = dictionary;
        cart.FILEID = fileid;
        cart.PROMTYPE = "3";
        
        cartList.add(cart);
        
        PROMCART.insertList(cartList, conn, ssid, dbtype);
    }
    
    
    public void moveStylesheetToCart(String ssid, int projid, String fileid, String dictionary, Connection conn){
        List<PROMCART> cartList = new ArrayList();
            
        PROMCART cart = new PROMCART();
        
        cart.PROJID = projid;
        cart.SSNID = ssid;
        cart.APPID = 0;
        cart.DICTIONARY = dictionary;
        cart.FILEID = fileid;
        // Same fields as a file entry, with only PROMTYPE 4 marking it as a stylesheet; since
        // PROMCART.exist ignores PROMTYPE, a file and a stylesheet with equal dictionary and id
        // share one cart row.
        cart.PROMTYPE = "4";
        
        cartList.add(cart);
        
        PROMCART.insertList(cartList, conn, ssid, dbtype);
    }
    
    
    
    /**
     * APPID is left at the int default 0, and FILEID is a single space as for app entries.
     */
    public void moveDictionaryToCart(String ssid, int projid, String dictionary, Connection conn){
        List<PROMCART> cartList = new ArrayList();
            
        PROMCART cart = new PROMCART();
        
        cart.PROJID = projid;
        cart.SSNID = ssid;
        cart.DICTIONARY = dictionary;
        cart.FILEID = " ";
        cart.PROMTYPE = "2";
        
        cartList.add(cart);
        
        PROMCART.insertList(cartList, conn, ssid, dbtype);
    }
    
    
    
    
    
    
    
    
    public static void main(String[] args) {
    }
    
}
