// Stand-in for Minecraft's Entity: a position in a level, and the tags that /tag gives.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.Level;

public class Entity {

    private final Level level;
    private final double x;
    private final double y;
    private final double z;
    private final Set<String> tags = new HashSet<>();

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Level level() {
        return level;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Minecraft's addTag refuses a new tag and returns false once an entity holds 1024; this stub
     * has no such cap.
     */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }
}
