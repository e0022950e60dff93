// Stand-in for Minecraft's ResourceLocation: a namespaced ID such as minecraft:diamond.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** The namespace defaults to minecraft; a character outside Minecraft's allowed set throws. */
    public static ResourceLocation parse(String id) {
        int colon = id.indexOf(':');
        ResourceLocation location = colon < 0
                ? new ResourceLocation("minecraft", id)
                : new ResourceLocation(id.substring(0, colon), id.substring(colon + 1));
        if (!location.namespace.matches("[a-z0-9_.-]+") || !location.path.matches("[a-z0-9_./-]+")) {
            // Minecraft throws ResourceLocationException here, which is not an
            // IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in ID: " + id);
        }
        return location;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
