/*
 * MySQL token store that keeps one connection, replaces it once it stops being valid, and upserts
 * the hashed token keyed by the player's UUID string.
 */
package com.norvavan.twofactor.backend;

import com.norvavan.twofactor.TwoFactor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

public class MySQLDataStore extends SQLDataStore {

    public MySQLDataStore(TwoFactor twoFactor) {
        super(twoFactor);
    }

    private Connection connection = null;

    public boolean isConnectionOk() {
        return getConnection() != null;
    }

    public Connection getConnection() {
        try {
            // isValid waits up to 5 seconds. A dead connection is dropped here so the block below
            // reconnects instead of reusing it.
            if(connection != null && !connection.isValid(5)) connection = null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(connection == null) {
            try {
                // If newConnection throws, connection stays null, so isConnectionOk returns false
                // and TwoFactor switches to the dummy store. CREATE TABLE runs on each new
                // connection, and its failure once the table exists is ignored.
                connection = twoFactor.getTwoFactorConfig().getMysqlInfo().newConnection();
                connection.prepareStatement("CREATE TABLE `twofa_token` (\n" +
                        "  `uuid` varchar(36) NOT NULL DEFAULT '',\n" +
                        "  `token` varchar(128) DEFAULT NULL,\n" +
                        "  PRIMARY KEY (`uuid`)\n" +
                        ") ENGINE=InnoDB DEFAULT CHARSET=utf8;").execute();
            } catch(Exception e) {
                // We probably already created the table.
            }
        }
        return connection;
    }

    public void addToken(UUID uuid, String token) {
        token = twoFactor.gettHash().getHash(token);

        try {
            // The uuid primary key makes this an upsert: a player who runs /2fa twice keeps one
            // row holding the newest hash. The token is bound twice for the insert and update
            // parts.
            PreparedStatement preparedStatement = getConnection().prepareStatement("INSERT INTO twofa_token(uuid,token) VALUES (?,?)  ON DUPLICATE KEY UPDATE token=?");
            preparedStatement.setString(1, uuid.toString());
            preparedStatement.setString(2, token);
            preparedStatement.setString(3, token);
            preparedStatement.execute();
            preparedStatement.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
