/*
 * Three-column province, city and county picker backed by the bundled area.json asset. Each
 * constructor parses that file into a province list and two maps of child lists. onFinishInflate
 * then inflates the picker layout, fills each column through AddressPickerData, and wires select
 * listeners so a change in a higher column reloads the columns below it. Each selection posts
 * MSG_UPDATE to a handler, which notifies the OnSelectingListener. The pickers are assigned only
 * in onFinishInflate, so the getters work only after the view has been inflated from XML.
 */
package com.bramelio.parkbees.mine.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bramelio.parkbees.R;
import com.bramelio.parkbees.mine.entity.AddressCityInfo;
import com.bramelio.parkbees.publics.utils.AddressPickerData;
import com.bramelio.parkbees.publics.utils.NetworkUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddressCityPicker extends LinearLayout {

    private final static int MSG_UPDATE = 1;
    private List<AddressCityInfo> provinces = new ArrayList<>();
    /**
     * City lists keyed by the keys of the area1 object; they are looked up with province codes
     * taken from pickerData.
     */
    public HashMap<String, List<AddressCityInfo>> cities = new HashMap<>();
    private HashMap<String, List<AddressCityInfo>> counties = new HashMap<>();
    private AddressScrollerNumberPicker provincePicker;
    private AddressScrollerNumberPicker cityPicker;
    private AddressScrollerNumberPicker countyPicker;
    private AddressPickerData pickerData;
    private Context context;
    /**
     * Set only when a county selection changes, from pickerData's county codes; it is null before
     * that.
     */
    private String cityCode;
    /**
     * Starting at -1 makes the first onSelect in each column count as a change.
     */
    private int provinceIndex = -1;
    private int cityIndex = -1;
    private int countyIndex = -1;
    public interface OnSelectingListener {
        void onSelectingChanged(boolean selecting);
    }

    public AddressCityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    public AddressCityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    /**
     * A single instance accumulates codes across calls. In getaddressinfo, cityCodes collects the
     * codes from both the area1 and the area2 passes.
     */
    public static class AddressDataParser {

        public ArrayList<String> provinceCodes = new ArrayList<>();
        public ArrayList<String> cityCodes = new ArrayList<>();

        /**
         * Expects json[params] to be an object mapping code to name. For example,
         * {"area0":{"k1":"A"}} yields one entry with id "k1" and name "A", in the object's
         * iteration order.
         */
        public List<AddressCityInfo> parseProvinces(String json, String params) {
            List<AddressCityInfo> provinces = new ArrayList<>();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(json).getAsJsonObject();
            JsonObject addresslist = object.getAsJsonObject(params);
            Iterator<Map.Entry<String, JsonElement>> iterator = addresslist.entrySet().iterator();
            String name;
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                name = entry.getValue().getAsString();

                AddressCityInfo addressCityInfo = new AddressCityInfo();
                addressCityInfo.setCity_name(name);

                addressCityInfo.setId(entry.getKey());
                provinceCodes.add(entry.getKey());
                provinces.add(addressCityInfo);
            }
            return provinces;
        }

        /**
         * Expects json[params] to map each key to an array of [name, code] pairs. For example,
         * {"area1":{"k1":[["B","c1"]]}} gives k1 mapped to one entry named "B" with id "c1".
         */
        public HashMap<String, List<AddressCityInfo>> parseCities(String json, String params) {
            HashMap<String, List<AddressCityInfo>> citiesHashMap = new HashMap<>();
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(json).getAsJsonObject();
            JsonObject addresslist = object.getAsJsonObject(params);
            Iterator<Map.Entry<String, JsonElement>> iterator = addresslist.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                List<AddressCityInfo> cities = new ArrayList<>();
                JsonArray jsonArray = entry.getValue().getAsJsonArray();
                for (int i = 0; i < jsonArray.size(); i++) {
                    AddressCityInfo addressCityInfo = new AddressCityInfo();
                    addressCityInfo.setCity_name(jsonArray.get(i).getAsJsonArray().get(0).getAsString());
                    addressCityInfo.setId(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
                    cityCodes.add(jsonArray.get(i).getAsJsonArray().get(1).getAsString());
                    cities.add(addressCityInfo);
                }
                citiesHashMap.put(entry.getKey(), cities);
            }
            return citiesHashMap;
        }
    }

    private void getaddressinfo() {
        AddressDataParser addressDataParser = new AddressDataParser();
        // The asset is read and parsed on the constructing thread, before any layout exists.
        String json = NetworkUtils.readAsset(context, "area.json");
        provinces = addressDataParser.parseProvinces(json, "area0");
        cities = addressDataParser.parseCities(json, "area1");
        // Counties reuse the city parser, keyed by area2 keys and looked up with city codes.
        counties = addressDataParser.parseCities(json, "area2");
    }

    public String getAddressProvince() {
        return provincePicker.getSelectedText();
    }

    public String getAddressCity() {
        return cityPicker.getSelectedText();
    }

    public String getAddressCouny() {
        return countyPicker.getSelectedText();
    }

    /**
     * A Handler built with no arguments binds to the constructing thread's Looper, so the listener
     * runs after onSelect returns and always receives true.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE:
                    if (selectingListener != null)
                        selectingListener.onSelectingChanged(true);
                    break;
            }
        }
    };
    private String cityText;

    public void setOnSelectingListener(OnSelectingListener selectingListener) {
        this.selectingListener = selectingListener;
    }

    private OnSelectingListener selectingListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout is inflated into this view, which is why the pickers are found with
        // this.findViewById.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_city_picker, this);
        pickerData = AddressPickerData.getInstance();
        provincePicker = (AddressScrollerNumberPicker) this.findViewById(R.id.province);
        cityPicker = (AddressScrollerNumberPicker) this.findViewById(R.id.city);
        countyPicker = (AddressScrollerNumberPicker) this.findViewById(R.id.couny);

        // Initial state: index 0 in every column, with cities for the first province code and
        // counties for the first city code held by pickerData.
        provincePicker.setData(pickerData.createProvinceData(provinces));
        provincePicker.setDefault(0);
        cityPicker.setData(pickerData.createCityData(cities, pickerData.getProvinceCodes().get(0)));
        cityPicker.setDefault(0);
        countyPicker.setData(pickerData.createCountyData(counties, pickerData.getCityCodes().get(0)));
        countyPicker.setDefault(0);

        provincePicker.setOnSelectListener(new AddressScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                // Empty text means no selection, so nothing is reloaded or reported.
                if (text.equals("") || text == null) {
                    return;
                }
                // Lower columns reload only when the index changes. An early return leaves
                // provinceIndex untouched, so the next select tries again.
                if (provinceIndex != id) {
                    String selectCity = cityPicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    String selectArea = countyPicker.getSelectedText();
                    if (selectArea == null || selectArea.equals("")) {
                        return;
                    }
                    cityPicker.setData(pickerData.createCityData(cities, pickerData.getProvinceCodes().get(id)));
                    cityPicker.setDefault(0);
                    // The county column is reset to the city code at index 0 of pickerData's city
                    // codes, matching the city column's default of 0.
                    countyPicker.setData(pickerData.createCountyData(counties, pickerData.getCityCodes().get(0)));
                    countyPicker.setDefault(0);

                    // Clamps an id past the end. For example, with listSize 5 and id 6 the default
                    // becomes 4.
                    int listSize = Integer.valueOf(provincePicker.getListSize());
                    if (id > listSize) {
                        provincePicker.setDefault(listSize - 1);
                    }
                }
                // The index is recorded and the listener is notified even when the selection did
                // not change.
                provinceIndex = id;
                Message message = new Message();
                message.what = MSG_UPDATE;
                handler.sendMessage(message);
            }

            @Override
            public void onScroll(int id, String text) {
            }
        });

        cityPicker.setOnSelectListener(new AddressScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                if (text.equals("") || text == null) {
                    return;
                }
                if (cityIndex != id) {
                    String selectProvince = provincePicker.getSelectedText();
                    if (selectProvince == null || selectProvince.equals("")) {
                        return;
                    }
                    String selectArea = countyPicker.getSelectedText();
                    if (selectArea == null || selectArea.equals("")) {
                        return;
                    }
                    // Only the county column depends on the city, so it alone is reloaded here.
                    countyPicker.setData(pickerData.createCountyData(counties, pickerData.getCityCodes().get(id)));
                    countyPicker.setDefault(0);
                    int listSize = Integer.valueOf(cityPicker.getListSize());
                    if (id > listSize) {
                        cityPicker.setDefault(listSize - 1);
                    }
                }
                cityIndex = id;
                Message message = new Message();
                message.what = MSG_UPDATE;
                handler.sendMessage(message);
            }

            @Override
            public void onScroll(int id, String text) {

            }
        });

        countyPicker.setOnSelectListener(new AddressScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelect(int id, String text) {
                if (text.equals("") || text == null) {
                    return;
                }
                if (countyIndex != id) {
                    String selectProvince = provincePicker.getSelectedText();
                    if (selectProvince == null || selectProvince.equals("")) {
                        return;
                    }
                    String selectCity = cityPicker.getSelectedText();
                    if (selectCity == null || selectCity.equals("")) {
                        return;
                    }
                    // cityCode takes the entry at id from pickerData's county codes, so it follows
                    // the county column.
                    cityCode = pickerData.getCountyCodes().get(id);
                    int listSize = Integer.valueOf(countyPicker.getListSize());
                    if (id > listSize) {
                        countyPicker.setDefault(listSize - 1);
                    }
                }
                countyIndex = id;
                Message message = new Message();
                message.what = MSG_UPDATE;
                handler.sendMessage(message);
            }

            @Override
            public void onScroll(int id, String text) {

            }
        });

    }

    /**
     * Null until a county selection has changed at least once.
     */
    public String getCity_code_string() {
        return cityCode;
    }


    /**
     * The three selected texts are joined with no separator, so "A", "B" and "C" give "ABC". The
     * result is also kept in cityText.
     */
    public String getCity_string() {
        cityText = provincePicker.getSelectedText() +
                cityPicker.getSelectedText() +
                countyPicker.getSelectedText();
        return cityText;
    }
}
