/*
 * Holds a news topic mapped from JSON: id, name, intro and three image URLs, plus an unmapped
 * banner flag and list position. NewsDetailActivity.onJsAlert treats a parse with a non-empty id
 * as topic data.
 */
package me.garsavio.Pedometer.Base.Web;

import me.garsavio.g7json.JSONableObject;
import me.garsavio.g7json.annotation.JSONDict;

public class NewsSpecialItem extends JSONableObject {

	@JSONDict(key = "id")
	public String id;

	@JSONDict(key = "name")
	public String title;

	@JSONDict(key = "intro")
	public String intro;

	@JSONDict(key = "image")
	public String image;

	@JSONDict(key = "large_image")
	public String imageLarge;

	@JSONDict(key = "image_at_top")
	public String imageTop;

	public boolean isBanner = false;

	public int position;
}
