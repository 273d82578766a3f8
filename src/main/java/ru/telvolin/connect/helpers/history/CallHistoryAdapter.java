/*
 * Shows call-history entries in a RecyclerView, keeping only entries whose own number matches the
 * logged-in number once formatting is stripped. Each row gets the name, a date string, and a
 * second line chosen by call type and by whether a real name is known, plus an edit-mode checkbox
 * and a recording icon. Taps and long taps go to OnItemClickListener with the position the row was
 * bound at. For that reason the removal methods rebind the rows that follow, which keeps those
 * positions current.
 */
package ru.telvolin.connect.helpers.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.format.UtilFormatMsisdn;
import ru.telvolin.connect.R;
import ru.telvolin.connect.helpers.HelperCallHistory;
import ru.telvolin.connect.logic.controllers.ControllerAuth;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;
import ru.telvolin.connect.utils.featuretoggle.FeatureToggle;

public class CallHistoryAdapter extends RecyclerView.Adapter<CallHistoryAdapter.ViewHolder> {

    /**
     * Holds only the filtered entries; setItems replaces it.
     */
    private List<CallHistoryModel> items = new ArrayList<>();
    private OnItemClickListener clickListener;

    /**
     * Call ids that have a recording; it must be set before rows are bound, since binding calls
     * contains on it.
     */
    private List<String> recordsList;
    /**
     * Taken from the parent in onCreateViewHolder and used by onBindViewHolder for colours and
     * strings.
     */
    private Context context;
    /**
     * Read once, when the adapter is created.
     */
    FeatureToggle.Status recordsStatus = FeatureToggle.INSTANCE.getStatus(FeatureToggle.Feature.CALL_RECORDING);

