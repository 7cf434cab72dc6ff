/*
 * Pairs a string value with an integer position in one public, mutable holder.
 */
package adapter;

public class RegionNameData {

    public String value;
    public  int position;

    public RegionNameData(String value, int position) {
        this.value = value;
        this.position = position;

    }
}
