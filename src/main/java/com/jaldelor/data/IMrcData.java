/*
 * Declares getters for ExtObj, Field, SelectionCriteria and Slink arrays.
 */
package com.jaldelor.data;

public interface IMrcData {
    ExtObj[] getExtObjs();
    Field getField();
    SelectionCriteria[] getSelectionCriteria();
    Slink[] getSlinks();
}
