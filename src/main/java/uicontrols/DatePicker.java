/*
 * Gathers dialog settings through chained setters on one instance, then show() builds a platform
 * DatePickerDialog opened on initialDate's day and applies whichever bounds were set. The pick
 * arrives at the listener as a Date, and a cancel as a separate callback. Settings only take
 * effect if they are made before show() is called.
 */
package uicontrols;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog, built step by step:
 * DatePicker.build(activity).setInitialDate(d).setSelectType(SelectType.Date).setMinDate(a).setMaxDate(b).show(listener).
 */
public class DatePicker {

    public enum SelectType {
        Date
    }

    public interface SlideDateTimeListener {
        void onDateTimeSet(Date date);

        void onDateTimeCancel();
    }

    private Activity activity;
    private Date initialDate = new Date();
    private SelectType selectType = SelectType.Date;
    /**
     * Null means no lower bound, and show() then leaves the picker's own limit in place; maxDate
     * works the same way.
     */
    private Date minDate;
    private Date maxDate;

    private DatePicker(Activity activity) {
        this.activity = activity;
    }

    public static DatePicker build(Activity activity) {
        return new DatePicker(activity);
    }

    public DatePicker setInitialDate(Date date) {
        this.initialDate = date;
        return this;
    }

    public DatePicker setSelectType(SelectType type) {
        this.selectType = type;
        return this;
    }

    public DatePicker setMinDate(Date date) {
        this.minDate = date;
        return this;
    }

    public DatePicker setMaxDate(Date date) {
        this.maxDate = date;
        return this;
    }

    /**
     * Shows the dialog. The listener gets the chosen day at 00:00, or a cancel.
     */
    public DatePickerDialog show(final SlideDateTimeListener listener) {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are read back from this Calendar, so the time of day in
        // initialDate has no effect on the dialog.
        c.setTime(initialDate);
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // clear() zeroes hour, minute, second and millisecond. Without it, the returned
                // Date would carry the current time of day instead of 00:00 local time.
                picked.clear();
                // The month is zero-based both from the picker and in Calendar.set, so it is
                // passed through unchanged.
                picked.set(year, month, dayOfMonth);
                listener.onDateTimeSet(picked.getTime());
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        if (minDate != null) {
            // The bounds are passed as epoch milliseconds, taken straight from the Date values.
            dialog.getDatePicker().setMinDate(minDate.getTime());
        }
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        // Only a cancel reaches onDateTimeCancel. A successful pick goes through onDateSet
        // instead.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onDateTimeCancel();
            }
        });
        dialog.show();
        // The dialog is returned already showing, so the caller can dismiss it or adjust it
        // further.
        return dialog;
    }
}
