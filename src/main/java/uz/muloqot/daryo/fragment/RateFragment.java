/*
 * Fetches a map of rate lists keyed by date string and shows them in a pull-to-refresh list.
 * onViewCreated starts the request and sets up an adapter over the shared rates list. The callback
 * refills that list, stamping each entry with its key, reverses it and notifies the adapter. A
 * refresh clears the list and requests it again.
 */
package uz.muloqot.daryo.fragment;

import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.Collections;
import java.util.Map;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.RateAdapter;
import uz.muloqot.daryo.api.ListOfRates;
import uz.muloqot.daryo.api.RatesList;
import uz.muloqot.daryo.net.LoaderCallback;

public class RateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;

    ObservableArrayList<ListOfRates> rates = new ObservableArrayList<>();
    RateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_screen, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestPull.setRefreshing(true);
        // The request starts before the adapter is created, and populateList calls
        // adapter.notifyDataSetChanged, so this relies on the callback arriving after the lines
        // below have run.
        getRates();
        requestPull.setOnRefreshListener(this);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RateAdapter(rates);
        rvItems.setAdapter(adapter);
    }

    public void getRates() {
        getNewsManager().getRatesList(new LoaderCallback() {
            @Override
            public void onComplete(Object obj) {
                populateList((RatesList) obj);
                requestPull.setRefreshing(false);
            }

            @Override
            public void onError(Exception e) {
                requestPull.setRefreshing(false);
                if (!isAdded()) return;
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void populateList(RatesList result) {
        // pos is the index of the entry just added, since the list starts empty and grows by one
        // per entry.
        int pos = 0;
        rates.clear();
        for (Map.Entry<String, ListOfRates> entry : result.data.entrySet()) {
            rates.add(entry.getValue());
            // The map key becomes the entry's date field.
            rates.get(pos).date = entry.getKey();
            pos++;
        }
        // Reverses the map's iteration order for display; for example, keys iterated as d1, d2, d3
        // are shown as d3, d2, d1.
        Collections.reverse(rates);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // Emptying the list and notifying first clears the screen while the new request is in
        // flight.
        rates.clear();
        adapter.notifyDataSetChanged();
        getRates();
    }
}
