/*
 * Holds settings for merging JSON data: a merge name, the keys to merge by, and a map from column
 * names to new names. Columns added without a rename map to null, and addRename returns this for
 * chaining.
 */
package obj;

import java.util.HashMap;
import java.util.Map;

public class JsonMerge {
	public String mergeName;
	public String[] mergeBy;
	public Map<String, String> renames;
	public JsonMerge(){
		renames = new HashMap<>();
	}
	public JsonMerge(String[] mergeBy,String mergeName, String... mergeCol) {
		this.mergeBy = mergeBy;
		this.mergeName = mergeName;
		renames = new HashMap<>();
		addMergeCol(mergeCol);
	}
	public JsonMerge(String mergeName,String... mergeCol){
		this(null,mergeName,mergeCol);
	}
	public JsonMerge addRename(String name,String rename){
		renames.put(name, rename);
		return this;
	}
	public void addMergeCol(String[] mergeCol) {
		for (String s : mergeCol) {
			renames.put(s, null);
		}
	}
}
