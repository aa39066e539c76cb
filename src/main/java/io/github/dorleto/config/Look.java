/*
 * A tier's or drop's optional cosmetic: a base64 head texture, custom model data, or a custom
 * item/block as "provider:id". Any part may be null.
 */
package io.github.dorleto.config;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public record Look(String headTexture, Integer customModelData, String custom) {

    /** The trimmed texture value when it is base64 of a texture JSON, else null. */
    public static String texture(String raw) {
        if (raw == null || raw.isBlank()) return null;
        String t = raw.trim();
        try {
            return new String(Base64.getDecoder().decode(t), StandardCharsets.UTF_8).contains("textures") ? t : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
