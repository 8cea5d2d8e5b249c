/*
 * Shared setup for the plugin tests. load builds a StandInServer over the JUnit temporary folder
 * and loads the compiled plugin from target/classes. start then writes the given settings to
 * config.yml, builds TwoFactorConfig and THash from it, runs the private initializeBackend, and
 * wires the hook, listener and both commands through reflection on TwoFactor's private fields.
 * Messages of the TwoFactor logger land in LOG for assertions.
 */
package com.norvavan.twofactor;

import com.norvavan.twofactor.config.TwoFactorConfig;
import com.norvavan.twofactor.crypto.THash;
import com.norvavan.twofactor.listener.LoginListener;
import com.norvavan.twofactor.protocollib.ProtocolLibHook;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.junit.jupiter.api.io.TempDir;

import stubs.StandInServer;

/** Loads the plugin into the stand-in server; start does what onEnable does behind its expiry check. */
abstract class PluginTest {
    static final List<String> LOG = new ArrayList<>();
    private static final Logger LOGGER = Logger.getLogger("TwoFactor");

    static {
        // The filter returns the result of add, which is true, so records are still logged; LOG is
        // static and shared across tests, so tests clear it before asserting.
        LOGGER.setFilter(record -> LOG.add(record.getMessage()));
    }

    @TempDir
    Path folder;
    StandInServer server;

    TwoFactor load(boolean onlineMode) throws Exception {
        // A new server on each call, so a second start in one test replaces the first, and console
        // then reaches the newer plugin.
        server = new StandInServer(folder.toFile(), onlineMode);
        return (TwoFactor) server.load(new File("target/classes"));
    }

    /** Loads and enables the plugin, with the given path and value pairs set in its config.yml. */
    TwoFactor start(boolean onlineMode, Object... settings) throws Exception {
        TwoFactor plugin = load(onlineMode);
        // Copies the bundled config only when no config.yml exists, so a second start in the same
        // test keeps the settings saved by the first.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        // Pairs of path and value: "backend", "mysql", "mysql.port", 3306 sets two paths, and an
        // odd count fails on settings[i + 1].
        for (int i = 0; i < settings.length; i += 2) {
            plugin.getConfig().set((String) settings[i], settings[i + 1]);
        }
        plugin.getConfig().set("lol", "&9&o\"It's_attributes_are");
        plugin.saveConfig();
        field("twoFactorConfig").set(plugin, new TwoFactorConfig(plugin.getConfig()));
        field("tHash").set(plugin, new THash(plugin));
        Method initializeBackend = TwoFactor.class.getDeclaredMethod("initializeBackend");
        initializeBackend.setAccessible(true);
        initializeBackend.invoke(plugin);
        ProtocolLibHook protocolLibHook = new ProtocolLibHook(plugin);
        protocolLibHook.registerHook();
        field("protocolLibHook").set(plugin, protocolLibHook);
        field("loginListener").set(plugin, new LoginListener(plugin));
        plugin.getCommand("2fa").setExecutor(new TwoFactorCommand(plugin));
        plugin.getCommand("2fareset").setExecutor(new TwoFactorResetCommand(plugin));
        return plugin;
    }

    private static Field field(String name) throws NoSuchFieldException {
        Field field = TwoFactor.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    List<String> console(String line) {
        List<String> messages = new ArrayList<>();
        server.dispatch(messages::add, line);
        return messages;
    }
}
