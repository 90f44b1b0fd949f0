package cn.ixdania.admobgensdk.biz.ad;

/**
 * an ad entry with its priorities and frequency cap.
 */
public class AdEntry implements Comparable {

    /* status */
    private int priority, subPriority, mode, cap;

    /* identifier */
    private String posId;

    /**
     * compares two objects for their order.
     *
     * @param o the comparable object.
     * @return 0 if o is null, else the priority difference, or the sub-priority difference on equal priorities.
     */
    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not an AdEntry; a null o still reaches compareOrder
        // and yields 0.
        return compareOrder((AdEntry) o);
    }

    /**
     * the constructor.
     *
     * @param posId       the identifier.
     * @param priority    the main priority.
     * @param subPriority the assistant priority.
     * @param mode        the mode.
     * @param cap         frequency cap.
     */
    public AdEntry(String posId, int priority, int subPriority, int mode, int cap) {
        this.posId = posId;
        this.priority = priority;
        this.subPriority = subPriority;
        this.mode = mode;
        this.cap = cap;
    }

    /**
     * gets the mode.
     *
     * @return the mode.
     */
    public int getMode() {
        return mode;
    }

    /**
     * gets the identifier.
     *
     * @return the identifier.
     */
    public String getPosId() {
        return posId;
    }

    /**
     * gets the main priority among all entries.
     *
     * @return the main priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * gets the assistant priority among all entries.
     *
     * @return the assistant priority.
     */
    public int getSubPriority() {
        return subPriority;
    }

    /**
     * gets frequency cap.
     *
     * @return frequency cap.
     */
    public int getCap() {
        return cap;
    }

    /**
     * compares two objects for their order.
     *
     * @param another the comparable object.
     * @return 0 if another is null, else the priority difference, or the sub-priority difference on equal priorities.
     */

    public int compareOrder(AdEntry another) {
        if (another == null) {
            return 0;
        }

        if (getPriority() != another.getPriority()) { // diff priority.
            return getPriority() - another.getPriority();
        }

        return getSubPriority() - another.getSubPriority();
    }

    /**
     * Maps a platform string to a fixed code. Matching is exact and case-sensitive. Any other
     * string, including null, maps to 8.
     */
    public static int platformCode(String platform) {
        int code;
        if ("gdt".equals(platform)) {
            code = 0;
        } else if ("toutiao".equals(platform)) {
            code = 1;
        } else if ("baidu".equals(platform)) {
            code = 2;
        } else if ("ksadsdk".equals(platform)) {
            code = 3;
        } else if ("inmobi".equals(platform)) {
            code = 4;
        } else if ("mobvsita".equals(platform)) {
            code = 5;
        } else if ("MGADSDK".equals(platform)) {
            code = 6;
        } else if ("mopub".equals(platform)) {
            code = 7;
        }  else {
            code = 8;
        }
        return code;
    }
}
