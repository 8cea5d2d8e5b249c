/*
 * Tests the player and console sides of /2fa and /2fareset, plus HttpRepositoryService's batching,
 * on plugins started through StandInServer. One local HTTP profile server serves the whole class.
 * It starts once before all tests with eleven names, Player0 to Player10, under random UUIDs, and
 * the twofactor.profiles-url property is pointed at it. Replies to the player collect in the
 * StandInPlayer's message list, and console replies collect in the list that console returns.
 */
package com.norvavan.twofactor;

import static java.util.Arrays.asList;
import static org.junit.jupiter.api.Assertions.*;

import com.norvavan.twofactor.backend.DataStore;
import com.norvavan.util.com.sk89q.squirrelid.Profile;
import com.norvavan.util.com.sk89q.squirrelid.resolver.HttpRepositoryService;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.ProfileServer;
import stubs.StandInPlayer;

/** /2fa, and /2fareset against the profile service stand-in. */
class TwoFactorCommandTest extends PluginTest {

    private static final Map<String, UUID> PLAYERS = new HashMap<>();
    private static HttpServer profileService;
    private final StandInPlayer player = new StandInPlayer(UUID.randomUUID(), null);

    @BeforeAll
    static void startProfileService(@TempDir Path folder) throws Exception {
        List<String> lines = new ArrayList<>();
        // Eleven names, one more than the ten per request, so looking all of them up takes two
        // requests.
        for (int i = 0; i < 11; i++) {
            PLAYERS.put("Player" + i, UUID.randomUUID());
            lines.add("Player" + i + " " + PLAYERS.get("Player" + i));
        }
        profileService = ProfileServer.start(0, Files.write(folder.resolve("players"), lines));
        // Set before any plugin starts, because HttpRepositoryService reads the property when it
        // is constructed.
        System.setProperty("twofactor.profiles-url", "http://localhost:" + profileService.getAddress().getPort() + "/profiles/minecraft");
    }

    @AfterAll
    static void stopProfileService() {
        profileService.stop(0);
    }

    @Test
    void setAndResetOnesOwnToken() throws Exception {
        // Cost 5 shows as $2a$05$ in a hash; with lengths 4 to 8, abc is too short and abcdefghi,
        // at nine characters, too long.
        TwoFactor plugin = start(true, "bcrypt-cost", 5, "min-token-length", 4, "max-token-length", 8);
        DataStore store = plugin.getDataStore();
        UUID uuid = player.getUniqueId();
        // The line with a leading slash still sets the token.
        for (String line : asList("2fa abc", "2fa abcdefghi", "/2fa abcd")) {
            server.dispatch(player, line);
        }
        assertEquals(asList("§cYour token must be at least 4 characters long.", "§cYour token must be at less than 9 characters long",
                "§aYour token has been successfully set.", "§aBe sure to using abcd.YOUR_SERVER_URL in the future."), player.getMessages());
        assertTrue(store.tokenCorrect(uuid, "abcd") && plugin.gettHash().getHash("abcd").startsWith("$2a$05$"));
        server.dispatch(player, "2fa abcdefgh");
        assertFalse(store.tokenCorrect(uuid, "abcd"));
        assertTrue(store.tokenCorrect(uuid, "abcdefgh"));
        player.getMessages().clear();
        // The capitalised RESET is taken as reset too, and it answers that no token is left.
        server.dispatch(player, "2fa reset");
        server.dispatch(player, "2fa RESET");
        assertFalse(store.hasToken(uuid));
        assertEquals(asList("§aYour two factor token has been removed.", "§cYou do not have a two factor token to reset."), player.getMessages());
    }

    @Test
    void consoleAndWrongArgumentsAreRefused() throws Exception {
        start(true);
        assertEquals(asList("§cThis is a player only command. To reset a 2fa, use /2fareset"), console("2fa abc123"));
        // An executor that returns false leads PluginCommand.execute to send the command's usage
        // line.
        server.dispatch(player, "2fa abc123 def456");
        assertEquals(asList("/2fa <token|reset>"), player.getMessages());
        assertEquals(asList("/2fareset <username>"), console("2fareset"));
    }

    @Test
    void resetRemovesAnotherPlayersToken() throws Exception {
        DataStore store = start(true).getDataStore();
        // The lower-case player3 still resolves to Player3's UUID, and the reply echoes the name
        // as typed.
        store.addToken(PLAYERS.get("Player3"), "abc123");
        assertEquals(asList("§cRemoved player3's two factor token."), console("2fareset player3"));
        assertFalse(store.hasToken(PLAYERS.get("Player3")));
        assertEquals(asList("§cPlayer3 does not have a token."), console("2fareset Player3"));
        assertEquals(asList("§cCould not find uuid for username: Nobody"), console("2fareset Nobody"));
        // Offline mode adds a second line for a name the lookup cannot find.
        start(false);
        assertEquals(asList("§cCould not find uuid for username: Nobody",
                "§cOffline mode is not supported for looking up UUIDS..."), console("2fareset Nobody"));
    }

    @Test
    void findAllByNameAsksInPartsAndStopsAtTheFirstFalse() throws Exception {
        List<String> names = new ArrayList<>(PLAYERS.keySet());
        names.add("Nobody");
        List<UUID> found = new ArrayList<>();
        for (Profile profile : HttpRepositoryService.forMinecraft().findAllByName(names)) {
            found.add(profile.getUniqueId());
        }
        assertEquals(new HashSet<>(PLAYERS.values()), new HashSet<>(found));
        found.clear();
        // The predicate returns false on the third profile, which comes from the first batch of
        // ten known names, so the second request is never sent.
        HttpRepositoryService.forMinecraft().findAllByName(names, profile -> found.add(profile.getUniqueId()) && found.size() < 3);
        assertEquals(3, found.size());
    }
}
