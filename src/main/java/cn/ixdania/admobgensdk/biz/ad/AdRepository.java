package cn.ixdania.admobgensdk.biz.ad;

import cn.ixdania.admobgensdk.biz.repository.AdRepositoryImpl;

import java.util.List;

public abstract class AdRepository {

    protected AdRepository() {
    }

    /**
     * Every call returns whatever AdRepositoryImpl.getInstance() returns.
     */
    public static AdRepository getInstance() {

        return AdRepositoryImpl.getInstance();
    }

    /**
     * gets the ids for the given type.
     *
     * @param type the type.
     * @return the ids.
     */
    public abstract List<String> getPlatforms(int type);


    /**
     * gets the ad entries for the given arguments.
     *
     * @return ad entries.
     */
    public abstract List<AdEntry> getAds(boolean isRandom, String primaryId, int amount, boolean forceReset);
}
