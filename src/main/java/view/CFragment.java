package view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment with soft-input helpers.
 */
public class CFragment extends Fragment {

    /**
     * Edit texts whose soft input closes on a tap outside them.
     */
    private List<EditText> autoCloseEditTexts = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps that no child consumes reach the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeOnTapOutside(event);
                }
                return false;
            }
        });
    }

    private void closeOnTapOutside(MotionEvent event) {
        Rect rect = new Rect();
        for (EditText editText : autoCloseEditTexts) {
            if (editText.hasFocus()) {
                editText.getGlobalVisibleRect(rect);
                if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    editText.clearFocus();
                    closeSoftInput();
                }
                return;
            }
        }
    }

    /**
     * Hides the soft input of the activity's window.
     */
    public void closeSoftInput() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Shows the soft input for the view.
     */
    public void showSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The soft input closes when the fragment's view is tapped outside this edit text.
     */
    public void addAutoCloseEditText(EditText editText) {
        if (!autoCloseEditTexts.contains(editText)) {
            autoCloseEditTexts.add(editText);
        }
    }
}
