/*
 * Serializable response that holds a list of phone numbers and exposes the first one.
 */
package com.bramelio.parkbees.mine.entity;

import com.synedex.core.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CarNumByPhoneEntity extends BaseResponse implements Serializable {
    public List<String> phoneList;

    /**
     * Returns an empty string instead of failing when the list is null or empty.
     */
    public String getPhoneNum(){
        return phoneList == null ? "" :
                phoneList.size() > 0 ? phoneList.get(0) : "";
    }
}
