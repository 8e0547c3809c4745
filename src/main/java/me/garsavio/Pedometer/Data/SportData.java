package me.garsavio.Pedometer.Data;

import me.garsavio.g7json.JSONableObject;

/**
 * A day of sport data: the start of its day in ms, which orders the lists newest first.
 */
public class SportData extends JSONableObject {
    public long timestamp;
}
