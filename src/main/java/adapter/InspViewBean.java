/*
 * Carries five string values for one inspection entry, with a getter and setter pair per field and
 * no other behaviour, so every field is null until set.
 */
package adapter;

public class InspViewBean {
    /**
     * Setters take the value as given; nothing is trimmed, parsed or validated.
     */
    private String INSPECTION_CODE;
    private String EDT;
    private String condition;
    private String HEIGHT;
    private String desc;

    public String getINSPECTION_CODE() {
        return INSPECTION_CODE;
    }

    public void setINSPECTION_CODE(String INSPECTION_CODE) {
        this.INSPECTION_CODE = INSPECTION_CODE;
    }

    public String getEDT() {
        return EDT;
    }

    public void setEDT(String EDT) {
        this.EDT = EDT;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getHEIGHT() {
        return HEIGHT;
    }

    public void setHEIGHT(String HEIGHT) {
        this.HEIGHT = HEIGHT;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
