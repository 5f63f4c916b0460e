/*
 * Contract for setting up an Application's properties and its configuration file.
 */
package com.jaldelor.generator2;

import mrc.common.Application;

public interface IAppProperty {
    public void setupAppProperties(Application app);
    public void setupAppConfigFile(Application app);
}
