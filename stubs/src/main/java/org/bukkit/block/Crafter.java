// Stand-in for Bukkit's Crafter: the state of a crafter block (nine slots).
package org.bukkit.block;

public class Crafter extends Container {
    public Crafter(Block block) { super(block); }
}
