/*
 * Each test starts the plugin fresh in a temporary folder. The first drives handshakes and
 * pre-login events through StandInServer to show which handshake a login is checked against. The
 * second runs one store life cycle on both SQLite and MySQL: add, check, replace, delete, a closed
 * connection and a reopen.
 */
package com.norvavan.twofactor;

import static org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result.ALLOWED;
import static org.bukkit.event.player.AsyncPlayerPreLoginEvent.Result.KICK_OTHER;
import static org.junit.jupiter.api.Assertions.*;

import com.norvavan.twofactor.backend.SQLDataStore;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.UUID;

import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The pre-login check, and the SQL token stores it rests on. */
class LoginListenerTest extends PluginTest {

    @Test
    void preLoginNeedsTheStoredTokenFromTheHandshakeOfThatIp() throws Exception {
        TwoFactor plugin = start(true, "lang.invalid-token", "&cWrong token");
        UUID uuid = UUID.randomUUID();
        plugin.getDataStore().addToken(uuid, "abc123");
        InetAddress ip = InetAddress.getByName("127.0.0.2");
        InetAddress otherIp = InetAddress.getByName("127.0.0.3");

        server.handshake(new InetSocketAddress(ip, 50000), "abc123.play.example");
        assertEquals(ALLOWED, server.preLogin(uuid, ip).getLoginResult());
        // The same player from an IP that sent no handshake is refused, and the configured &cWrong
        // token arrives with the § colour code in place of &.
        AsyncPlayerPreLoginEvent noHandshake = server.preLogin(uuid, otherIp);
        assertEquals(KICK_OTHER, noHandshake.getLoginResult());
        assertEquals("§cWrong token", noHandshake.getKickMessage());

        // A later handshake to localhost from the same IP does not displace the remembered token,
        // but one carrying a different token does.
        server.handshake(new InetSocketAddress(ip, 50001), "localhost");
        assertEquals(ALLOWED, server.preLogin(uuid, ip).getLoginResult());
        server.handshake(new InetSocketAddress(ip, 50002), "def456.play.example");
        assertEquals(KICK_OTHER, server.preLogin(uuid, ip).getLoginResult());
        assertEquals(ALLOWED, server.preLogin(UUID.randomUUID(), otherIp).getLoginResult());
    }

    /** The MySQL store needs the MariaDB database and user that README and .ci/run set up. */
    @ParameterizedTest
    @ValueSource(strings = {"sqlite", "mysql"})
    void storesReplacesAndDeletesHashedTokens(String backend) throws Exception {
        // host, port and database left to MysqlInfo's defaults
        Object[] settings = {"backend", backend, "mysql", Map.of("username", "twofactor", "password", "twofactor")};
        // The cast holds only if the backend opened; a fallback to DummyStore, as TwoFactorTest
        // provokes, would fail here with ClassCastException.
        SQLDataStore store = (SQLDataStore) start(true, settings).getDataStore();
        UUID uuid = UUID.randomUUID();
        assertFalse(store.hasToken(uuid) || store.tokenCorrect(uuid, "abc123"));
        store.addToken(uuid, "abc123");
        assertTrue(store.hasToken(uuid) && store.tokenCorrect(uuid, "abc123"));
        assertFalse(store.tokenCorrect(uuid, "abc124"));
        store.addToken(uuid, "def456");
        assertFalse(store.tokenCorrect(uuid, "abc123"));
        assertTrue(store.tokenCorrect(uuid, "def456"));
        store.deleteToken(uuid);
        assertFalse(store.hasToken(uuid));

        store.addToken(uuid, "abc123");
        // One connection is shared, and after it is closed the next query must still succeed, so
        // getConnection has to reopen it.
        assertSame(store.getConnection(), store.getConnection());
        store.getConnection().close();
        assertTrue(store.tokenCorrect(uuid, "abc123"));
        store.close();
        // A second plugin on the same settings finds the token again, so it was persisted; the
        // last delete clears the row from the MySQL database, which outlives the test.
        store = (SQLDataStore) start(true, settings).getDataStore();
        assertTrue(store.tokenCorrect(uuid, "abc123"));
        store.deleteToken(uuid);
    }
}
