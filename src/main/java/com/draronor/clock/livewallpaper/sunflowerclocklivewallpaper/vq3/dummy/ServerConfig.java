/*
 * Keeps a base address in a static field that is public and non-final.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

public class ServerConfig {

    public static String baseUrl = "http://apps.example/AndroidApps";

}
