/*
 * Click listener for one keypad key: on each click it appends one digit character to the target
 * EditText, chosen by the key index passed in.
 */
package app.lockscreen.keypad;

import android.view.View;
import android.widget.EditText;

// Appends the digit that belongs to this key index to the input.
public final class DigitKeyListener implements View.OnClickListener
{

    public final EditText target;
    /**
     * Key index, which is not the digit appended; see the mapping in onClick.
     */
    public final int digit;

    public DigitKeyListener(EditText editText, int digit)
    {
        this.digit = digit;
        target = editText;
    }

    @Override
    public void onClick(View v)
    {
        EditText editText = target;
        // Index n appends (n + 5) mod 10, so 0 gives "5", 4 gives "9", 5 gives "0" and 8 gives
        // "3"; 9 and any other value, negatives included, fall to default and append "4".
        switch(digit)
        {
        default:
            editText.append("4");
            return;

        case 0:
            editText.append("5");
            return;

        case 1:
            editText.append("6");
            return;

        case 2:
            editText.append("7");
            return;

        case 3:
            editText.append("8");
            return;

        case 4:
            editText.append("9");
            return;

        case 5:
            editText.append("0");
            return;

        case 6:
            editText.append("1");
            return;

        case 7:
            editText.append("2");
            return;

        case 8:
            editText.append("3");
            return;
        }
    }
}
