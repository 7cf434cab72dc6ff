package adapter;

/**
 * One plant of the chosen species in UploadPhoto's check-box list, and whether it is ticked.
 */
public class PlantNameBean {
    private String plantcode;
    private String plantname;
    private boolean ischecked;

    public String getPlantcode() {
        return plantcode;
    }

    public void setPlantcode(String plantcode) {
        this.plantcode = plantcode;
    }

    public String getPlantname() {
        return plantname;
    }

    public void setPlantname(String plantname) {
        this.plantname = plantname;
    }

    public boolean isIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }
}
