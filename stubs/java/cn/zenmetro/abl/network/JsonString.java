// Stand-in, written again from its callers, for a class of the maker's base library, which cannot be had.
package cn.zenmetro.abl.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a JSON text from string elements. Subclasses add their elements to {@link #root} while
 * {@link #str} is null, then call super.jsonToString(), which serializes once and caches the text.
 * A non-empty name wraps the elements as {"name":{...}}; "" gives the bare object.
 */
public class JsonString {

	/** Serialized text; null until the first jsonToString(). */
	protected String str;
	/** The object the elements go into. */
	protected JSONObject root = new JSONObject();

	private final String name;

	public JsonString(String name) {
		this.name = name;
	}

	/** Puts key = value into parent; a null value is stored as JSON null. */
	protected void addElement(JSONObject parent, String key, String value) {
		try {
			parent.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			// only thrown for a null key; the element is left out
		}
	}

	public String jsonToString() {
		if (str == null) {
			if (name == null || name.length() == 0) {
				str = root.toString();
			} else {
				JSONObject wrapper = new JSONObject();
				try {
					wrapper.put(name, root);
				} catch (JSONException e) {
					// cannot happen: the name is non-empty
				}
				str = wrapper.toString();
			}
		}
		return str;
	}
}
