/*
 * Keeps nothing: every UUID reports a token, every token checks as correct, and adding or deleting
 * has no effect.
 */
package com.norvavan.twofactor.backend;

import java.util.UUID;

public class DummyStore implements DataStore {

    @Override
    public boolean hasToken(UUID uuid) {
        return true;
    }

    @Override
    public boolean tokenCorrect(UUID uuid, String token) {
        return true;
    }

    @Override
    public boolean isConnectionOk() {
        return true;
    }

    @Override
    public void close() {

    }

    @Override
    public void addToken(UUID uuid, String token) {

    }

    @Override
    public void deleteToken(UUID uuid) {

    }
}
