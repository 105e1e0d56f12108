/*
 * Checks that a made-up licence key is refused and that the module then reports itself inactive.
 * It also checks that a hash request through the two-argument constructor throws.
 */
package com.fendetra;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class LicenceTest {

    @Test
    void madeUpKeyIsRefusedAndTheModuleStaysInactive() {
        assertThrows(Exception.class, () -> new justoolkit("MADE-UP-LICENCE-KEY"));
        assertFalse(justoolkit.getActive());
        assertThrows(Exception.class, () -> new justoolkit("unused", 0).CRYPT_GenerateHASH(220, "abc".getBytes()));
    }
}
