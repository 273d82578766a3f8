/*
 * RecyclerView adapter that lists PhoneNumber rows and reports taps to an optional
 * OnActionListener. Callers mark numbers unavailable through blockNumber; each bind compares the
 * row's number string with that list, disabling and greying matching rows. Rows with an empty
 * number string show the rlGag placeholder instead of text, and a check image marks rows whose
 * isChecked is true. Block changes and setData show up only when rows are rebound, since none of
 * these methods notify the adapter.
 */
package ru.telvolin.connect.screens.virt.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.screens.virt.models.PhoneNumber;
import ru.telvolin.connect.theme.AppTheme;
import ru.telvolin.connect.theme.ThemeSwitcher;

public class NumbersRvAdapter extends RecyclerView.Adapter<NumbersRvAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<PhoneNumber> data;
    /**
     * Compared with equals against each row's getNumber(); adding the same number twice changes
     * nothing, since one match is enough.
     */
    private List<String> blockedNumbers = new ArrayList<>();

    private OnActionListener onActionListener;
    /**
     * Fixed relay created once, so holders can be wired at creation while onActionListener is set
     * or replaced later; with a null listener taps do nothing.
     */
    private final OnActionListener vhListener = new OnActionListener() {
        @Override
        public void onItemClick(PhoneNumber phoneNumber, int position) {
            if (onActionListener != null) {
                onActionListener.onItemClick(phoneNumber, position);
            }
        }
    };

    public NumbersRvAdapter(Context context, List<PhoneNumber> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<PhoneNumber> data) {
        this.data = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onItemClick(PhoneNumber phoneNumber, int position);
    }

    public void clearBlockedNumbers() {
        blockedNumbers.clear();
    }

    public void blockNumber(String number) {
        blockedNumbers.add(number);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.block_virt_numbers_item_recyclervew, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // The click listener is attached once per holder, not per bind, and reads the position at
        // click time so a recycled holder reports its current row.
        attachListener(vh);
        return vh;
    }

    private void attachListener(ViewHolder vh) {
        vh.itemView.setOnClickListener(view -> {
            int adapterPosition = vh.getAdapterPosition();
            // getAdapterPosition gives NO_POSITION while the item is being removed or a layout is
            // pending; such taps are dropped.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Blocked rows are disabled in bindItem, and a disabled view gets no clicks, so
            // blocked numbers do not reach the listener.
            vhListener.onItemClick(data.get(adapterPosition), adapterPosition);
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PhoneNumber number = data.get(position);

        boolean numberBlocked = isNumberBlocked(number.getNumber());

        viewHolder.bindItem(number, numberBlocked);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Linear scan over blockedNumbers; with blocked ["100", "200"], a row "200" matches on the
     * second comparison and returns true.
     */
    private boolean isNumberBlocked(String number) {
        for(String blockedNumber : blockedNumbers) {
            if(number.equals(blockedNumber))
                return true;
        }
        return false;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvPhoneNumber;
        private final ImageView imgCheckNumber;
        private final RelativeLayout rlGag;

        ViewHolder(View itemView) {
            super(itemView);
            tvPhoneNumber = itemView.findViewById(R.id.tvPhoneNumber);
            imgCheckNumber = itemView.findViewById(R.id.imgCheckNumber);
            rlGag = itemView.findViewById(R.id.rlGag);
        }

        /**
         * Enabled state and text color are set on both branches so a reused holder never keeps the
         * previous row's look.
         */
        void bindItem(PhoneNumber number, boolean blocked) {
            if(blocked) {
                itemView.setEnabled(false);
                // Blocked rows get the pale color in either theme.
                tvPhoneNumber.setTextColor(getContext().getResources().getColor(R.color.custom_color_pale_sky));
            } else {
                // Recycled holders may have been disabled for a blocked number
                itemView.setEnabled(true);
                // Near-black on the light ground, white on the dark one.
                int color = ThemeSwitcher.INSTANCE.getAppTheme() == AppTheme.DARK_THEME ? R.color.white : R.color.custom_color_swamp;
                tvPhoneNumber.setTextColor(getContext().getResources().getColor(color));
            }

            // INVISIBLE hides the number but keeps its room in the layout, unlike GONE used for
            // rlGag on real numbers.
            if (number.getNumber().equals("")) {
                rlGag.setVisibility(View.VISIBLE);
                tvPhoneNumber.setVisibility(View.INVISIBLE);
            } else {
                rlGag.setVisibility(View.GONE);
                tvPhoneNumber.setVisibility(View.VISIBLE);
            }

            // Text is set even for placeholder rows; it just stays hidden.
            tvPhoneNumber.setText(number.getFormattedNumber());

            if (number.isChecked()) {
                imgCheckNumber.setVisibility(View.VISIBLE);
            } else {
                imgCheckNumber.setVisibility(View.GONE);
            }
        }

        private Context getContext() {
            return itemView.getContext();
        }
    }
}
