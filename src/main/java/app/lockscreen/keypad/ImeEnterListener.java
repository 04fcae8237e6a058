/*
 * Key listener that sends the EditText's current text to the activity's password check when Enter
 * is released.
 */
package app.lockscreen.keypad;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.velvilin.renletor.application.activity.lockscreen.LockActivity;

public final class ImeEnterListener implements View.OnKeyListener {

    public final LockActivity activity;
    public final EditText input;

    public ImeEnterListener(LockActivity activity, EditText editText)
    {
        this.activity = activity;
        input = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // 66 is the Enter key
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == 66)
        {
            String attempt = input.getText().toString();
            activity.checkPassword(attempt);
            // Only the Enter release is consumed; every other event, including the Enter press
            // itself, returns false and passes on to other handlers.
            return true;
        }
        return false;
    }
}
