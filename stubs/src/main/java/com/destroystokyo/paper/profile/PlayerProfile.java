// Stand-in for Paper's PlayerProfile: a profile id, name and properties (a head's "textures").
package com.destroystokyo.paper.profile;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class PlayerProfile {
    private final UUID id;
    private final String name;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    public PlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Replaces any property of the same name. */
    public void setProperty(ProfileProperty property) {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }

    public Set<ProfileProperty> getProperties() { return properties; }

    @Override
    public boolean equals(Object o) { return o instanceof PlayerProfile p && Objects.equals(id, p.id) && Objects.equals(name, p.name) && properties.equals(p.properties); }

    @Override
    public int hashCode() { return Objects.hash(id, name, properties); }
}
