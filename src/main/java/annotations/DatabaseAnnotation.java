package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class DatabaseAnnotation {
    /**
     * Marks a public field as a table column; type is its SQLite column type, e.g. " TEXT ".
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface IDatabaseAnnotation {
        String type();
    }
}
