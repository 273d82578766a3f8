/*
 * Creates and binds feedback answer rows for the RecyclerAdapter. Every holder gets the one
 * listener given to the constructor, and binding is handed to AppFeedbackHolder.bindHolder.
 */
package ru.telvolin.connect.screens.app_feedback;

import android.view.View;

import ru.tormevex.views.helpers.RecyclerAdapter;
import ru.telvolin.connect.entity.EntityCallFeedback;

public class AppFeedbackCreator implements RecyclerAdapter.PCListItemCreator<EntityCallFeedback, AppFeedbackHolder> {

    private AppFeedbackHolder.ICheckedChange iCheckedChange;

    /**
     * The listener may be null, because the holder checks for null before calling it.
     */
    public AppFeedbackCreator(AppFeedbackHolder.ICheckedChange change) {
        iCheckedChange = change;
    }

    @Override
    public AppFeedbackHolder createHolder(View baseView) {
        return new AppFeedbackHolder(baseView, iCheckedChange);
    }

    @Override
    public void bindHolder(EntityCallFeedback Call, AppFeedbackHolder holder) {
        holder.bindHolder(Call);
    }
}
