/*
 * Fetches the invoices for the stored token, saves each invoice and its detail rows locally, and
 * lists them. onCreate prepares the RecyclerView and calls populateRecyclerView. Its callback
 * persists every result before building an InvoiceListAdapter and wiring taps. A tap opens
 * InvoiceDetailActivity with only the invoice's id, so the detail screen relies on the rows
 * written here.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.InvoiceListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.Invoice;
import org.miravik.tavanmandelevator.models.InvoiceDetails;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinanceActivity extends ActivityEnhanced {

    private RecyclerView mRecyclerView;

    private Context context;
    /**
     * Replaced by the server list; the tap handler indexes it with adapter positions.
     */
    private List<Invoice> invoices = new ArrayList<>();
    private InvoiceListAdapter paymentListAdapter;
    private ImageView imgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        initToolbar(getResources().getString(R.string.finance));
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        populateRecyclerView();
    }

    private void populateRecyclerView() {
        showLoadingDialog("");
        List<Config> configs = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN));
        // Requires a stored token Config row; get(0) throws if there is none.
        Config config = configs.get(0);
        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // Token sent with a "user " prefix, as in the other list screens.
        Call<List<Invoice>> call = service.getAllPaymets("user " + config.getData());
        call.enqueue(new Callback<List<Invoice>>() {
            @Override
            public void onResponse(Call<List<Invoice>> call, Response<List<Invoice>> response) {
                // In Retrofit a non-2xx reply has a null body, so it takes the same path as an
                // empty list: no adapter is set and only the dialog is closed.
                List<Invoice> result = response.body();
                if (result != null && result.size() > 0) {
                    invoices = result;
                    for (Invoice inv :
                            result) {
                        // The invoice is saved before getId is read, so each detail row is linked
                        // to the id the invoice holds after saving. For example, an invoice that
                        // ends up with id 7 has every one of its detail rows stored with invoiceId
                        // 7.
                        inv.save();
                        List<InvoiceDetails> inds = inv.getInvoiceDetailsList();
                        for (InvoiceDetails ind : inds) {
                            ind.setInvoiceId(inv.getId());
                            ind.save();
                        }
                    }
                    // Created only after the save loop, so every listed invoice already carries
                    // the id the tap handler passes on.
                    paymentListAdapter = new InvoiceListAdapter(context, invoices);
                    mRecyclerView.setAdapter(paymentListAdapter);
                    implementRecyclerViewClicks();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Invoice>> call, Throwable t) {
                // Failures are logged under the tag "webservice"; the list stays empty.
                Log.e("webservice", t.toString());
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    private void implementRecyclerViewClicks() {
        paymentListAdapter.setOnItemClickListener(new ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                Intent intent = new Intent(context, InvoiceDetailActivity.class);
                // Only the id is passed; InvoiceDetailActivity gets the rest from what was saved
                // above.
                intent.putExtra("InvoiceId", invoices.get(position).getId());
                dismissLoadingDialog();
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(int position, View v) {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wrapping so inflation passes through its interceptors before onCreate inflates
        // the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
