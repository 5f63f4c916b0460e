/*
 * Single method by which MrcRunData reads the user name from any portal adapter.
 */
package mrc.portal;

public interface MrcPortal {
	public String getUserName();
}
