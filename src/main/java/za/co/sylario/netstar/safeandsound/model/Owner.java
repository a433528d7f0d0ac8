/*
 * Gson-mapped identity and contact record. Every field has @Expose, so a Gson built to honour only
 * exposed fields still reads and writes all six. Id and SubscriberId have getters only, while
 * name, surname, email and cell number can also be set locally.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user a vehicle is shared with, or the one who shares it. SubscriberId is the account
 * number, shown as text.
 */
public class Owner implements Serializable {

    @SerializedName("Id")
    @Expose
    private Long Id;

    @SerializedName("SubscriberId")
    @Expose
    private String SubscriberId;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Surname")
    @Expose
    private String Surname;

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("CellNo")
    @Expose
    private String CellNo;

    /**
     * Boxed Long, null when the JSON carries no Id.
     */
    public Long getId() {
        return Id;
    }

    public String getSubscriberId() {
        return SubscriberId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSurname() {
        return Surname;
    }

    public void setSurname(String Surname) {
        this.Surname = Surname;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getCellNo() {
        return CellNo;
    }

    public void setCellNo(String CellNo) {
        this.CellNo = CellNo;
    }
}
