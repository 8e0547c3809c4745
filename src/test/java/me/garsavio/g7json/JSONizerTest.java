/*
 * Checks how JSONizer maps JSON into JSONableObject fields marked with @JSONDict and back out. A
 * field can list several keys, and one of them is used when writing it out. An absent key takes
 * defValue, converted to the field's type, or stays null if there is none. Nested arrays become
 * lists of the field's element type, and unmapped keys are kept and written back. The tests also
 * cover listObjectFromJSONArray and a field that holds a raw JSONObject.
 */
package me.garsavio.g7json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import me.garsavio.g7json.annotation.JSONDict;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JSONizerTest {

    /**
     * Each field covers one case: alias keys on id, String and int defaults on title and count, no
     * default on date, and a nested list on children.
     */
    public static class Item extends JSONableObject {
        @JSONDict(key = {"id", "news_id"})
        public int id;

        @JSONDict(key = {"title"}, defValue = "untitled")
        public String title;

        @JSONDict(key = {"count"}, defValue = "7")
        public int count;

        @JSONDict(key = {"date"})
        public String date;

        @JSONDict(key = {"children"})
        public List<Item> children;
    }

    public static class Raw extends JSONableObject {
        @JSONDict(key = {"meta"})
        public JSONObject meta;
    }

    @Test
    public void mapsPresentKeysAliasesDefaultsAndKeepsTheRest() throws Exception {
        // The id comes in under its alias news_id, count comes as the string "3", "extra" has no
        // field, and children holds one nested object.
        JSONObject json = new JSONObject()
                .put("news_id", 12)
                .put("count", "3")
                .put("extra", "kept")
                .put("children", new JSONArray().put(new JSONObject().put("id", 5)));
        // fromJSONObject fills the object it is called on and returns it, so the cast is needed to
        // reach Item's fields.
        Item item = (Item) new Item().fromJSONObject(json);

        assertEquals(12, item.id);
        // The string "3" is converted to the int field as 3.
        assertEquals(3, item.count);
        assertEquals("untitled", item.title);
        // date has no key and no default, so it stays null.
        assertNull(item.date);
        assertEquals(1, item.children.size());
        assertEquals(5, item.children.get(0).id);
        // The nested child has no count key, so it gets the default "7" converted to 7, just as a
        // top-level object would.
        assertEquals(7, item.children.get(0).count);
        assertEquals("kept", item.getOtherElementsMap().get("extra"));

        // Writing back uses the first listed key, so the value read from news_id comes out under
        // "id". The kept "extra" is written out again.
        JSONObject back = item.toJSONObject();
        assertEquals(12, back.getInt("id"));
        assertEquals("kept", back.getString("extra"));
    }

    @Test
    public void defaultDoesNotOverwriteAPresentKey() throws Exception {
        // A present title keeps its value. The missing count still gets its default of 7.
        Item item = (Item) new Item().fromJSONObject(new JSONObject().put("title", "walk"));
        assertEquals("walk", item.title);
        assertEquals(7, item.count);
    }

    @Test
    public void listFromJSONArrayKeepsEveryElement() throws Exception {
        // Elements of mixed types, an int and a string, both end up in the list in order.
        List<?> list = JSONizer.listObjectFromJSONArray(java.util.ArrayList.class,
                new JSONArray().put(1).put("a"));
        assertEquals(2, list.size());
        assertEquals("a", list.get(1));
    }

    @Test
    public void rawJSONObjectFieldSurvivesARoundTrip() throws Exception {
        // A JSONObject field is stored as it is and written back as an object, so its nested steps
        // value survives both ways.
        Raw raw = (Raw) new Raw().fromJSONObject(new JSONObject().put("meta", new JSONObject().put("steps", 42)));
        assertEquals(42, raw.meta.getInt("steps"));
        assertEquals(42, raw.toJSONObject().getJSONObject("meta").getInt("steps"));
    }
}
