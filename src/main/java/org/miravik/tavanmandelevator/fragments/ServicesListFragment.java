/*
 * Shows locally stored Service records of one order type, read through Sugar ORM queries and
 * filtered by a contract chosen in a spinner, by done or pending state, and by an optional text
 * search. newInstance stores the type, and onCreateView reads it, wires the two radio buttons and
 * leaves the list empty. Nothing is listed until populateSpinner has run and the spinner reports a
 * selection, because filterServices does nothing while selectedContract is null. filterServices
 * and searchQuery each compute a list and pass it to implementRecyclerViewClicks, which builds the
 * adapter for the order type. They share selectedContract, isDoneChecked and the radio buttons,
 * which filterServices drives through setChecked and whose listener can call filterServices again.
 */
package org.miravik.tavanmandelevator.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.bvtech.toolslibrary.Widget.ExtendSpinner;
import com.bvtech.toolslibrary.Widget.ExtendToast;
import com.orm.query.Condition;
import com.orm.query.Select;
import com.rey.material.widget.RadioButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.activities.FailureDetailActivity;
import org.miravik.tavanmandelevator.adapters.FailureListAdapter;
import org.miravik.tavanmandelevator.adapters.ServiceListAdapter;
import org.miravik.tavanmandelevator.interfaces.ClickListener;
import org.miravik.tavanmandelevator.models.ContractDetail;
import org.miravik.tavanmandelevator.models.Service;
import org.miravik.tavanmandelevator.util.Constants;

