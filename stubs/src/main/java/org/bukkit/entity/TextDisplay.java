// Stand-in for Bukkit's TextDisplay: floating text; only the text is kept, the look setters change nothing shown.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.Color;

public class TextDisplay extends Display {
    public enum TextAlignment { CENTER, LEFT, RIGHT }

    private Component text = Component.empty();

    public Component text() { return text; }

    public void text(Component text) { this.text = text == null ? Component.empty() : text; }

    public void setShadowed(boolean shadowed) { }

    public void setDefaultBackground(boolean defaultBackground) { }

    public void setBackgroundColor(Color color) { }

    public void setAlignment(TextAlignment alignment) { }
}
