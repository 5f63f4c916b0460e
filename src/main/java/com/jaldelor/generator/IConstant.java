package com.jaldelor.generator;

/**
 * Base type of the template line handlers (ITplBase). The handlers use no constant from it.
 */
public interface IConstant {
}
