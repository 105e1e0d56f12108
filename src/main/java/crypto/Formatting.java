/*
 * Holds the platform line separator, read once from System.lineSeparator when the class loads.
 */
package crypto;

public final class Formatting {
    public static final String LINE_SEPARATOR = System.lineSeparator();
}
