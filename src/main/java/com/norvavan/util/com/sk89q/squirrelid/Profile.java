package com.norvavan.util.com.sk89q.squirrelid;

import java.util.UUID;

/**
 * A player's profile, as a profile service returns it.
 */
public final class Profile {

    private final UUID uniqueId;

    public Profile(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
