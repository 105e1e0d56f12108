/*
 * Holds one originator choice, fixed at construction.
 */
package crypto;

public class OriginatorInfo {

    public final OriginatorChoice choice;

    public OriginatorInfo(OriginatorChoice choice) {
        this.choice = choice;
    }
}
