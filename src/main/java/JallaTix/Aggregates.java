/*
 * Declares the Aggregates class, which is empty and has no members.
 */
package JallaTix;

public class Aggregates {
}
