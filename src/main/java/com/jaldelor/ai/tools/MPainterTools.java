/*
 * Declares a tool class whose only member is a static Log4j logger.
 */
package com.jaldelor.ai.tools;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MPainterTools {

    private static final Logger log = LogManager.getLogger(MPainterTools.class);

}
