/*
 * Hosts three pages, ContractsFragment, ServicePaymentFragment and InstallmentFragment, in a
 * ViewPager with a linked TabLayout. onCreate sets the toolbar and font, then setupViewPager fills
 * the adapter, links the tabs and passes titles and icons to setUpCustomTabs. Each tab selection
 * calls changeSelectedTabColor with the chosen position and the tab count.
 */
package org.miravik.tavanmandelevator.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bvtech.toolslibrary.Utility.Utilities;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.miravik.tavanmandelevator.R;
import org.miravik.tavanmandelevator.adapters.FragmentPagerAdapter;
import org.miravik.tavanmandelevator.fragments.ContractsFragment;
import org.miravik.tavanmandelevator.fragments.InstallmentFragment;
import org.miravik.tavanmandelevator.fragments.ServicePaymentFragment;

public class CardexActivity extends ActivityEnhanced {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    Context context;
    ImageView imgLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardex);
        initToolbar(getResources().getString(R.string.title_activity_cardex));
        context = this;
        Utilities.fontChanger((ViewGroup) getWindow().getDecorView(), font);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
    }

    /**
     * The title and icon arrays are matched to pages by index, in the order the fragments are
     * added: 0 contracts, 1 service payments, 2 installments. Reordering one of them means
     * reordering the others.
     */
    private void setupViewPager(ViewPager viewPager) {
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ContractsFragment.newInstance(),"قراردادها");
        adapter.addFragment(ServicePaymentFragment.newInstance(),"سرویس و خرابی");
        adapter.addFragment(InstallmentFragment.newInstance(),"قسطها");
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        // setupWithViewPager creates the tabs from the adapter's pages, so it has to run after
        // setAdapter and before setUpCustomTabs, which needs the tabs to exist.
        tabLayout.setupWithViewPager(viewPager);
        String[] titles = {"قراردادها", "سرویس و خرابی", "قسطها"};
        int[] icons = {R.mipmap.services, R.mipmap.error_icon, R.mipmap.error_icon};
        setUpCustomTabs(tabLayout, titles, icons, 1);
        // Only selection is acted on; unselect and reselect events are ignored.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               changeSelectedTabColor(tabLayout, tab.getPosition(), tabLayout.getTabCount());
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
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context for ViewPump in the same way BillActivity does.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
