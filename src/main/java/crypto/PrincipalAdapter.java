/*
 * Wraps a fixed name as a Principal; equality compares the name with any Principal's getName, and
 * hashCode and toString also use the name.
 */
package crypto;

import java.security.Principal;

public class PrincipalAdapter implements Principal {

    private final String name;

    public PrincipalAdapter(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Principal && name.equals(((Principal) o).getName());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
