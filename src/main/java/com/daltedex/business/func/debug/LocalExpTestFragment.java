/*
 * Debug bottom sheet that lists experiment suites bundled under the assets folder "ezalter" and
 * lets a tester force one variant per suite. Choosing a variant writes a copy of that suite, cut
 * down to the chosen variant at full weight, to a per-package folder on external storage, and
 * turns the debug switch on. The switch mirrors the static EzalterClient.localDebug flag and
 * creates or deletes a marker file in that folder. onCreateView must call initViews before
 * loadExperiments, since showSuites needs the RecyclerView that initViews finds.
 */
package com.daltedex.business.func.debug;

import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.business.R;
import com.daltedex.business.utils.DeviceIdUtils;
import com.daltedex.business.utils.JsonUtils;
import com.daltedex.ezalter.EzalterClient;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalExpTestFragment extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private SwitchCompat debugSwitch;

    private List<ExpSuite> suites;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bbase_fragment_local_exp_test, container, false);
        initViews();
        loadExperiments();
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        debugSwitch = rootView.findViewById(R.id.debug_switch);
        // Set before the listener is attached, so restoring the initial state does not touch the
        // marker file.
        debugSwitch.setChecked(EzalterClient.localDebug);
        debugSwitch.setOnCheckedChangeListener((button, checked) -> {
            EzalterClient.localDebug = checked;
            setLocalDebug(checked);
        });
    }

    private void loadExperiments() {
        List<ExpSuite> someSuites = new ArrayList<>();
        try {
            // A null listing returns before showSuites and loadLocalSuites run, so no adapter is
            // set; an IOException still shows the suites parsed before it.
            String[] files = getContext().getAssets().list("ezalter");
            if (files == null) return;
            for (String file : files) {
                String content = DeviceIdUtils.readAsset("ezalter/" + file);
                if (content != null) {
                    ExpSuite suite = JsonUtils.fromJson(content, ExpSuite.class);
                    someSuites.add(suite);
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        showSuites(someSuites);
        // Fills the suites field from files already written to external storage; the rows on
        // screen stay the asset list passed above.
        loadLocalSuites();
    }

    private void loadLocalSuites() {
        suites = new ArrayList<>();
        String[] customSuites = getSuiteDirectory().list();
        if (customSuites != null) {
            for (String file : customSuites) {
                // The prefix matches the names writeSuite produces; files readSuite cannot read
                // come back null and are skipped.
                if (file.startsWith("exp_suite")) {
                    ExpSuite suite = readSuite(file);
                    if (suite != null) {
                        suites.add(suite);
                    }
                }
            }
        }
    }

    /**
     * The parameter shadows the suites field, so the adapter below binds and counts this list, not
     * the one loadLocalSuites rebuilds.
     */
    private void showSuites(List<ExpSuite> suites) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.bbase_local_exp_item, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                TextView diversion = holder.itemView.findViewById(R.id.diversion);
                RadioGroup exps = holder.itemView.findViewById(R.id.exps);
                final ExpSuite suite = suites.get(position);
                diversion.setText(suite.getDiversion());
                // Holders are recycled, so buttons from an earlier suite are cleared first; the
                // new buttons get no explicit id, and RadioGroup generates one for each child
                // added, which the checkedId lookup below relies on.
                exps.removeAllViews();
                for (ExpSuite.ExpVariant variant : suite.getVariants()) {
                    AppCompatRadioButton button = new AppCompatRadioButton(getContext());
                    button.setText(variant.getName());
                    exps.addView(button);
                }
                // Replaced on every bind, so the listener refers to the suite currently shown in
                // this row.
                exps.setOnCheckedChangeListener((group, checkedId) -> {
                    loadLocalSuites();
                    AppCompatRadioButton selectedButton = group.findViewById(checkedId);

                    List<ExpSuite.ExpVariant> variants = new ArrayList<>();
                    // Matching is by displayed name, so every variant sharing the chosen name is
                    // kept; these are the displayed objects, so the new weight and hits stay in
                    // memory after the write.
                    for (ExpSuite.ExpVariant variant : suite.getVariants()) {
                        if (variant.getName().equals(selectedButton.getText().toString())) {
                            variant.setHits(0);
                            variant.setWeight(100);
                            variants.add(variant);
                        }
                    }
                    // The full list is kept to be restored after the write; if no name matched,
                    // the suite is written with all its variants.
                    List<ExpSuite.ExpVariant> allVariants = suite.getVariants();
                    if (!variants.isEmpty()) {
                        suite.setVariants(variants);
                    }
                    writeSuite(suite);
                    suite.setVariants(allVariants);
                    if (debugSwitch != null) {
                        // setChecked fires the switch listener when the state changes, so the
                        // first selection also sets EzalterClient.localDebug and creates the
                        // marker file.
                        debugSwitch.setChecked(true);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return suites.size();
            }
        });
    }

    private ExpSuite readSuite(String fileName) {

        try {
            FileReader fr = new FileReader(new File(getSuiteDirectory(), fileName));
            BufferedReader br = new BufferedReader(fr);

            StringBuilder builder = new StringBuilder();
            String line;
            // Lines are joined without separators, which JSON tolerates because raw line breaks
            // can only be whitespace between tokens.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            String content = builder.toString();
            return JsonUtils.fromJson(content, ExpSuite.class);

        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Reached when the file is missing or unreadable; callers skip such suites.
        return null;
    }

    private void writeSuite(ExpSuite suite) {
        FileOutputStream fop = null;
        try {
            String json = JsonUtils.toJson(suite);
            Log.i("LocalExpTestFragment", "writeToFile: " + json);
            // Prefix plus suite id, so a later selection in the same suite replaces the earlier
            // file.
            File file = new File(getSuiteDirectory(), "exp_suite_" + suite.getSuiteId() + ".json");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fop = new FileOutputStream(file);
            // get the content in bytes
            byte[] contentBytes = json.getBytes();
            fop.write(contentBytes);
            fop.flush();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (fop != null) {
                try {
                    fop.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private File getSuiteDirectory() {
        // Suite files live on external storage under ezalter/<package name>; the folder is created
        // on first use.
        String srcFileFolderPath = Environment.getExternalStorageDirectory().toString() + "/ezalter/" + getContext().getPackageName();
        File directory = new File(srcFileFolderPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Makes the marker file exist exactly when enable is true; returns true when nothing had to
     * change, otherwise the delete or create result, while a thrown exception is only logged. The
     * caller ignores the return value.
     */
    private boolean setLocalDebug(boolean enable) {
        String srcFileFolderPath = Environment.getExternalStorageDirectory().toString() + "/ezalter/" + getContext().getPackageName();
        File debugFile = new File(srcFileFolderPath, "ezalter_local_debug");
        boolean result = true;
        if (debugFile.exists() && !enable) {
            result = debugFile.delete();
        } else if (!debugFile.exists() && enable) {
            try {
                result = debugFile.createNewFile();
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (SecurityException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return result;
    }
}
