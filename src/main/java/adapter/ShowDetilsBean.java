/*
 * Bundles eight string fields for one entry, each behind a plain getter and setter, with null
 * until set. It shares most field names with ShowViewBean but carries IMGURL in place of COUNT.
 */
package adapter;

public class ShowDetilsBean {

    private String landmark;
    private String EDT;
    /**
     * LENGTH and HEIGHT are also strings, so no unit or range is enforced.
     */
    private String LENGTH;
    private String HEIGHT;
    /**
     * Kept as a String, so any count here is not parsed; arithmetic needs the caller to convert
     * it.
     */
    private String TOTAL_PLANTS;
    private String SPECIES;
    private String ACTIVITY_DET_CODE;
    /**
     * Stored verbatim; this class neither fetches nor validates it.
     */
    private String IMGURL;

    public String getSPECIES() {
        return SPECIES;
    }

    public void setSPECIES(String SPECIES) {
        this.SPECIES = SPECIES;
    }

    public String getIMGURL() {
        return IMGURL;
    }

    public void setIMGURL(String IMGURL) {
        this.IMGURL = IMGURL;
    }

    public String getACTIVITY_DET_CODE() {
        return ACTIVITY_DET_CODE;
    }

    public void setACTIVITY_DET_CODE(String ACTIVITY_DET_CODE) {
        this.ACTIVITY_DET_CODE = ACTIVITY_DET_CODE;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getEDT() {
        return EDT;
    }

    public void setEDT(String EDT) {
        this.EDT = EDT;
    }

    public String getLENGTH() {
        return LENGTH;
    }

    public void setLENGTH(String LENGTH) {
        this.LENGTH = LENGTH;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public String getTOTAL_PLANTS() {
        return TOTAL_PLANTS;
    }

    public void setTOTAL_PLANTS(String TOTAL_PLANTS) {
        this.TOTAL_PLANTS = TOTAL_PLANTS;
    }
}
