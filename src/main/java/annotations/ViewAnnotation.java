/*
 * Declares runtime-retained annotations for fields and methods, plus string constants that spell
 * the names of their elements, so code using reflection can name those elements without repeating
 * the literals.
 */
package annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class ViewAnnotation {
    /**
     * Each constant equals the name of an element declared below: ID and CLICK match
     * FindAnnotation's id and click (ClickAnnotation also has id), and the rest match
     * ValidAnnotation's elements.
     */
    public static final String ID = "id";
    public static final String CLICK = "click";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String FORMAT = "format";
    public static final String MAXVIEWID = "maxViewId";
    public static final String MINVIEWID = "minViewId";
    public static final String MAXLENGTH = "maxLength";
    public static final String MINLENGTH = "minLength";
    public static final String REGULAR = "regular";
    public static final String MAX = "max";
    public static final String MIN = "min";
    public static final String HINTID = "hintId";
    public static final String EQUALVIEWID = "equalViewId";
    public static final String EMPTY = "empty";

    /**
     * 注解Activity中的变量
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface FindAnnotation {
        int id() default -1;

        boolean click() default false;
    }

    /**
     * 注解View的点击事件
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ClickAnnotation {
        /**
         * No default is given, so every use of this annotation must set id.
         */
        int[] id();
    }

    /**
     * 注解关闭键盘
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface CloseSoftInputAnnotation {
        int[] id();
    }

    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ValidAnnotation {
        /**
         * 类型 String：默认
         * Value：有具体的数值（int，float...）
         * Date：日期
         */
        enum Type {
            String(1), Value(2), Date(3);

            /**
             * Holds code 1, 2 or 3; keyOf switches on the same literal numbers, so the two must be
             * kept in step.
             */
            public int value;

            Type(int value) {
                this.value = value;
            }

            /**
             * Maps a code back to a constant: 2 gives Value, 3 gives Date, and any other number,
             * such as 1, 0 or 7, falls back to String.
             */
            public static Type keyOf(int value) {
                switch (value) {
                    case 2:
                        return Value;
                    case 3:
                        return Date;
                    default:
                        return String;
                }
            }
        }

        Type type() default Type.String;

        String format() default "";

        int equalViewId() default -1;

        /**
         * The default is a one-element array holding an empty string, not an empty array.
         */
        String[] regular() default {""};

        int maxViewId() default -1;

        int minViewId() default -1;

        long maxLength() default -1;

        long minLength() default -1;

        String max() default "";

        String min() default "";

        int hintId() default -1;

        boolean empty() default true;

        /**
         * Unlike the other int elements, which default to -1, name defaults to 0.
         */
        int name() default 0;
    }
}
