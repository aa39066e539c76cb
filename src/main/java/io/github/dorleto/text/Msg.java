/*
 * Reads message strings from a YAML file backed by an optional fallback file, turns MiniMessage
 * text into Adventure components for chat, action bar and item display, and provides placeholder
 * resolvers and locale-independent money formatting. Instance methods resolve keys through raw and
 * rawList; the static helpers do the parsing and formatting, and parse never throws, falling back
 * to tag-stripped plain text.
 */
package io.github.dorleto.text;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.resolver.Placeholder;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/** MiniMessage helpers + a plugin-scoped message catalog. */
public final class Msg {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    // US grouping/decimal symbols so separators don't vary by server locale.
    private static final DecimalFormat MONEY = new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));

    /** Active messages with a fallback for missing keys. */
    private final YamlConfiguration file;
    /**
     * May be null; both lookups check it before use.
     */
    private final YamlConfiguration fallback;

    public Msg(YamlConfiguration file, YamlConfiguration fallback) {
        this.file = file;
        this.fallback = fallback;
    }

    /** Raw MiniMessage string for {@code key} (unresolved placeholders), or a loud "missing:" marker. */
    public String raw(String key) {
        // The active file wins, then the fallback, then a red "missing:" marker so a missing key
        // is visible in game.
        String s = file.getString(key);
        if (s == null && fallback != null) s = fallback.getString(key);
        return s != null ? s : "<red>missing:" + key;
    }

    /** Raw MiniMessage lines for {@code key}. */
    public List<String> rawList(String key) {
        List<String> l = file.getStringList(key);
        // Unlike raw, an empty list in the active file also falls through to the fallback.
        if (l.isEmpty() && fallback != null) l = fallback.getStringList(key);
        return l;
    }

    /** Sends a chat message. */
    public void send(CommandSender to, String key, TagResolver... values) {
        String m = raw(key);
        if (m.isEmpty()) return; // empty message = intentionally silent
        // The prefix is joined before parsing, so tags and placeholders in both resolve in one
        // pass; a missing prefix key shows the missing marker.
        to.sendMessage(parse(raw("prefix") + m, values));
    }

    /** A parsed {@link Component} for {@code key}, no prefix. */
    public Component get(String key, TagResolver... values) {
        return parse(raw(key), values);
    }

    /** Sends an action-bar message. */
    public void actionBar(Player p, String key, TagResolver... values) {
        p.sendActionBar(get(key, values));
    }

    /** Parses MiniMessage, never throwing (returns plain text on a bad tag). */
    public static Component parse(String mini, TagResolver... values) {
        try {
            return MM.deserialize(mini, values);
        } catch (RuntimeException ex) {
            // Any parse failure yields the same text with its tags stripped.
            return Component.text(MM.stripTags(mini));
        }
    }

    /** Parses for item display, forcing non-italic so lore/names don't inherit MC's italic default. */
    public static Component item(String mini, TagResolver... values) {
        // decorationIfAbsent leaves an explicit italic setting in the text untouched.
        return parse(mini, values).decorationIfAbsent(TextDecoration.ITALIC, TextDecoration.State.FALSE);
    }

    /** Parses each line for item lore. */
    public static List<Component> itemLines(List<String> lines, TagResolver... values) {
        List<Component> out = new ArrayList<>(lines.size());
        for (String l : lines) out.add(item(l, values));
        return out;
    }

    /** A plain (never-parsed) placeholder — safe for any value. */
    public static TagResolver v(String name, Object value) {
        // Unparsed, so a value such as a player-supplied "<red>" shows literally instead of
        // becoming formatting.
        return Placeholder.unparsed(name, String.valueOf(value));
    }

    /** A parsed-MiniMessage component placeholder. */
    public static TagResolver c(String name, String mini) {
        // The value is parsed as MiniMessage, so its tags do apply.
        return Placeholder.component(name, parse(mini));
    }

    /** Formats a money amount with US grouping/decimal symbols. */
    public static String money(double amount) {
        // MONEY is one shared static instance; 1234.5 formats as "1,234.5" and 2.0 as "2", with at
        // most two decimals.
        synchronized (MONEY) { // DecimalFormat isn't thread-safe.
            return MONEY.format(amount);
        }
    }

    /** Strips MiniMessage tags. */
    public static String strip(String mini) {
        return MM.stripTags(mini);
    }
}
