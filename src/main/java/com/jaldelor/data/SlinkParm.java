package com.jaldelor.data;

/**
 * One SAFLDN/TAFLDN field pair of an Slink, read from FENNELIN94.
 */
public class SlinkParm {
    public String SAFLDN;
    public String TAFLDN;

    SlinkParm(String safldn,String tafldn) {
        SAFLDN = safldn;
        TAFLDN = tafldn;
    }

    public static void main(String[] args) {

    }


}
