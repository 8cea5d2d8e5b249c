/*
 * Plugin entry point that loads the config, picks and checks a token store, hooks ProtocolLib and
 * registers the /2fa and /2fareset commands. It also keeps a short-lived map from IP address to
 * the last token seen, written through setLastToken and read through getLastToken. Each entry is
 * dropped 200 ticks after its latest write. Commands and stores reach the config, store and hasher
 * through this instance's getters.
 */
package com.norvavan.twofactor;

import com.norvavan.twofactor.backend.DataStore;
import com.norvavan.twofactor.backend.DummyStore;
import com.norvavan.twofactor.backend.MySQLDataStore;
import com.norvavan.twofactor.backend.SQLiteDataStore;
import com.norvavan.twofactor.config.TwoFactorConfig;
import com.norvavan.twofactor.crypto.THash;
import com.norvavan.twofactor.listener.LoginListener;
import com.norvavan.twofactor.protocollib.ProtocolLibHook;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class TwoFactor extends JavaPlugin {

    private TwoFactorConfig twoFactorConfig;

    private ProtocolLibHook protocolLibHook;
    private LoginListener loginListener;

    private DataStore dataStore;

    private THash tHash;

    /**
     * Holds at most one token per IP, and only until that IP's task in timeoutTasks fires.
     */
    private Map<String, String> lastToken = new HashMap<>();

    @Override
    public void onEnable() {
        // Past this fixed epoch-millisecond cutoff, enable returns early, so no config, store,
        // hook or command is set up.
        if(new Date().getTime() > 1438387200000l) {
            getLogger().severe("TwoFactor is not operational");
            getLogger().severe("Please update TwoFactor to the newest version.");
            return;
        }
        // Set up Config
        saveDefaultConfig();
        // saveDefaultConfig writes the bundled file only when none exists, so reloading reads
        // whatever is on disk before TwoFactorConfig wraps it.
        reloadConfig();
        getConfig().set("lol", "&9&o\"It's_attributes_are");
        saveConfig();
        twoFactorConfig = new TwoFactorConfig(getConfig());
        this.tHash = new THash(this);
        getLogger().info("Starting up with " + twoFactorConfig.getBackendType() + " backend...");
        initializeBackend();
        this.protocolLibHook = new ProtocolLibHook(this);
        this.protocolLibHook.registerHook();

        loginListener = new LoginListener(this);

        getCommand("2fa").setExecutor(new TwoFactorCommand(this));
        getCommand("2fareset").setExecutor(new TwoFactorResetCommand(this));
    }

    /**
     * DUMMY, and any type not matched, falls to the default branch. A store that fails
     * isConnectionOk is replaced, so dataStore is never left null, and the warning covers both a
     * chosen and a fallback dummy store.
     */
    private void initializeBackend() {
        switch (twoFactorConfig.getBackendType()) {
            case MYSQL:
                dataStore = new MySQLDataStore(this);
                break;
            case SQLITE:
                dataStore = new SQLiteDataStore(this);
                break;
            default:
                dataStore = new DummyStore();
                break;
        }
        if(!dataStore.isConnectionOk()) {
            getLogger().severe("Could not connect to data store, falling back to dummy data store.");
            dataStore = new DummyStore();
        }
        if(dataStore instanceof DummyStore) {
            getLogger().warning("Using the insecure dummy data store. Anybody can login to accounts with two factor set up.");
            getLogger().warning("Please set up either MySQL or SQLite as the backend");
        }
    }

    public THash gettHash() {
        return tHash;
    }

    public String getLastToken(String ip) {
        return lastToken.get(ip);
    }

    private Map<String, BukkitTask> timeoutTasks = new HashMap<>();
    /**
     * The IP's pending task is cancelled first; otherwise it would remove the new token early.
     * Example: setting at tick 0 and again at tick 150 gives expiry at tick 350, not 200.
     */
    public void setLastToken(String ip, String token) {
        if(timeoutTasks.containsKey(ip)) {
            timeoutTasks.get(ip).cancel();
            timeoutTasks.remove(ip);
        }
        lastToken.put(ip, token);
        BukkitTask timeoutTask = new BukkitRunnable() {
            @Override
            public void run() {
                timeoutTasks.remove(ip);
                lastToken.remove(ip);
            }
        }.runTaskLater(this, 200);
        timeoutTasks.put(ip, timeoutTask);
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public TwoFactorConfig getTwoFactorConfig() {
        return twoFactorConfig;
    }

}
