/*
 * Hosts the app's main screen: a toolbar, a side drawer built with the MaterialDrawer library, and
 * one content container whose fragment is swapped as drawer entries are picked. onCreate sends the
 * user to IntroActivity when the application-wide menu data is missing. Otherwise it builds the
 * drawer from getItems, fills the drawer header with rates, weather and the two script check
 * boxes, and shows MainFragment. Drawer clicks reach itemSelected, which matches the clicked row's
 * text against localized labels and server categories and pages, then calls navigateToMainView,
 * navigateToCategoryById or navigateToPage. lastSelection holds the text of the screen now shown,
 * so a second click on it does nothing, and back presses collapse the stack to the main view. Push
 * registration and the Latin/Cyrillic switch share application-level flags and saved preferences.
 */
package uz.muloqot.daryo.activity;

import android.content.Intent;
import android.databinding.ObservableArrayList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.gartavan.event.Event;
import com.gartavan.event.EventListener;
import com.gartavan.util.Strings;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.api.MenuResult;
import uz.muloqot.daryo.api.NewsResult;
import uz.muloqot.daryo.application.DaryoApplication;
import uz.muloqot.daryo.dialog.OfflineDialog;
import uz.muloqot.daryo.fragment.AfishaFragment;
import uz.muloqot.daryo.fragment.CategoryFragment;
import uz.muloqot.daryo.fragment.FavouriteFragment;
import uz.muloqot.daryo.fragment.MainFragment;
import uz.muloqot.daryo.fragment.PageFragment;
import uz.muloqot.daryo.fragment.RateFragment;
import uz.muloqot.daryo.fragment.SettingsFragment;
import uz.muloqot.daryo.fragment.WeatherFragment;
import uz.muloqot.daryo.ga.AnalyticsHelper;
import uz.muloqot.daryo.gcm.GcmHelper;
import uz.muloqot.daryo.manual.ManualActivity;
import uz.muloqot.daryo.model.Category;
import uz.muloqot.daryo.model.Post;
import uz.muloqot.daryo.net.LoaderCallback;
import uz.muloqot.daryo.util.LocaleTexts;
import uz.muloqot.daryo.view.CustomPrimaryDrawerItem;

