/*
 * Empty public class with no fields or methods.
 */
package RALVOLIO;

public class FieldList {
}
