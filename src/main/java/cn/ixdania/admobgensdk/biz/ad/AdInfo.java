package cn.ixdania.admobgensdk.biz.ad;

import cn.ixdania.admobgensdk.entity.IAdvertisingInfo;

/**
 * holds the information of one ad position.
 */
public class AdInfo implements IAdvertisingInfo {

    /* 1 when the position is active */
    private int index;

    /* identifiers */
    private String posId, name, mixtype;

    /* reward value */
    private int reward;

    /**
     * An index of 1 marks the position as active. AdInfoGroups lookups return null for any other
     * value.
     */
    public AdInfo(String posId, String name, int index, int reward, String mixtype) {
        this.posId = posId;
        this.name = name;
        this.index = index;
        this.reward = reward;
        this.mixtype = mixtype;
    }

    /**
     * gets index.
     *
     * @return index
     */
    public int getIndex() {
        return index;
    }

    /**
     * gets the position id.
     *
     * @return posId
     */
    @Override
    public String getPosId() {
        return posId;
    }

    /**
     * gets name.
     *
     * @return name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * gets reward.
     *
     * @return reward
     */
    @Override
    public int getReward() {
        return reward;
    }

    /**
     * gets mixtype.
     *
     * @return mix type
     */
    @Override
    public String getMixtype() {
        return mixtype;
    }
}
