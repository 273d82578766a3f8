/*
 * Dialer keypad whose keys are bound in the constructor. Each click reports its symbol through
 * keyListener. Key 0 also has a long press that reports "+".
 */
package ru.telvolin.connect.blocks;

import android.view.View;

import ru.zenbeno.lib_async.interfaces.ITaskResult;
import ru.telvolin.connect.R;

public class BlockDialerKeyboard extends ABlock {

    ITaskResult<String> keyListener;

    public BlockDialerKeyboard(View view, ITaskResult<String> keyListener) {
        super(view);
        this.keyListener = keyListener;
        init();
    }


    private void init() {
        setListenerClick(R.id.key1, "1");
        setListenerClick(R.id.key2, "2");
        setListenerClick(R.id.key3, "3");
        setListenerClick(R.id.key4, "4");
        setListenerClick(R.id.key5, "5");
        setListenerClick(R.id.key6, "6");
        setListenerClick(R.id.key7, "7");
        setListenerClick(R.id.key8, "8");
        setListenerClick(R.id.key9, "9");
        setListenerClick(R.id.key0, "0");
        // Key 0 carries both a click and a long-click listener. Which one fires depends on how
        // long the key is held.
        setListenerClickLong(R.id.key0, "+");
        setListenerClick(R.id.keyStar, "*");
        setListenerClick(R.id.keyPound, "#");

    }

    private void setListenerClick(int key, String value) {
        findView(key).setOnClickListener(view -> keyListener.result(value));
    }

    private void setListenerClickLong(int key, String value) {
        findView(key).setOnLongClickListener(view -> {
            keyListener.result(value);
            // Returning true consumes the long press, so the platform does not also deliver a
            // click that would report "0".
            return true;
        });
    }

}
