// Stand-in for org.teleal.cling.model.types.UDN (Cling 1.x): a device's unique name.
package org.teleal.cling.model.types;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UDN {
    private final String identifier;

    public UDN(String identifier) {
        this.identifier = identifier;
    }

    /** The same salt on the same system gives the same name. */
    public static UDN uniqueSystemIdentifier(String salt) {
        // Only the salt, OS name and user name feed this stub; Cling also mixes in host and
        // network details.
        String system = salt + System.getProperty("os.name") + System.getProperty("user.name");
        return new UDN(UUID.nameUUIDFromBytes(system.getBytes(StandardCharsets.UTF_8)).toString());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && ((UDN) o).identifier.equals(identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public String toString() {
        return "uuid:" + identifier;
    }
}
