/*
 * Runnable that collapses the editor's selection to its end, waits 100 ms, then sends one
 * synthetic key event through the input connection. Mode 0 sends the shifted combination and any
 * other mode the unshifted one. The sleep blocks whichever thread runs this.
 */
package app.editor.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;

import com.velvilin.renletor.application.activity.editor.CodeEditorView;

public final class KeyEventRunnable implements Runnable {
	public final int mode;
	public final CodeEditorView editor;
    public final BaseInputConnection connection;

    public KeyEventRunnable(CodeEditorView codeEditorView, BaseInputConnection baseInputConnection, int mode) {
        this.mode = mode;
        this.editor = codeEditorView;
        this.connection = baseInputConnection;
    }

    @Override
    public final void run() {
        try {
            BaseInputConnection connection = this.connection;
            CodeEditorView editor = this.editor;
            switch (this.mode) {
                case 0:
                    {
                        int defaultValue = CodeEditorView.defaultFlag;
                        // Start and end are set to the same offset, so any highlighted range is
                        // cleared before the key arrives.
                        editor.setSelection(editor.getSelectionEnd());
                        Thread.sleep(100L);
                        // Ctrl+Shift+Z key press
                        connection.sendKeyEvent(new KeyEvent(0L, 0L, 0, 54, 0, 12353));
                        return;
                    }
                default:
                    {
                        int defaultValue = CodeEditorView.defaultFlag;
                        editor.setSelection(editor.getSelectionEnd());
                        Thread.sleep(100L);
                        // Ctrl+Z key press
                        connection.sendKeyEvent(new KeyEvent(0L, 0L, 0, 54, 0, 12288));
                        return;
                    }
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep escapes as the original InterruptedException even
            // though run() cannot declare it. Thread.sleep has already cleared the interrupt flag.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so it never throws ClassCastException; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }
}
