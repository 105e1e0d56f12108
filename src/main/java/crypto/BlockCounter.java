/*
 * Declares an integer counter that can be read, set and finalized.
 */
package crypto;

public interface BlockCounter {
    int getValue();

    void setValue(int iterCount);

    void finalize();
}
