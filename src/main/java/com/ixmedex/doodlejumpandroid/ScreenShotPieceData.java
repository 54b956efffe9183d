package com.ixmedex.doodlejumpandroid;

/**
 * A piece of a screenshot, as MsgScreenShotData holds it. Nothing reads its members yet.
 */
public class ScreenShotPieceData {
}
