/*
 * Shows service and failure reports in two tabs, each a ServicesListFragment built for one service
 * type. On creation it reads the stored token once and sends two requests in parallel, one for
 * contract details and one for services. Each successful non-empty response replaces the matching
 * locally stored rows and asks both fragments to refill their spinners, so the fragments read from
 * local storage. The two requests share one loading dialog, closed by whichever successful or
 * error response arrives second. A search toolbar sends query text to the fragment of the selected
 * tab, and the back key closes the search before it leaves the screen.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.viewpager.widget.ViewPager;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.FragmentPagerAdapter;
import org.miravik.tavanmandelevator.fragments.ServicesListFragment;
import org.miravik.tavanmandelevator.models.Config;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.rest.ApiClient;
import org.miravik.tavanmandelevator.rest.ApiInterface;
import org.miravik.tavanmandelevator.util.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportsActivity extends ActivityEnhanced {
    //two fragments to show services and failures
    private ServicesListFragment serviceFragment;
    private ServicesListFragment failureFragment;
    private Context context;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Read once in onCreate and shared by both requests, so it must be set before getAllContracts
     * and getAllServices run.
     */
    private Config tokenConfig;

    /**
     * These record that the contracts and services responses have each arrived. Both requests
     * share one loading dialog, so onResponse dismisses it only once both are set.
     */
    private boolean contractsArrived, servicesArrived;

    /**
     * Index of the selected tab, 0 for services and 1 for failures. It starts at 0, matching the
     * first tab, and search and back handling both read it.
     */
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        context = this;

        initToolbar(getResources().getString(R.string.reports));
        setSearchToolbar();

        View rootView = getWindow().getDecorView();
        Utilities.fontChanger((ViewGroup) rootView, font);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // get(0) throws if no token row is stored, so the screen needs a saved token before it
        // opens.
        tokenConfig = Config.find(Config.class, "type=?", String.valueOf(Constants.CONFIG_TYPE_SEC_TOKEN)).get(0);

        // The fragments are created before the requests are sent, so fillServicesList in a
        // response callback finds them.
        setupViewPager();

        // Both calls run at once and each shows the loading dialog. The two arrival flags decide
        // when it is dismissed.
        getAllContracts();
        getAllServices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_search) {
            // Opens the search bar, empties any earlier query, focuses the field and shows the
            // keyboard. isKeyboardVisible is set so onBackPressed closes the search first.
            searchCircleReveal(true);
            item_search.expandActionView();
            edtSearch.setText("");
            edtSearch.requestFocus();
            inputMethodManager.showSoftInput(edtSearch, InputMethodManager.SHOW_IMPLICIT);
            isKeyboardVisible = true;
        }
        return true;
    }

    private void getAllContracts() {
        showLoadingDialog("");

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<ContractDetail>> call = apiService.getContractDetails(
                "user " + tokenConfig.getData());

        call.enqueue(new Callback<List<ContractDetail>>() {
            @Override
            public void onResponse(Call<List<ContractDetail>> call, Response<List<ContractDetail>> response) {
                contractsArrived = true;
                if (response.isSuccessful()) {
                    List<ContractDetail> models = response.body();

                    // Stored rows are deleted only when the new list is non-empty, so an empty
                    // response keeps the earlier contract rows.
                    if (models != null && models.size() > 0) {
                        //remove all previous rows
                        ContractDetail.deleteAll(ContractDetail.class);

                        for (ContractDetail model : models) {

                            // Saving each model writes it to local storage, where the fragments'
                            // spinners read it.
                            model.save();

                        }
                        if (servicesArrived) fillServicesList(); // services came first: refill the spinners
                    }
                } else {
                    checkError(response.errorBody());
                }

                // Example: contracts arrive first, so contractsArrived is true and servicesArrived
                // is false and the dialog stays open. The services callback later finds both true
                // and dismisses it.
                if (contractsArrived && servicesArrived)
                    dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<ContractDetail>> call, Throwable t) {
                // A failure sets no flag and dismisses the shared dialog at once, even while the
                // other request is still pending.
                dismissLoadingDialog();
                Log.e("webservice", t.toString());
                t.printStackTrace();
            }
        });


    }

    private void getAllServices() {
        showLoadingDialog("");

        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        Call<List<Service>> call = apiService.getAllServices(
                "user " + tokenConfig.getData());

        call.enqueue(new Callback<List<Service>>() {
            @Override
            public void onResponse(Call<List<Service>> call, Response<List<Service>> response) {
                servicesArrived = true;
                if (response.isSuccessful()) {
                    List<Service> models = response.body();

                    if (models != null && models.size() > 0) {

                        // Like the contracts branch, old service rows are deleted only when the
                        // new list has at least one entry.
                        Service.deleteAll(Service.class);

                        for (Service model : models) {

                            model.save();

                        }

                        // The fragments refill right after the new rows are saved. If contracts
                        // arrive later, their callback refills them again.
                        fillServicesList();
                    }
                } else {
                    checkError(response.errorBody());
                }

                if (contractsArrived && servicesArrived)
                    dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<List<Service>> call, Throwable t) {
                Log.e("webservice", t.toString());
                t.printStackTrace();
                dismissLoadingDialog();
            }
        });
    }

    private void setupViewPager() {

        // The type constant passed to newInstance decides which kind of service each fragment
        // lists.
        serviceFragment = ServicesListFragment.newInstance(Constants.SERVICE_SERVICE_TYPE); // service Fragment
        failureFragment = ServicesListFragment.newInstance(Constants.SERVICE_FAILURE_TYPE); // failure Fragment

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(serviceFragment, "سرویس");
        adapter.addFragment(failureFragment, "خرابی");
        viewPager.setAdapter(adapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Icons follow the same order as the titles, so index 0 is the service tab and index 1 the
        // failure tab, matching the values position can take.
        int[] iconList=new int[2];
        iconList[0]= R.mipmap.services;
        iconList[1]=R.mipmap.error_icon;
        setUpCustomTabs(tabLayout,new String[]{"سرویس","خرابی"},iconList,
                1);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // position is stored here so later search queries and back presses go to the
                // fragment on screen.
                position = tab.getPosition();
                changeSelectedTabColor(tabLayout, tab.getPosition(), 2);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void callSearchQueryTextChange(String query) {

        // A query goes only to the fragment of the current tab. A null query or any position other
        // than 0 or 1 is ignored.
        if (position == 0) {
            if (query != null)
                serviceFragment.searchQuery(query);
        } else if (position == 1) {
            if (query != null)
                failureFragment.searchQuery(query);
        }

    }

    private void fillServicesList() {
        if (serviceFragment != null)
            serviceFragment.populateSpinner();

        if (failureFragment != null)
            failureFragment.populateSpinner();
    }

    @Override
    public void onBackPressed() {
        // With the search open, the first back press closes it and clears the current fragment's
        // filter. Only a later press leaves the screen.
        if (isKeyboardVisible) {
            isKeyboardVisible = false;
            searchCircleReveal(false);

            if (position == 0) {
                serviceFragment.clearSearch();
            } else if (position == 1) {
                failureFragment.clearSearch();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
