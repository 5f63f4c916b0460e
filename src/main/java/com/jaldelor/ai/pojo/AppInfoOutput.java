/*
 * Public-field record of an application's identity and its field list, using the same JSON names
 * and descriptions as AppInfoInput. It has no keys, filters or tables, and it marks fields as
 * required. Jackson and callers read the public fields directly, since there are no accessors.
 */
package com.jaldelor.ai.pojo;

import com.fasterxml.jackson.annotation.JsonProperty;

import dev.langchain4j.model.output.structured.Description;

import java.util.List;

public class AppInfoOutput {

    @Description("Application Type. I = Retrieval/Inquiry, R = Report, S = Summary, M = Maintainer.  Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = R, M00543s = M")
    @JsonProperty(value = "appType", required = true)
    public String appType;

    @Description("Application Number. The number of the application. In the formation X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: Report 50 = R00050s, Maintainer 543 = M00543s")
    @JsonProperty(value = "appNumber", required = false)
    public String appNumber;
    
    /**
     * As a primitive int, it holds 0 unless it is set, and nothing here derives it from appNumber.
     */
    @Description("Numeric Application Number. The number of the application. Can be derived from the formatted application number X#####s where X is the appType and ###### is the zero padded 5 digit number followed by lowercase s. Examples: R00050s = 50, M00543s = 543")
    @JsonProperty(value = "numericAppNumber", required = true)
    public int numericAppNumber;

    @Description("Application library. Each application belongs to a library. In URL format the application is LIB.X#####s where LIB is the library name and X#####s is the application number.")
    @JsonProperty(value = "lib", required = true)
    public String lib;

    /**
     * Required here, whereas AppInfoInput marks fields as optional. Elements are Field objects.
     */
    @Description("")
    @JsonProperty(value = "fields", required = true)
    public List<Field> fields;
    
}
