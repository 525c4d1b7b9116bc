package dev.h4rt.license;

/** Where the licence check stands; only VALID lets modules run. */
public enum LicenseStatus {
    MISSING("No key entered"),
    CHECKING("Checking..."),
    VALID("Valid"),
    REFUSED("Refused"),
    UNREACHABLE("License server unreachable");

    final String text;

    LicenseStatus(String text) { this.text = text; }

    public boolean allowsModules() { return this == VALID; }
}
