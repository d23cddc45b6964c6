// Stand-in for Minecraft's InputConstants: kinds of input.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM }
}
