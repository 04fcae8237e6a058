/*
 * Click listener that reads the EditText's text at click time and passes it to the activity's
 * password check.
 */
package app.lockscreen.keypad;

import android.view.View;
import android.widget.EditText;

import com.velvilin.renletor.application.activity.lockscreen.LockActivity;

public final class SubmitKeyListener implements View.OnClickListener
{
    public SubmitKeyListener(LockActivity activity, EditText editText, int style)
    {
        this.style = style;
        this.activity = activity;
        input = editText;
    }

    public final LockActivity activity;
    public final EditText input;
    public final int style;

    public void onClick(View view)
    {
        // Both branches do the same thing, so style never changes the result; any value submits
        // the current text.
        switch(style)
        {
        case 0:
            String attempt = input.getText().toString();
            activity.checkPassword(attempt);
             break;

        default:
            activity.checkPassword(input.getText().toString());
             break;
        }
    }
}
