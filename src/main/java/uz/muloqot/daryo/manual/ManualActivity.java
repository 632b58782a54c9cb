/*
 * Shows a full-screen, swipeable guide of six image slides with a text caption under them that
 * follows the current page. onCreate inflates the layout, binds the views, fills a ViewPager from
 * a list of drawable ids and links a dot indicator to it. A page-change listener then picks the
 * caption at the selected position from the Latin or Cyrillic array, chosen by the static
 * DaryoApplication.isLatin flag on each change.
 */
package uz.muloqot.daryo.manual;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import uz.muloqot.daryo.R;
import uz.muloqot.daryo.application.DaryoApplication;

public class ManualActivity extends AppCompatActivity {

    @Bind(R.id.slider)
    ViewPager slider;
    @Bind(R.id.dotIndicator)
    DotIndicator dotIndicator;
    @Bind(R.id.manText)
    TextView manText;
    @Bind(R.id.mainBack)
    ImageView mainBack;

    /**
     * Bound to the close button; finishing the activity ends the guide from any slide.
     */
    @OnClick(R.id.btnClose)
    void closeClick() {
        finish();
    }

    /**
     * Each caption is a title, a newline, then a description. Both arrays are indexed by pager
     * position, so each must hold one entry per slide in the same order as the drawables added in
     * onCreate.
     */
    String latText[] = {
            "Asosiy sahifa\nTurkumlarni chap yoki o‘ngga varaqlash imkoniyati",
            "Yangi imkoniyatlar\nMa’qul kelgan xabarni “Tanlangan xabarlar”ga qo‘shib qo‘yish, shuningdek, shrift o‘lchamini xabarni tark etmay o‘zgartirish mumkin",
            "Voqea\nXabarlar lentasida “Voqea”lar — u yoki bu muhim hodisa bo‘yicha bir zanjirga tizilgan xabarlar sahifasi",
            "Intervyu\nQiziqarli suhbatlarni izlash endi yanada oson — intervyular alohida ajratib ko‘rsatilgan",
            "Afisha\n“Afisha” bo‘limi yanada batafsil va to‘liq ko‘rinish oldi. Endi nafaqat kino va teatr, balki ko‘rgazma va boshqa tadbirlar afishasi bilan tanishish mumkin",
            "Sozlashlar\nRuknlarni saralash mumkin — faqat o‘zingizga qiziq ruknlarning xabarlarini o‘qing"
    };
    String[] cyrText = {
            "Асосий саҳифа\nТуркумларни чап ёки ўнгга варақлаш имконияти",
            "Янги имкониятлар\nМаъқул келган хабарни «Танланган хабарлар»га қўшиб қўйиш, шунингдек, шрифт ўлчамини хабарни тарк этмай ўзгартириш мумкин",
            "Воқеа\nХабарлар лентасида «Воқеа»лар — у ёки бу муҳим ҳодиса бўйича бир занжирга тизилган хабарлар саҳифаси",
            "Интервью\nҚизиқарли суҳбатларни излаш энди янада осон — интервьюлар алоҳида ажратиб кўрсатилган",
            "Афиша\n«Афиша» бўлими янада батафсил ва тўлиқ кўриниш олди. Энди нафақат кино ва театр, балки кўргазма ва бошқа тадбирлар афишаси билан танишиш мумкин",
            "Созлашлар\nРукнларни саралаш мумкин — фақат ўзингизга қизиқ рукнларнинг хабарларини ўқинг"
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_screen);
        // Must follow setContentView, since binding looks the annotated views up in the inflated
        // layout; the fields are null until then.
        ButterKnife.bind(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        Glide.with(this).load(R.drawable.bg).into(mainBack);
        // The primary colour sits behind the Glide-loaded image and shows while the image is
        // loading.
        mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        // Slide order here decides the caption index: less_1 is position 0 and pairs with
        // latText[0] and cyrText[0].
        List<Integer> slides = new ArrayList<>();
        slides.add(R.drawable.less_1);
        slides.add(R.drawable.less_2);
        slides.add(R.drawable.less_3);
        slides.add(R.drawable.less_4);
        slides.add(R.drawable.less_5);
        slides.add(R.drawable.less_6);
        ManualAdapter adapter = new ManualAdapter(getSupportFragmentManager(), slides);
        slider.setAdapter(adapter);
        // Called after setAdapter so the indicator is attached to a pager that already has its
        // pages.
        dotIndicator.setViewPager(slider, "#ffffff", "#fefefe");
        // Set by hand because the listener added below only reports later page selections, not the
        // first page shown.
        if (DaryoApplication.isLatin) manText.setText(latText[0]);
        else manText.setText(cyrText[0]);

        slider.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reading the flag here, not once in onCreate, means each page change uses its
                // current value.
                if (DaryoApplication.isLatin) manText.setText(latText[position]);
                else manText.setText(cyrText[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
