/*
 * Reads the plugin's settings from a Bukkit configuration section once, in the constructor, and
 * exposes them through getters. Message strings have '&' colour codes turned into chat colours,
 * and missing keys fall back to built-in defaults. The backend name and bcrypt cost are checked:
 * an unknown backend keeps DUMMY, and the cost is clamped to 4..30. MySQL details are built only
 * when a "mysql" section exists, so getMysqlInfo returns null otherwise.
 */
package com.norvavan.twofactor.config;

import com.norvavan.twofactor.backend.BackendType;
import com.norvavan.twofactor.util.MysqlInfo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class TwoFactorConfig {
    private String invalidToken;
    private String setTokenFail;
    private String setTokenSuccess;

    private String loginURL;

    private int minTokenLength;
    private int maxTokenLength;

    private List<String> loginUrls;

    private MysqlInfo mysqlInfo;
    private BackendType backendType = BackendType.DUMMY;

    private int bcryptCost = 4;
    public TwoFactorConfig(ConfigurationSection fileConfig) {
        // The defaults go through the same translation, but they already use ChatColor values, so
        // translation leaves them unchanged.
        invalidToken = ChatColor.translateAlternateColorCodes('&', fileConfig.getString("lang.invalid-token", ChatColor.RED + "Invalid token, please connect with YOUR_TOKEN.server.example"));
        setTokenFail = ChatColor.translateAlternateColorCodes('&', fileConfig.getString("lang.set-token-fail", ChatColor.RED + "Please choose a token with length 6-32 characters"));
        setTokenSuccess = ChatColor.translateAlternateColorCodes('&', fileConfig.getString("lang.set-token-success", ChatColor.GREEN + "Successfully set your token."));
        // The "{token}" placeholder is stored as written; nothing here substitutes it.
        loginURL = ChatColor.translateAlternateColorCodes('&', fileConfig.getString("lang.login-url", "{token}.YOUR_SERVER_URL"));
        // Neither length is checked against the other, so a config could set a minimum above the
        // maximum.
        minTokenLength = fileConfig.getInt("min-token-length", 6);
        maxTokenLength = fileConfig.getInt("max-token-length", 32);

        // A missing key gives an empty list rather than null, so callers can iterate getLoginUrls
        // without a null check.
        if(fileConfig.contains("login-ips")) {
            loginUrls = fileConfig.getStringList("login-ips");
        }else {
            loginUrls = new ArrayList<>();
        }

        //IF USING MYSQL
        if(fileConfig.contains("mysql")) {
            ConfigurationSection section = fileConfig.getConfigurationSection("mysql");
            mysqlInfo = MysqlInfo.fromConfig(section);
        }

        if(fileConfig.contains("backend")) {
            BackendType b = null;
            try {
                // Upper-casing lets a lower-case value such as "dummy" match BackendType.DUMMY.
                // valueOf throws on unknown names, which leaves b null.
                b = BackendType.valueOf(fileConfig.getString("backend").toUpperCase());
            } catch (IllegalArgumentException e) {
                // unknown backend name, keep the default
            }
            if(b != null) {
                backendType = b;
            }
        }
        if(fileConfig.contains("bcrypt-cost")) {
            bcryptCost = fileConfig.getInt("bcrypt-cost");
            // The cost is clamped into the range 4..30, so 2 becomes 4 and 40 becomes 30.
            if(bcryptCost < 4) {bcryptCost = 4;}
            if(bcryptCost > 30) {bcryptCost = 30;}
        }
    }

    public BackendType getBackendType() {
        return backendType;
    }

    public int getBcryptCost() {
        return bcryptCost;
    }

    public String getLoginURL() {return loginURL;}

    public MysqlInfo getMysqlInfo() {
        return mysqlInfo;
    }

    public String getInvalidToken() {return invalidToken;}

    public String getSetTokenFail() {return setTokenFail;}

    public String getSetTokenSuccess() {return setTokenSuccess;}

    public int getMinTokenLength() {
        return minTokenLength;
    }

    public int getMaxTokenLength() {
        return maxTokenLength;
    }

    public List<String> getLoginUrls() {
        return loginUrls;
    }
}
