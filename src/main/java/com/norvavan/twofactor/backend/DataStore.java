/*
 * Per-player token storage keyed by UUID. TwoFactor swaps in the dummy store when isConnectionOk
 * returns false.
 */
package com.norvavan.twofactor.backend;

import java.util.UUID;

public interface DataStore {

    public boolean hasToken(UUID uuid);

    public boolean tokenCorrect(UUID uuid, String token);

    public boolean isConnectionOk();

    public void close();

    public void addToken(UUID uuid, String token);

    public void deleteToken(UUID uuid);

}
