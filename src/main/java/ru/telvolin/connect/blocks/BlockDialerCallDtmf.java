/*
 * Keypad shown during a call for sending tones. Key listeners are attached only when show() runs,
 * so the keys do nothing before that. Each key press appends its symbol to the number field and
 * sends it to the callback. Calling show() again replaces the touch listeners rather than adding
 * more.
 */
package ru.telvolin.connect.blocks;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mts.talker.R;

import ru.tormevex.utils.task.ITaskResult;

public class BlockDialerCallDtmf extends ABlock {

    EditText numberEdit;
    private ITaskResult<String> onButtonClick;

    public BlockDialerCallDtmf(View view, ITaskResult<String> onButtonClick) {
        super(view);
        this.onButtonClick = onButtonClick;
    }

    public void show() {
        findViews();
        init();
    }


    public void hide() {

    }


    private void findViews() {

        numberEdit = findView(R.id.number_edit);
    }


    private void init() {

        buttonClickListener(ru.telvolin.connect.R.id.key1,"1");
        buttonClickListener(ru.telvolin.connect.R.id.key2,"2");
        buttonClickListener(ru.telvolin.connect.R.id.key3,"3");
        buttonClickListener(ru.telvolin.connect.R.id.key4,"4");
        buttonClickListener(ru.telvolin.connect.R.id.key5,"5");
        buttonClickListener(ru.telvolin.connect.R.id.key6,"6");
        buttonClickListener(ru.telvolin.connect.R.id.key7,"7");
        buttonClickListener(ru.telvolin.connect.R.id.key8,"8");
        buttonClickListener(ru.telvolin.connect.R.id.key9,"9");
        buttonClickListener(ru.telvolin.connect.R.id.key0,"0");
        buttonClickListener(ru.telvolin.connect.R.id.keyStar,"*");
        buttonClickListener(ru.telvolin.connect.R.id.keyPound,"#");

    }

    /**
     * Public, so a caller can bind more keys. The listener keeps num for that key.
     */
    public  void buttonClickListener(int button,String num){
        View btn = findView(button);
        btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reacts on finger down, not release, so each touch sends exactly one symbol, and
                // move and up events are ignored.
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    numberEdit.setText(numberEdit.getText()+num);
                    onButtonClick.result(num);
                }
                // Returning false leaves the touch unconsumed, so the button's own pressed-state
                // and click handling still run.
                return false;
            }
        });

    }

}
