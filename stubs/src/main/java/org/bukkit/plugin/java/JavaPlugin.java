// Bukkit API stand-in, see README.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private ConfigurationSection config;

    /** Called by the server that loads the plugin. */
    public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        // A plain named logger; Bukkit's plugin logger prefixes each message with the plugin name.
        return Logger.getLogger(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    private Path configFile() {
        return dataFolder.toPath().resolve("config.yml");
    }

    public void saveDefaultConfig() {
        try {
            if (Files.notExists(configFile())) {
                dataFolder.mkdirs();
                // A missing bundled resource fails with NullPointerException here; Bukkit's
                // saveResource throws IllegalArgumentException.
                Files.copy(getClass().getResourceAsStream("/config.yml"), configFile());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        try {
            // Unlike Bukkit, no defaults from the bundled config.yml back missing keys.
            Map<String, Object> values = Files.exists(configFile()) ? new Yaml().load(Files.readString(configFile())) : null;
            config = new ConfigurationSection(values == null ? new LinkedHashMap<>() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void saveConfig() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try {
            Files.writeString(configFile(), new Yaml(options).dump(getConfig().getValues()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
