/*
 * Shows one stored invoice: the launching intent's "InvoiceId" extra selects an Invoice record
 * whose header fields fill the top text views, then each InvoiceDetails record with that
 * invoice_id becomes an inflated row in the details container. All loading and binding happens
 * once in onCreate, while attachBaseContext wraps the base context with ViewPump before the
 * activity creates its views.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.models.Invoice;
import org.miravik.tavanmandelevator.models.InvoiceDetails;

public class InvoiceDetailActivity extends ActivityEnhanced {

    private Invoice invoice;
    private long invoiceId;
    private LinearLayout invoiceDetailContainer;
    private ImageView imgLogo;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);

        initToolbar(getResources().getString(R.string.title_activity_invoice_detail));

        context = this;
        // Runs after setContentView so the decor view already contains the inflated layout whose
        // text views get the font.
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);

        invoiceDetailContainer = (LinearLayout) findViewById(R.id.detailsContainer);

        Bundle extras = getIntent().getExtras();
        TextView txtInvoiceTotalPrice = (TextView) findViewById(R.id.txtInvoiceTotalPrice);
        TextView txtDate = (TextView) findViewById(R.id.txtDate);
        TextView txtInvoiceNumber = (TextView) findViewById(R.id.txtInvoiceNumber);
        TextView txtMembershipCode = (TextView) findViewById(R.id.txtMembershipCode);
        TextView txtCustomerName = (TextView) findViewById(R.id.txtCustomerName);
        TextView txtContractName = (TextView) findViewById(R.id.txtContractName);

        // Without extras, or without the key, invoiceId stays 0, so the guard below skips loading
        // and the layout's default texts remain.
        if (extras != null) {
            invoiceId = extras.getLong("InvoiceId");
        }

        // Both 0 and -1 skip all queries, leaving the header texts unchanged and the details
        // container empty.
        if (invoiceId != 0 && invoiceId != -1) {
            invoice = Invoice.findById(Invoice.class, invoiceId);

            txtInvoiceTotalPrice.setText(getResources().getString(R.string.txt_total_price, invoice.getPrice()));
            txtDate.setText(getResources().getString(R.string.txt_date, invoice.getDate()));
            // Concatenating with "" turns the number into a String before it is passed as the
            // format argument.
            txtInvoiceNumber.setText(getResources().getString(R.string.txt_invoice_number, "" + invoice.getNumber()));
            txtMembershipCode.setText(getResources().getString(R.string.txt_membership_code, "" + invoice.getMembershipCode()));
            txtCustomerName.setText(getResources().getString(R.string.txt_customer_name, invoice.getCustomerName()));
            txtContractName.setText(getResources().getString(R.string.txt_contract_name, invoice.getContractName()));

            // Only non-null rows increment this counter, so the visible row numbers run 1, 2, 3
            // without gaps.
            int itemNumber = 0;
            // The id is bound as text to the placeholder, for example 42 becomes "42" in
            // invoice_id=?, and rows are added in the order the query returns them.
            for (InvoiceDetails invoiceDetails : InvoiceDetails.find(InvoiceDetails.class, "invoice_id=?", "" + invoiceId)) {
                if (invoiceDetails != null) {
                    itemNumber++;
                    // Inflate each row on its own so its views are looked up in that row, not in the container
                    View row = getLayoutInflater().inflate(R.layout.invoice_detail_item, invoiceDetailContainer, false);
                    // The row was inflated with attachToRoot false, so it is added here
                    // explicitly, once per record.
                    invoiceDetailContainer.addView(row);
                    TextView txtNumber = (TextView) row.findViewById(R.id.txtNumber);
                    TextView txtDescription = (TextView) row.findViewById(R.id.txtDescription);
                    TextView txtCount = (TextView) row.findViewById(R.id.txtCount);
                    TextView txtUnitPrice = (TextView) row.findViewById(R.id.txtUnitPrice);
                    TextView txtTotalPrice = (TextView) row.findViewById(R.id.txtTotalPrice);

                    txtNumber.setText("" + itemNumber);
                    txtDescription.setText(invoiceDetails.getDescription());
                    txtCount.setText("" + invoiceDetails.getQuantity());
                    txtUnitPrice.setText("" + invoiceDetails.getPrice());
                    txtTotalPrice.setText(invoiceDetails.getTotalPrice());
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before onCreate, lets ViewPump intercept the inflation of every view this
        // activity creates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
