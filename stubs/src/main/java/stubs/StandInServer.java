// Stand-in for the Minecraft server, see README.
package stubs;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final File pluginsFolder;
    private final boolean onlineMode;

    public StandInServer(File pluginsFolder, boolean onlineMode) {
        this.pluginsFolder = pluginsFolder;
        this.onlineMode = onlineMode;
        Bukkit.setServer(this);
    }

    /** Takes a plugin jar or classes folder. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File pluginFile) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
        ((Map<String, Map<String, String>>) description.get("commands"))
                .forEach((command, info) -> commands.put(command, new PluginCommand(info.get("usage"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, new File(pluginsFolder, name), commands);
        return plugin;
    }

    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    public void handshake(InetSocketAddress client, String host) {
        ProtocolLibrary.getProtocolManager().receive(new PacketEvent(PacketType.Handshake.Client.SET_PROTOCOL,
                new PacketContainer(host), new StandInPlayer(null, client)));
    }

    public AsyncPlayerPreLoginEvent preLogin(UUID uniqueId, InetAddress address) {
        AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(address, uniqueId);
        // Fires the event on the calling thread, whereas a real server fires it on an asynchronous
        // login thread.
        pluginManager.callEvent(event);
        return event;
    }

    @Override
    public boolean getOnlineMode() {
        return onlineMode;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Usage: StandInServer plugin.jar; then a console command a line, until "stop". */
    public static void main(String[] args) throws Exception {
        // Online mode is fixed on here, not read from the server properties as on a real server.
        StandInServer server = new StandInServer(new File("plugins"), true);
        // Only onEnable is called: a real server calls onLoad before it and onDisable when it
        // stops.
        server.load(new File(args[0])).onEnable();
        Scanner console = new Scanner(System.in);
        for (String line; console.hasNextLine() && !(line = console.nextLine().trim()).equals("stop"); ) {
            if (!line.isEmpty()) {
                server.dispatch(System.out::println, line);
            }
        }
    }
}
