/*
 * Lets the user pick the interface language from a list built from two parallel string arrays, and
 * applies the choice on save. onCreate builds the LocaleInFo list, preselects the entry that
 * matches the current locale and shows the list in a RecyclerView; the title bar's right text
 * button calls saveLanguage. saveLanguage switches the locale and reopens the main page only when
 * the chosen row differs from the row matched for the current locale, and it finishes the screen
 * in every case.
 */
package workout.fitness.training.abs.loseweight.refactoring.presentation.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import workout.fitness.training.abs.loseweight.R;
import workout.fitness.training.abs.loseweight.refactoring.common.StatLogger;
import workout.fitness.training.abs.loseweight.refactoring.common.util.LocaleUtil;
import workout.fitness.training.abs.loseweight.refactoring.data.bean.LocaleInFo;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.PageNavigator;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.adapter.LanguageAdapter;
import workout.fitness.training.abs.loseweight.refactoring.presentation.ui.widget.SMTitleView;

/**
 * 语言设置：选择界面语言，保存后重新打开首页
 */
public class LanguageSettingActivity extends SMBaseActivity {
    private LanguageAdapter adapter;
    private List<LocaleInFo> languages;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_language_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatLogger.logEvent("language_page_pv");

        getTitleView().setTitle(R.string.language);
        getTitleView().setRightBtnStyle(SMTitleView.ActionButtonStyle.TEXT);
        getTitleView().setRightBtnText(R.string.save);
        getTitleView().setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguage();
            }
        });

        languages = loadLanguages();
        adapter = new LanguageAdapter(this);
        adapter.setItems(languages);
        // If no entry matches the current locale, findCurrentPosition returns -1 and that value is
        // passed as the initial selection.
        adapter.setSelectedPosition(findCurrentPosition(LocaleUtil.getCurrentLocale(this)), false);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_language);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    // 当前语言在列表中的位置：语言和国家都相同优先，其次只看语言
    private int findCurrentPosition(Locale current) {
        // -1 means no match. It is replaced by the first match on language alone, but a later
        // exact match still wins. Example: with current zh_TW and list [zh_CN, zh_TW], row 0 is
        // remembered as a language-only match, and then row 1 is returned as the exact match.
        int position = -1;
        for (int i = 0; i < languages.size(); i++) {
            LocaleInFo info = languages.get(i);
            if (info.equalWithLocale(current)) {
                return i;
            }
            if (position < 0 && info.getLanguage().equals(current.getLanguage())) {
                position = i;
            }
        }
        return position;
    }

    // 语言列表：名称与 语言[_国家] 代码一一对应
    private List<LocaleInFo> loadLanguages() {
        String[] names = getResources().getStringArray(R.array.language_names);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        List<LocaleInFo> list = new ArrayList<>();
        // The loop stops at the shorter of the two arrays, so a name or code without a partner is
        // dropped.
        for (int i = 0; i < names.length && i < codes.length; i++) {
            String[] parts = codes[i].split("_");
            // A code such as pt_BR gives language pt and country BR; a code with no underscore,
            // such as en, gets no country part.
            list.add(new LocaleInFo(names[i], parts[0], parts.length > 1 ? parts[1] : ""));
        }
        return list;
    }

    private void saveLanguage() {
        int position = adapter.getSelectedPosition();
        // The range check skips switching when the adapter reports a position outside the list,
        // such as a negative one for no selection.
        if (position >= 0 && position < languages.size()) {
            LocaleInFo selected = languages.get(position);
            // Comparing with the current row means saving the language already in use does not
            // restart the main page.
            if (position != findCurrentPosition(LocaleUtil.getCurrentLocale(this))) {
                StatLogger.logEventWithValue("language_change_success", selected.getLanguage());
                LocaleUtil.switchLanguage(this, new Locale(selected.getLanguage(), selected.getCountry()));
                PageNavigator.getInstance().openMain(this, true);
            }
        }
        // finish runs whether or not the language changed, so Save also closes the screen.
        finish();
    }
}
