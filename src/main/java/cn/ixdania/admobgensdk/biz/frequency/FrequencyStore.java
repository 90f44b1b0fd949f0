/*
 * Decides which ad positions of one ad type and index have reached their daily show cap, and
 * records shows against those caps. filterAds loads the counts from the frequency table once, adds
 * missing records for capped entries and returns position ids with capped ones last. recordShow
 * then raises a count and saves it asynchronously. filterAds must run before recordShow, because
 * only the loaded rows map holds records.
 */
package cn.ixdania.admobgensdk.biz.frequency;

import android.content.ContentValues;
import android.database.Cursor;

import cn.ixdania.admobgensdk.biz.ad.AdEntry;
import cn.ixdania.admobgensdk.biz.ad.FrequencyRecord;
import cn.ixdania.admobgensdk.biz.frequency.db.DbManager;
import cn.ixdania.admobgensdk.biz.util.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrequencyStore extends DbManager.RowCallback<FrequencyRecord> {

    private String adType, today;
    private int adIndex;

    public FrequencyStore(String adType, int adIndex) {
        this.adType = adType;
        this.adIndex = adIndex;
        // A null date becomes "", so the date comparison in readRow never runs on null.
        today = DateFormatter.today();
        if (today == null)
            today = "";
    }

    public List<String> filterAds(List<AdEntry> ads) {

        List<String> newAds = new ArrayList<String>();
        if (ads == null || ads.size() <= 0)
            return newAds;

        // if no entry has a frequency cap, return all ads in their order.
        boolean useFreq = false;
        for (int i = 0; i < ads.size(); i++) {
            if (ads.get(i).getCap() > 0) {
                useFreq = true;
            }
        }

        if (!useFreq) {
            for (int i = 0; i < ads.size(); i++)
                newAds.add(ads.get(i).getPosId());
            return newAds;
        }

        // find entries that are capped.
        List<String> cappedAds = new ArrayList<String>();

        // find entries that are not capped.
        List<String> nonCappedAds = new ArrayList<String>();

        // Example with caps A=2 (shown 2), B=0, C=5 (shown 1), in input order A, B, C: the result
        // is B, C, A.
        Map<String, FrequencyRecord> records = loadCounts(ads);
        for (int i = 0; i < ads.size(); i++) {
            AdEntry ad = ads.get(i);

            FrequencyRecord rec = records.get(ad.getPosId());
            int cap = ad.getCap();
            if (cap > 0 && rec != null && rec.getFreCount() >= cap)
                cappedAds.add(ad.getPosId());
            else
                nonCappedAds.add(ad.getPosId());
        }
        // non-capped entries first, capped entries last.
        newAds.addAll(cappedAds);
        // Inserting the non-capped list at index 0 puts it ahead of the capped ids while each
        // group keeps its input order.
        newAds.addAll(0, nonCappedAds);

        return newAds;
    }

    private Map<String, FrequencyRecord> loadCounts(List<AdEntry> ads) {
        // loaded is set by DbManager.query only when the query finishes without an exception.
        // After that, later calls reuse rows without reading the table again, and caps are synced
        // only on this first load.
        if (!loaded) {
            // load record from db.
            DbManager.getInstance().query("frequency",
                    "ad_type=? and ad_index=?", new String[]{adType, adIndex + ""}, null, this);
            // create records for capped entries missing from the db and sync their caps.
            if (ads != null && ads.size() > 0) {
                for (int n = 0; n < ads.size(); n++) {
                    AdEntry ad = ads.get(n);
                    FrequencyRecord rec = rows.get(ad.getPosId());
                    if (ad.getCap() > 0 && rec == null) {
                        rec = new FrequencyRecord(ad.getPosId(), adType, adIndex, today, ad.getCap());
                        rows.put(ad.getPosId(), rec);
                    }
                    // Records read from the table take the entry's current cap, so a changed cap
                    // applies to stored counts.
                    if (rec != null && rec.getTotalCount() != ad.getCap())
                        rec.setTotalCount(ad.getCap());
                }
            }
        }
        return rows;
    }

    /**
     * A position without a record (uncapped, or unknown) is ignored. The count stops at
     * totalCount, so a cap of 3 never stores more than 3.
     */
    public void recordShow(String posId) {
        FrequencyRecord rec = rows.get(posId);
        if (rec != null && rec.getFreCount() < rec.getTotalCount()) {
            rec.setFreCount(rec.getFreCount() + 1);
            saveRecord(rec);
        }
    }

    private void saveRecord(FrequencyRecord record) {
        List<ContentValues> records = new ArrayList<ContentValues>();
        ContentValues values = new ContentValues();
        values.put("id", record.getId());
        values.put("ad_type", record.getAdType());
        values.put("ad_index", record.getAdIndex());
        values.put("fre_date", record.getFreDate());
        values.put("fre_count", record.getFreCount());
        values.put("platform", record.getPlatform());
        values.put("total_count", record.getTotalCount());
        records.add(values);
        DbManager.getInstance().insertAll("frequency", records);
    }

    @Override
    protected void readRow(Cursor cr) {
        FrequencyRecord record = new FrequencyRecord();
        record.setId(cr.getString(cr.getColumnIndex("id")));
        record.setAdIndex(cr.getInt(cr.getColumnIndex("ad_index")));
        record.setAdType(cr.getString(cr.getColumnIndex("ad_type")));
        record.setFreCount(cr.getInt(cr.getColumnIndex("fre_count")));
        record.setFreDate(cr.getString(cr.getColumnIndex("fre_date")));
        record.setPlatform(cr.getString(cr.getColumnIndex("platform")));
        record.setTotalCount(cr.getInt(cr.getColumnIndex("total_count")));

        // A record from an earlier day restarts at 0 under today's date. The reset reaches the
        // table only when recordShow next saves it.
        if (!today.equalsIgnoreCase(record.getFreDate())) {
            record.setFreCount(0);
            record.setFreDate(today);
        }
        // Rows are keyed by the platform column, which holds the position id, matching the posId
        // lookups above.
        rows.put(record.getPlatform(), record);
    }
}
