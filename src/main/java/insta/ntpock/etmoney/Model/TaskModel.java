/*
 * Plain holder of one withdrawal row: six strings that TaskAdapter shows as they are, except that
 * the amount gets a rupee sign in front.
 */
package insta.ntpock.etmoney.Model;

/** One withdrawal of the history list. */
public class TaskModel {
    /**
     * Every field starts as an empty string, so a field whose setter was never called shows as
     * blank text instead of failing on null.
     */
    private String name = "", method = "", contact = "", amount = "", date = "", status = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
