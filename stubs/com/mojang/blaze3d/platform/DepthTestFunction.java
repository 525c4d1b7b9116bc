// Stand-in for Mojang's DepthTestFunction (blaze3d).
package com.mojang.blaze3d.platform;

/**
 * The real enum also has comparing functions.
 */
public enum DepthTestFunction {
    NO_DEPTH_TEST
}
