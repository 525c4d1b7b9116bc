// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634).
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class class_634 extends class_8673 {
    public final Map<UUID, class_640> entries = new LinkedHashMap<>();
    public class_642 serverInfo;
    /** Chat commands sent, without the slash. */
    public final java.util.List<String> commands = new java.util.ArrayList<>();
    /**
     * Only records the command; the game sends it to the server as a packet.
     */
    public void method_45730(String command) { commands.add(command); }

    public Collection<class_640> method_2880() { return entries.values(); }
    /** Connected players hidden from the tab list. */
    public final java.util.Set<UUID> unlisted = new java.util.HashSet<>();

    public Collection<class_640> method_45732() { return entries.values().stream().filter(e -> !unlisted.contains(e.method_2966().id())).toList(); }
    public Collection<UUID> method_31363() { return entries.keySet(); }
    public class_642 method_45734() { return serverInfo; }
}