public class NewMainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Id of the category last opened from the drawer, always taken from the Latin variant. The
     * latest-news entry clears it, and only itemSelected sets it.
     */
    private Long categoryId;
    private IDrawerItem items;
    private static final int LOAD_MORE_TRIGGER_THRESHOLD = 10;
    /**
     * Read from the application once, when the activity is constructed. Null means no menu has
     * been loaded, and onCreate then leaves for the intro screen. Every drawer and menu builder
     * reads categories and pages from this copy.
     */
    MenuResult menuResult = DaryoApplication.menuResult;
    @Bind(R.id.nav_view) NavigationView navigationView;
    @Bind(R.id.drawer_layout) DrawerLayout drawer;
    @Bind(R.id.toolbar) Toolbar toolbar;
    /**
     * Every label lookup passes DaryoApplication.isLatin, so labels follow the script that was
     * active when they were built. That is why changing the script recreates the activity.
     */
    LocaleTexts localeTexts = new LocaleTexts();
    private Moshi moshi = new Moshi.Builder().build();
    /**
     * Filled by populateListItems, with ad entries mixed in among the posts.
     */
    ObservableArrayList<Post> posts = new ObservableArrayList<>();
    Drawer customDrawer;
    NewsResult result;
    /**
     * Text of the drawer entry whose screen is shown. itemSelected compares the clicked name
     * against it to skip reopening the same screen, so it must hold exactly the localized string
     * the drawer displays.
     */
    String lastSelection;
    CheckBox cyrillic;
    CheckBox latin;
    /**
     * The last fragment passed to navigateToPage. changeButtonValue checks it to refresh the
     * settings screen after a push change.
     */
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without menu data the drawer cannot be built, so the intro screen is started and this
        // activity finishes; none of the setup below runs.
        if(menuResult == null){
            startActivity(new Intent(getApplicationContext(), IntroActivity.class));
            finish();
        }else{
            setContentView(R.layout.menu_activity);
            ButterKnife.bind(this);
            // Push registration runs on every launch unless the user has saved push as turned off.
            boolean isPushTurnedOff = getPreferences().getBoolean("IS_PUSH_OFF", false);
            if (!isPushTurnedOff) {
                regToPush();
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(localeTexts.getText(R.string.daryo, DaryoApplication.isLatin));
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
                // Passing 0 instead of the real offset keeps the toggle's icon from animating
                // while the drawer slides.
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    super.onDrawerSlide(drawerView, 0);
                }
            };
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            lastSelection = localeTexts.getText(R.string.last_news, DaryoApplication.isLatin);
            // Clearing the whole back stack before adding MainFragment leaves the main view as the
            // only entry. onBackPressed relies on this: with a single entry, back finishes the
            // activity.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            navigateToMainView();
            // The application flag is consumed here so it acts once. Settings opens over the main
            // view, and lastSelection is matched so that another click on settings is ignored.
            if(DaryoApplication.isRrecreated){
                DaryoApplication.isRrecreated = false;
                navigateToPage(new SettingsFragment(), localeTexts.getText(R.string.settings, DaryoApplication.isLatin));
                lastSelection = localeTexts.getText(R.string.settings, DaryoApplication.isLatin);
            }
            // Each click is passed to itemSelected. Returning true reports the click as handled,
            // and itemSelected closes the drawer itself.
            customDrawer = new DrawerBuilder()
                    .withActivity(this)
                    .withHeader(R.layout.nav_header_main)
                    .withToolbar(toolbar)
                    .withHeaderPadding(false)
                    .withDrawerItems(getItems())
                    .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                            itemSelected(view, drawerItem);
                            return true;
                        }
                    })
                    .build();
            // These views live in the drawer's header layout, so they are looked up through the
            // drawer rather than the activity layout.
            TextView usd = (TextView) customDrawer.getHeader().findViewById(R.id.usd_currency);
            TextView euro = (TextView) customDrawer.getHeader().findViewById(R.id.euro_currency);
            TextView rub = (TextView) customDrawer.getHeader().findViewById(R.id.rub_currency);
            TextView weather = (TextView) customDrawer.getHeader().findViewById(R.id.weather);
            TextView city = (TextView) customDrawer.getHeader().findViewById(R.id.city);
            ImageView weatherIcon = (ImageView) customDrawer.getHeader().findViewById(R.id.weatherIcon);
            TextView appName = (TextView) customDrawer.getHeader().findViewById(R.id.app_name);
            appName.setText(localeTexts.getText(R.string.daryo, DaryoApplication.isLatin));
            latin = (CheckBox) customDrawer.getHeader().findViewById(R.id.latin);
            cyrillic = (CheckBox) customDrawer.getHeader().findViewById(R.id.cyrillic);
            // Exactly one box is checked, matching the current script. Clicks on either box come
            // back to onClick.
            if(DaryoApplication.isLatin) {
                latin.setChecked(true);
                cyrillic.setChecked(false);
            }else{
                cyrillic.setChecked(true);
                latin.setChecked(false);
            }
            latin.setOnClickListener(this);
            cyrillic.setOnClickListener(this);
            // Rates are shown only when all three currency entries are present; otherwise the
            // header keeps its layout text.
            if (isNotNull(DaryoApplication.ratesResult) && isNotNull(DaryoApplication.ratesResult.data.USD) &&  isNotNull(DaryoApplication.ratesResult.data.EUR) && DaryoApplication.ratesResult.data.RUB != null) {
                usd.setText(String.valueOf(DaryoApplication.ratesResult.data.USD.rate));
                euro.setText(String.valueOf(DaryoApplication. ratesResult.data.EUR.rate));
                rub.setText(String.valueOf(DaryoApplication.ratesResult.data.RUB.rate));
            }
            // The inner check repeats the outer null checks and adds the test that the forecast
            // list is not empty before its first entry is read.
            if(isNotNull(DaryoApplication.weatherResult) && isNotNull(DaryoApplication.weatherResult.data) &&  isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri) && isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri.list)){
                if (isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri) &&isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri.list) && !DaryoApplication.weatherResult.data.toshkent_shahri.list.isEmpty()) {
                    // Only the first forecast entry is shown; its max gets a degree sign and, unless
                    // it is negative, a "+" prefix. Example: max "25" shows "+25°".
                    String temperature = String.valueOf(Math.round(DaryoApplication.weatherResult.data.toshkent_shahri.list.get(0).max));
                    weather.setText((temperature.startsWith("-") ? "" : "+") + temperature + "\u00b0");
                    if(DaryoApplication.isLatin){
                        city.setText(DaryoApplication.weatherResult.data.toshkent_shahri.title);
                    }else{
                        city.setText(DaryoApplication.weatherResult.data.toshkent_shahri.title_k);
                    }
                }

                // The drawable name is built by putting "i" in front of the server's icon code and
                // is looked up by name. getIdentifier returns 0 when no drawable of that name
                // exists.
                if (isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri.list) && !DaryoApplication.weatherResult.data.toshkent_shahri.list.isEmpty() && isNotNull(DaryoApplication.weatherResult.data.toshkent_shahri.list.get(0).icon) && !DaryoApplication.weatherResult.data.toshkent_shahri.list.get(0).icon.isEmpty()){
                    String icon = "i" + DaryoApplication.weatherResult.data.toshkent_shahri.list.get(0).icon;
                    weatherIcon.setImageResource(getResources().getIdentifier(icon, "drawable", getPackageName()));
                }
            }
            // The offline dialog is shown over the fully built screen, so the cached rates and
            // weather stay visible behind it.
            if (isOffline()) {
                new OfflineDialog().show(getSupportFragmentManager());
            }
            // Identifier 2 is the latest-news entry built in getItems. Passing false marks it
            // selected without firing the click listener, so the main view is not opened a second
            // time.
            customDrawer.setSelection(2, false);
        }

    }

    /**
     * Stores the result and appends its posts to posts without clearing what is already there. i
     * counts only non-null posts, so the first ad goes in front of the second real post and the
     * second ad in front of the eighth. Example: posts P0 to P9 with both ads set give P0, ad1, P1
     * to P6, ad2, P7, P8, P9.
     */
    private void populateListItems(NewsResult result) {
        this.result = result;
        int i = 0;
        for (Post post : result.getPosts()) {
            if (post != null) {
                if (i == 1 && Strings.isNotEmpty(result.getAds1())) {
                    posts.add(new Post(result.getAds1(), true));
                }
                if (i == 7 && Strings.isNotEmpty(result.getAds2())) {
                    posts.add(new Post(result.getAds2(), false));
                }
                // Each of the four known type strings sets its matching flag on the post; any
                // other type sets none.
                switch (post.type){
                    case "story":
                        post.setTypeStory(true);
                        break;
                    case "photo":
                        post.setTypeImage(true);
                        break;
                    case "post-no-image":
                        post.setTypeNoImage(true);
                        break;
                    case "interview":
                        post.setTypeInterview(true);
                        break;
                }
                posts.add(post);
                i++;
            }
        }
    }

    /**
     * Fills the NavigationView's menu in this order: the manual item (id 111, custom view), latest
     * news, categories, the first page, then afisha, favourite (id 321, custom view), currency,
     * settings (id 123), weather, and the remaining pages.
     */
    private void populateMenuItems(){
        Menu menu = navigationView.getMenu();
        TextView usd = (TextView) navigationView.getHeaderView(0).findViewById(R.id.usd_currency);
        TextView euro = (TextView) navigationView.getHeaderView(0).findViewById(R.id.euro_currency);
        TextView weather = (TextView) navigationView.getHeaderView(0).findViewById(R.id.weather);


        // This header shows only USD and EUR, so RUB is not required here.
        if (isNotNull(DaryoApplication.ratesResult) && isNotNull(DaryoApplication.ratesResult.data.USD) &&  isNotNull(DaryoApplication.ratesResult.data.EUR)) {

            usd.setText(String.valueOf(DaryoApplication.ratesResult.data.USD.rate));
            euro.setText(String.valueOf(DaryoApplication.ratesResult.data.EUR.rate));
        }

        menu.add(R.id.menu_group, 111, 0,"");
        MenuItem menu_item = menu.findItem(111);
        MenuItemCompat.setActionView(menu_item, R.layout.man_item);
        TextView tv = (TextView)menu_item.getActionView().findViewById(R.id.tvMan);
        tv.setText(localeTexts.getText(R.string.manual, DaryoApplication.isLatin));


        menu.add(R.id.menu_group, 0, 0, localeTexts.getText(R.string.last_news, DaryoApplication.isLatin));
        boolean oneTime = false;
        // The saved category choice is used only when its names list has as many entries as the
        // server's category list; otherwise every server category is listed. A parse failure skips
        // the categories altogether.
        String json =  getPreferences().getString("CATEGORIES");
        if (json != null) {
            try {
                Category categoryList = moshi.adapter(Category.class).fromJson(json);
                if(categoryList.names.size() == menuResult.getCategories().size()) {
                    // names and isActive are read as parallel lists, and only active entries are
                    // added.
                    for (int i = 0; i < categoryList.isActive.size(); i++) {
                        Category lmi = categoryList.names.get(i);
                        if (categoryList.isActive.get(i)) {
                            if (DaryoApplication.isLatin) {
                                menu.add(R.id.menu_group, 0, 0, lmi.getTitle());
                            } else {
                                menu.add(R.id.menu_group, 0, 0, lmi.getCyrillic().getTitle());
                            }
                        }
                    }
                }else{
                    for (Category lmi : menuResult.getCategories()) {
                        if (DaryoApplication.isLatin) {
                            menu.add(R.id.menu_group, 0, 0, lmi.getTitle());
                        } else {
                            menu.add(R.id.menu_group, 0, 0, lmi.getCyrillic().getTitle());
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            for (Category lmi : menuResult.getCategories()) {
                if(DaryoApplication.isLatin) {
                    menu.add(R.id.menu_group, 0, 0, lmi.getTitle());
                } else {
                    menu.add(R.id.menu_group, 0, 0, lmi.getCyrillic().getTitle());
                }
            }
        }
        for (Category lmi : menuResult.getPages()) {
            if(DaryoApplication.isLatin) {
                menu.add(R.id.menu_group, 0, 0, lmi.getTitle());
            }else{
                menu.add(R.id.menu_group, 0, 0, lmi.getCyrillic().getTitle());
            }
            // oneTime places the fixed block after the first page only. With no pages, the fixed
            // entries after latest news are never added.
            if(!oneTime) {
                oneTime = true;
                menu.add(R.id.menu_group, 0, 0, localeTexts.getText(R.string.afisha, DaryoApplication.isLatin));
                menu.add(R.id.menu_group, 321, 0, "");
                MenuItem fav_menu = menu.findItem(321);
                MenuItemCompat.setActionView(fav_menu, R.layout.fav_item);
                TextView favorite = (TextView) fav_menu.getActionView().findViewById(R.id.tvFav);
                favorite.setText(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin));
                menu.add(R.id.menu_group, 0, 0, localeTexts.getText(R.string.currency, DaryoApplication.isLatin));
                menu.add(R.id.menu_group, 123, 0, localeTexts.getText(R.string.settings, DaryoApplication.isLatin));
                menu.add(R.id.menu_group, 0, 0, localeTexts.getText(R.string.weather, DaryoApplication.isLatin));
            }
        }
        // Makes the group exclusive, so checking one item unchecks the others.
        menu.setGroupCheckable(R.id.menu_group, true,true);

    }

    public void itemSelected(View v,IDrawerItem drawerItem){
        // The label is read from the clicked row's view tree: its second child, then that child's
        // first child, cast to TextView. A drawer item layout with a different structure would
        // break these casts.
        String name = ((TextView)((LinearLayout)((LinearLayout)v).getChildAt(1)).getChildAt(0)).getText().toString();
        analyticsOpenCategory(name);
        // Each fixed entry is matched against its label in the current script. The lastSelection
        // check keeps the visible screen from opening again. Afisha and manual have no such check,
        // so they open on every click.
        if (name.equals(localeTexts.getText(R.string.last_news, DaryoApplication.isLatin)) && !name.equals(lastSelection)) {
            categoryId = null;
            navigateToMainView();
        }else if(name.equals(localeTexts.getText(R.string.settings, DaryoApplication.isLatin)) && !name.equals(lastSelection)){
            navigateToPage(new SettingsFragment(), name);
        }else if(name.equals(localeTexts.getText(R.string.currency, DaryoApplication.isLatin)) && !name.equals(lastSelection)){
            navigateToPage(new RateFragment(), name);
        }else if(name.equals(localeTexts.getText(R.string.weather, DaryoApplication.isLatin)) && !name.equals(lastSelection)){
            navigateToPage(new WeatherFragment(), name);
        }else if(name.equals(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin)) && !name.equals(lastSelection)){
            navigateToPage(new FavouriteFragment(), name);
        }else if(name.equals(localeTexts.getText(R.string.afisha, DaryoApplication.isLatin))){
            navigateToPage(new AfishaFragment(), name);
        }else if(name.equals(localeTexts.getText(R.string.manual, DaryoApplication.isLatin))){
            startActivity(new Intent(this,ManualActivity.class));
        }else{
            // A category matches on either script's title. In Cyrillic mode the id sent is the
            // Cyrillic variant's id, while categoryId always stores the Latin id. The loop does
            // not stop at the first match, so every category with this title is navigated to.
            for (Category lmi : menuResult.getCategories()) {
                if (lmi.getTitle().equals(name) || lmi.getCyrillic().getTitle().equals(name)) {
                    if (!name.equals(lastSelection)) {
                        if(DaryoApplication.isLatin) {
                            getSupportActionBar().setTitle(lmi.getTitle());
                            navigateToCategoryById(lmi.getId(), name);
                        }else{
                            getSupportActionBar().setTitle(lmi.getCyrillic().getTitle());
                            navigateToCategoryById(lmi.getCyrillic().getId(), name);
                        }
                        categoryId = lmi.getId();
                    }
                }
            }

            // Pages are matched the same way. The id in the script now in use goes to PageFragment
            // under PAGE_ID, and the page opens through navigateToPage.
            for (Category lmi : menuResult.getPages()) {
                if (lmi.getTitle().equals(name) || lmi.getCyrillic().getTitle().equals(name)) {
                    if (!name.equals(lastSelection)) {
                        Bundle args = new Bundle();
                        if(DaryoApplication.isLatin) {
                            getSupportActionBar().setTitle(lmi.getTitle());
                            args.putLong("PAGE_ID", lmi.getId());
                        }else{
                            getSupportActionBar().setTitle(lmi.getCyrillic().getTitle());
                            args.putLong("PAGE_ID", lmi.getCyrillic().getId());
                        }
                        PageFragment fragment = new PageFragment();
                        fragment.setArguments(args);
                        navigateToPage(fragment, name);
                    }
                }
            }
        }
        // lastSelection becomes the clicked name in every case, even when nothing matched and for
        // the manual entry, which opens a separate activity.
        customDrawer.closeDrawer();
        lastSelection = name;
    }

    /**
     * Reports every NavigationView selection as handled without acting on it; navigation runs
     * through itemSelected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return true;
    }

    /**
     * Replaces the content container with a fresh MainFragment and records the transaction as a
     * back-stack entry. commitAllowingStateLoss lets this run after the state has been saved, at
     * the risk that the change is not kept if the activity is restored.
     */
    public void navigateToMainView(){
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, new MainFragment(), "mainView").addToBackStack("mainView").commitAllowingStateLoss();
        getSupportActionBar().setTitle(localeTexts.getText(R.string.daryo, DaryoApplication.isLatin));
    }

    /**
     * The category id reaches CategoryFragment as the CATEGORY_ID argument. The transaction goes
     * on the back stack, so onBackPressed sees more than one entry.
     */
    public void navigateToCategoryById(Long categoryId, String name){
        getSupportActionBar().setTitle(name);
        Bundle args = new Bundle();
        args.putLong("CATEGORY_ID", categoryId);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment, "categoryView").addToBackStack("categoryView").commitAllowingStateLoss();
    }

    /**
     * Back closes an open drawer first. With more than one back-stack entry, the whole stack is
     * cleared and the main view rebuilt, so back from any depth returns to the main view in one
     * step, with latest news (identifier 2) selected and lastSelection reset to its label. With
     * only the main view left, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (customDrawer.isDrawerOpen()) {
            customDrawer.closeDrawer();
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                navigateToMainView();
                customDrawer.setSelection(2, false);
                lastSelection = localeTexts.getText(R.string.last_news, DaryoApplication.isLatin);
            } else {
                finish();
            }
        }
    }

    /**
     * The display name serves as both the fragment tag and the back-stack name. Storing the
     * fragment lets push callbacks update the settings screen.
     */
    public void navigateToPage(Fragment fragment, String name){
        this.fragment = fragment;
        getSupportActionBar().setTitle(name);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment, name).addToBackStack(name).commitAllowingStateLoss();
    }

    /**
     * Highlights a drawer entry by identifier without firing its click, and records the name so a
     * later click on that entry is ignored.
     */
    public void setSelection(long id, String name){
        lastSelection = name;
        customDrawer.setSelection(id, false);
    }

    /**
     * Returns false as soon as one argument is null, and true when all are non-null or none are
     * passed. The callers chain calls with &&, so a deeper field is read only after its parent
     * passed.
     */
    public static boolean isNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the drawer in this order: manual (identifier 1, not selectable), latest news (2),
     * categories with the favourite block (3) among them, afisha (4), currency (5), weather (6),
     * the server pages under their own ids, and settings (7).
     */
    public List<IDrawerItem> getItems() {
        List<IDrawerItem> items = new ArrayList<>();
        items.add(new CustomPrimaryDrawerItem().withIdentifier(1).withName(localeTexts.getText(R.string.manual, DaryoApplication.isLatin)).withBackgroundRes(R.color.nav_manual_color).withSelectable(false));
        items.add(new PrimaryDrawerItem().withIdentifier(2).withName(localeTexts.getText(R.string.last_news, DaryoApplication.isLatin)));
        // The saved choice is used only when present and made for a category list of the current
        // size; otherwise the server's list is used.
        String json =  getPreferences().getString("CATEGORIES");
        if (json != null && !isStaleChoice(json)) {
            try {
                Category categoryList = moshi.adapter(Category.class).fromJson(json);
                int pos = 0;
                // names and isActive are parallel lists. The loop is bounded by isActive, and pos
                // counts only active entries. pos is raised before the check, so the favourite
                // block goes in front of the fourth active category, after the third as in the
                // server list. Example: active A, B, C, D gives A, B, C, the favourite block, D.
                for (int i = 0; i < categoryList.isActive.size(); i++) {
                    Category lmi = categoryList.names.get(i);
                    if (categoryList.isActive.get(i)) {
                        pos++;
                        if(pos == 4){
                            items.add(new DividerDrawerItem());
                            items.add(new PrimaryDrawerItem().withIdentifier(3).withName(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin)).withTextColorRes(R.color.fav_text_color));
                            items.add(new DividerDrawerItem());
                        }
                        if (DaryoApplication.isLatin) {
                            items.add(new PrimaryDrawerItem().withName(lmi.getTitle()));
                        } else {
                            items.add(new PrimaryDrawerItem().withName(lmi.getCyrillic().getTitle()));
                        }

                    }
                }
                // With three or fewer active categories, the favourite block is appended after
                // them. If the saved JSON fails to parse, neither categories nor the favourite
                // block are added.
                if(pos<4){
                    items.add(new DividerDrawerItem());
                    items.add(new PrimaryDrawerItem().withIdentifier(3).withName(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin)).withTextColorRes(R.color.fav_text_color));
                    items.add(new DividerDrawerItem());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            // pos is tested before it is raised, so here too the favourite block goes in front of
            // the fourth category. Example: five categories give three, the block, then two more.
            // With exactly four, pos ends at 4 and the block is not repeated.
            int pos = 0;
            for (Category lmi : menuResult.getCategories()) {
                if(pos == 3){
                    items.add(new DividerDrawerItem());
                    items.add(new PrimaryDrawerItem().withIdentifier(3).withName(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin)).withTextColorRes(R.color.fav_text_color));
                    items.add(new DividerDrawerItem());
                }
                if(DaryoApplication.isLatin) {
                    items.add(new PrimaryDrawerItem().withName(lmi.getTitle()));
                } else {
                    items.add(new PrimaryDrawerItem().withName(lmi.getCyrillic().getTitle()));
                }
                pos++;
            }
            // With three or fewer categories, including none, the favourite block is appended
            // after them.
            if(pos<4){
                items.add(new DividerDrawerItem());
                items.add(new PrimaryDrawerItem().withIdentifier(3).withName(localeTexts.getText(R.string.favourite, DaryoApplication.isLatin)).withTextColorRes(R.color.fav_text_color));
                items.add(new DividerDrawerItem());
            }
        }
        items.add(new CustomPrimaryDrawerItem().withIdentifier(4).withName(localeTexts.getText(R.string.afisha, DaryoApplication.isLatin)).withBackgroundRes(R.color.main_back_color));
        items.add(new CustomPrimaryDrawerItem().withIdentifier(5).withName(localeTexts.getText(R.string.currency, DaryoApplication.isLatin)).withBackgroundRes(R.color.main_back_color));
        items.add(new CustomPrimaryDrawerItem().withIdentifier(6).withName(localeTexts.getText(R.string.weather, DaryoApplication.isLatin)).withBackgroundRes(R.color.main_back_color));
        // Each page item uses the Latin variant's id as its identifier, in both scripts.
        for (Category lmi : menuResult.getPages()) {
            if(DaryoApplication.isLatin) {
                items.add(new CustomPrimaryDrawerItem().withIdentifier(lmi.getId()).withName(lmi.getTitle()).withBackgroundRes(R.color.main_back_color));
            }else{
                items.add(new CustomPrimaryDrawerItem().withIdentifier(lmi.getId()).withName(lmi.getCyrillic().getTitle()).withBackgroundRes(R.color.main_back_color));
            }
        }
        items.add(new CustomPrimaryDrawerItem().withIdentifier(7).withName(localeTexts.getText(R.string.settings, DaryoApplication.isLatin)).withBackgroundRes(R.color.main_back_color));
        return items;
    }

    /**
     * A saved choice whose size differs from the server's category list was made for another list,
     * so the drawer lists the server's categories instead, as populateMenuItems does.
     */
    private boolean isStaleChoice(String json) {
        // Returning false on a parse failure sends getItems to parse the same JSON again, and that
        // failure lands in getItems' catch.
        try {
            return moshi.adapter(Category.class).fromJson(json).names.size() != menuResult.getCategories().size();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends an analytics event with category "ALL", the post action string, the title as label and
     * a value of 1.
     */
    private void analyticsOpenPost(String title) {
        AnalyticsHelper.getInstance(this).trackGAEvent("ALL", getResources().getString(R.string.action_post), title, 1L);
    }

    /**
     * Same event shape as analyticsOpenPost, with the category action string. itemSelected sends
     * one for every drawer click, before any navigation.
     */
    private void analyticsOpenCategory(String title) {
        AnalyticsHelper.getInstance(this).trackGAEvent("ALL", getResources().getString(R.string.action_category), title, 1L);
    }

    /**
     * The application flag turns on at once, before the server confirms. When the helper needs
     * registration, the listener is attached before register() so EVENT_REGISTERED, whose data is
     * the key, cannot be missed. Otherwise the stored key is sent, and if that key is empty
     * nothing is sent.
     */
    public void regToPush() {
        DaryoApplication.isPushOff = false;
        final GcmHelper gcmHelper = new GcmHelper(this);
        if (gcmHelper.isRegisterRequired()) {
            gcmHelper.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event evt) {
                    switch (evt.getId()) {
                        // registration finished, the data carries the key
                        case GcmHelper.EVENT_REGISTERED:
                            regToPush((String) evt.getData());
                            break;

                        default:
                            break;
                    }
                }
            });
            gcmHelper.register();
        } else if (Strings.isNotEmpty(gcmHelper.getRegisterKey())) {
            regToPush(gcmHelper.getRegisterKey());
        }
    }

    /**
     * Only on success are the preference saved, the settings check box updated and the offline
     * state cleared. On an error the trace is printed and the saved preference keeps its old
     * value.
     */
    private void regToPush(String regKey) {
        getNewsManager().regToPush(regKey, new LoaderCallback() {
            @Override
            public void onComplete(Object result) {
                getPreferences().save("IS_PUSH_OFF", false);
                DaryoApplication.isPushOff = false;
                changeButtonValue(false);
                setOffline(false);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Acts only when the last fragment opened through navigateToPage is the settings screen;
     * otherwise the change shows when that screen is next built.
     */
    private void changeButtonValue(boolean isPushOff){
        if(fragment instanceof  SettingsFragment)
            ((SettingsFragment)fragment).changeNotificationCheckBox(isPushOff);

    }

    /**
     * Mirror of regToPush: the flag turns off at once, and the key is obtained the same way before
     * the server call.
     */
    public void unregFromPush() {
        DaryoApplication.isPushOff = true;
        final GcmHelper gcmHelper = new GcmHelper(this);
        if (gcmHelper.isRegisterRequired()) {
            gcmHelper.addEventListener(new EventListener() {
                @Override
                public void onEvent(Event evt) {
                    switch (evt.getId()) {
                        // registration finished, the data carries the key
                        case GcmHelper.EVENT_REGISTERED:
                            unregFromPush((String) evt.getData());
                            break;

                        default:
                            break;
                    }
                }
            });
            gcmHelper.register();
        } else if (Strings.isNotEmpty(gcmHelper.getRegisterKey())) {
            unregFromPush(gcmHelper.getRegisterKey());
        }
    }

    /**
     * On success, push is saved as off, the settings check box is cleared and the offline state is
     * reset; errors are only printed.
     */
    private void unregFromPush(String regKey) {
        getNewsManager().unregFromPush(regKey, new LoaderCallback() {
            @Override
            public void onComplete(Object result) {
                getPreferences().save("IS_PUSH_OFF", true);
                DaryoApplication.isPushOff = true;
                changeButtonValue(true);
                setOffline(false);
            }

            @Override
            public void onError(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * The other box is unchecked first, then the clicked box is forced back to checked, so
     * clicking the active script cannot leave both boxes empty. Only a real change saves the
     * script to preferences, the application flag and settings, then recreates the activity so
     * every label is read again.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            uncheckElse(v.getId());
            switch (v.getId()) {
                case R.id.cyrillic:
                    setChecked(cyrillic, true);
                    if (DaryoApplication.isLatin) {
                        DaryoApplication.isLatin = false;
                        getPreferences().save("IS_LATIN", false);
                        settings.setLatin(false);
                        recreate();
                    }
                    break;
                case R.id.latin:
                    setChecked(latin, true);
                    if (!DaryoApplication.isLatin) {
                        DaryoApplication.isLatin = true;
                        getPreferences().save("IS_LATIN", true);
                        settings.setLatin(true);
                        recreate();
                    }
                    break;
            }
        }
    }

    /**
     * Clears whichever of the two boxes was not clicked.
     */
    private void uncheckElse(int id) {
        if (id != R.id.latin) setChecked(latin, false);
        if (id != R.id.cyrillic) setChecked(cyrillic, false);
    }

    /**
     * Sets the box to the given state.
     */
    private void setChecked(CheckBox btn, boolean checked) {
        if (checked) {
            btn.setChecked(true);
        } else {
            btn.setChecked(false);
        }
    }
}
