/*
 * Holds one feedback answer row, made of a checkbox and a label. When the user toggles the
 * checkbox, the item's checked flag is updated and the shared ICheckedChange listener is told
 * about it.
 */
package ru.telvolin.connect.screens.app_feedback;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mts.talker.R;

import ru.telvolin.connect.entity.EntityCallFeedback;

public class AppFeedbackHolder extends RecyclerView.ViewHolder {

    private CheckBox checkBox;
    private TextView textView;
    private ICheckedChange iCheckedChange;

    public interface ICheckedChange {
        void refreshItems(EntityCallFeedback item);
    }
    public AppFeedbackHolder(View itemView, ICheckedChange listener) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.check_box);
        textView = itemView.findViewById(R.id.check_text);
        iCheckedChange = listener;
    }

    public void bindHolder(EntityCallFeedback item) {
        // The old listener is removed before setChecked. Otherwise a recycled row would fire the
        // listener of the item it showed before and write this state into the wrong item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.getChecked());
        textView.setText(item.getText());
        // The listener captures this bound item, so a toggle changes only the item shown now.
        checkBox.setOnCheckedChangeListener((view, isChecked) -> {
            item.setChecked(isChecked);
            if (iCheckedChange != null) {
                iCheckedChange.refreshItems(item);
            }
        });
    }
}
