package uz.muloqot.daryo.activity;

import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.adapter.CategoryAdapter;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.util.ItemClickListener;
import uz.muloqot.daryo.util.LocaleTexts;

/**
 * Switches the menu's categories on and off. The choice is saved at once as the CATEGORIES
 * preference: a Category whose names are the menu's categories and whose isActive flags run
 * parallel to them.
 */
public class CategoryControlActivity extends BaseActivity implements ItemClickListener {

    @Bind(R.id.rvItems)
    RecyclerView rvItems;

    private final Moshi moshi = new Moshi.Builder().build();
    private final ObservableArrayList<Pair<Category, Boolean>> list = new ObservableArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DaryoApplication.menuResult == null) {
            finish();
            return;
        }
        setContentView(R.layout.h8_category_control_activity);
        setHomeAsUp();
        getSupportActionBar().setTitle(new LocaleTexts().getText(R.string.control_category, DaryoApplication.isLatin));

        List<Category> categories = DaryoApplication.menuResult.getCategories();
        Category saved = readSaved();
        // A saved choice counts only while it matches the menu's categories one to one, as the
        // menu reads it.
        boolean useSaved = saved != null && saved.names != null && saved.isActive != null
                && saved.isActive.size() == categories.size();
        for (int i = 0; i < categories.size(); i++) {
            list.add(new Pair<>(categories.get(i), useSaved ? saved.isActive.get(i) : Boolean.TRUE));
        }

        rvItems.setLayoutManager(new LinearLayoutManager(this));
        rvItems.setAdapter(new CategoryAdapter(list, this));
    }

    private Category readSaved() {
        String json = getPreferences().getString("CATEGORIES");
        if (json == null) {
            return null;
        }
        try {
            return moshi.adapter(Category.class).fromJson(json);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The adapter reports the row whose switch changed; its state is flipped and saved.
     */
    @Override
    public void onClick(int position) {
        Pair<Category, Boolean> item = list.get(position);
        list.set(position, new Pair<>(item.first, !item.second));
        save();
    }

    private void save() {
        Category choice = new Category();
        choice.names = new ArrayList<>();
        choice.isActive = new ArrayList<>();
        for (Pair<Category, Boolean> item : list) {
            choice.names.add(item.first);
            choice.isActive.add(item.second);
        }
        getPreferences().save("CATEGORIES", moshi.adapter(Category.class).toJson(choice));
        setResult(RESULT_OK);
    }
}
