// Stand-in for the Bukkit API, not the real Bukkit: the legacy colour codes the plug-in uses.
package org.bukkit;

public enum ChatColor {
    DARK_BLUE('1'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'),
    WHITE('f'), BOLD('l'), RESET('r');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)\u00a7[0-9a-fk-orx]", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
