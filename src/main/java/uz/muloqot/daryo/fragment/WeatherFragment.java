/*
 * Loads weather once the view exists and again on each pull to refresh, then fills the region
 * spinner from the non-null regions of the answer and lists the chosen region's forecast entries.
 * populate and showRegion share regionList and the observable weathers list; the adapter reads
 * weathers, so every change to it is followed by notifyDataSetChanged. selected keeps the chosen
 * position across reloads and falls back to zero when a new answer has fewer regions. A failed
 * load, or an answer with no regions, shows the empty text in the current script.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.WeatherAdapter;
import uz.muloqot.daryo.api.Temperature;
import uz.muloqot.daryo.api.Weather;
import uz.muloqot.daryo.api.WeatherList;
import uz.muloqot.daryo.api.WeatherResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.net.LoaderCallback;

/**
 * The forecast of one region, chosen in a spinner of the regions the answer holds; Tashkent city
 * comes first. The whole forecast comes from the call without a day count (getWeather and
 * getCurrentWeather ask for one day, as the drawer header needs).
 */
public class WeatherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.regions)
    Spinner regions;
    @Bind(R.id.requestPull)
    SwipeRefreshLayout requestPull;
    @Bind(R.id.rvItems)
    RecyclerView rvItems;
    @Bind(R.id.empty)
    TextView empty;

    /**
     * Backing list of the adapter; showRegion replaces its content with the entries of one region.
     */
    final ObservableArrayList<Temperature> weathers = new ObservableArrayList<>();
    final List<Weather> regionList = new ArrayList<>();
    WeatherAdapter adapter;
    /**
     * Position of the shown region, kept across refreshes so that a reload stays on the same
     * region while it still exists.
     */
    int selected = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.h8_weather_fragment, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new WeatherAdapter(weathers);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
        rvItems.setAdapter(adapter);
        requestPull.setOnRefreshListener(this);
        regions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                showRegion(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The first load is not started by a pull, so the refresh indicator is switched on by hand
        // here; the pull gesture shows it itself on later loads.
        requestPull.setRefreshing(true);
        loadWeather();
    }

    private void loadWeather() {
        getNewsManager().getCurrentWeatherByGetMethod(new LoaderCallback() {
            @Override
            public void onComplete(Object data) {
                requestPull.setRefreshing(false);
                populate((WeatherResult) data);
            }

            @Override
            public void onError(Exception ex) {
                requestPull.setRefreshing(false);
                showEmpty();
            }
        });
    }

    private void populate(WeatherResult result) {
        regionList.clear();
        WeatherList data = result.data;
        if (data != null) {
            // Fixed order of the regions, with Tashkent city first. A region missing from the
            // answer is skipped, so positions count only the present ones: if andijon is null,
            // spinner position 2 is buxoro.
            Weather[] all = {data.toshkent_shahri, data.toshkent_viloyati, data.andijon, data.buxoro,
                    data.fargona, data.jizzax, data.namangan, data.qarshi, data.samarqand,
                    data.sirdaryo, data.surxondaryo_viloyati, data.urganch};
            for (Weather weather : all) {
                if (weather != null) {
                    regionList.add(weather);
                }
            }
        }
        if (regionList.isEmpty()) {
            showEmpty();
            return;
        }
        empty.setVisibility(View.GONE);
        List<String> names = new ArrayList<>();
        for (Weather weather : regionList) {
            // Latin script, or a missing Cyrillic title, uses title.
            names.add(DaryoApplication.isLatin || weather.title_k == null ? weather.title : weather.title_k);
        }
        // A refresh may return fewer regions; for example, selected 11 with only 11 regions
        // (positions 0 to 10) falls back to 0.
        if (selected >= regionList.size()) {
            selected = 0;
        }
        regions.setAdapter(new ArrayAdapter<>(getContext(), R.layout.spinner_item, names));
        regions.setSelection(selected);
        showRegion(selected);
    }

    private void showRegion(int position) {
        weathers.clear();
        // Guards against a position beyond the list and against a region without a forecast;
        // either case leaves the list empty.
        if (position < regionList.size() && regionList.get(position).list != null) {
            weathers.addAll(regionList.get(position).list);
        }
        adapter.notifyDataSetChanged();
    }

    private void showEmpty() {
        empty.setText(DaryoApplication.isLatin ? "Ma'lumotlar topilmadi" : "Малумотлар топилмади");
        empty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        loadWeather();
    }
}
