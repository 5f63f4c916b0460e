/*
 * Checks MrcmenuBase.inList, which tells whether an all-users menu is already among a user's menu
 * rows. One Sales/Orders row is built through the Field setters, and an MrcMenuObj is compared
 * against it, first with a different major group, minor group, URL and ID, then with identical
 * ones.
 */
package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jaldelor.http.security.MrcMenuObj;

/** The all-users menus added to a user's run-time menu page. */
class MrcmenuBaseTest {

    @Test
    void aMenuMissingFromTheUsersRecordsIsAddedWhenAnotherGroupIsPresent() {
        MrcmenuBase.Field row = new MrcmenuBase.Field();
        row.setOPTMAJGR_o("Sales");
        row.setOPTMINGR_o("Orders");
        row.setOPTURL_o("LIB.I00010s");
        row.setOPTID_o("S1");
        MrcMenuObj menu = new MrcMenuObj();
        menu.OPTMAJGR = "Admin";
        menu.OPTMINGR = "Users";
        menu.OPTURL = "LIB.I00020s";
        menu.OPTID = "A1";
        assertFalse(new MrcmenuBase().inList(List.of(row), menu));
        menu.OPTMAJGR = "Sales";
        menu.OPTMINGR = "Orders";
        menu.OPTURL = "LIB.I00010s";
        menu.OPTID = "S1";
        assertTrue(new MrcmenuBase().inList(List.of(row), menu));
    }
}
