/*
 * Converts a string into a T, guided by a caller-given format.
 */
package mrc;

public interface Parseable<T> {
    T fromString(String s, String format);
}
