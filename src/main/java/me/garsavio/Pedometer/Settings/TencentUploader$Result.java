/*
 * Holds a response's integer ret code and msg text, each filled from the same-named JSON key.
 */
package me.garsavio.Pedometer.settings;

import me.garsavio.G7Annotation.Annotation.JSONDict;
import me.garsavio.G7Annotation.Json.JSONableObject;

public class TencentUploader$Result extends JSONableObject{
	@JSONDict(key = "ret")
	public int ret;

	@JSONDict(key = "msg")
	public String msg;
}
