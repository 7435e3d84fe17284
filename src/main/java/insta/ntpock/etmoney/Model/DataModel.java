/*
 * Plain holder of one description string, empty by default until something sets it.
 */
package insta.ntpock.etmoney.Model;

/** One item of the payload list that the splash loads; only its description is kept. */
public class DataModel {
    private String description = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
