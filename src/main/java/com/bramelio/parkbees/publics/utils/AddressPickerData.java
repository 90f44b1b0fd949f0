/*
 * Backs a three-level province, city and county picker. Each create call turns a list of
 * AddressCityInfo into display names and refills the matching code list in the same order, so
 * index i of the returned names and index i of the codes describe the same entry. The singleton
 * keeps the three code lists shared between callers, and each create call replaces the earlier
 * contents of its list, so codes must be read before the next create call of that level.
 */
package com.bramelio.parkbees.publics.utils;

import com.bramelio.parkbees.mine.entity.AddressCityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressPickerData {
    private static AddressPickerData instance;
    private final ArrayList<String> provinceCodes = new ArrayList<>();
    private final ArrayList<String> cityCodes = new ArrayList<>();
    private final ArrayList<String> countyCodes = new ArrayList<>();

    public static synchronized AddressPickerData getInstance() {
        if (instance == null) instance = new AddressPickerData();
        return instance;
    }

    /**
     * The codes list is cleared even when infos is null, so a missing list leaves both the names
     * and the codes empty.
     */
    private static ArrayList<String> names(List<AddressCityInfo> infos, ArrayList<String> codes) {
        codes.clear();
        ArrayList<String> names = new ArrayList<>();
        if (infos != null) {
            for (AddressCityInfo info : infos) {
                codes.add(info.getId());
                names.add(info.getCity_name());
            }
        }
        return names;
    }

    public ArrayList<String> createProvinceData(List<AddressCityInfo> provinces) {
        return names(provinces, provinceCodes);
    }

    public ArrayList<String> createCityData(Map<String, List<AddressCityInfo>> cities, String provinceCode) {
        // A province code that is absent from the map gives an empty result and clears cityCodes.
        return names(cities.get(provinceCode), cityCodes);
    }

    public ArrayList<String> createCountyData(Map<String, List<AddressCityInfo>> counties, String cityCode) {
        return names(counties.get(cityCode), countyCodes);
    }

    public ArrayList<String> getProvinceCodes() {
        return provinceCodes;
    }

    public ArrayList<String> getCityCodes() {
        return cityCodes;
    }

    public ArrayList<String> getCountyCodes() {
        return countyCodes;
    }
}
