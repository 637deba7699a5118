// Small replacement written for this project: the Shiro principal of an authorized console user.
package com.avast.business.web.ui.authorization;

import java.util.Objects;
import java.util.UUID;

public final class Principal {

    private final UUID userId;

    public Principal(UUID userId) {
        this.userId = Objects.requireNonNull(userId, "userId");
    }

    public UUID getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Principal && userId.equals(((Principal) o).userId);
    }

    @Override
    public int hashCode() {
        return userId.hashCode();
    }

    @Override
    public String toString() {
        return "Principal[" + userId + "]";
    }
}
