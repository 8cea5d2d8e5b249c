/*
 * Holds JDBC connection details for a MySQL database and opens connections from them. fromConfig
 * builds the URL from the section's keys. Each key falls back to a default when absent: host
 * localhost, port 3306, database twofactor, user root and no password. newConnection opens a new
 * connection on every call.
 */
package com.norvavan.twofactor.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.ConfigurationSection;

public class MysqlInfo {
    private String url;
    private String username;
    private String password;
    public MysqlInfo(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

    /**
     * On SQLException this prints the stack trace and returns null, so callers must check the
     * result before using it.
     */
    public Connection newConnection() {
        try {
            return DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static MysqlInfo fromConfig(ConfigurationSection section) {
        int port = 3306;
        String host = "localhost";
        // If no password key is present, null is passed straight to DriverManager.
        String password = null;
        String username = "root";
        String database = "twofactor";
        if(section.contains("port")) {
            port = section.getInt("port");
        }
        if(section.contains("username")) {
            username = section.getString("username");
        }
        if(section.contains("password")) {
            password = section.getString("password");
        }
        if(section.contains("host")) {
            host = section.getString("host");
        }
        if(section.contains("database")) {
            database = section.getString("database");
        }
        String url = "jdbc:mysql://"+host+":"+port+"/"+database;

        return new MysqlInfo(url, username, password);
    }

}
