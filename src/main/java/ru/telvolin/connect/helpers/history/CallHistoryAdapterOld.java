/*
 * Shows call-history entries in a RecyclerView, keeping only entries whose own number, with
 * formatting stripped, equals the signed-in number from ControllerAuth. setItems replaces the
 * list, addItem appends to it, and removeItems, removeAt and removeAll shrink it. onBindViewHolder
 * reads each model for the name, call info, date, colour, direction icon and the edit and check
 * marks. Taps and long taps go to the OnItemClickListener given at construction, identified by the
 * position at bind time, so removals rebind the remaining rows. Binding uses the context captured
 * in onCreateViewHolder.
 */
package ru.telvolin.connect.helpers.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperCallHistory;
import ru.telvolin.connect.logic.controllers.ControllerAuth;

/**
 * История звонков_Старый формат_Адаптер.
 */
public class CallHistoryAdapterOld extends RecyclerView.Adapter<CallHistoryAdapterOld.ViewHolder> {

    /* Переменные. */
    private OnItemClickListener clickListener;
    /**
     * Starts empty, so getItemCount is zero before setItems; setItems swaps in a new list instead
     * of clearing this one.
     */
    private List<CallHistoryModel> items = new ArrayList<>();
    /**
     * Taken from the parent in each onCreateViewHolder and used by onBindViewHolder for
     * ContextCompat colour lookups.
     */
    private Context context;

