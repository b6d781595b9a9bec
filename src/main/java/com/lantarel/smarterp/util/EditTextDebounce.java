/*
 * Debounces typing in one EditText. create wraps the field, and watch adds a TextWatcher whose
 * afterTextChanged cancels the pending Runnable and posts a new one on a main-looper Handler. The
 * callback therefore runs on the main thread, once delayMillis pass with no further edit.
 */
package com.lantarel.smarterp.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Reports an EditText's text once the user has stopped typing for a given time. */
public class EditTextDebounce {

    public interface DebounceCallback {
        void onFinished(String query);
    }

    private final EditText editText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending;

    private EditTextDebounce(EditText editText) {
        this.editText = editText;
    }

    public static EditTextDebounce create(EditText editText) {
        return new EditTextDebounce(editText);
    }

    public void watch(final DebounceCallback callback, final int delayMillis) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                // Cancelling before posting is what restarts the timer: with delayMillis 500 and
                // edits at 0, 200 and 400 ms, only one callback fires, at 900 ms, and it reads the
                // Editable's text at that moment.
                pending = new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(s.toString());
                    }
                };
                handler.postDelayed(pending, delayMillis);
            }
        });
    }
}
