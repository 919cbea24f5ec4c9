/*
 * Holds a fixed key and value as an IKeyValue of its own type; the base getChildList returns null,
 * so each instance stands as a leaf.
 */
package obj;

import interfaces.IKeyValue;

import java.util.List;

public class DefaultIKeyValue implements IKeyValue<DefaultIKeyValue> {
    private String key;
    private String value;

    /**
     * Both values are kept as given, null included.
     */
    public DefaultIKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public String getValue() {
        return value;
    }

    /**
     * No children unless a subclass supplies them.
     */
    @Override
    public List<? extends DefaultIKeyValue> getChildList() {
        return null;
    }
}
