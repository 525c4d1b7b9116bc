package dev.h4rt.staff;

/** A tab-list player classified as staff; {@code color} is the rank's RGB when {@code hasColor}. */
public record StaffEntry(String name, boolean hasColor, int color, boolean vanished) {}
