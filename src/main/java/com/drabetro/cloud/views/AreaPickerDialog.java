/*
 * Three NumberPickers are filled from parallel lists built once from the asset: the provinces,
 * each province's cities, and each city's counties, all indexed the same way. setArea and the
 * value change handler keep the pickers consistent by refilling the city and county pickers
 * whenever a picker above them moves. The constructor reads the areas before selecting the first
 * entries, because every fill indexes into these lists.
 */
package com.drabetro.cloud.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.NumberPicker;

import com.cnhubei.dangjian.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a province, a city and a county at the bottom of the screen. The areas come from
 * assets/areas.txt, one city a line: province,city,county,county... Its OK button hands the
 * choice to the listener, which decides whether to close the dialog.
 */
public class AreaPickerDialog extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {
    /**
     * Index p here matches cities.get(p) and counties.get(p); index c within a province's cities
     * matches counties.get(p).get(c).
     */
    private final List<String> provinces = new ArrayList<>();
    private final List<List<String>> cities = new ArrayList<>();
    private final List<List<List<String>>> counties = new ArrayList<>();
    private final NumberPicker provincePicker;
    private final NumberPicker cityPicker;
    private final NumberPicker countyPicker;
    private OnAreaSelectedListener onAreaSelectedListener;

    public interface OnAreaSelectedListener {
        void onAreaSelected(Dialog dialog, String province, String city, String town);

        void onAreaIndexChanged(Dialog dialog, int provinceIndex, int cityIndex, int townIndex);
    }

    public AreaPickerDialog(Context context) {
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.area_picker_dialog, null);
        setContentView(view);
        provincePicker = (NumberPicker) view.findViewById(R.id.area_province);
        cityPicker = (NumberPicker) view.findViewById(R.id.area_city);
        countyPicker = (NumberPicker) view.findViewById(R.id.area_county);
        provincePicker.setOnValueChangedListener(this);
        cityPicker.setOnValueChangedListener(this);
        countyPicker.setOnValueChangedListener(this);
        view.findViewById(R.id.area_ok).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        // Reading must come before setArea, which indexes into the lists filled here.
        readAreas(context);
        setArea(null, null, null);
    }

    private void readAreas(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("areas.txt"), "UTF-8"));
            // The line "P,C,X,Y" adds P once, adds C to P's cities and [X, Y] as C's counties; a
            // line "P,D" gives D an empty county list.
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split(",");
                // A repeated province name reuses its slot, so the lines of one province need not
                // be adjacent.
                if (!provinces.contains(parts[0])) {
                    provinces.add(parts[0]);
                    cities.add(new ArrayList<String>());
                    counties.add(new ArrayList<List<String>>());
                }
                int p = provinces.indexOf(parts[0]);
                cities.get(p).add(parts[1]);
                List<String> towns = new ArrayList<>();
                for (int i = 2; i < parts.length; i++) {
                    towns.add(parts[i]);
                }
                counties.get(p).add(towns);
            }
            reader.close();
        } catch (IOException e) {
            // The exception is rethrown unchecked, so a missing or unreadable asset makes the
            // constructor fail.
            throw new IllegalStateException(e);
        }
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        onAreaSelectedListener = listener;
    }

    /** Selects the named areas; a name not found selects the first. */
    public void setArea(String province, String city, String county) {
        // Math.max turns indexOf's -1 for an unknown or null name into 0.
        int p = Math.max(0, provinces.indexOf(province));
        int c = Math.max(0, cities.get(p).indexOf(city));
        fill(provincePicker, provinces, p);
        fill(cityPicker, cities.get(p), c);
        // Counties are taken from the chosen province and city, so the county name is looked up
        // only within that city.
        fill(countyPicker, counties.get(p).get(c), Math.max(0, counties.get(p).get(c).indexOf(county)));
    }

    private static void fill(NumberPicker picker, List<String> values, int index) {
        // Cleared first because NumberPicker requires its displayed array to cover max minus min
        // plus one values, and the old array may be shorter than the new range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // An empty list still gets a range of 0 to 0, shown as one blank entry.
        picker.setMaxValue(Math.max(0, values.size() - 1));
        picker.setDisplayedValues(values.isEmpty() ? new String[] {""} : values.toArray(new String[0]));
        picker.setValue(index);
    }

    /**
     * Exposes the window attributes so a caller can change size or position and write them back
     * with setWindowParams.
     */
    public WindowManager.LayoutParams getWindowParams() {
        return getWindow().getAttributes();
    }

    public void setWindowParams(WindowManager.LayoutParams params) {
        getWindow().setAttributes(params);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Read after the change, so the value is already newVal when the province picker moved.
        int p = provincePicker.getValue();
        if (picker == provincePicker) {
            fill(cityPicker, cities.get(p), 0);
        }
        // A province or city move resets the county picker to the first county of the now current
        // city; a county move refills nothing.
        if (picker != countyPicker) {
            fill(countyPicker, counties.get(p).get(cityPicker.getValue()), 0);
        }
        if (onAreaSelectedListener != null) {
            // The listener gets the indexes after refilling, for example 3, 0, 0 after a move to
            // the fourth province.
            onAreaSelectedListener.onAreaIndexChanged(this, p, cityPicker.getValue(), countyPicker.getValue());
        }
    }

    @Override
    public void onClick(View v) {
        int p = provincePicker.getValue();
        int c = cityPicker.getValue();
        // The choice is read from the pickers when OK is tapped, not collected from change events.
        List<String> towns = counties.get(p).get(c);
        if (onAreaSelectedListener != null) {
            // A city with no counties reports an empty county name instead of indexing an empty
            // list; the dialog itself is not dismissed here.
            onAreaSelectedListener.onAreaSelected(this, provinces.get(p), cities.get(p).get(c),
                    towns.isEmpty() ? "" : towns.get(countyPicker.getValue()));
        }
    }
}
