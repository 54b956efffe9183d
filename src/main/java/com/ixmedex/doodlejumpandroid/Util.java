package com.ixmedex.doodlejumpandroid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Util {
    /**
     * True when the app was installed from Google Play.
     */
    public static boolean ifga(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }

    /**
     * The device's total memory in megabytes, from the MemTotal line of /proc/meminfo; 0 when it
     * can't be read.
     */
    public static int deviceRamSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return (int) (Long.parseLong(line.replaceAll("\\D", "")) / 1024);
                }
            }
        } catch (IOException | NumberFormatException e) {
        }
        return 0;
    }
}
