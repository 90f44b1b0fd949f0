/*
 * Carries a record count and a list of investment info lines, and flattens them into plain
 * strings.
 */
package com.bramelio.parkbees.beeservice.entity;

import com.synedex.core.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class InvestListEntity extends BaseResponse {
    public int records;

    public List<InvestInfo> investlist;

    public class InvestInfo {
        public String investinfo;
    }

    /**
     * Copies each item's investinfo, in order, into a new ArrayList.
     */
    public ArrayList<String> getInvestList(){
        ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < investlist.size(); i++){
            strings.add(investlist.get(i).investinfo);
        }
        return strings;
    }
}
