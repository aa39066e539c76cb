/*
 * Applies and tests a Look's cosmetic details on items and placed blocks. Items get custom model
 * data and a skull texture. Blocks are placed either through CustomBlocks, when the look names a
 * custom block, or as the tier's material with an optional head texture. matches follows the same
 * branch as place, so a placed block is recognised the same way it was placed. Head textures go
 * through profile, which derives a stable profile UUID from the texture.
 */
package io.github.dorleto.item;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import io.github.dorleto.config.Look;
import io.github.dorleto.config.Tier;
import io.github.dorleto.hook.CustomBlocks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.block.Skull;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/** Applies and checks a {@link Look}'s cosmetic layer on items and blocks. */
public final class Looks {

    private Looks() {
    }

    /** Applies the cosmetic layer to an item's meta before it is written back. */
    static void apply(ItemMeta meta, Look look) {
        // Each part is optional: null values leave the meta as it is, and the texture applies only
        // when the meta is a skull.
        if (look.customModelData() != null) meta.setCustomModelData(look.customModelData());
        if (look.headTexture() != null && meta instanceof SkullMeta skull) {
            skull.setPlayerProfile(profile(look.headTexture()));
        }
    }

    /** Places a tier's generator block with its cosmetic texture. */
    public static void place(Block block, Tier tier) {
        String custom = tier.look().custom();
        // A custom block handles placement entirely and skips the material and head steps.
        if (CustomBlocks.isBlock(custom)) {
            CustomBlocks.place(custom, block);
            return;
        }
        // The type is set only when it differs, and with physics off, so neighbouring blocks get
        // no updates.
        if (block.getType() != tier.block()) block.setType(tier.block(), false);
        if (tier.look().headTexture() != null && block.getState() instanceof Skull skull) {
            // getState returns a snapshot, so update(true, false) is needed to write the profile
            // back to the world, forced and without physics.
            skull.setPlayerProfile(profile(tier.look().headTexture()));
            skull.update(true, false);
        }
    }

    /** Whether a block carries a tier's generator look — pure presence, no data. */
    public static boolean matches(Block block, Tier tier) {
        String custom = tier.look().custom();
        return CustomBlocks.isBlock(custom)
                ? CustomBlocks.matches(custom, block)
                : block.getType() == tier.block();
    }

    /** A head profile whose UUID is derived from the texture, so equal textures share one profile id. */
    private static PlayerProfile profile(String texture) {
        PlayerProfile profile =
                Bukkit.createProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)));
        profile.setProperty(new ProfileProperty("textures", texture));
        return profile;
    }
}
