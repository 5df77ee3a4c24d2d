/*
 * Binds payment rows for a RecyclerView in one of two modes, fixed when the adapter is built.
 * Pending mode inflates item_product_v2, shows a pay button and a reformatted date, and writes the
 * formatted total into the details text. The other mode inflates item_buy_product, hides the pay
 * button and writes the total into its own price view. Totals are formatted as currency for a
 * locale built from the device language and the company's country code. Taps reach the listener by
 * position, flagged as a pay-button tap or a row tap.
 */
package com.taltenex.atom.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltenex.atom.R;
import com.taltenex.atom.model.account.Account;
import com.taltenex.atom.model.product.PendingPayment;
import com.taltenex.atom.util.FormatUtil;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {


    public interface OnItemClickListener {

        /**
         * isPay is true when the pay button is tapped and false when the row itself is tapped.
         */
        void onItem(int position, boolean isPay);
    }

    private List<PendingPayment> data;
    private OnItemClickListener listener;
    private Context context;
    private boolean isPending;
    /**
     * The Z is matched as literal text, so parsing uses the device time zone.
     */
    private SimpleDateFormat frmApi = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
    /**
     * The month is written without a leading zero, and the order follows day/month/year.
     */
    private SimpleDateFormat frmUI = new SimpleDateFormat("dd/M/yyyy", Locale.getDefault());
    private Account account;

    public ProductAdapter(Context context, boolean pending, List<PendingPayment> posts, Account account, OnItemClickListener listener) {

        this.data = posts;
        this.listener = listener;
        this.context = context;
        this.isPending = pending;
        this.account = account;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        itemView = isPending ?
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_product_v2, parent, false) :
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_buy_product, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.name.setText(data.get(position).getName());
        holder.details.setText(data.get(position).getDetail());

        // The match is case-sensitive, so a type of "Product" gets the class icon in both modes;
        // the pending branch's lowercase check leaves that unchanged.
        if (!data.get(position).getPaymentType().equals("product")) {
            holder.icon.setImageResource(R.drawable.ic_class_buy);
        } else holder.icon.setImageResource(R.drawable.ic_product_buy);
        if (isPending) {
            // Both listeners capture the position at bind time.
            holder.pay.setOnClickListener((view) -> listener.onItem(position, true));

            holder.itemView.setOnClickListener((view) -> listener.onItem(position, false));

            holder.pay.setVisibility(View.VISIBLE);

            if (!data.get(position).getPaymentType().toLowerCase().equals("product")) {
                holder.icon.setImageResource(R.drawable.ic_class_buy);
            }

            try {
                // If parsing fails, the date view keeps whatever text it had before.
                Date date = frmApi.parse(data.get(position).getCreatedAt());
                holder.date.setText(frmUI.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                // The locale is built from the device language code and the company
                // country code. The total is parsed as a float. Any failure, such as missing
                // config or a non-numeric total, falls back to "$" plus the raw total. In pending
                // rows this overwrites the detail text set above.
                String price = NumberFormat.getCurrencyInstance(
                        new Locale(Locale.getDefault().getLanguage(), account.getCompany().getConfig().getCountryCodeLocale()))
                        .format(Float.parseFloat(data.get(position).getTotal()));
                holder.details.setText(price);
            } catch (Exception e) {
                holder.details.setText("$" + data.get(position).getTotal());
            }
        } else {
            holder.itemView.setOnClickListener((view) -> listener.onItem(position, false));
            holder.pay.setVisibility(View.INVISIBLE);
            // Purchase rows format the date through FormatUtil instead of frmUI.
            holder.date.setText(FormatUtil.Companion.dateApi(data.get(position).getCreatedAt()));
            // Same currency formatting as pending rows, but written to the price view; for
            // example, a total of "abc" fails Float.parseFloat and shows "$abc".
            try {
                String price = NumberFormat.getCurrencyInstance(
                        new Locale(Locale.getDefault().getLanguage(), account.getCompany().getConfig().getCountryCodeLocale()))
                        .format(Float.parseFloat(data.get(position).getTotal()));
                holder.price.setText(price);
            } catch (Exception e) {
                holder.price.setText("$" + data.get(position).getTotal());
            }
        }

    }

    @Override
    public int getItemCount() {

        // One row for each payment in the list passed in.
        return data.size();
    }

    /**
     * Title, details, date and price ids come from the rebellion R class, and pay and icon come
     * from the app's own R class.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView details;
        private TextView date;
        private TextView price;

        private Button pay;
        private ImageView icon;

        public MyViewHolder(View itemView) {

            super(itemView);
            name = itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewTitle);
            details = itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewDetails);
            date = itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewDate);
            pay = itemView.findViewById(R.id.buttonPay);
            icon = itemView.findViewById(R.id.imageViewIcon);

            // price is looked up only for purchase rows, so it stays null in pending mode.
            if (!isPending)
                price = itemView.findViewById(com.taltenex.atom.rebellion.R.id.textViewPrice);
        }

    }

}
