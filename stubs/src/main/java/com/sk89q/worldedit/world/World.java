/* Stand-in for WorldEdit's World: a world known by its name. */
package com.sk89q.worldedit.world;

public final class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
