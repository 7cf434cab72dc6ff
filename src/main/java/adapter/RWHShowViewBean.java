/*
 * Holds eight string values describing one record for display, exposed through a getter and setter
 * per field with no further logic. It is built empty by the default constructor and filled by
 * setters, so any field not set reads as null.
 */
package adapter;

public class RWHShowViewBean {
    private String EDT;
    /**
     * Codes are strings, so leading zeros or letters pass through unchanged.
     */
    private String RWH_DET_CODE;
    private String LANDMARK;
    private String RWH_DET;
    private String RWH_Source;
    private String RWH_Storage;
    private String RWH_STATUS_NAME;
    /**
     * Kept as a plain string like every other field; nothing here interprets it.
     */
    private String RWH_IMG;

    public String getEDT() {
        return EDT;
    }

    public void setEDT(String EDT) {
        this.EDT = EDT;
    }

    public String getRWH_DET_CODE() {
        return RWH_DET_CODE;
    }

    public void setRWH_DET_CODE(String RWH_DET_CODE) {
        this.RWH_DET_CODE = RWH_DET_CODE;
    }

    public String getLANDMARK() {
        return LANDMARK;
    }

    public void setLANDMARK(String LANDMARK) {
        this.LANDMARK = LANDMARK;
    }

    public String getRWH_DET() {
        return RWH_DET;
    }

    public void setRWH_DET(String RWH_DET) {
        this.RWH_DET = RWH_DET;
    }

    public String getRWH_Source() {
        return RWH_Source;
    }

    public void setRWH_Source(String RWH_Source) {
        this.RWH_Source = RWH_Source;
    }

    public String getRWH_Storage() {
        return RWH_Storage;
    }

    public void setRWH_Storage(String RWH_Storage) {
        this.RWH_Storage = RWH_Storage;
    }

    public String getRWH_STATUS_NAME() {
        return RWH_STATUS_NAME;
    }

    public void setRWH_STATUS_NAME(String RWH_STATUS_NAME) {
        this.RWH_STATUS_NAME = RWH_STATUS_NAME;
    }

    public String getRWH_IMG() {
        return RWH_IMG;
    }

    public void setRWH_IMG(String RWH_IMG) {
        this.RWH_IMG = RWH_IMG;
    }
}
