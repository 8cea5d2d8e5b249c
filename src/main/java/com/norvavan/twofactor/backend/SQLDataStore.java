/*
 * Looks up, checks and deletes per-player token hashes in the twofa_token table, keyed by the
 * UUID's string form, while subclasses supply the connection. Each operation asks getConnection
 * anew. hasToken and tokenCorrect share one SELECT, and tokenCorrect passes the stored hash and
 * the given token to gettHash().isCorrect. SQL errors are printed and swallowed, so a failed
 * lookup reads as no token and a failed delete does nothing.
 */
package com.norvavan.twofactor.backend;

import com.norvavan.twofactor.TwoFactor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/**
 * The SQL backends' twofa_token(uuid, token) table, which holds BCrypt hashes.
 */
public abstract class SQLDataStore implements DataStore {

    protected TwoFactor twoFactor;

    public SQLDataStore(TwoFactor twoFactor) {
        this.twoFactor = twoFactor;
    }

    /**
     * Called for every statement and by close, so it has to return a working connection even after
     * an earlier one was closed.
     */
    public abstract Connection getConnection();

    // null when there is none or the query fails
    private String getStoredHash(UUID uuid) {
        try (PreparedStatement preparedStatement = getConnection().prepareStatement("SELECT token FROM twofa_token WHERE uuid=?")) {
            preparedStatement.setString(1, uuid.toString());
            try (ResultSet resultSet = preparedStatement.executeQuery()) {
                return resultSet.next() ? resultSet.getString(1) : null;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean hasToken(UUID uuid) {
        return getStoredHash(uuid) != null;
    }

    @Override
    public boolean tokenCorrect(UUID uuid, String token) {
        String hash = getStoredHash(uuid);
        // A missing or unreadable hash counts as a wrong token without ever reaching the
        // comparison.
        return hash != null && twoFactor.gettHash().isCorrect(token, hash);
    }

    @Override
    public void deleteToken(UUID uuid) {
        try (PreparedStatement preparedStatement = getConnection().prepareStatement("DELETE FROM twofa_token WHERE uuid=?")) {
            preparedStatement.setString(1, uuid.toString());
            preparedStatement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            getConnection().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
