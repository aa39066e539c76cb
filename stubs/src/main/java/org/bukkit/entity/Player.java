// Stand-in for Bukkit's Player: a known player (online or not) with permissions, level, sneaking and what it receives, printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.permissions.PermissionDefault;

import standin.WorldCommands;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final Set<BossBar> bars = new LinkedHashSet<>();
    private boolean online, playedBefore, op, sneaking;
    private int level;

    /** A player at the spawn of the server's world, with the offline-mode UUID of the name. */
    public Player(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        teleport(new Location(Bukkit.getServer().world(), 0.5, 64, 0.5));
    }

    @Override
    public String getName() { return name; }

    @Override
    public Player getPlayer() { return online ? this : null; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    public boolean hasPlayedBefore() { return playedBefore; }

    public void setPlayedBefore(boolean playedBefore) { this.playedBefore = playedBefore; }

    public void setOp(boolean op) { this.op = op; }

    public boolean isSneaking() { return sneaking; }

    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }

    public int getLevel() { return level; }

    public void setLevel(int level) { this.level = level; }

    /** Stand-in: sets (or with null removes) an explicit permission. */
    public void setPermission(String node, Boolean value) {
        if (value == null) permissions.remove(node.toLowerCase(Locale.ROOT));
        else permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    /** The explicit value, else the node's plugin.yml default, else whether the player is op. */
    @Override
    public boolean hasPermission(String node) {
        // Only the node itself is looked up: children of a plugin.yml permission are not followed,
        // whereas Bukkit also grants a parent's children.
        Boolean set = permissions.get(node.toLowerCase(Locale.ROOT));
        if (set != null) return set;
        PermissionDefault d = Bukkit.getServer().getPluginManager().permissionDefault(node);
        return d != null ? d.getValue(op) : op;
    }

    /** The explicit permissions, plus every plugin.yml node the player holds by default. */
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> out = new HashSet<>();
        permissions.forEach((node, value) -> out.add(new PermissionAttachmentInfo(node, value)));
        for (String node : Bukkit.getServer().getPluginManager().permissionNodes()) {
            if (!permissions.containsKey(node.toLowerCase(Locale.ROOT)) && hasPermission(node)) {
                out.add(new PermissionAttachmentInfo(node, true));
            }
        }
        return out;
    }

    /** Stand-in: the boss bars the player sees. */
    public Set<BossBar> bossBars() { return bars; }

    /**
     * Whatever the player is sent is printed to the server's output rather than delivered to a
     * client; "a\nb" prints two lines, each tagged with the name and kind.
     */
    private void print(String tag, String text) {
        for (String line : text.split("\n", -1)) Bukkit.getServer().print("[" + name + tag + "] " + line);
    }

    @Override
    public void sendMessage(String message) { print("", message); }

    @Override
    public void sendMessage(Component message) { print("", WorldCommands.plain(message)); }

    @Override
    public void sendActionBar(Component message) { print(" action bar", WorldCommands.plain(message)); }

    @Override
    public void showBossBar(BossBar bar) {
        bars.add(bar);
        print(" boss bar", WorldCommands.bar(bar));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        bars.remove(bar);
        print(" boss bar hidden", WorldCommands.plain(bar.name()));
    }

    /**
     * The location, volume and pitch are ignored, where Bukkit plays the sound at that location.
     */
    public void playSound(Location at, String sound, float volume, float pitch) { print(" sound", sound); }

    /**
     * The location, offsets and extra value are ignored; only the particle and count are printed.
     */
    public void spawnParticle(Particle particle, Location at, int count, double dx, double dy, double dz, double extra) {
        print(" particle", particle + " x" + count);
    }
}