    /* Конструктор. */
    public CallHistoryAdapterOld(OnItemClickListener onItemClickListener) {
        // Every click lambda set in onBindViewHolder calls this listener.
        clickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // When the model has no contact data, its name is the formatted contact number.
        holder.tvUserName.setText(items.get(position).getUserName());
        holder.tvCallInfo.setText(items.get(position).getCallInfo());
        holder.tvDate.setText(HelperCallHistory.getCallDateString(items.get(position).getCallDate()));

        // Пропущенные звонки подсвечиваются.
        if (items.get(position).getCallType() == CallHistoryModel.CallType.MISSED) {
            // A missed call gets a red name and no outgoing icon; the else branch must reset both
            // because recycled holders keep the previous row's colour and visibility.
            holder.tvUserName.setTextColor(ContextCompat.getColor(context, R.color.immo_mts_red));
            holder.ivOutgoingCall.setVisibility(View.GONE);
        } else {
            holder.tvUserName.setTextColor(ContextCompat.getColor(context, R.color.immo_mts_black));
            // Only OUTGOING shows the arrow; INCOMING and DECLINED hide it.
            if (items.get(position).getCallType() == CallHistoryModel.CallType.OUTGOING) {
                holder.ivOutgoingCall.setVisibility(View.VISIBLE);
            } else {
                holder.ivOutgoingCall.setVisibility(View.GONE);
            }
        }

        if (items.get(position).isEditMode()) {
            // The info icon is hidden in edit mode.
            holder.ivUserInfo.setVisibility(View.GONE);
        } else {
            holder.ivUserInfo.setVisibility(View.VISIBLE);
        }
        if (items.get(position).isChecked()) {
            holder.ivCheckItem.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the check mark's space, so the row does not shift as items are
            // checked and unchecked.
            holder.ivCheckItem.setVisibility(View.INVISIBLE);
        }

        // The lambdas capture the bind-time position rather than the holder's live position, so a
        // row that moves must be rebound to report its new index.
        holder.itemContainer.setOnClickListener(view -> clickListener.shortClick(position));
        holder.infoContainer.setOnClickListener(view -> clickListener.infoClick(position));
        // A long press on any of the three containers reaches longCLick; returning true consumes
        // it, so no short click follows.
        holder.itemContainer.setOnLongClickListener(view -> {
            clickListener.longCLick(position);
            return true;
        });
        holder.infoContainer.setOnLongClickListener(view -> {
            clickListener.longCLick(position);
            return true;
        });
        holder.llHighLevelContainer.setOnLongClickListener(view -> {
            clickListener.longCLick(position);
            return true;
        });

        // Only the last row hides its divider: with 5 items, position 4 hides it and positions 0
        // to 3 show it.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Задание данных.
     *
     * @param models модели
     */
    public void setItems(List<CallHistoryModel> models) {
        // A new list is built, so the caller's list is never kept or changed.
        this.items = new ArrayList<>();

        // Убираем из списка не относящиеся к этому номеру звонки.
        for (int i = 0; i < models.size(); i++) {
            // Both numbers are cleared the same way before comparing, so entries for any other own
            // number are dropped; if none match, the list ends up empty.
            if (UtilFormatMsisdn.clearFormatting(models.get(i).getOurMsisdn(), true)
                    .equals(UtilFormatMsisdn.clearFormatting(ControllerAuth.INSTANCE.getMsisdn(), true))) {
                this.items.add(models.get(i));
            }
        }

        // A full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }

    /**
     * Добавление данных.
     *
     * @param model элемент
     */
    public void addItem(CallHistoryModel model) {
        // A model is added only if its own number matches; it goes at the end, so after the add
        // its position is size minus one.
        if (UtilFormatMsisdn.clearFormatting(model.getOurMsisdn()).equals(
                UtilFormatMsisdn.clearFormatting(ControllerAuth.INSTANCE.getMsisdn()))) {
            this.items.add(model);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Удаление данных.
     *
     * @param ids массив позиций элементов для удаления.
     */
    public void removeItems(ArrayList<Integer> ids) {
        // Positions are turned into models first, because removing by index one at a time would
        // shift later indexes: with ids [1, 3], removing 1 would move the old 3 to index 2.
        ArrayList<CallHistoryModel> callsToDelete = new ArrayList<>();
        for (Integer id : ids) callsToDelete.add(items.get(id));

        for (CallHistoryModel callItem : callsToDelete) {
            // indexOf finds each model's current index after earlier removals; CallHistoryModel
            // does not override equals, so the lookup matches the same object.
            int delPosition = items.indexOf(callItem);
            items.remove(callItem);
            notifyItemRemoved(delPosition);
        }
        // Rebinds the remaining rows, so their click listeners capture their new positions.
        notifyItemRangeChanged(0, items.size());
    }

    /**
     * Удаление данных.
     *
     * @param id позиция элемента для удаления.
     */
    public void removeAt(int id) {
        // The index is into the filtered list; rows after it are rebound so their listeners
        // capture their shifted positions.
        items.remove(id);
        notifyItemRemoved(id);
        notifyItemRangeChanged(id, items.size());
    }

    /**
     * Очистка.
     */
    public void removeAll() {
        items.clear();
    }

    /**
     * Возвращает элемент.
     *
     * @param id позиция элемента
     */
    public CallHistoryModel getItem(int id) {
        // The position is an index into the filtered list, the same one passed to the click
        // callbacks.
        return items.get(id);
    }

    /**
     * The positions passed to these callbacks are bind-time indexes, usable with getItem and
     * removeAt.
     */
    public interface OnItemClickListener {
        void infoClick(int position);

        void shortClick(int position);

        void longCLick(int position);
    }

    /**
     * Each view is looked up once when the holder is created, so binding does not search the row's
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View divider;

        TextView tvUserName;
        TextView tvCallInfo;
        TextView tvDate;
        ConstraintLayout itemContainer;
        LinearLayout infoContainer;
        LinearLayout llHighLevelContainer;
        ImageView ivOutgoingCall;
        ImageView ivCheckItem;
        ImageView ivUserInfo;

        public ViewHolder(View view) {
            super(view);
            divider = view.findViewById(R.id.divider);
            itemContainer = view.findViewById(R.id.item_container);
            llHighLevelContainer = view.findViewById(R.id.llHighLevelContainer);
            infoContainer = view.findViewById(R.id.info_container);
            ivCheckItem = view.findViewById(R.id.user_check);
            ivOutgoingCall = view.findViewById(R.id.outgoing_call);
            ivUserInfo = view.findViewById(R.id.user_info);
            tvUserName = view.findViewById(com.mts.talker.R.id.user_name);
            tvCallInfo = view.findViewById(R.id.call_info);
            tvDate = view.findViewById(com.mts.talker.R.id.date);
        }
    }
}
