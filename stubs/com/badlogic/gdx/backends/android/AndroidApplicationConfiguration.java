package com.badlogic.gdx.backends.android;

/**
 * Stand-in for libGDX's Android configuration; the wallpaper only constructs it.
 */
public class AndroidApplicationConfiguration {
}
