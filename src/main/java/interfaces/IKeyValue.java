package interfaces;

import java.util.List;

/**
 * A key/value pair for pickers; T is the type of its children.
 */
public interface IKeyValue<T> {
    String getKey();

    String getValue();

    /**
     * @return the children, or null when there are none
     */
    List<? extends T> getChildList();
}
