// Bukkit API stand-in, see README.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    /**
     * Only two colours, unlike Bukkit's full set.
     */
    GREEN('a'), RED('c');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "" + COLOR_CHAR + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        return Pattern.compile(Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-orA-FK-OR])").matcher(text)
                .replaceAll(match -> COLOR_CHAR + match.group(1).toLowerCase());
    }
}
