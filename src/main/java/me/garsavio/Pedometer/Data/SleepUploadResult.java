package me.garsavio.Pedometer.Data;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

/**
 * The server's answer to a sleep records upload.
 */
public class SleepUploadResult extends JSONableObject {
    @JSONDict(key = "success")
    public boolean success;
}
