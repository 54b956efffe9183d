package com.ixmedex.doodlejumpandroid;

/**
 * A synced property's value, as MsgSyncPropertiesData holds it. Nothing reads its members yet.
 */
public class SyncVariant {
}
