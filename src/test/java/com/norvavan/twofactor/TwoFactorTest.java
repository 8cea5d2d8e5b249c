/*
 * Tests what onEnable does on its own and how start's setup chooses the data store from
 * config.yml. It also checks that setup falls back to the dummy store when it can't open the
 * chosen one, and the defaults and limits TwoFactorConfig applies.
 */
package com.norvavan.twofactor;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import com.norvavan.twofactor.backend.BackendType;
import com.norvavan.twofactor.backend.DummyStore;
import com.norvavan.twofactor.backend.SQLiteDataStore;
import com.norvavan.twofactor.config.TwoFactorConfig;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.junit.jupiter.api.Test;

/** The start, the setup behind the expiry check, and the configuration rules. */
class TwoFactorTest extends PluginTest {

    @Test
    void startStopsAtTheExpiryCheck() throws Exception {
        TwoFactor plugin = load(true);
        LOG.clear();
        plugin.onEnable();
        // Only these two lines are logged; LOG was cleared just before, so output from earlier
        // tests doesn't count.
        assertEquals(asList("TwoFactor is not operational", "Please update TwoFactor to the newest version."), LOG);
        assertNull(plugin.getDataStore());
        assertNull(plugin.getCommand("2fa").getExecutor());
        assertFalse(plugin.getDataFolder().exists());
    }

    @Test
    void setupFollowsTheConfig() throws Exception {
        TwoFactor plugin = start(true);
        String config = Files.readString(folder.resolve("TwoFactor/config.yml"));
        assertTrue(config.contains("backend: sqlite"), config);
        assertInstanceOf(SQLiteDataStore.class, plugin.getDataStore());
        assertInstanceOf(TwoFactorCommand.class, plugin.getCommand("2fa").getExecutor());
        assertInstanceOf(TwoFactorResetCommand.class, plugin.getCommand("2fareset").getExecutor());

        int closedPort;
        // Closing the socket right away frees an OS-chosen port that is very likely unused, so the
        // MySQL connection gets refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        LOG.clear();
        assertInstanceOf(DummyStore.class, start(true, "backend", "mysql", "mysql.port", closedPort).getDataStore());
        assertEquals(asList("Could not connect to data store, falling back to dummy data store.",
                "Using the insecure dummy data store. Anybody can login to accounts with two factor set up.",
                "Please set up either MySQL or SQLite as the backend"), LOG);
        // A directory where the SQLite file should be makes opening it fail, which also has to end
        // in the dummy store.
        Files.delete(folder.resolve("TwoFactor/twofactor.db"));
        Files.createDirectory(folder.resolve("TwoFactor/twofactor.db"));
        // backend is set again because config.yml still holds mysql from the previous start.
        assertInstanceOf(DummyStore.class, start(true, "backend", "sqlite").getDataStore());
    }

    private static TwoFactorConfig config(String path, Object value) {
        ConfigurationSection section = new ConfigurationSection(new LinkedHashMap<>());
        section.set(path, value);
        return new TwoFactorConfig(section);
    }

    @Test
    void configRules() {
        TwoFactorConfig defaults = config("unused", 0);
        // Nothing set gives a dummy backend, bcrypt cost 4, token length 6 to 32, no login URLs,
        // no MySQL info and the built-in invalid-token message.
        assertEquals(asList(BackendType.DUMMY, 4, 6, 32, 0, null, "§cInvalid token, please connect with YOUR_TOKEN.server.example"),
                asList(defaults.getBackendType(), defaults.getBcryptCost(), defaults.getMinTokenLength(), defaults.getMaxTokenLength(),
                        defaults.getLoginUrls().size(), defaults.getMysqlInfo(), defaults.getInvalidToken()));
        // Backend names match regardless of case, and an unknown one falls back to DUMMY.
        assertEquals(BackendType.SQLITE, config("backend", "SQLite").getBackendType());
        assertEquals(BackendType.DUMMY, config("backend", "postgres").getBackendType());
        // Costs are held to 4 through 30: 2 becomes 4, 12 stays, 31 becomes 30.
        assertEquals(asList(4, 12, 30), asList(config("bcrypt-cost", 2).getBcryptCost(), config("bcrypt-cost", 12).getBcryptCost(),
                config("bcrypt-cost", 31).getBcryptCost()));
    }
}
