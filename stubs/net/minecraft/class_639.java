// Stand-in for Minecraft's ServerAddress (class_639).
package net.minecraft;

public record class_639(String host, int port) {
}