public class ServicesListFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private ServiceListAdapter serviceListAdapter;
    private FailureListAdapter failureListAdapter;
    private List<Service> services = new ArrayList<>();
    private ExtendSpinner mySpinner;
    private List<ContractDetail> contractDetailList;
    private ContractDetail selectedContract;
    private Context context;
    /**
     * Starts true to match the done button; clearSearch and an empty searchQuery use it to restore
     * the last chosen state.
     */
    private boolean isDoneChecked = true;
    /**
     * Read from the arguments in onCreateView; it sets both the type filter in every query and
     * which adapter implementRecyclerViewClicks builds.
     */
    private int orderType;
    /**
     * Set true only by a search that found rows and false by one that found none; setSearched lets
     * the host reset it.
     */
    private boolean  isSearched;
    private RadioButton rbdDone;
    private List<Service> servicesTow = new ArrayList<>();
    private List<Service> filteredServices = new ArrayList<>();
    boolean check = false;

    /**
     * Stores the order type in the arguments bundle, which the framework keeps when it recreates
     * the fragment.
     */
    public static ServicesListFragment newInstance(int type) {
        ServicesListFragment fragment = new ServicesListFragment();
        Bundle args = new Bundle();
        args.putInt("OrderType", type);
        fragment.setArguments(args);
        return fragment;
    }

    public ServicesListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.service_list_fragment, container, false);

        ViewGroup vg=(ViewGroup) view;
        Typeface MyCustomTypeFace= Typeface.createFromAsset(getActivity().getAssets(),"fonts/Far_Yekan.ttf");
        Utilities.fontChanger(vg, MyCustomTypeFace);

        // Arguments are only set by newInstance; a fragment built with the bare constructor has
        // null arguments and this line throws.
        orderType = getArguments().getInt("OrderType");

        context = getContext();
        mySpinner = (ExtendSpinner) view.findViewById(R.id.spinner);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        filteredServices = new ArrayList<>();


        rbdDone = (RadioButton) view.findViewById(R.id.rbdTrue);
        final RadioButton rbdNotDone = (RadioButton) view.findViewById(R.id.rbdFalse);
        // The two radio buttons act as a group: checking one unchecks the other
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Only the newly checked button acts; the uncheck event caused by
                // setChecked(false) arrives with b false and is ignored.
                if (b) {
                    if (compoundButton.getId() == R.id.rbdTrue) {
                        serviceListAdapter = new ServiceListAdapter(context,servicesTow);
                        // rbdDone is already checked here, so the setChecked(true) inside
                        // filterServices changes nothing and does not re-enter this listener.
                        filterServices(true);
                        isDoneChecked = true;
                        rbdNotDone.setChecked(false);

                    } else if (compoundButton.getId() == R.id.rbdFalse) {
                        serviceListAdapter = new ServiceListAdapter(context,servicesTow);
                        // filterServices(false) calls rbdDone.setChecked(false), which reaches
                        // this listener with b false, so nothing recurses.
                        filterServices(false);
                        isDoneChecked = false;
                        rbdDone.setChecked(false);
                    }
                }
            }
        };

        rbdDone.setOnCheckedChangeListener(checkedChangeListener);
        rbdNotDone.setOnCheckedChangeListener(checkedChangeListener);

        return view;
    }

    /**
     * Entry 0 is a synthetic "all contracts" row.
     */
    public void populateSpinner() {
        contractDetailList = new ArrayList<>();
        ContractDetail contractDetail = new ContractDetail();
        // Contract id -1 is the value filterServices and searchQuery test for to mean no contract
        // filter.
        contractDetail.setName("همه موارد");
        contractDetail.setContractNumber("0");
        contractDetail.setContractId(-1);
        contractDetailList.add(contractDetail);
        // Stored contracts follow in listAll order, so spinner index i maps to
        // contractDetailList.get(i), with index 0 the synthetic row.
        List<ContractDetail> contractDetails = ContractDetail.listAll(ContractDetail.class);
        for (ContractDetail contract : contractDetails
                ) {
            contractDetailList.add(contract);
        }

        mySpinner.fillSpinner(fillSpinner());
        mySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedContract = contractDetailList.get(i);
                // Every selection resets to done services. If the done button was unchecked,
                // filterServices(true) checks it, the listener runs filterServices(true) as well,
                // and the same list is built twice.
                filterServices(true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * With no contract selected yet it searches all contracts. Matches are case-sensitive
     * substrings of the announcement date or agent, regardless of done or pending state. Both
     * getters must return non-null. An empty query restores the current filter.
     */
    public void searchQuery(String query){

        List<Service>  services = new ArrayList<>();
        List<Service>  selected_services;
        // With no contract or the synthetic row, the search covers every contract of this order
        // type and forces the done button on, which can itself trigger filterServices(true)
        // through the radio listener.
        if (selectedContract == null || selectedContract.getContractId() == -1) {
            rbdDone.setChecked(true);
            selected_services = Select.from(Service.class).
                    where(Condition.prop("type").eq(orderType)).list();
        } else {
            // find binds the string arguments to the placeholders in order: contract id, then
            // type.
            selected_services = Service.
                    find(Service.class, "contract_id=? and type=?", selectedContract.getContractId() + "", orderType + "");
        }

        // While selectedContract is null, filterServices does nothing, so an empty query before
        // any spinner selection leaves the list unchanged.
        if (query.equals("")) {
            filterServices(isDoneChecked);
            return;
        } else if (selected_services != null && selected_services.size() > 0){
            for (Service service : selected_services
                    ) {
                // E.g. query "05" keeps any service whose announcement date or agent contains "05"
                // anywhere; done and pending rows are both kept.
                if (service.getAnnouncementDate().contains(query) || service.getAgent().contains(query)){
                    services.add(service);
                }
            }
        }

        if (services.size() > 0){
            mRecyclerView.setVisibility(View.VISIBLE);
            implementRecyclerViewClicks(services);
            isSearched = true;
        } else {
            // INVISIBLE rather than GONE marks a search with no match, and isSearched() tests for
            // exactly this state.
            mRecyclerView.setVisibility(View.INVISIBLE);
            ExtendToast.toastError(getContext(), "متاسفانه برای جستجوی شما موردی یافت نشد").show();
            isSearched = false;
        }
    }

    private void filterServices(boolean isDone) {
        List<Service> services = new ArrayList<>();
        // Until the spinner reports a selection there is no contract to filter by, and the list is
        // left as it was.
        if (selectedContract != null) {
            List<Service> selected_services;
            int contract_id = selectedContract.getContractId();
            if (selectedContract.getContractId() == -1 ) {
                rbdDone.setChecked(isDone);
                selected_services = Select.from(Service.class).
                        where(Condition.prop("type").eq(orderType)).list();
            } else {
                rbdDone.setChecked(isDone);
                selected_services = Select.from(Service.class)
                        .where(Condition.prop("contract_id").eq(contract_id))
                        .and(Condition.prop("type").eq(orderType))
                        .list();
            }

            mRecyclerView.setVisibility(View.VISIBLE);
            // Old row views are dropped before the adapter is replaced.
            mRecyclerView.removeAllViews();
            // Done services have a date; pending ones don't
            if (isDone){
                for (Service service : selected_services
                        ) {
                    if (service.getDate() != null ){
                        services.add(service);
                    }
                }
            } else if (!isDone){
                for (Service service : selected_services
                        ) {
                    if (service.getDate() == null ){
                        services.add(service);
                    }
                }
            }
            // An empty result hides the list with GONE.
            implementRecyclerViewClicks(services);
        }
    }

    private void implementRecyclerViewClicks(final List<Service> services) {
        // Hides the list but keeps whatever adapter was set before; GONE here differs from the
        // INVISIBLE set by a failed search.
        if (services == null || services.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.removeAllViews();
            return;
        }

        // For an order type other than these two, a non-empty list changes nothing and the
        // previous adapter stays.
        if (orderType == Constants.SERVICE_SERVICE_TYPE) {
            serviceListAdapter = new ServiceListAdapter(context, services);
            mRecyclerView.setAdapter(serviceListAdapter);
            serviceListAdapter.setOnItemClickListener(new ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    // Only done rows, those with a date, open details; taps on pending rows do
                    // nothing. position indexes the list passed in, which is the one this adapter
                    // was built with.
                    if (services.get(position).getDate() != null){
                        Intent intent = new Intent(context, FailureDetailActivity.class);
                        intent.putExtra("FailureId", services.get(position).getServiceId());
                        // The cast requires Service to implement Serializable; TitleType is true
                        // here and false in the failure branch.
                        intent.putExtra("failure", (Serializable) services.get(position));
                        intent.putExtra("TitleType", true);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        } else if (orderType == Constants.SERVICE_FAILURE_TYPE) {
            failureListAdapter = new FailureListAdapter(context, services);

            failureListAdapter.notifyDataSetChanged();

            mRecyclerView.setAdapter(failureListAdapter);
            failureListAdapter.setOnItemClickListener(new ClickListener() {
                @Override
                public void onItemClick(int position, View v) {
                    if (services.get(position).getDate() != null){
                        Intent intent = new Intent(context, FailureDetailActivity.class);
                        intent.putExtra("FailureId", services.get(position).getServiceId());
                        intent.putExtra("failure", (Serializable) services.get(position));
                        intent.putExtra("TitleType", false);
                        startActivity(intent);
                    }
                }

                @Override
                public void onItemLongClick(int position, View v) {

                }
            });
        }
    }

    /**
     * Names are copied in list order, so spinner position i and contractDetailList index i refer
     * to the same contract, as onItemSelected relies on; e.g. three stored contracts give four
     * names, the first being the synthetic row.
     */
    private String[] fillSpinner() {
        int size = contractDetailList.size();
        String[] spinnerList = new String[size];
        for (int i = 0; i < size; i++) {
            spinnerList[i] = contractDetailList.get(i).getName();
        }
        return spinnerList;
    }

    public boolean isSearched() {
        // This class sets the list INVISIBLE only after a search with no match, so that case
        // counts as searched even though isSearched is false.
        if (filteredServices.size() > 0 || mRecyclerView.getVisibility() == View.INVISIBLE)
            return true;
        return isSearched;
    }

    public void clearSearch(){
        // Rebuilds the done or pending list for the current contract without touching isSearched;
        // setSearched resets that flag.
        filterServices(isDoneChecked);
    }

    public void setSearched(boolean searched) {
        isSearched = searched;
    }
}
