/*
 * Calls WindowsKeyStore's static openStore through reflection and expects it to throw with the
 * message "[3201]".
 */
package crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.jupiter.api.Test;

class WindowsKeyStoreTest {

    @Test
    void storeWithoutWindowsKeyStoreFailsWith3201() throws Exception {
        Method openStore = WindowsKeyStore.class.getDeclaredMethod("openStore");
        openStore.setAccessible(true);
        // invoke wraps whatever openStore throws in InvocationTargetException, so the message is
        // read from its cause; the null receiver works only because openStore is static.
        InvocationTargetException e = assertThrows(InvocationTargetException.class, () -> openStore.invoke(null));
        assertEquals("[3201]", e.getCause().getMessage());
    }
}