    public CallHistoryAdapter(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void setRecordsList(List<String> records){
        recordsList = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_history_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvUserName.setText(items.get(position).getUserName());

        String msisdn = items.get(position).getMsisdn();

        // Default second line is the formatted number; the switch below may replace it.
        String callIno = UtilFormatMsisdn.formatFullMsisdn(msisdn);
        holder.tvCallInfo.setText(callIno);

        String dateInfo = HelperCallHistory.getCallDateString(items.get(position).getCallDate());
        holder.tvDate.setText(dateInfo);

        String userName = items.get(position).getUserName();

        String timeSpent = items.get(position).getCallEntry().getDurationDisplayShort();
        boolean hasTimeSpent= items.get(position).getCallEntry().getDurationSeconds()>0;

        // A name counts only when it is non-empty and differs from the formatted number, so a
        // contact saved under its own formatted number is treated as having no name.
        boolean hasName = !(userName == null || userName.isEmpty() || userName.equals(UtilFormatMsisdn.formatFullMsisdn(msisdn)));
        if (hasName) {
            callIno = UtilFormatMsisdn.formatFullMsisdn(items.get(position).getMsisdn());
            holder.tvCallInfo.setText(callIno);
        }

        // Answered and outgoing calls' names: near-black on the light ground, white on the dark one.
        int nameColor = ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME ? R.color.white : R.color.custom_color_swamp;

        // Second line by type: incoming shows number plus duration when named, else the duration.
        // Outgoing does the same but only when the duration is above 0, and unnamed ones at 0
        // seconds show the outgoing title. Missed and declined names are orange, and they show a
        // title only when unnamed, else the number.
        switch (items.get(position).getCallType()) {
            case INCOMING:
                holder.tvUserName.setTextColor(ContextCompat.getColor(context, nameColor));
                if (hasName) holder.tvCallInfo.setText(context.getString(R.string.call_history_call_name_duration, UtilFormatMsisdn.formatFullMsisdn(items.get(position).getMsisdn()), timeSpent));
                else holder.tvCallInfo.setText(timeSpent);

                break;
            case OUTGOING:
                holder.tvUserName.setTextColor(ContextCompat.getColor(context, nameColor));
                if (hasName) {
                    if (hasTimeSpent) holder.tvCallInfo.setText(context.getString(R.string.call_history_call_name_duration, UtilFormatMsisdn.formatFullMsisdn(items.get(position).getMsisdn()), timeSpent));
                } else {
                    callIno = hasTimeSpent?timeSpent: context.getString(R.string.calls_outgoing_call_title);
                    holder.tvCallInfo.setText(callIno);
                }
                break;
            case MISSED:
                holder.tvUserName.setTextColor(ContextCompat.getColor(context, R.color.text_error_orange));
                if (!hasName) holder.tvCallInfo.setText(context.getString(R.string.calls_missed_call_title));
                break;
            case DECLINED:
                holder.tvUserName.setTextColor(ContextCompat.getColor(context, R.color.text_error_orange));
                if (!hasName) holder.tvCallInfo.setText(context.getString(R.string.calls_declined_call_title));
                break;
        }

        // The checkbox and its ghost view are shown only in edit mode.
        if (items.get(position).isEditMode()) {
            holder.cbCheckItem.setVisibility(View.VISIBLE);
            holder.cbCheckItemGhost.setVisibility(View.VISIBLE);
        } else {
            holder.cbCheckItem.setVisibility(View.GONE);
            holder.cbCheckItemGhost.setVisibility(View.GONE);
        }

        holder.cbCheckItem.setChecked(items.get(position).isChecked());

        // Each listener captures the position from this bind, so it stays correct only while rows
        // after a change are rebound.
        holder.cbCheckItem.setOnClickListener(v -> clickListener.checkboxClick(position));
        holder.itemContainer.setOnClickListener(v -> clickListener.shortClick(position));
        holder.tvCallInfo.setOnClickListener(v -> clickListener.infoClick(position));
        holder.ivUserInfo.setOnClickListener(v -> clickListener.infoClick(position));

        holder.itemContainer.setOnLongClickListener(v -> {
            clickListener.longCLick(position);
            return true;
        });

        holder.tvCallInfo.setOnLongClickListener(v -> {
            clickListener.longCLick(position);
            return true;
        });


        // The icon shows when recording is ENABLED or NOT_ACTIVATED and this call's id is in
        // recordsList.
        if ((recordsStatus == FeatureToggle.Status.ENABLED || recordsStatus == FeatureToggle.Status.NOT_ACTIVATED)
                && recordsList.contains(items.get(position).getCallEntry().getCallLog().getCallId())) {
            holder.hasRecIco.setVisibility(View.VISIBLE);
        } else {
            holder.hasRecIco.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies only entries whose own number equals the logged-in number after both pass
     * clearFormatting, then redraws every row.
     */
    public void setItems(List<CallHistoryModel> items) {
        this.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (UtilFormatMsisdn.clearFormatting(items.get(i).getOurMsisdn(), true)
                    .equals(UtilFormatMsisdn.clearFormatting(ControllerAuth.INSTANCE.getMsisdn(), true))) this.items.add(items.get(i));
        }
        notifyDataSetChanged();
    }
    /**
     * Appends only if the numbers match and reports the insert at the last index; for example, a
     * list that reaches size 5 reports index 4.
     */
    public void addItem(CallHistoryModel item) {
        if (UtilFormatMsisdn.clearFormatting(item.getOurMsisdn()).equals(UtilFormatMsisdn.clearFormatting(ControllerAuth.INSTANCE.getMsisdn()))) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * Models are collected before removal because removing by position would shift the later
     * positions. For positions 1 and 3 of five rows, item 3 moves to index 2 once item 1 is gone,
     * and indexOf finds it there. Each removal then rebinds from its index to the end.
     */
    public void removeItems(ArrayList<Integer> positions) {
        ArrayList<CallHistoryModel> selectedItems = new ArrayList<>();
        for (Integer pos : positions) {
            selectedItems.add(items.get(pos));
        }
        for (CallHistoryModel item : selectedItems) {
            int index = items.indexOf(item);
            items.remove(item);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, items.size() - index);
        }
    }

    /**
     * Removes one row and rebinds from that position onward so the captured click positions stay
     * right.
     */
    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, items.size());
    }

    public void removeAll() {
        items.clear();
    }

    public CallHistoryModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up the row views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName;
        TextView tvCallInfo;
        TextView tvDate;
        CheckBox cbCheckItem;
        View cbCheckItemGhost;
        View itemContainer;
        ImageView ivUserInfo;
        View hasRecIco;


        public ViewHolder(View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.no_info_area);
            cbCheckItem = (CheckBox) itemView.findViewById(R.id.user_check);
            cbCheckItemGhost = itemView.findViewById(R.id.checkbox_ghost);
            ivUserInfo = (ImageView) itemView.findViewById(R.id.user_info);
            tvUserName = (TextView) itemView.findViewById(com.mts.talker.R.id.user_name);
            tvCallInfo = (TextView) itemView.findViewById(R.id.call_info);
            tvDate = (TextView) itemView.findViewById(com.mts.talker.R.id.date);
            hasRecIco = itemView.findViewById(R.id.has_rec_ico);
        }
    }

    public interface OnItemClickListener {
        void checkboxClick(int position);
        void longCLick(int position);
        void shortClick(int position);
        void infoClick(int position);
    }
}
