/*
 * SQLite token store backed by twofactor.db in the plugin's data folder. One connection is cached
 * and reopened only after it is closed. Tokens are saved hashed, keyed by the player's UUID
 * string.
 */
package com.norvavan.twofactor.backend;

import com.norvavan.twofactor.TwoFactor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

public class SQLiteDataStore extends SQLDataStore {

    public SQLiteDataStore(TwoFactor twoFactor) {
        super(twoFactor);
    }

    private Connection connection;
    @Override
    public Connection getConnection() {
        try {
            // Loads the driver class so DriverManager can open jdbc:sqlite URLs; a missing driver
            // is only printed.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            // An open cached connection returns here, so the table creation below runs only for a
            // freshly opened connection.
            if(connection != null && !connection.isClosed()) return connection;
            connection = DriverManager.getConnection("jdbc:sqlite:" + twoFactor.getDataFolder().getAbsolutePath() + "/twofactor.db");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // CREATE TABLE has no IF NOT EXISTS, so it fails once the table exists, and that failure
        // is ignored.
        try {
            // try to initialize the database
            connection.prepareStatement("CREATE TABLE twofa_token(uuid TEXT PRIMARY KEY, token TEXT)").execute();
        } catch (Exception e) {
            // table is probably already made.
        }

        return connection;
    }

    @Override
    public void addToken(UUID uuid, String token) {
        token = twoFactor.gettHash().getHash(token);
        try {
            // The upsert takes two statements: the insert adds a row only for a new UUID, then the
            // update writes the hash either way. Example: for an existing row, the insert is
            // skipped and the update overwrites the old hash.
            PreparedStatement preparedStatement = getConnection().prepareStatement("INSERT OR IGNORE INTO twofa_token (uuid, token) VALUES (?,?)");
            preparedStatement.setString(1, uuid.toString());
            preparedStatement.setString(2, token);
            preparedStatement.execute();
            preparedStatement.close();
            preparedStatement = getConnection().prepareStatement("UPDATE twofa_token SET token=? WHERE uuid=?");
            preparedStatement.setString(1, token);
            preparedStatement.setString(2, uuid.toString());
            preparedStatement.execute();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isConnectionOk() {
        return getConnection() != null;
    }
}
