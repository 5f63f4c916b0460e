/*
 * Pairs a script name with its body text; toString returns the name, so a list prints as names.
 */
package com.jaldelor.upddct;

/**
 * Container class for Script Variables.
 *
 */
public class XmlDbScript
{
    String name;
    String scriptbody;

    public XmlDbScript(String name0, String scriptbody0)
    {
        this.name = name0;
        this.scriptbody = scriptbody0;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
