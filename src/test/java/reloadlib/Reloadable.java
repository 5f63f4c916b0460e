/*
 * A minimal class whose hello answers a fixed string, so a fresh load of it can be checked by
 * calling hello.
 */
package reloadlib;

/** Class of a "library" package that ReloaderTest loads afresh from its class file. */
public class Reloadable {
    public String hello() {
        return "hello";
    }
}
