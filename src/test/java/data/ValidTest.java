/*
 * Checks the rules that Valid.valid applies to a view tree with a single field, under Robolectric.
 * Each test sets rules on a shared Valid bound to a Field and runs the check through message(). It
 * then compares the ParamException text, or null when the check passes. setUp builds a fresh root,
 * field and Valid before every test, so rule settings never carry over between tests. Every
 * expected message begins with valid.name.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import exception.ParamException;

import interfaces.IView;

import obj.CApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidTest {

    /**
     * Small view that exposes its text through IView.IMapping, so tests set field.value directly.
     * It starts as an empty string, which the empty test relies on.
     */
    static class Field extends View implements IView.IMapping {
        String value = "";

        Field(Context c) {
            super(c);
        }

        @Override
        public String getMappingValue() {
            return value;
        }

        @Override
        public void setMappingValue(String value) {
            this.value = value;
        }
    }

    private LinearLayout root;
    private Field field;
    private Valid valid;

    @Before
    public void setUp() {
        Context c = RuntimeEnvironment.getApplication();
        // Sets the static context on every run so that it points at this test's application.
        CApplication.appContext = c;
        root = new LinearLayout(c);
        field = new Field(c);
        root.addView(field);
        valid = new Valid(field);
        // Set to true here, because disabledChecksNothing shows that a disabled rule raises
        // nothing.
        valid.enable = true;
        valid.name = "密码";
    }

    /**
     * Turns the check into a single value: the exception message on failure, or null on a pass.
     */
    private String message() {
        try {
            Valid.valid(root, valid);
        } catch (ParamException ex) {
            return ex.getMessage();
        }
        return null;
    }

    @Test
    public void empty() {
        valid.empty = false;
        assertEquals("密码不能为空", message());
        field.value = "x";
        assertEquals(null, message());
    }

    @Test
    public void length() {
        // When min and max are both 6, the message names one length. Once max becomes 8, it names
        // the range instead. Five and nine characters both fall outside that range, and seven
        // passes.
        valid.minLength = 6;
        valid.maxLength = 6;
        field.value = "12345";
        assertEquals("密码长度必须为6", message());
        valid.maxLength = 8;
        assertEquals("密码长度必须在6到8之间", message());
        field.value = "123456789";
        assertEquals("密码长度必须在6到8之间", message());
        field.value = "1234567";
        assertEquals(null, message());
    }

    @Test
    public void regular() {
        // "abc" passes even though it matches only the second pattern, so matching one pattern is
        // enough. "ab1" fits neither.
        valid.regular = new String[]{"\\d+", "[a-z]+"};
        field.value = "abc";
        assertEquals(null, message());
        field.value = "ab1";
        assertEquals("密码格式不正确", message());
    }

    @Test
    public void equal() {
        Field other = new Field(root.getContext());
        // Id 7 is how equalViewId finds the other view inside root.
        other.setId(7);
        root.addView(other);
        valid.equalViewId = 7;
        other.value = "a";
        field.value = "b";
        assertEquals("密码与不一致", message());
        other.value = "b";
        // the equal view is looked up once and kept
        assertEquals(null, message());
    }

    @Test
    public void dateMayStayEmpty() {
        // An empty value passes a Date rule. Only non-empty text that doesn't fit the format
        // fails.
        valid.type = annotations.ViewAnnotation.ValidAnnotation.Type.Date;
        valid.format = "yyyy-MM-dd";
        assertEquals(null, message());
        field.value = "abc";
        assertEquals("密码日期格式不正确", message());
    }

    @Test
    public void disabledChecksNothing() {
        // Even with empty values forbidden and the field empty, a disabled rule throws nothing.
        valid.enable = false;
        valid.empty = false;
        try {
            Valid.valid(root, valid);
        } catch (ParamException ex) {
            fail();
        }
    }
}
